/*
 * Tests the three non-interactive file tools on files written to a temporary directory.
 * EncryptAndReplace and WindowsToUnixPathAndReplace run in the test JVM, and their failures are
 * caught as exceptions. ReplaceValueAndCopyFile runs in a child JVM, because some of its failures
 * end the JVM, and is judged by exit code and exact file text.
 */
package com.ds.vxb.install.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ds.enovia.xpg.util.crypto.EnCodec;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileToolsTest {

	/**
	 * One line holds the placeholder once and one twice, to show which occurrence gets replaced.
	 */
	private static final String TEMPLATE = "host=@HOST@\nboth=@HOST@;@HOST@\n";

	@TempDir
	Path dir;

	private Path write(String name, String content) throws Exception {
		Path file = dir.resolve(name);
		// Parent folders are created, so names such as "tpl/app.properties" work.
		Files.createDirectories(file.getParent());
		return Files.writeString(file, content);
	}

	private static List<Path> list(Path directory) throws Exception {
		try (Stream<Path> files = Files.list(directory)) {
			// The list is collected before the stream closes; tests compare it to check that no
			// extra files are left.
			return files.toList();
		}
	}

	@Test
	void encryptAndReplaceEncodesOnlyTheNamedProperty() throws Exception {
		// The commented line and the longer key sharing the prefix must survive unchanged, so only
		// the exact key's line is edited.
		Path file = write("a.properties", "# LoginPassword=x\nLoginPassword=old\nLoginPasswordOld=keep\n");
		EncryptAndReplace.main(new String[] { file.toString(), "LoginPassword", "s3cret" });
		assertEquals("# LoginPassword=x\nLoginPassword=" + new EnCodec().encode("s3cret") + "\nLoginPasswordOld=keep\n",
				Files.readString(file));
	}

	@Test
	void windowsToUnixPathReplacesEveryOccurrence() throws Exception {
		Path file = write("b.properties", "Root=@DIR@/x\nLogs=@DIR@;@DIR@\n");
		// All three occurrences across two lines are replaced, each with backslashes turned into
		// slashes.
		WindowsToUnixPathAndReplace.main(new String[] { file.toString(), "@DIR@", "C:\\gw\\data" });
		assertEquals("Root=C:/gw/data/x\nLogs=C:/gw/data;C:/gw/data\n", Files.readString(file));
	}

	@Test
	void replaceValueAndCopyFileCopiesThenEditsTheDestination() throws Exception {
		Path template = write("tpl/app.properties", TEMPLATE);
		Path destination = dir.resolve("out/app.properties");
		Files.createDirectories(destination.getParent());
		// Order: template folder, template name, destination folder, destination name.
		String[] paths = { template.getParent().toString(), "app.properties", destination.getParent().toString(),
				"app.properties" };
		// in a child JVM: a template it fails to find makes it call System.exit
		assertEquals(0, ChildJvm.run(null, Map.of(), "ReplaceValueAndCopyFile", "@HOST@", "myhost", paths[0], paths[1],
				paths[2], paths[3]).code());
		// only the last occurrence on a line is replaced
		assertEquals("host=myhost\nboth=@HOST@;myhost\n", Files.readString(destination));
		// Only the destination is edited; the template keeps its placeholders.
		assertEquals(TEMPLATE, Files.readString(template));
		// No backup or temporary file is left beside the template.
		assertEquals(List.of(template), list(template.getParent()));
		// a second run edits the existing destination instead of copying the template again
		assertEquals(0, ChildJvm.run(null, Map.of(), "ReplaceValueAndCopyFile", "myhost", "other", paths[0], paths[1],
				paths[2], paths[3]).code());
		// The second run searched for "myhost", so the untouched "@HOST@" on the second line
		// remains.
		assertEquals("host=other\nboth=@HOST@;other\n", Files.readString(destination));
		assertEquals(List.of(destination), list(destination.getParent()));
	}

	@Test
	void replaceValueAndCopyFileDefaultsToGatewayHomeConfig() throws Exception {
		Path template = write("tpl/app.properties", TEMPLATE);
		Files.createDirectories(dir.resolve("home/config"));
		// With only two path arguments the destination is GATEWAY_HOME/config under the template's
		// name.
		ChildJvm.Result result = ChildJvm.run(null, Map.of("GATEWAY_HOME", dir.resolve("home").toString()),
				"ReplaceValueAndCopyFile", "@HOST@", "h4", template.getParent().toString(), "app.properties");
		assertEquals(0, result.code(), result.output());
		assertEquals("host=h4\nboth=@HOST@;h4\n", Files.readString(dir.resolve("home/config/app.properties")));
	}

	@Test
	void missingFilesAndWrongArgumentsFail() throws Exception {
		String missing = dir.resolve("missing.properties").toString();
		assertEquals("Invalid arguments", assertThrows(Exception.class,
				() -> EncryptAndReplace.main(new String[] { missing, "Password" })).getMessage());
		assertEquals("config file does not exists", assertThrows(Exception.class,
				() -> EncryptAndReplace.main(new String[] { missing, "Password", "x" })).getMessage());
		assertEquals("Invalid arguments", assertThrows(Exception.class,
				() -> WindowsToUnixPathAndReplace.main(new String[] { missing })).getMessage());
		assertEquals("config file does not exists", assertThrows(Exception.class,
				() -> WindowsToUnixPathAndReplace.main(new String[] { missing, "@DIR@", "C:\\x" })).getMessage());
		// Three arguments fall short of both accepted forms and fail with an index error, not a
		// message.
		assertThrows(ArrayIndexOutOfBoundsException.class,
				() -> ReplaceValueAndCopyFile.main(new String[] { "@HOST@", "h", dir.toString() }));
		// System.exit(1000) is seen by the shell as 1000 & 0xff
		assertEquals(232, ChildJvm.run(null, Map.of(), "ReplaceValueAndCopyFile", "@HOST@", "h", dir.toString(),
				"app.properties").code());
		// a destination folder that does not exist fails the run
		Path template = write("tpl/app.properties", TEMPLATE);
		// A destination folder that does not exist ends the run with exit code 1.
		assertEquals(1, ChildJvm.run(null, Map.of(), "ReplaceValueAndCopyFile", "@HOST@", "h",
				template.getParent().toString(), "app.properties", dir.resolve("missing").toString(), "app.properties")
				.code());
	}
}
