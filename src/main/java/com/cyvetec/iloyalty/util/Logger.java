package com.cyvetec.iloyalty.util;

/**
 * Callers still build their message strings even though nothing is written.
 */
public class Logger {

    /**
     * Does nothing; logging is switched off.
     * @param msg The string message
     */
    public static void log(String msg) {
    }

    /**
     * Does nothing; logging is switched off.
     * @param tag Custom tag
     * @param msg The string message
     */
    public static void logWithTag(String tag, String msg) {
    }
}
