/*
 * Asks for a new login and password for the gateway's web console and writes them into the
 * GatewayConsoleLogin and GatewayConsolePassword lines of the given properties file. Empty input
 * keeps each current value, and a typed password is stored encoded. Only these two keys are passed
 * to replacePropertiesInFile, so every other line stays as it was.
 */
package com.ds.vxb.install.util;

import java.io.FileInputStream;
import java.util.Properties;

public class ChangeGatewayConsoleCredentials extends ConsoleUtility {
	
	/**
	 * Use this class to edit the credentials to access the gateway console itself.
	 * This gateway console is the web GUI to configure the gateway.
	 * @param args "_GATEWAY_HOME/config/application.properties"
	 */
	public static void main(String[] args) throws Exception {
		if (args == null || args.length != 1) {
			throw new Exception("Error : Wrong Arguments");
		}

		setConfigFile(args[0]);
		Properties properties = new Properties();
		FileInputStream inputStream = new FileInputStream(args[0]);
		properties.load(inputStream);
		inputStream.close();
		
		String originalConsoleLogin = properties.getProperty("GatewayConsoleLogin");
		String consoleLogin = getInputFromUser("Please Enter User Name (" + originalConsoleLogin + "): ");
		if(consoleLogin.isEmpty()){
			consoleLogin = originalConsoleLogin;
		}
		
		String originalConsolePassword = properties.getProperty("GatewayConsolePassword");
		// An empty answer returns "" without encoding, which keeps the encoded value already in
		// the file.
		String consolePassword = getEncryptedInputFromUser("Please Enter Password (hidden): ");
		if(consolePassword.isEmpty()){
			consolePassword = originalConsolePassword;
		}		
		
		
		properties = new Properties();
		properties.setProperty("GatewayConsoleLogin", consoleLogin);
		properties.setProperty("GatewayConsolePassword", consolePassword);
		
		replacePropertiesInFile(properties);
		
		try {
			writeOutput();
			System.out.println("Console Credentials Successfully Changed");
		} catch (Exception e) {
			System.out.println(e.getMessage());
			throw e;
		}
	}
}
