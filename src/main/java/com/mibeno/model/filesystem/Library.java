package com.mibeno.model.filesystem;

import com.mibeno.controller.config.SpringPropertiesConfig;
import com.mibeno.controller.errors.BroadSQLException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Library {

    private static final Logger log = LoggerFactory.getLogger(Library.class);
    private String path = "";
    private Directory directory = null;

    /**
     * Constructor of the library
     *
     * @param path
     * @throws BroadSQLException
     */
    public Library(String path) throws BroadSQLException {

        // A blank path leaves the directory unset, so setDirectory must be called before any
        // lookup.
        if (StringUtils.isNotBlank(path)) {

            File filePath = new File(path);
            // An existing path is used as given; otherwise it is resolved against the current
            // path, e.g. "lib" becomes current path + separator + "lib".
            if (filePath.exists()) {

                setPath(path);
            } else {

                setPath(SpringPropertiesConfig.getCurrentPath() + SpringPropertiesConfig.getFileSep() + path);
                filePath = new File(getPath());

                if (!filePath.exists()) {

                    throw new BroadSQLException("Invalid path to the SQL Library");
                }
            }
        }
    }

    /**
     * Gets the library directory
     *
     * @return the directory object for this library
     */
    public Directory getDirectory() {

        return this.directory;
    }

    /**
     * Sets the directory of this library
     *
     * @param directory
     */
    public void setDirectory(Directory directory) {

        // The given directory is rescanned at once, so its lists reflect the disk at this moment.
        this.directory = directory;
        if (directory != null) {

            directory.refresh();
        }
    }

    /**
     * Gets the library path
     *
     * @return the path as String
     */
    public String getPath() {

        return this.path;
    }

    /**
     * Sets the library path
     *
     * @param path as string
     */
    public void setPath(String path) {

        this.path = path;
        // A trailing separator is needed so that path + item forms a full file name, e.g. "lib"
        // becomes "lib/" when the separator is "/".
        if (this.path != null && !this.path.endsWith(SpringPropertiesConfig.getFileSep())) {

            this.path += SpringPropertiesConfig.getFileSep();
        }

        if (this.path != null) {

            // Changing the path replaces the directory and rescans it.
            this.directory = new Directory(this.path);
            this.refresh();
        }
    }

    /**
     * Refreshes the library
     */
    private void refresh() {

        directory.refresh();
    }

    /**
     * Checks if library contains an item
     *
     * @param item
     */
    public boolean contains(String item) {

        boolean result = false;
        ArrayList<String> files = this.directory.getFiles();
        String fName = item;
        // Item names are taken as relative to the library unless they already start with its path,
        // compared ignoring case. Only files found at the last refresh count, so new files on disk
        // are not seen until a rescan.
        if (fName != null && !fName.toLowerCase().startsWith(this.path.toLowerCase())) {

            fName = this.path + item;
            fName = fName.toLowerCase();
        }

        if (fName != null) {

            for (String file : files) {

                file = file.toLowerCase();
                if (file.equalsIgnoreCase(fName)) {

                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Gets the list of files from this library
     */
    public ArrayList<String> getList() {

        return this.directory.getFiles();
    }

    /**
     * Delete the item (file) from the Library
     *
     * @param item - the name of the file to be deleted
     * @throws BroadSQLException
     */
    public void delete(String item) throws BroadSQLException {

        String fName = item;
        // The same prefix rule as in contains applies, so both relative and full names are
        // accepted.
        if (fName != null && !fName.toLowerCase().startsWith(this.path.toLowerCase())) {

            fName = this.path + item;
        }

        if (fName != null && this.contains(fName)) {

            try {

                File file = new File(fName);
                if (!file.exists() || !file.delete()) {

                    throw new BroadSQLException("Item '" + item + "' could not be deleted");
                }

            } catch (SecurityException ie) {

                throw new BroadSQLException(ie);
            }

            this.refresh();
            return;
        }

        // Thrown whenever the item is not in the current listing.
        throw new BroadSQLException("Library does not contain this item");
    }

    /**
     * Gets the query SQL query statement out of the library item
     *
     * @param item
     *
     * @return the query text, or null if the library does not contain the item
     *
     * @throws BroadSQLException
     */
    public StringBuffer getQueryFromItem(String item) throws BroadSQLException {

        StringBuffer bs = null;
        String fName = item;

        // The prefix check here is case-sensitive, unlike in contains.
        if (fName != null && !fName.startsWith(this.path)) {

            fName = this.path + item;
        }

        if (fName != null && this.contains(fName)) {

            bs = new StringBuffer();

            FileReader fr;

            try {

                String line = null;
                fr = new FileReader(fName);
                BufferedReader br = new BufferedReader(fr);

                while ((line = br.readLine()) != null) {

                    // Line breaks become single spaces, so "SELECT *" and "FROM t" on two lines
                    // give "SELECT * FROM t ".
                    bs.append(line).append(" ");
                }

                fr.close();

            } catch (FileNotFoundException ex) {

                throw new BroadSQLException(ex);
            } catch (IOException ex) {

                throw new BroadSQLException(ex);
            }
        }
        return bs;
    }

}
