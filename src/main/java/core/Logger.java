/*
 * Writes messages to logcat at verbose, debug and info level, and throwables at warn or error
 * level, all under the "Surveys" tag.
 */
package core;

import android.util.Log;

/**
 * Writes the library's messages to logcat under one tag.
 */
public class Logger {
    private static final String TAG = "Surveys";

    public void log(String message) {
        Log.v(TAG, message);
    }

    public void debug(String message) {
        Log.d(TAG, message);
    }

    public void info(String message) {
        Log.i(TAG, message);
    }

    /** For failures that are recovered from, e.g. an upload left for a later retry. */
    public void logError(Throwable error) {
        // String.valueOf turns a null message into the text "null".
        Log.w(TAG, String.valueOf(error.getMessage()), error);
    }

    public void error(Throwable error) {
        Log.e(TAG, String.valueOf(error.getMessage()), error);
    }
}
