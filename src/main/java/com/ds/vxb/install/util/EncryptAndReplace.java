package com.ds.vxb.install.util;

import com.ds.enovia.xpg.util.crypto.EnCodec;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

/**
 * Sets one property to an EnCodec-encoded value and keeps all other lines.
 */
public class EncryptAndReplace {

	/**
	 * This class permit to encrypt a string using EnCodec and replace the value of a property in a config file.
	 * @param args  [0] the config file to modify where the new encrypted property will be set
	 * @param args 	[1] the name of the property to edit
	 * @param args  [2] the new value to encrypt and add to the file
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
		String valueToEncrypt = args[2];

		// encryption
		EnCodec codec = new EnCodec();
		valueToEncrypt = codec.encode(valueToEncrypt);

		FileReader inputFileReader = new FileReader(file);
		FileWriter outputFileStream = new FileWriter(outputFile);


		BufferedReader bufferedInputFileReader = new BufferedReader(inputFileReader);
		BufferedWriter bufferedOutputFileWriter = new BufferedWriter(outputFileStream);

		String line = "";

		do {
			line = bufferedInputFileReader.readLine();
			
			if (line != null) {
				// Matches only "name=" at the start of a line with no spaces. Every such line gets
				// the new value.
				if (line.startsWith(wordToReplace + "=")) {
					line = wordToReplace + "=" + valueToEncrypt;
				}
				outputFileStream.write(line + "\n");
			}
		} while (line != null);

		bufferedOutputFileWriter.close();
		inputFileReader.close();

		file.delete();
		outputFile.renameTo(file);
		
	}

}
