/*
 * Checked exception for cryptor failures, and each constructor passes its message and/or cause
 * straight to Exception.
 */
package com.galsadex.kuaile.util.jncryptor;

/**
 * An exception thrown by JNCryptor.
 *
 */
public class CryptorException extends Exception {
    private static final long serialVersionUID = 1L;

    public CryptorException() {
        super();
    }
    
    public CryptorException(String message) {
        super(message);
    }
    
    public CryptorException(Throwable cause) {
        super(cause);
    }
    
    public CryptorException(String message, Throwable cause) {
        super(message, cause);
    }
}
