/*
 * ClassCastException subtype that can only be built with a message.
 */
package com.obmevel.news.error;

public class TypeMismatchException extends ClassCastException {
    public TypeMismatchException(String message) {
        super(message);
    }
}
