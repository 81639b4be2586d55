/*
 * Builds relative paths under codegen: the serialized data file, and the template directory ending
 * in a separator.
 */
package org.caltevan.generate.utils;

import java.io.File;

public class FileConst {
	
	public static final String DATA_FILE_PATH = "codegen";
	public static final String DATA_FILE_NAME = DATA_FILE_PATH + File.separator + "data";
	public static final String TEMPLATE_FILE_PATH = FileConst.DATA_FILE_PATH + File.separator + "template" + File.separator;
}
