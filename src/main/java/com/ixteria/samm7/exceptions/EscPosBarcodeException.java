/*
 * Checked exception built from a message alone; callers must handle it.
 */
package com.ixteria.samm7.exceptions;

public class EscPosBarcodeException extends Exception {
    public EscPosBarcodeException(String errorMessage) {
        super(errorMessage);
    }
}
