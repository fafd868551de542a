package com.ds.vxb.install.util;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/**
 * Changes the RootShadowDirPath entry of a properties file after asking the user for a new
 * directory. The current value is read with java.util.Properties, used to warn when that directory
 * does not exist, and shown in the prompt. A non-empty answer is checked, turned to forward
 * slashes and written back through ConsoleUtility; an empty answer ends the run without touching
 * the file.
 */
public class ChangeShadowDirectory extends ConsoleUtility {
	/**
	 * Use this class to change the gateway shadow directory.
	 * warning, if the gateway already have data in the original shadow repository the data must be moved manually.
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

		String originalShadowDir = properties.getProperty("RootShadowDirPath");
		File file = new File(originalShadowDir);

		if (!file.exists()) {
			System.out.println("Warning : Old shadow directory does not exists, "
					+ "the Gateway will not start if it's not created before startup");
		}

		String newShadowDir = getInputFromUser("Please enter the new shadow directory path(" + originalShadowDir + "): ");

		if (!newShadowDir.isEmpty()) {
			file = new File(newShadowDir);
			// A path naming an existing regular file is refused, while a directory that does not
			// exist yet is accepted with a warning.
			if (file.isFile()) {
				throw new Exception("Invalid shadow directory");
			}
			if (!file.exists()) {
				System.out.println("Warning : New shadow directory does not exists, "
						+ "the Gateway will not start if tt's not created before startup");
			}

			// Backslashes become slashes, so D:\gw\shadow is stored as D:/gw/shadow.
			newShadowDir = newShadowDir.replace('\\', '/');

			properties = new Properties();
			properties.setProperty("RootShadowDirPath", newShadowDir);
			replacePropertiesInFile(properties);

		} else {
			System.out.println("No entry, keeping old value");
			return;
		}

		try {
			writeOutput();
			System.out.println("Shadow directory successfully changed");
		} catch (Exception e) {
			System.out.println(e.getMessage());
			throw e;
		}

	}
}
