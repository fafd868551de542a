package com.ds.vxb.install.util;

import java.io.FileInputStream;
import java.util.Properties;

/**
 * Console tool that asks for a new AuthorizedUsers value and rewrites only that line of the given
 * properties file, leaving every other line and comment as it is. An empty answer keeps the value.
 */
public class ChangeCASDetails extends ConsoleUtility {

	/**
	 * Use this class to modify the CAS users list.
	 * This command does not impact the connection to the local passport, it only modify the allowed user list.
	 * @param args "_GATEWAY_HOME/ws/WEB-INF/classes/gateway-config.properties"
	 */
	
	public static void main(String[] args) throws Exception {
		if (args == null || args.length != 1) {
			throw new Exception("Error : Wrong Arguments");
		}

		// Must run first: it checks that the file exists and loads the raw lines that
		// replacePropertiesInFile and writeOutput work on.
		setConfigFile(args[0]);
		updateCASUsersList(args[0]);
		System.out.println("3DPassport Configuration Details successfully Changed");
	}

	private static void updateCASUsersList(String gatewayConfigLocation) throws Exception {
		Properties properties = new Properties();
		FileInputStream inputStream = new FileInputStream(gatewayConfigLocation);
		properties.load(inputStream);
		inputStream.close();

		// The Properties load only supplies the current value, shown in the prompt and kept on Enter.
		String originalUserGroups = properties.getProperty("AuthorizedUsers");
		String authorizedUserGroups = getInputFromUser("Please Enter Authorizes CAS Users List (" + originalUserGroups
				+ "): ");
		if(authorizedUserGroups.isEmpty()){
			authorizedUserGroups = originalUserGroups;
		}

		properties = new Properties();
		properties.setProperty("AuthorizedUsers", authorizedUserGroups);
		
		replacePropertiesInFile(properties);

		try {
			writeOutput();
		} catch (Exception e) {
			System.out.println("Failed to update authorized Users in gateway-config.properties file, ErrorMessage :"
					+ e.getMessage());
			throw e;
		}
	}
}
