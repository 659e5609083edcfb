/*
 * Reports whether the platform file separator is a backslash; FileUtils.isSymbolicLink uses this
 * to skip link detection.
 */
package com.lanvanor.hidefilelibrary.util;

import java.io.File;

/**
 * 包含文件名分隔符的方法
 * 
 */
public class FileSeparatorUtils {

    /** The system separator character. */
    private static final char SEPARATOR_CHAR = File.separatorChar;
    
	public static boolean isWindowsSeparator() {
	    return SEPARATOR_CHAR == '\\';
	}
}
