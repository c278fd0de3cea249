/*
 * Drives Shell.main end to end by swapping System.in and System.out for byte buffers. It runs the
 * shell against in-memory H2 and HSQLDB URLs and compares everything printed.
 */
package com.mibeno.controller.shell;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ShellTest {

	private static String run(String url, String input) throws Exception {
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		try {
			System.setIn(new ByteArrayInputStream(input.getBytes()));
			System.setOut(new PrintStream(buffer, true));
			Shell.main(new String[]{url});
		} finally {
			// Restores the real streams even if the shell throws, so later tests print normally.
			System.setIn(in);
			System.setOut(out);
		}
		// Normalises line endings so the expected text can use "\n" on any platform.
		return buffer.toString().replace(System.lineSeparator(), "\n");
	}

	@Test
	public void evalPrintsResultOrErrorAndUnknownWordsAreAnswered() throws Exception {
		// The blank input line prints nothing. Lower-case "eval" still runs, and "FOO" gets the
		// not-a-command reply.
		assertEquals("RESULT\n7\n\nError while interpreting expression: 4+\n\n'FOO' is not a command\n",
				run("jdbc:h2:mem:", "EVAL 4+3;\n\neval 4+;\nFOO;\n"));
	}

	@Test
	public void evalRetriesFromDualWhereTheDatabaseNeedsIt() throws Exception {
		assertEquals("RESULT\n10\n\n", run("jdbc:hsqldb:mem:t;sql.syntax_ora=true", "EVAL 2*5;\n"));
	}
}
