/*
 * Changes the gateway log directory inside a log4j XML file. It reads the startup appender's File
 * element with XPath, takes its directory part, asks for a new directory and replaces that
 * directory text throughout the file's buffered lines. The DOM parse is used only to find the old
 * value; the rewrite works on the raw lines loaded by setConfigFile, so formatting and comments
 * stay as they were. An empty answer ends the run without writing.
 */
package com.ds.vxb.install.util;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;

public class ChangeLogDirectory extends ConsoleUtility {

	/**
	 * Use this class to change the gateway logging directory.
	 * This command only edit log4j.xml file.
	 * @param args "_GATEWAY_HOME/ws/WEB-INF/classes/log4j.xml"
	 */
	public static void main(String[] args) throws Exception {
		if (args == null || args.length != 1) {
			throw new Exception("Error : Wrong Arguments");
		}

		setConfigFile(args[0]);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// do not resolve external entities or load external DTDs
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document doc = builder.parse(args[0]);

		XPathFactory xPathFactory = XPathFactory.newInstance();
		XPath xPath = xPathFactory.newXPath();

		// Evaluated as a string, this yields the text of the File element under the appender named
		// GATEWAY_STARTUP_LOGFILE, for example /opt/gw/logs/startup.log.
		String originalLogPath = (String) xPath.evaluate(
				"configuration/appender[@name='GATEWAY_STARTUP_LOGFILE']/File", doc, XPathConstants.STRING);

		// Cuts at the last slash, or at the last backslash for Windows-style paths, so
		// /opt/gw/logs/startup.log becomes /opt/gw/logs.
		int delimIndex = originalLogPath.lastIndexOf('/');
		if (delimIndex == -1) {
			delimIndex = originalLogPath.lastIndexOf('\\');
		}
		originalLogPath = originalLogPath.substring(0, delimIndex);

		File file = new File(originalLogPath);

		if (!file.exists()) {
			System.out.println("Warning : Old log directory does not exists, "
					+ "the Gateway will not start if it's not created before startup");
		}

		String newLogPath = getInputFromUser("Please enter the new log directory (" + originalLogPath + "): ");

		if (!newLogPath.isEmpty()) {
			file = new File(newLogPath);
			// An existing regular file cannot serve as the directory, while a path that does not
			// exist yet only triggers a warning.
			if (file.isFile()) {
				throw new Exception("Invalid Log Directory");
			}

			if (!file.exists()) {
				System.out.println("Warning : New log directory does not exists, "
						+ "the Gateway will not start if it's not created before startup");
			}

			// getPath gives the normalized form of the entered path. Every occurrence of the old
			// directory text on every line is then replaced, so other appenders that share that
			// directory move as well, and backslashes in the new path become slashes.
			newLogPath = file.getPath();

			// paths are matched literally, not as regular expressions
			replacePatternInFile(Pattern.quote(originalLogPath),
					Matcher.quoteReplacement(newLogPath.replace('\\', '/')));
			
		} else {
			System.out.println("No entry, keeping old value");
			return;
		}

		try {
			writeOutput();
			System.out.println("Log directory successfully changed");
		} catch (Exception e) {
			System.out.println(e.getMessage());
			throw e;
		}
		
	}
}
