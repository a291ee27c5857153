/*
 * Checked exception for operations unavailable on the running platform version.
 */
package com.heytap.exception;

public class UnsupportedException extends Exception {
    public UnsupportedException() {
    }

    public UnsupportedException(String message) {
        super(message);
    }
}
