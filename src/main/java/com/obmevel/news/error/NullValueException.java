/*
 * Subclass of NullPointerException that adds nothing beyond its default constructor.
 */
package com.obmevel.news.error;

public class NullValueException extends NullPointerException {
}
