/*
 * Signals an HTTP error status and keeps the code so callers can tell server errors apart.
 */
package com.talsano.surveys.infrastructure.network;

/**
 * The API answered with an error status (400 or more).
 */
public class HttpException extends Exception {
    private final int code;

    public HttpException(int code, String message) {
        super("HTTP " + code + ": " + message);
        this.code = code;
    }

    /**
     * True for 500 and above, e.g. 503; a 404 gives false.
     */
    public boolean isInternalServerError() {
        return code >= 500;
    }
}
