/*
 * Unchecked exception type for app errors, built with or without a message.
 */
package com.obmevel.news.error;

public final class AppException extends RuntimeException {
    public AppException() {
    }

    public AppException(String message) {
        super(message);
    }
}
