package com.galsadex.kuaile.util.jncryptor;

/**
 * Argument checks.
 */
class Validate {

    private Validate() {
    }

    /**
     * Throws a NullPointerException with the formatted message when the object is null.
     */
    static void notNull(Object object, String message, Object... args) {
        if (object == null) {
            throw new NullPointerException(String.format(message, args));
        }
    }
}
