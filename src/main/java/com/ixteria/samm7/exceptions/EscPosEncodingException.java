/*
 * Checked exception built from a message alone; callers must handle it.
 */
package com.ixteria.samm7.exceptions;

public class EscPosEncodingException extends Exception {
    public EscPosEncodingException(String errorMessage){
        super(errorMessage);
    }
}
