/*
 * Prints a warning, then prompts for the user name and password the gateway uses for its database
 * and writes them to the GatewayDBLoginUserId and GatewayDBLoginPassword lines of the given
 * properties file. Empty answers keep the current values, and the password is encoded before it is
 * stored. The file is rewritten through ConsoleUtility's buffered lines.
 */
package com.ds.vxb.install.util;

import java.io.FileInputStream;
import java.util.Properties;

public class ChangeGatewayDatabaseCredentials extends ConsoleUtility {
	/**
	 * Use this class to edit the credentials the gateway uses to access its database.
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
		
		System.out.println("Warning ! If not already set this script will add database connection credentials to the gateway configuration file.");
		System.out.println("These credentials will override the ones given when creating the data-source in the application server.");
		System.out.println("It's not necessary to use these scripts if the repository where the login and password of the application server datasource configuration is safe.");
		
		// The empty default makes a key that is absent from the file show as "()" in the prompt
		// instead of "(null)", and keeps userName non-null when the user presses Enter.
		String originalUserName = properties.getProperty("GatewayDBLoginUserId", "");
		String userName = getInputFromUser("Please Enter User Name (" + originalUserName + "): ");
		if(userName.isEmpty()){
			userName = originalUserName;
		}
		
		String originalPassword = properties.getProperty("GatewayDBLoginPassword", "");
		String password = getEncryptedInputFromUser("Please Enter Password (hidden): ");
		if(password.isEmpty()){
			password = originalPassword;
		}
		
		// Only the two credential keys go into this set, so replacePropertiesInFile changes no
		// other line.
		properties = new Properties();
		properties.setProperty("GatewayDBLoginUserId", userName);
		properties.setProperty("GatewayDBLoginPassword", password);
		
		replacePropertiesInFile(properties);
		
		try {
			writeOutput();
			System.out.println("Database Credentials Successfully Changed");
		} catch (Exception e) {
			System.out.println(e.getMessage());
			throw e;
		}
	}
}
