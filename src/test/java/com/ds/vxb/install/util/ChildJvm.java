/*
 * Starts a tool class from this package in a new JVM with the test class path, writes the answers
 * to its standard input and returns its exit code with stdout and stderr merged. Given answers,
 * the command runs under script so the tool sees a terminal.
 */
package com.ds.vxb.install.util;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Runs a tool's main in a child JVM, as its users start it. With answers, the tool gets a
 * pseudo-terminal from script(1), which types the answers at its prompts.
 */
final class ChildJvm {

	record Result(int code, String output) {
	}

	static Result run(String answers, Map<String, String> env, String tool, String... args) throws Exception {
		List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), "com.ds.vxb.install.util." + tool));
		command.addAll(List.of(args));
		if (answers != null) {
			// Each word is put in single quotes so that the shell run by script keeps it as one
			// argument.
			String line = command.stream().map(word -> "'" + word + "'").collect(Collectors.joining(" "));
			// -q hides script's own messages, -e passes on the tool's exit code, and /dev/null
			// discards the typescript.
			command = List.of("script", "-qec", line, "/dev/null");
		}
		ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
		builder.environment().putAll(env);
		Process process = builder.start();
		// Closing the stream gives the child end of input after the answers, or at once when
		// answers is null.
		try (OutputStream input = process.getOutputStream()) {
			input.write(answers == null ? new byte[0] : answers.getBytes(UTF_8));
		}
		// Reading to end of stream before waiting keeps a full pipe from stalling the child.
		String output = new String(process.getInputStream().readAllBytes(), UTF_8);
		// A run still going after 60 seconds fails the test and shows what it printed.
		assertTrue(process.waitFor(60, SECONDS), output);
		return new Result(process.exitValue(), output);
	}
}
