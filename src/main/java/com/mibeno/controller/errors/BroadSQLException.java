/*
 * Checked exception whose message the shell prints when a command fails.
 */
package com.mibeno.controller.errors;

public class BroadSQLException extends Exception {

	public BroadSQLException(String message) {
		super(message);
	}

	public BroadSQLException(Throwable cause) {
		super(cause);
	}
}
