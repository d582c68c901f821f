package com.galsadex.kuaile.util.jncryptor;

/**
 * Thrown when ciphertext data cannot be read (bad header, too short).
 */
class InvalidDataException extends Exception {

    private static final long serialVersionUID = 1L;

    InvalidDataException(String message) {
        super(message);
    }
}
