package com.ds.vxb.install.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

/**
 * Replaces a placeholder with a path converted to forward slashes.
 */
public class WindowsToUnixPathAndReplace {

	/**
	 * This class fill the template with proper windows pathes to valid Unix pathes.
	 * @param args [0] the config file to modify
	 * @param args [1] the string to replace in the config file
	 * @param args [2] the path to convert to Unix form and to put in the config file
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {

		if (args == null || args.length != 3) {
			throw new Exception("Invalid arguments");
		}

		File file = new File(args[0]);

		if (!file.exists()) {
			throw new Exception("config file does not exists");
		}

		File outputFile = new File(args[0] + ".tmp");
		String wordToReplace = args[1];
		// For example, "C:\gw\data" becomes "C:/gw/data".
		String pathToModify = args[2].replace("\\", "/");
		FileReader inputFileReader = new FileReader(file);
		FileWriter outputFileStream = new FileWriter(outputFile);


		BufferedReader bufferedInputFileReader = new BufferedReader(inputFileReader);
		BufferedWriter bufferedOutputStreamWriter= new BufferedWriter(outputFileStream);

		String line = "";

		do {
			line = bufferedInputFileReader.readLine();

			if (line != null) {
				// This is a literal match, not a regular expression, and every occurrence on a
				// line is replaced.
				if (line.contains(wordToReplace)) {
					line = line.replace(wordToReplace,pathToModify);
				}
				outputFileStream.write(line + "\n");
			}
		} while (line != null);

		bufferedOutputStreamWriter.close();
		inputFileReader.close();

		// The original is deleted and the ".tmp" copy takes its name.
		file.delete();
		outputFile.renameTo(file);
		
	}

}
