/*
 * Lets the user choose how exported files are sent (shared directory, FTP or SFTP) and edit the
 * matching host, port, user and password in a properties file. Current values from
 * java.util.Properties fill the prompts and stay when the input is empty. All five keys are then
 * written back through ConsoleUtility's shared line buffer.
 */
package com.ds.vxb.install.util;

import java.io.FileInputStream;
import java.util.Properties;

public class ChangeFileServerConfiguration extends ConsoleUtility {

	/**
	 * Use this class to modify the way the gateway sends exported files from the gateway to 3DEXPERIENCE Platform.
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
		
		String originalProtocol = properties.getProperty("Protocol");
		String originalHost = properties.getProperty("Host");
		String originalPort = properties.getProperty("Port");
		String originalUserName = properties.getProperty("User");
		String originalPassword = properties.getProperty("Password");

		// Menu positions map to stored values: position 0 is stored as "UNC", while 1 and 2 store
		// the label text itself, "FTP" or "SFTP".
		String[]list = new String[]{"Shared Directory", "FTP","SFTP"};

		// Any stored protocol other than the three known ones leaves index at 0, so the prompt
		// shows Shared Directory as the current choice.
		int index = 0;
		if(originalProtocol.equals("UNC"))
			index = 0;
		else if(originalProtocol.equals("FTP"))
			index = 1;
		else if(originalProtocol.equals("SFTP"))
			index = 2;

		String originalProtocolString = list[index];

		// A null result means the user pressed Enter, so the stored protocol is kept.
		Integer protocolIndex = getChoiceFromUser(list, "Please Select a Protocol (" + originalProtocolString + ")");

		String newProtocol = originalProtocol;

		if(protocolIndex != null){
			if(protocolIndex == 0){
				newProtocol = "UNC";
			}
			else
				newProtocol = list[protocolIndex];
		}

		// For a shared directory only the path is asked for. It is stored in Host with backslashes
		// turned to slashes, so \\srv\share becomes //srv/share, while port, user and password
		// keep their old values.
		if(newProtocol.equals("UNC")){
			String sharedFolderLocation = getInputFromUser("Please Enter The Shared Directory Path (" + originalHost + "): ");
			if(!sharedFolderLocation.isEmpty()){
				originalHost = sharedFolderLocation.replace("\\", "/");
			}
		}else{
			String host = getInputFromUser("Please Enter Host Name (" + originalHost + "): ");
			if(!host.isEmpty()){
				originalHost = host;
			}
			
			String port = getInputFromUser("Please Enter Port Number (" + originalPort + "): ");
			if(!port.isEmpty()){
				originalPort = port;
			}
			
			String userName = getInputFromUser("Please Enter User Name (" + originalUserName + "): ");
			if(!userName.isEmpty()){
				originalUserName = userName;
			}
			
			String password = getEncryptedInputFromUser("Please Enter Password (hidden): ");
			if(!password.isEmpty()){
				originalPassword = password;
			}
			
		}
		
		properties = new Properties();
		properties.setProperty("Protocol", newProtocol);
		properties.setProperty("Host", originalHost);
		properties.setProperty("Port", originalPort);
		properties.setProperty("User", originalUserName);
		properties.setProperty("Password", originalPassword);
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
