/*
 * Supplies connection parameters from a native library and treats square brackets around a string
 * as its encrypt/decrypt pair. Constructing an instance loads the library, which getToken needs;
 * load or token failures are printed and swallowed, so GetConnectionParams can return an empty
 * table.
 */
package com.dalvavik.softforum.client;

import com.dalvavik.client.security.DcSecurity;

import java.util.Hashtable;

public class SoftForumSecurity implements DcSecurity
{
	public SoftForumSecurity()
	{
		SoftForumSecurity.loadNativeLibrary();
	}
	
	public static void loadNativeLibrary()
	{
		try
		{
			System.loadLibrary("SoftForumNative");
		}
		catch(Throwable t)
		{
			System.out.println(t.getMessage());
		}
	}

	public static native String getToken();

	// return the native token as a connection parameter
	public Hashtable GetConnectionParams()
	{
		Hashtable htParams = new Hashtable();
		try
		{
			String szToken = SoftForumSecurity.getToken();
			// Hashtable rejects a null value, so a null token is caught below and the table stays
			// empty.
			htParams.put("sftoken", szToken);
		}
		catch(Throwable t)
		{
			System.out.println(t.getMessage());
		}
		return htParams;
	}
	
	public String Encrypt(String decrypted)
	{
		String encrypted = "[" + decrypted + "]";
		return encrypted;
	}
	
	public String Decrypt(String encrypted)
	{
		String decrypted;
		// Only one outer pair is removed: "[abc]" gives "abc", while "[abc" comes back unchanged.
		if (encrypted.length() >= 2 && encrypted.charAt(0) == '[' && encrypted.charAt(encrypted.length() - 1) == ']')
		{
			decrypted = encrypted.substring(1, encrypted.length() - 1);
		}
		else
		{
			decrypted = encrypted;
		}
		return decrypted;
	}
}
