package com.mibeno.controller.shell.commands;

import com.mibeno.controller.errors.BroadSQLException;
import com.mibeno.controller.shell.Console;
import com.mibeno.model.database.SQLDatabase;

/**
 * A command of the shell, called by the first word of a typed line, which it gets whole.
 */
public abstract class Command {

	private final String name;
	protected SQLDatabase sqlDatabase;
	protected Console console;

	public Command(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Called by the shell when it registers the command.
	 */
	public void register(SQLDatabase sqlDatabase, Console console) {
		this.sqlDatabase = sqlDatabase;
		this.console = console;
	}

	public boolean isHidden() {
		return false;
	}

	public abstract void execute(String query) throws BroadSQLException;

	public abstract String getDescription();

	public abstract String getArguments();

	public abstract String getExamples();
}
