/*
 * Thin log4j helpers: a logger per class, and a throwable's printed stack trace captured as one
 * string.
 */
package com.dordenia.platform.util.log;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.log4j.Logger;

/**
 * 日志
 */
public class OriLog {

	public static Logger getLogger(Class<?> clazz) {
		return Logger.getLogger(clazz);
	}

	//异常堆栈转文本
	public static String logStack(Throwable t) {
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
