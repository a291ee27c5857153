/*
 * Payload contract: each implementation returns its own fixed integer type code.
 */
package com.oppo.a.payload;

public interface Payload {
    int getType();
}
