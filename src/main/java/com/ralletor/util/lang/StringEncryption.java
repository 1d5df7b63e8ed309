package com.ralletor.util.lang;

/**
 * Decrypts strings that the code keeps encrypted. This build holds no key, so every decryption
 * is refused.
 */
public class StringEncryption
{
	public String decrypt(String encrypted) throws EncryptionException
	{
		throw new EncryptionException(new IllegalStateException("No decryption key available"));
	}
}
