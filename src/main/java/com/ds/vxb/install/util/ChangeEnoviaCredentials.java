/*
 * Prompts on the console for the platform URL, login, password and security context stored in the
 * given properties file, then rewrites just those four keys through ConsoleUtility. Current values
 * are first read with java.util.Properties only to show in the prompts and to keep when the user
 * presses Enter. setConfigFile must run before replacePropertiesInFile and writeOutput, because
 * those two work on the lines it loaded.
 */
package com.ds.vxb.install.util;

import java.io.FileInputStream;
import java.util.Properties;

public class ChangeEnoviaCredentials extends ConsoleUtility {

	/**
	 * Use this class to modify the connection between the gateway and 3DEXPERIENCE Platform.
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
		
		String originalPlatformURL = properties.getProperty("V6ConnectionURL");
		String platformURL = getInputFromUser("Please Enter 3DEXPERIENCE Platform URL (" + originalPlatformURL + "): ");
		if(platformURL.isEmpty()){
			platformURL = originalPlatformURL;
		}
		
		String originalUserName = properties.getProperty("LoginUserId");
		String userName = getInputFromUser("Please Enter User Name (" + originalUserName + "): ");
		if(userName.isEmpty()){
			userName = originalUserName;
		}
		
		String originalPassword = properties.getProperty("LoginPassword");
		// The current password is never shown, and a typed one comes back already encoded, so
		// pressing Enter writes the stored, already encoded value back unchanged.
		String password = getEncryptedInputFromUser("Please Enter Password (hidden): ");
		if(password.isEmpty()){
			password = originalPassword;
		}		
		
		String originalContext = properties.getProperty("LoginRole");
		String context = getInputFromUser("Please Enter Security Context as \"Role.Organization.Collaborative Space\" (" + originalContext + "): ");
		if(context.isEmpty()){
			context = originalContext;
		}
		
		// A fresh Properties holds only the four edited keys, so replacePropertiesInFile leaves
		// every other line of the file as it was.
		properties = new Properties();
		properties.setProperty("V6ConnectionURL", platformURL);
		properties.setProperty("LoginUserId", userName);
		properties.setProperty("LoginPassword", password);
		properties.setProperty("LoginRole", context);
		
		replacePropertiesInFile(properties);
		
		try {
			writeOutput();
			System.out.println("Connection Details Successfully Changed");
		} catch (Exception e) {
			System.out.println(e.getMessage());
			throw e;
		}
	}
}
