package com.dorvofen.core.exceptions;

/**
 * The server could not be reached at all.
 */
public class NoInternetException extends Exception {

    public NoInternetException(String message, Throwable cause) {
        super(message, cause);
    }
}
