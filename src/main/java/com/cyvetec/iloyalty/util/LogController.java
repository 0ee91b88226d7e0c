package com.cyvetec.iloyalty.util;

import android.util.Log;

public class LogController {

    static private final String tag = "Cyvetec";

    // Debug logging is disabled; only exceptionLog writes to the log.
    @SuppressWarnings("unused")
    static public void log(String strMsg){
    }
    static private void printMessageLog(String strMsg){
        Log.d(tag, strMsg);
    }

    @SuppressWarnings("unused")
    static public void log(String tagSubString, String strMsg){
    }

    static private void printMessageLog(String tagSubString, String strMsg){
        Log.d(tag+tagSubString, strMsg);
    }
    /**
     * Writes at debug level under the tag "CyvetecEXCEPTION CATCH", because the two strings are
     * joined with no separator.
     */
    static public void exceptionLog(String strMsg){
        final String strExceptionTag = "EXCEPTION CATCH";
        printMessageLog(strExceptionTag,strMsg);
    }

}
