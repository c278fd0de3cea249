package com.mibeno.controller.config;

import java.io.File;

public class SpringPropertiesConfig {

	public static String getFileSep() {
		return File.separator;
	}

	/**
	 * The current working folder, against which relative library paths are resolved.
	 */
	public static String getCurrentPath() {
		return System.getProperty("user.dir");
	}
}
