/*
 * Checked exception built from a message alone; callers must handle it.
 */
package com.ixteria.samm7.exceptions;

public class EscPosConnectionException extends Exception {
    public EscPosConnectionException(String errorMessage) {
        super(errorMessage);
    }
}
