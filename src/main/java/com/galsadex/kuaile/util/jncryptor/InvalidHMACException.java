package com.galsadex.kuaile.util.jncryptor;

/**
 * Thrown when JNCryptor cannot decrypt the requested data because the HMAC is
 * invalid.
 *
 */
public class InvalidHMACException extends CryptorException {
    /**
     * Subclass of CryptorException. Catch this before CryptorException to tell HMAC failures
     * apart.
     */
    private static final long serialVersionUID = 1L;

    public InvalidHMACException() {
        super();
    }
    
    public InvalidHMACException(String message) {
        super(message);
    }
    
    public InvalidHMACException(Throwable cause) {
        super(cause);
    }
    
    public InvalidHMACException(String message, Throwable cause) {
        super(message, cause);
    }
}
