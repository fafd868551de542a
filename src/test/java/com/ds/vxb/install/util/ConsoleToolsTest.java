/*
 * Tests the interactive configuration tools end to end, each on its own copy of a sample file from
 * stubs/gateway in a temporary directory, run in a child JVM whose terminal receives the typed
 * answers. assertEdits predicts the result by rewriting only the named key lines of the copy.
 * assertRefused expects a non-zero exit, a message and an unchanged file, and can make the file
 * immutable first. Argument checks call main inside the test JVM, which has no console.
 */
package com.ds.vxb.install.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ds.enovia.xpg.util.crypto.EnCodec;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConsoleToolsTest {

	/**
	 * Paths under stubs/gateway; copy keeps only the last name, so each lands directly in the
	 * temporary directory.
	 */
	private static final String APPLICATION = "config/application.properties";
	private static final String GATEWAY_CONFIG = "ws/WEB-INF/classes/gateway-config.properties";
	private static final String LOG4J = "ws/WEB-INF/classes/log4j.xml";

	/**
	 * JUnit gives each test a fresh directory and deletes it afterwards.
	 */
	@TempDir
	Path dir;

	private Path copy(String stubFile) throws Exception {
		// REPLACE_EXISTING lets one test copy the same file again, as enterKeepsTheOldValues and
		// aFileThatCannotBeReplacedFailsTheRun do with APPLICATION.
		Path file = dir.resolve(Path.of(stubFile).getFileName());
		Files.copy(Path.of("stubs/gateway", stubFile), file, StandardCopyOption.REPLACE_EXISTING);
		return file;
	}

	/**
	 * Types the answers into the tool run on a copy of the stand-in file, and checks that it ends
	 * well and that only the lines of the given "key=value" entries changed.
	 */
	private String assertEdits(String tool, String stubFile, String answers, String... entries) throws Exception {
		Path file = copy(stubFile);
		String expected = Files.readString(file);
		for (String entry : entries) {
			// The key ends at the first '=', so padding '=' inside an encoded value stays part of
			// the value, e.g. "LoginPassword=abc=" gives key LoginPassword.
			String key = entry.substring(0, entry.indexOf('='));
			// (?m) anchors each line, so only lines starting exactly with "key=" change; "# Host="
			// or "HostName=" do not. Pattern.quote and quoteReplacement keep dots, '$' and '\'
			// literal. With no entries the expected text is the untouched file.
			expected = expected.replaceAll("(?m)^" + Pattern.quote(key) + "=.*$", Matcher.quoteReplacement(entry));
		}
		ChildJvm.Result result = ChildJvm.run(answers, Map.of(), tool, file.toString());
		assertEquals(0, result.code(), result.output());
		assertEquals(expected, Files.readString(file));
		return result.output();
	}

	/**
	 * Answers so that the tool fails with the message, and checks that the file is unchanged. A locked
	 * file is made immutable (chattr +i), which keeps even root from replacing it.
	 */
	private void assertRefused(String tool, String stubFile, String answers, String message, boolean locked)
			throws Exception {
		Path file = copy(stubFile);
		String before = Files.readString(file);
		if (locked) {
			// chattr needs root or the right capability; its exit code is asserted so a run
			// without them fails here instead of testing nothing.
			chattr("+i", file);
		}
		try {
			// "FILE" in the answers becomes the copy's path, so a directory prompt receives an
			// existing regular file.
			ChildJvm.Result result = ChildJvm.run(answers.replace("FILE", file.toString()), Map.of(), tool,
					file.toString());
			assertNotEquals(0, result.code(), result.output());
			assertTrue(result.output().contains(message), result.output());
			assertEquals(before, Files.readString(file));
		} finally {
			// The flag is cleared even after a failed assertion, so the temporary directory can
			// still be deleted.
			chattr("-i", file);
		}
	}

	private static void chattr(String flag, Path file) throws Exception {
		assertEquals(0, new ProcessBuilder("chattr", flag, file.toString()).inheritIO().start().waitFor());
	}

	private static String encoded(String value) {
		return new EnCodec().encode(value);
	}

	@Test
	void changeCASDetailsWritesTheAuthorizedUsers() throws Exception {
		assertEdits("ChangeCASDetails", GATEWAY_CONFIG, "alice,bob\n", "AuthorizedUsers=alice,bob");
	}

	@Test
	void changeEnoviaCredentialsWritesTheFourValues() throws Exception {
		assertEdits("ChangeEnoviaCredentials", APPLICATION, "https://new.example.com\nbob\nn3w\nRole.Org.Space\n",
				"V6ConnectionURL=https://new.example.com", "LoginUserId=bob", "LoginPassword=" + encoded("n3w"),
				"LoginRole=Role.Org.Space");
	}

	@Test
	void changeFileServerConfigurationWritesTheServer() throws Exception {
		// "2" picks SFTP from the protocol menu; the password is compared in encoded form.
		assertEdits("ChangeFileServerConfiguration", APPLICATION, "2\nsftp.example.com\n22\nsam\npw\n",
				"Protocol=SFTP", "Host=sftp.example.com", "Port=22", "User=sam", "Password=" + encoded("pw"));
	}

	@Test
	void changeGatewayConsoleCredentialsWritesThem() throws Exception {
		assertEdits("ChangeGatewayConsoleCredentials", APPLICATION, "ops\nc0nsole\n",
				"GatewayConsoleLogin=ops", "GatewayConsolePassword=" + encoded("c0nsole"));
	}

	@Test
	void changeGatewayDatabaseCredentialsWritesThem() throws Exception {
		String output = assertEdits("ChangeGatewayDatabaseCredentials", APPLICATION, "dba\nd8pass\n",
				"GatewayDBLoginUserId=dba", "GatewayDBLoginPassword=" + encoded("d8pass"));
		assertTrue(output.contains("Warning ! If not already set"), output);
	}

	@Test
	void changeLogDirectoryMovesEveryAppender() throws Exception {
		Path file = copy(LOG4J);
		// Every appender path is rewritten, so the expected text replaces every occurrence of the
		// old directory.
		String expected = Files.readString(file).replace("/opt/gateway/logs/", "/var/log/gw/");
		ChildJvm.Result result = ChildJvm.run("/var/log/gw/\n", Map.of(), "ChangeLogDirectory", file.toString());
		assertEquals(0, result.code(), result.output());
		assertEquals(expected, Files.readString(file));
	}

	@Test
	void changeShadowDirectoryStoresForwardSlashes() throws Exception {
		// Backslashes in the answer become forward slashes: D:\gw\shadow is stored as
		// D:/gw/shadow.
		assertEdits("ChangeShadowDirectory", APPLICATION, "D:\\gw\\shadow\n", "RootShadowDirPath=D:/gw/shadow");
	}

	@Test
	void enterKeepsTheOldValues() throws Exception {
		// A bare Enter at every prompt must leave each file byte for byte as it was.
		assertEdits("ChangeEnoviaCredentials", APPLICATION, "\n\n\n\n");
		assertEdits("ChangeFileServerConfiguration", APPLICATION, "\n\n\n\n\n");
		assertEdits("ChangeCASDetails", GATEWAY_CONFIG, "\n");
	}

	@Test
	void sharedDirectoryIsStoredAsUncWithSlashes() throws Exception {
		// "0" picks UNC, and \\srv\share is stored as //srv/share.
		assertEdits("ChangeFileServerConfiguration", APPLICATION, "0\n\\\\srv\\share\n", "Protocol=UNC",
				"Host=//srv/share");
	}

	@Test
	void invalidAnswersAreRefused() throws Exception {
		assertRefused("ChangeFileServerConfiguration", APPLICATION, "3\n", "Invalid Choice", false);
		assertRefused("ChangeLogDirectory", LOG4J, "FILE\n", "Invalid Log Directory", false);
		assertRefused("ChangeShadowDirectory", APPLICATION, "FILE\n", "Invalid shadow directory", false);
	}

	@Test
	void aFileThatCannotBeReplacedFailsTheRun() throws Exception {
		String message = "Failed to modify the configuration file";
		// Each tool gets answers that carry it to the write, then must report the message and
		// leave the immutable file unchanged.
		assertRefused("ChangeEnoviaCredentials", APPLICATION, "\n\n\n\n", message, true);
		assertRefused("ChangeFileServerConfiguration", APPLICATION, "\n\n\n\n\n", message, true);
		assertRefused("ChangeGatewayConsoleCredentials", APPLICATION, "\n\n", message, true);
		assertRefused("ChangeGatewayDatabaseCredentials", APPLICATION, "\n\n", message, true);
		assertRefused("ChangeLogDirectory", LOG4J, "/var/log/gw\n", message, true);
		assertRefused("ChangeShadowDirectory", APPLICATION, "/srv/shadow\n", message, true);
	}

	@Test
	void emptyDirectoryAnswerWritesNothing() throws Exception {
		assertTrue(assertEdits("ChangeLogDirectory", LOG4J, "\n").contains("No entry, keeping old value"));
		assertTrue(assertEdits("ChangeShadowDirectory", APPLICATION, "\n").contains("No entry, keeping old value"));
	}

	@Test
	void wrongArgumentsMissingFileOrNoConsoleFail() throws Exception {
		// These checks fail before any prompt, so main runs in the test JVM and its exception
		// message is compared directly.
		assertEquals("Error : Wrong Arguments",
				assertThrows(Exception.class, () -> ChangeShadowDirectory.main(new String[0])).getMessage());
		String missing = dir.resolve("missing.properties").toString();
		assertEquals("Error : Config file does not exists",
				assertThrows(Exception.class, () -> ChangeCASDetails.main(new String[] { missing })).getMessage());
		// The test JVM has no terminal, as when input is redirected.
		String file = copy(APPLICATION).toString();
		assertEquals("Error couldn't get Console instance", assertThrows(Exception.class,
				() -> ChangeFileServerConfiguration.main(new String[] { file })).getMessage());
	}
}
