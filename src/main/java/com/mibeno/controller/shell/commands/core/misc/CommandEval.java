/*
 * Implements a hidden EVAL shell command that evaluates an expression by running it as a database
 * SELECT whose output goes to the screen. The text after the last "EVAL " is wrapped as a selected
 * column named RESULT. A second form that adds FROM DUAL is tried only if the first throws. An
 * error line is written only when both attempts fail.
 */
package com.mibeno.controller.shell.commands.core.misc;

import com.mibeno.controller.errors.BroadSQLException;
import com.mibeno.controller.shell.commands.Command;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandEval extends Command {

	private static final Logger log = LoggerFactory.getLogger(CommandEval.class);

	public CommandEval() {
		super("EVAL");
	}

	@Override
	public boolean isHidden() {
		return true;
	}

	@Override
	public void execute(String query) throws BroadSQLException {
		if (StringUtils.isNotBlank(query)) {
			// The whole query is uppercased first, so "eval 4+3" gives "4+3" and "SELECT 4+3 AS
			// RESULT"; any literal text in the expression is uppercased too. Without "EVAL " the
			// expression is empty.
			String expression = StringUtils.substringAfterLast(query.toUpperCase(), "EVAL ");
			String queries[] = new String[]{"SELECT " + expression + " AS RESULT", "SELECT " + expression + " AS RESULT FROM DUAL"};

			sqlDatabase.setToScreen(true);
			BroadSQLException error1 = null, error2 = null;
			try {
				sqlDatabase.executeSelectQuery(queries[0]);
			} catch (BroadSQLException | UnsupportedOperationException se1) {
				error1 = new BroadSQLException(se1);
				// retry with a FROM DUAL clause for databases that require one
				try {
					sqlDatabase.executeSelectQuery(queries[1]);
				} catch (BroadSQLException | UnsupportedOperationException se2) {
					error2 = new BroadSQLException(se2);
				}
			}

			// If either attempt succeeds, its result has already been printed and no error is
			// shown.
			if (error1 != null && error2 != null) {
				console.writeln("Error while interpreting expression: " + expression);
			}
			console.println("");
		}
	}

	@Override
	public String getDescription() {
		return "Evaluates an arithmetic string expression";
	}

	@Override
	public String getArguments() {
		return "valid arithmetic expression (mandatory)";
	}

	@Override
	public String getExamples() {
		return "EVAL 4+3;";
	}
}
