package com.galsadex.kuaile.util.jncryptor;

import javax.crypto.SecretKey;

/**
 * A key derived from a password, together with the salt used to derive it.
 */
public class PasswordKey {

    private final SecretKey key;
    private final byte[] salt;

    PasswordKey(SecretKey key, byte[] salt) {
        this.key = key;
        this.salt = salt;
    }

    SecretKey getKey() {
        return key;
    }

    byte[] getSalt() {
        return salt;
    }
}
