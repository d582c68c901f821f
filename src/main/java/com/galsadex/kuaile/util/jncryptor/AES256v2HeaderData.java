/*
 * Parses and validates the header at the start of a ciphertext byte array: a version byte, an
 * options byte, two optional 8-byte salts, then a 16-byte IV. The constructor does all checking
 * and copying, so the getters only return stored fields. The salts are null unless bit 0 of the
 * options byte is set.
 */
package com.galsadex.kuaile.util.jncryptor;

/**
 * Represents the header data of an AES-256 ciphertext.
 *
 */
class AES256v2HeaderData {
    private final byte version;
    private final byte options;
    
    private final byte[] encryptionSalt;
    private final byte[] hmacSalt;
    private final byte[] iv;
    
    private final boolean isPasswordBased;
    
    /**
     * 18 bytes = 1 version + 1 options + 16 IV.
     */
    private final static int SIZE_WITHOUT_PASSWORD = 18;
    /**
     * 34 bytes = 18 plus two 8-byte salts (encryption and HMAC).
     */
    private final static int SIZE_WITH_PASSWORD = 34;
    
    /**
     * Creates a new instance.
     * 
     * @param data The data to use.
     * @throws InvalidDataException
     *             If any of the bytes are invalid.
     */
    AES256v2HeaderData(byte[] data) throws InvalidDataException {
        Validate.notNull(data, "Data cannot be null.");
        if (data.length < 2) {
            throw new InvalidDataException("Not enough data to read header.");
        }
        
        int index = 0;
        
        // Version
        version = data[index++];
        // Only version byte 3 is accepted, and any other value is rejected before the options byte
        // is read.
        if (version != 3) {
            throw new InvalidDataException(String.format("Expected version %d but found %d.",
                                                         3, version));
        }
        
        // Options
        options = data[index++];
        // The options byte must be exactly 0 or 1, so any other set bit is rejected rather than
        // ignored.
        if (options != 0 && options != 1) {
            throw new InvalidDataException("Unrecognised bit in the options byte.");
        }
        isPasswordBased = (options & 1) == 1;
        
        int minimumLength = isPasswordBased ? SIZE_WITH_PASSWORD : SIZE_WITHOUT_PASSWORD;
        // This length check has to wait until the options byte is read, because the required size
        // depends on it; for example, options 1 with 20 bytes fails because 20 < 34.
        if (data.length < minimumLength) {
            throw new InvalidDataException(String.format(
                    "Data must be a minimum length of %d bytes, but found %d bytes.",
                    minimumLength, data.length));
        }
        
        if (isPasswordBased) {
            encryptionSalt = new byte[8];
            System.arraycopy(data, index, encryptionSalt, 0, encryptionSalt.length);
            index += encryptionSalt.length;
            
            hmacSalt = new byte[8];
            System.arraycopy(data, index, hmacSalt, 0, hmacSalt.length);
            index += hmacSalt.length;
        } else {
            encryptionSalt = null;
            hmacSalt = null;
        }
        
        // The IV starts at index 18 for password-based data and at index 2 otherwise, and any
        // bytes after the IV are left alone.
        iv = new byte[16];
        System.arraycopy(data, index, iv, 0, iv.length);
        index += iv.length;
    }
    
    /**
     * @return The size of this data when the data is password-based.
     */
    static int getSizeWithPassword() {
        return SIZE_WITH_PASSWORD;
    }
    
    /**
     * @return The size of this data when the data is not password-based.
     */
    static int getSizeWithoutPassword() {
        return SIZE_WITHOUT_PASSWORD;
    }
    
    byte getVersion() {
        return version;
    }
    
    byte getOptions() {
        return options;
    }
    
    /**
     * Returns the stored array itself, not a copy; it is null when the data is not password-based.
     */
    byte[] getEncryptionSalt() {
        return encryptionSalt;
    }
    byte[] getHmacSalt() {
        return hmacSalt;
    }
    byte[] getIv() {
        return iv;
    }
    
    boolean isPasswordBased() {
        return isPasswordBased;
    }
}
