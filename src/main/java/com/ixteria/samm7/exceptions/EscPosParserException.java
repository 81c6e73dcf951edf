/*
 * Checked exception built from a message alone; callers must handle it.
 */
package com.ixteria.samm7.exceptions;

public class EscPosParserException extends Exception {
    public EscPosParserException(String errorMessage) {
        super(errorMessage);
    }
}
