/*
 * Runs an interactive SQL shell over one JDBC connection. main opens the connection from the
 * arguments, and the shell reads console lines until end of input. Each line loses its trailing
 * ';' and is sent to the command named by its first word. Every command is registered with the
 * same SQLDatabase and Console. A BroadSQLException is printed and the loop goes on to the next
 * line.
 */
package com.mibeno.controller.shell;

import com.mibeno.controller.errors.BroadSQLException;
import com.mibeno.controller.shell.commands.Command;
import com.mibeno.controller.shell.commands.core.misc.CommandEval;
import com.mibeno.model.database.SQLDatabase;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Starts the shell: java -jar backend.jar JDBC_URL [USER [PASSWORD]]. Reads one command a line,
 * ending in ';', until the end of input.
 */
public class Shell {

	private final Map<String, Command> commands = new HashMap<String, Command>();
	private final Console console;
	private final SQLDatabase sqlDatabase;

	public Shell(Connection connection, Console console) {
		this.console = console;
		this.sqlDatabase = new SQLDatabase(connection, console);
		// Registering a command gives it the shared database and console before it can be looked
		// up by name.
		register(new CommandEval());
	}

	private void register(Command command) {
		command.register(sqlDatabase, console);
		commands.put(command.getName(), command);
	}

	public void run() throws IOException {
		String line;
		while ((line = console.readLine()) != null) {
			// Trims twice so that "EVAL 4+3 ;" becomes "EVAL 4+3". A line holding only ";" ends up
			// empty and is skipped.
			line = StringUtils.removeEnd(line.trim(), ";").trim();
			if (line.isEmpty()) {
				continue;
			}
			String word = StringUtils.substringBefore(line, " ");
			// The word is upper-cased before the lookup, so "eval" and "EVAL" reach the same
			// command. The error message still echoes the word as typed.
			Command command = commands.get(word.toUpperCase());
			if (command == null) {
				console.println("'" + word + "' is not a command");
				continue;
			}
			try {
				// The command receives the whole line, its own name included.
				command.execute(line);
			} catch (BroadSQLException ex) {
				console.println(ex.getMessage());
			}
		}
	}

	public static void main(String[] args) throws IOException, SQLException {
		if (args.length == 0) {
			System.out.println("Usage: java -jar backend.jar JDBC_URL [USER [PASSWORD]]");
			// Exits before args[0] is read, so a missing URL never reaches DriverManager.
			System.exit(1);
		}
		String user = args.length > 1 ? args[1] : null;
		String password = args.length > 2 ? args[2] : null;
		// try-with-resources closes the connection once run returns at end of input, or throws.
		try (Connection connection = DriverManager.getConnection(args[0], user, password)) {
			new Shell(connection, new Console(System.in, System.out)).run();
		}
	}
}
