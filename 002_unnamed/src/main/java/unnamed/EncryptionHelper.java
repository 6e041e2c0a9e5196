/*
 * Thin wrapper that passes string encryption and decryption straight to the DcSecurity instance
 * given at construction.
 */
package unnamed;

import com.dalvavik.client.security.DcSecurity;

public final class EncryptionHelper
{        
	public final DcSecurity security;

    public String encrypt(String unencrypted)
    {
        return security.Encrypt(unencrypted);
    }

    public String decrypt(String encrypted)
    {
        return security.Decrypt(encrypted);
    }

    public EncryptionHelper(DcSecurity security)
    {
        this.security = security;
    }
}
