/*
 * Runs SQL queries on one connection and can print their results to the console. Printing is off
 * until setToScreen(true), so a query may run without output. Any SQLException is wrapped in a
 * BroadSQLException, which the shell prints.
 */
package com.mibeno.model.database;

import com.mibeno.controller.errors.BroadSQLException;
import com.mibeno.controller.shell.Console;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.StringJoiner;

public class SQLDatabase {

    private final Connection connection;
    private final Console console;
    private boolean toScreen = false;

    public SQLDatabase(Connection connection, Console console) {

        this.connection = connection;
        this.console = console;
    }

    public void setToScreen(boolean toScreen) {

        this.toScreen = toScreen;
    }

    /**
     * Runs the query as given; when set to screen, prints the column labels and then each row,
     * the values separated by tabs.
     *
     * @param query
     * @throws BroadSQLException
     */
    public void executeSelectQuery(String query) throws BroadSQLException {

        // Both the statement and the result set are closed on every exit path, including a failed
        // query.
        try (Statement statement = connection.createStatement();
                ResultSet rs = statement.executeQuery(query)) {

            // With printing off, the result set is opened and closed but no rows are read.
            if (toScreen) {

                ResultSetMetaData meta = rs.getMetaData();
                StringJoiner labels = new StringJoiner("\t");
                // JDBC columns are numbered from 1. For a query with columns A and B and one row
                // (1, x), this prints "A\tB" and then "1\tx".
                for (int i = 1; i <= meta.getColumnCount(); i++) {

                    labels.add(meta.getColumnLabel(i));
                }
                console.println(labels.toString());
                while (rs.next()) {

                    StringJoiner row = new StringJoiner("\t");
                    for (int i = 1; i <= meta.getColumnCount(); i++) {

                        // A SQL NULL comes back from getString as null, and StringJoiner adds it
                        // as the text "null".
                        row.add(rs.getString(i));
                    }
                    console.println(row.toString());
                }
            }
        } catch (SQLException ex) {

            // The cause constructor sets the message to the cause's toString, so the shell prints
            // the SQLException class name along with its text.
            throw new BroadSQLException(ex);
        }
    }

}
