package com.lanvanor.hidefilelibrary.file;

import android.annotation.SuppressLint;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

import org.apache.commons.io.output.StringBuilderWriter;

/**
 * Static helpers for closing streams quietly.
 */
@SuppressLint("NewApi")
public class IoUtils {
	public static final String LINE_SEPARATOR;
	public static final char FILE_SEPARATOR = File.separatorChar;

	static {
		// Prints one empty line through a PrintWriter, so the separator matches what println emits
		// on this platform, for example "\n" on Unix-like systems.
		StringBuilderWriter buf = new StringBuilderWriter(4);
		PrintWriter out = new PrintWriter(buf);
		out.println();
		LINE_SEPARATOR = buf.toString();
		out.close();
	}

	/**
	 * Closes a <code>Closeable</code>, ignoring null and any IOException.
	 *
	 * @param closeable
	 *            the object to close, may be null or already closed
	 */
	public static void closeQuietly(Closeable closeable) {
		// Only IOException is swallowed. Runtime exceptions thrown by close still propagate.
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException ioe) {
			// ignore
		}
	}
	
	/**
	 * Closes an <code>InputStream</code>, ignoring null and any IOException.
	 *
	 * @param input
	 *            the InputStream to close, may be null or already closed
	 */
	public static void closeInputStream(InputStream input) {
		closeQuietly(input);
	}
	
	/**
	 * Closes an <code>OutputStream</code>, ignoring null and any IOException.
	 *
	 * @param output
	 *            the OutputStream to close, may be null or already closed
	 */
	public static void closeOutputStream(OutputStream output) {
		closeQuietly(output);
	}
	
	
}
