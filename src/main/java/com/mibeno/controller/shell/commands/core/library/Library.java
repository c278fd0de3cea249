/*
 * Keeps an index of every file found under a library directory, keyed by bare file name and mapped
 * to its absolute path, and reads a named file back as one query string. Setting a path resolves
 * it, falling back to the workspace directory, then rebuilds the index through refresh. Lookups by
 * contains and getQueryFromItem ignore case, while delete needs the exact stored name. Reading and
 * deleting both go through the paths held in the index.
 */
package com.mibeno.controller.shell.commands.core.library;

import com.mibeno.controller.config.SpringPropertiesConfig;
import com.mibeno.controller.errors.BroadSQLException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Library {

	private static final Logger log = LoggerFactory.getLogger(Library.class);
	/**
	 * Holds the resolved directory; stays empty until a path has been assigned successfully.
	 */
	private String path = "";

	/**
	 * Replaced as a whole by refresh, so references obtained earlier from getNames point at the
	 * old index.
	 */
	Map<String, String> names = new HashMap<String, String>();

	public Library() {
	}

	/**
	 * A path that does not exist as given is tried under the workspace, e.g. "sql" becomes the
	 * current path plus separator plus "sql". Both failures throw before any field changes, so the
	 * earlier path and index stay in place.
	 */
	private void assignPath(String path) throws BroadSQLException {
		if (StringUtils.isNotBlank(path)) {
			File filePath = new File(path);
			if (!filePath.exists()) {
				/**
				 * CONSIDER THE PATH AS RELATIVE TO WORKSPACE
				 */
				path = SpringPropertiesConfig.getCurrentPath() + SpringPropertiesConfig.getFileSep() + path;
				filePath = new File(path);
				if (!filePath.exists()) {
					throw new BroadSQLException("Invalid path to the SQL Library");
				}
			}
			if (StringUtils.isNotBlank(this.path) && !this.path.endsWith(SpringPropertiesConfig.getFileSep())) {
				this.path += SpringPropertiesConfig.getFileSep();
			}
			this.path = path;

			if (StringUtils.isNotBlank(this.path)) {
				refresh();
			}
		} else {
			throw new BroadSQLException("Invalid path to the SQL Library");
		}
	}

	public Library(String path) throws BroadSQLException {
		assignPath(path);
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) throws BroadSQLException {
		assignPath(path);
	}

	public Set<String> getList() {
		return names.keySet();
	}

	public Map<String, String> getNames() {
		return names;
	}

	public void setNames(Map<String, String> names) {
		this.names = names;
	}

	/**
	 * Rebuilds the entries from the current path, dropping those of an earlier path.
	 */
	private void refresh() {
		names = new HashMap<String, String>();
		if (StringUtils.isNotBlank(path)) {
			File dir = new File(path);
			if (dir.exists()) {
				// Both filters are TrueFileFilter, so every file in every subdirectory is listed.
				List<File> files = (List<File>) FileUtils.listFiles(dir, TrueFileFilter.INSTANCE, TrueFileFilter.INSTANCE);
				for (File file : files) {
					// Keys are bare names, so when two subdirectories hold the same file name, the
					// entry put last keeps its path.
					names.put(file.getName(), file.getAbsolutePath());
				}
			}
		}
	}

	public boolean contains(String fName) {
		boolean result = false;
		if (fName != null) {
			Set<String> fileNames = names.keySet();
			for (String file : fileNames) {
				file = file.toLowerCase();
				// Matches regardless of case, so "Report.SQL" finds the key "report.sql".
				if (file.equalsIgnoreCase(fName)) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	public void delete(String fName) throws BroadSQLException {
		// Unlike contains, this check is case-sensitive.
		if (StringUtils.isNotBlank(fName) && names.keySet().contains(fName)) {
			try {
				File file = new File(names.get(fName));
				if (!file.exists()) {
					throw new BroadSQLException("File '" + file.getName() + "' does not exist");
				} else if (!file.delete()) {
					throw new BroadSQLException("File '" + file.getName() + "' could not be deleted");
				}
				// The entry is dropped only after the file is really deleted; a failed delete
				// leaves it indexed.
				names.remove(fName);
			} catch (SecurityException ie) {
				throw new BroadSQLException(ie);
			}
		} else {
			throw new BroadSQLException("Library does not contain this item");
		}

	}

	public StringBuffer getQueryFromItem(String fName) throws BroadSQLException {
		StringBuffer bs = null;
		if (StringUtils.isNotBlank(fName) && contains(fName)) {
			bs = new StringBuffer();
			try {
				String line = null;
				// Prefers an exact key, otherwise the first key equal ignoring case; contains has
				// already confirmed that such a key exists.
				String key = names.containsKey(fName) ? fName : names.keySet().stream().filter(fName::equalsIgnoreCase).findFirst().get();
				FileReader fr = new FileReader(names.get(key));
				BufferedReader br = new BufferedReader(fr);
				// Lines are joined with a space, e.g. "SELECT *" and "FROM t" yield "SELECT * FROM
				// t ".
				while ((line = br.readLine()) != null) {
					bs.append(line);
					bs.append(" ");
				}
				fr.close();
			} catch (IOException ex) {
				throw new BroadSQLException(ex);
			}
		}
		// Null when the name is blank or not in the index.
		return bs;
	}

}
