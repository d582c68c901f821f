package com.galsadex.kuaile.util.jncryptor;

import javax.crypto.SecretKey;

/** Interface for a ciphertext creator. */
public interface JNCryptor {
	/**
	 * Gets the version number of this cipher
	 */
	public int getVersionNumber();
	
	/**
	 * 
	 * @return the number of iterations to use for PBKDF
	 */
	public int getPBKDFIterations();
	
	/**
	 * Sets the number of iterations to use for PBKDF.
	 * 
	 * @param iterations
	 *            positive value for the number of iterations
	 */
	public void setPBKDFIterations(int iterations);
	
	/**
	 * Generate the SecretKey used for a given password and salt.
	 * 
	 * @param password
	 *            the password for which the key will be generated
	 * @param salt
	 *            the password salt used for generation
	 * @return a SecretKey for the password
	 * @throws CryptorException
	 */
	public SecretKey keyForPassword(char[] password, byte[] salt) throws CryptorException;
	
	/**
	 * Generates a {@link PasswordKey} for a given password.
	 * @param password the password to generate the key for
	 * @return the derived key
	 * @throws CryptorException
	 */
	public PasswordKey getPasswordKey(final char[] password) throws CryptorException;
	
	/**
	 * Prepares the plaintext data for the cipher
	 * 
	 * @param plaintext
	 *            data to be encrypted
	 * @param password
	 *            the password for generating an encryption key
	 * @throws CryptorException
	 * @return an encrypted byte array with all the parameters needed for
	 *         decryption by this cipher
	 */
	public byte[] encryptData(final byte[] plaintext, final char[] password) throws CryptorException;
	
	/**
	 * Prepares the plaintext data for the cipher
	 * 
	 * @param plaintext
	 *            data to be encrypted
	 * @param encryptionKey
	 *            the PasswordKey used to encrypt the plaintext
	 * @param hmacKey
	 *            the PasswordKey used to generate the HMAC
	 * @throws CryptorException
	 * @return an encrypted byte array with all the parameters needed for
	 *         decryption by this cipher
	 */
	public byte[] encryptData(final byte[] plaintext, final PasswordKey encryptionKey, final PasswordKey hmacKey)
			throws CryptorException;
	
	/**
	 * Prepares the plaintext data for the cipher
	 * 
	 * @param plaintext
	 *            data to be encrypted
	 * @param encryptionKey
	 *            the SecretKey used to encrypt the plaintext
	 * @param hmacKey
	 *            the SecretKey used to generate the HMAC
	 * @throws CryptorException
	 * @return an encrypted byte array with all the parameters needed for
	 *         decryption by this cipher
	 */
	public byte[] encryptData(final byte[] plaintext, final SecretKey encryptionKey, final SecretKey hmacKey)
			throws CryptorException;
	
	/**
	 * Prepares the plaintext data for the cipher
	 * 
	 * @param plaintext
	 *            data to be encrypted
	 * @param password
	 *            the password for generating an encryption key
	 * @param encryptionSalt
	 *            the salt to use for generating the encryption key
	 * @param hmacSalt
	 *            the salt to use for generating the HMAC key
	 * @param iv
	 *            the IV to use for encryption
	 * @throws CryptorException
	 * 
	 * @return an encrypted byte array with all the parameters needed for
	 *         decryption by this cipher
	 */
	public byte[] encryptData(final byte[] plaintext, final char[] password, final byte[] encryptionSalt,
			final byte[] hmacSalt, final byte[] iv) throws CryptorException;
	
	/**
	 * Gathers data from the cipher and decrypts it
	 * 
	 * @param ciphertext
	 *            encrypted data to be decrypted data, conforming to data format
	 *            for the JNCryptor subclass being used
	 * @param password
	 *            the password associated with the ciphertext
	 * @throws CryptorException
	 * @throws InvalidHMACException
	 * @return the decrypted plaintext
	 */
	public byte[] decryptData(final byte[] ciphertext, final char[] password) throws CryptorException,
			InvalidHMACException;
	
	/**
	 * Gathers data from the cipher and decrypts it
	 * 
	 * @param ciphertext
	 *            encrypted data to be decrypted data, conforming to data format
	 *            for the JNCryptor subclass being used
	 * @param decryptionKey
	 *            the SecretKey for the decryption operation
	 * @param hmacKey
	 *            the SecretKey for the HMAC operation
	 * @throws CryptorException
	 * @throws InvalidHMACException
	 * @return the decrypted plaintext
	 */
	public byte[] decryptData(final byte[] ciphertext, final SecretKey decryptionKey, final SecretKey hmacKey)
			throws CryptorException, InvalidHMACException;
}
