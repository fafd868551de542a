/*
 * Holds the shared state and helpers of the console configuration tools. setConfigFile reads the
 * target file into a static list of lines, the prompt methods read from the system console, the
 * replace methods edit that list in memory, and writeOutput writes it back over the file. Callers
 * must call setConfigFile first and writeOutput last. The state is static and the list is only
 * ever appended to, so one run of a tool edits one file.
 */
package com.ds.vxb.install.util;

import com.ds.enovia.xpg.util.crypto.EnCodec;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Console;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

public abstract class ConsoleUtility {
	/**
	 * System.console() is null when no interactive terminal is attached, and then every prompt
	 * method fails in checkConsole.
	 */
	private static Console console = System.console();

	private static File configFile;
	/**
	 * Holds the file's raw lines in order, without line terminators, so comments and untouched
	 * lines are written back exactly as they were read.
	 */
	private static ArrayList<String> lines = new ArrayList<String>();

	public static void setConfigFile(String configFileLocation) throws Exception {
		configFile = new File(configFileLocation);
		if (!configFile.exists()) {
			throw new Exception("Error : Config file does not exists");
		}

		BufferedReader inputFileReader = new BufferedReader(new FileReader(configFile, StandardCharsets.UTF_8));
		String line = "";

		do {
			line = inputFileReader.readLine();
			if (line != null)
				lines.add(line);
		} while (line != null);
		
		inputFileReader.close();
	}

	private static void checkConsole() throws Exception {
		if (console == null) {
			throw new Exception("Error couldn't get Console instance");
		}
	}

	public static String getInputFromUser(String message) throws Exception {
		checkConsole();
		return console.readLine("%s", message);
	}

	public static String getEncryptedInputFromUser(String message) throws Exception {
		checkConsole();
		// Echo is off while typing. The characters are passed through EnCodec.encode, and the
		// array is overwritten with spaces afterwards.
		char[] passwordArray = console.readPassword("%s", message);
		if (passwordArray.length == 0) {
			return "";
		}
		else{
			String password = new String(passwordArray);
			EnCodec codec = new EnCodec();
			password = codec.encode(password);
			Arrays.fill(passwordArray, ' ');
			return password;
		}
		
	}

	public static Integer getChoiceFromUser(String[] choices, String question) throws Exception {
		checkConsole();

		console.printf(question + "\n");

		int i = 0;
		for(String choice : choices){
			console.printf(i++ + ". " + choice + "\n");
		}

		String userInput = console.readLine("%s", "Your choice : ");

		// Enter returns null so callers keep their current choice. Otherwise the input must be a
		// number from 0 to choices.length - 1: with three choices, "3" throws Invalid Choice, and
		// non-numeric text throws from parseInt.
		if (userInput.isEmpty()) {
			return null;
		}

		Integer choice = Integer.parseInt(userInput);


		if (choice != null && (choice < 0 || choice >= choices.length)) {
			throw new Exception("Invalid Choice");

		}

		return choice;
	}

	public static void replacePropertiesInFile(Properties properties) throws Exception {

		String line = "";
		String propertyName = "";
		String entryValue = "";

		for (int i = 0; i < lines.size(); i++) {
			line = lines.get(i);
			// Comment lines and lines with no '=' are skipped. The key is everything before the
			// first '=', so "Host=a=b" has the key Host, and a key written with a space before '='
			// will not match.
			if (!line.startsWith("#") && line.indexOf("=") != -1) {
				propertyName = line.substring(0, line.indexOf("="));
				entryValue = properties.getProperty(propertyName);
				// Only keys that already have a line are rewritten; a key with no line in the file
				// is not added, and the value is written as given, without properties escaping.
				if (entryValue != null) {
					line = propertyName + "=" + entryValue;
				}
				lines.set(i, line);
			}
		}
	}

	public static void replacePatternInFile(String originalString, String replacementString) throws Exception {
		String line = "";
		for (int i = 0; i < lines.size(); i++) {
			line = lines.get(i);
			// replaceAll treats its arguments as a regular expression and replacement syntax, so
			// callers must quote literal text, as ChangeLogDirectory does.
			line = line.replaceAll(originalString, replacementString);
			lines.set(i, line);
		}
	}

	public static void writeOutput() throws Exception {
		// The new content goes to a temporary file beside the original, named with the current
		// time in milliseconds, before the original is touched.
		File tempConfigFile = new File(configFile.getAbsolutePath() + "_" + System.currentTimeMillis() + ".tmp");
		
		BufferedWriter outputFileStream = new BufferedWriter(
				new OutputStreamWriter(new FileOutputStream(tempConfigFile), "UTF8"));
		
		for (String s : lines) {
			// Each line ends with "\n", so a file read with CRLF endings is written back with LF.
			outputFileStream.write(s + "\n");
		}
		outputFileStream.close();

		// If the original cannot be deleted, for example while it is open elsewhere, the temporary
		// file is removed and the original stays unchanged.
		if (!configFile.delete()) {
			tempConfigFile.delete();
			throw new Exception(
					"Failed to modify the configuration file, please make sure that the gateway is offline "
					+ "and that the file is not opened in another software. "
					+ "\nThe file is located at : " + configFile.getAbsolutePath());
		}

		configFile.delete();
		tempConfigFile.renameTo(configFile);
	}
}
