/*
 * Copies a text template into a destination config file while replacing one piece of text on each
 * line, or edits the destination in place when it already exists. The result is first written to a
 * sibling file whose name has "1" appended. That file is then either copied to a new destination
 * and deleted, or renamed over the existing destination.
 */
package com.ds.vxb.install.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;

/**
 * Arguments are the text to find, its replacement, the template directory, the template file name,
 * and optionally the destination directory and name. Paths are joined with File.separator.
 */
public class ReplaceValueAndCopyFile
{
	/**
	 * Replaces a value in the template file and writes the result to the destination config file.
	 */
	public static void main(String[] args)
	{
		String originalString = args[0];
		String newString = args[1];
		String templateFilePath = args[2];
		String templateFileName = args[3];

		String destinationFilePath = "";
		String destinationFileName = "";

		String finalLocation = "";

		File configFile = new File(templateFilePath + File.separator + templateFileName);
		File outputFile = new File(templateFilePath + File.separator + templateFileName+"1");

		if(!configFile.exists())
		{
			// A missing template ends the process with status 1000 before anything is written.
			System.exit(1000);
		}
		
		
		// The destination directory and name are read only when exactly six arguments are given;
		// otherwise they default to GATEWAY_HOME/config and the template's own name.
		if (args.length == 6)
		{
			destinationFilePath = args[4];
			destinationFileName = args[5];
		}

		if (destinationFilePath.equals(""))
		{
			destinationFilePath = System.getenv("GATEWAY_HOME") + File.separator + "config";
		}

		if (destinationFileName.equals(""))
		{
			destinationFileName = configFile.getName();
		}
		
		finalLocation = destinationFilePath+File.separator+destinationFileName;

		File destinationFile = new File(finalLocation);
		// An existing destination becomes the source, so repeated runs edit the installed file
		// instead of overwriting it from the template.
		if(destinationFile.exists()){
			configFile = destinationFile;
			outputFile = new File(destinationFile+"1");
		}

		try
		{
			FileReader inputFileReader = new FileReader(configFile);
			FileWriter outputFileStream = new FileWriter(outputFile);

			BufferedReader bufferedInputFileReader = new BufferedReader(inputFileReader);
			BufferedWriter bufferedOutputFileWriter = new BufferedWriter(outputFileStream);

			String line = "";

			do
			{
				line = bufferedInputFileReader.readLine();
				if (line != null)
				{
					// Only the last occurrence on a line is replaced: with originalString X and
					// newString Y, "a=X;b=X" becomes "a=X;b=Y".
					if (line.lastIndexOf(originalString) != -1)
					{

						line = line.substring(0, line.lastIndexOf(originalString)) + newString
								+ line.substring(line.lastIndexOf(originalString) + originalString.length(),
										line.length());
						bufferedOutputFileWriter.write(line + "\n");

					}
					else
					{
						bufferedOutputFileWriter.write(line + "\n");
					}
				}
			} while (line != null);

			bufferedOutputFileWriter.close();
			inputFileReader.close();

			// destinationFile was fixed before the edit, so this check still tells a new
			// destination, which gets a copy and leaves the template unchanged, from an existing
			// one, which the edited file is renamed over.
			if(!destinationFile.exists()){
				CopyFile(outputFile, new File(destinationFilePath, destinationFileName));
				outputFile.delete();
			}
			else
			{
				configFile.delete();
				outputFile.renameTo(configFile);
			}
			

		}
		catch (Exception e)
		{
			// Errors are printed and end the run with status 1.
			e.printStackTrace();
			System.exit(1);
		}
	}

	/**
	 * Copies in to out in 1024-byte chunks, writing only the bytes each read returned;
	 * try-with-resources closes both streams, even on failure.
	 */
	public static void CopyFile(File in, File out) throws Exception
	{
		try (FileInputStream fis = new FileInputStream(in); FileOutputStream fos = new FileOutputStream(out))
		{
			byte[] buf = new byte[1024];
			int i = 0;
			while ((i = fis.read(buf)) != -1)
			{
				fos.write(buf, 0, i);
			}
		}
	}

}
