/*
 * Both methods have empty bodies, so every call to them produces no output.
 */
package com.lanvanor.hidefilelibrary.util;

/**
 * 日志输出为空实现
 */
public class Logger {

	public static void debug(String tag, String message) {
	}
	public static void info(String tag, String message) {
	}
}
