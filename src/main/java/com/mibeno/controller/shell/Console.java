package com.mibeno.controller.shell;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

/**
 * The shell's console: reads the typed lines and prints the shell's output.
 */
public class Console {

	private final BufferedReader in;
	private final PrintStream out;

	public Console(InputStream in, PrintStream out) {
		this.in = new BufferedReader(new InputStreamReader(in));
		this.out = out;
	}

	/**
	 * Returns the next typed line, or null at the end of input.
	 */
	public String readLine() throws IOException {
		return in.readLine();
	}

	public void println(String line) {
		out.println(line);
	}

	public void writeln(String line) {
		println(line);
	}
}
