package com.dalvavik.client.security;

import java.util.Hashtable;

/**
 * Implementations pair Encrypt with Decrypt so that one reverses the other.
 */
public interface DcSecurity
{
	// Return a Hashtable containing String key/value pairs that should be used as connection parameters
	public Hashtable GetConnectionParams();
	
	// encrypt the given String
	public String Encrypt(String decrypted);
	
	// decrypt the given String
	public String Decrypt(String encrypted);
}
