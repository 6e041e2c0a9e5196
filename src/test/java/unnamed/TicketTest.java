/*
 * Checks that the signature helper yields the Base64 of an MD5 digest over a fixed prefix followed
 * by user and password. It also checks that a ticket sealed with that signature as key opens only
 * with the same key and an unaltered body.
 */
package unnamed;

import static org.junit.Assert.*;

import java.security.MessageDigest;
import org.junit.Test;

public class TicketTest {
    @Test
    public void signatureIsBase64OfMd5() throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest("DcDropletClientalicesecret".getBytes());
        assertEquals(java.util.Base64.getEncoder().encodeToString(md5), UtilityEvent.makeSignature("alice", "secret"));
        assertEquals(UtilityEvent.makeSignature("alice", "secret"),
                     UtilityEvent.makeSignatureWith("md5(\"DcDropletClient\" + user + password)", "alice", "secret"));
    }

    @Test
    public void ticketDecryptsOnlyWithItsKeyAndIntactChecksum() throws Exception {
        String key = UtilityEvent.makeSignature("alice", "secret");
        byte[] sealed = UtilityEvent.encryptBytes("ticket-for-alice".getBytes(), key);
        String ticket = Base64.encodeToString(sealed);
        // With false the plain text is returned; the two-argument form returns the same text
        // Base64-encoded.
        assertEquals("ticket-for-alice", UtilityEvent.cipherString(ticket, key, false));
        assertEquals(Base64.encodeToString("ticket-for-alice".getBytes()), UtilityEvent.cipherString(ticket, key));
        // "@" is what cipherString returns when the key is wrong or the sealed bytes were changed.
        assertEquals("@", UtilityEvent.cipherString(ticket, UtilityEvent.makeSignature("alice", "wrong")));
        // Flipping the low bit of one byte must make the checksum fail.
        sealed[20] ^= 1;
        assertEquals("@", UtilityEvent.cipherString(Base64.encodeToString(sealed), key));
    }
}
