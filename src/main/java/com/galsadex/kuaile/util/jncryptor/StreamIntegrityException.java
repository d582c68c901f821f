package com.galsadex.kuaile.util.jncryptor;

import java.io.IOException;

/**
 * Thrown when a stream fails an integrity check. This can mean that the data
 * has been tampered with, has been corrupted, or the password is invalid.
 *
 */
public class StreamIntegrityException extends IOException {
    /**
     * Extends IOException, not CryptorException, so stream read methods can throw it. A
     * CryptorException catch does not see it.
     */
    private static final long serialVersionUID = 1L;

    public StreamIntegrityException() {
        super();
    }
    
    public StreamIntegrityException(String message) {
        super(message);
    }
    
    public StreamIntegrityException(Throwable cause) {
        super(cause);
    }
    
    public StreamIntegrityException(String message, Throwable cause) {
        super(message, cause);
    }
}
