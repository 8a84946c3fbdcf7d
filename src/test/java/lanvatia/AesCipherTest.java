/*
 * Checks that AesCipher turns a 32-byte message into different bytes and back, both with a key
 * alone and with a key plus an IV. The CBC test also shows that a wrong IV gives different output
 * and that a null IV makes encrypt return null. The last test shows that a second generated key
 * does not recover the message.
 */
package lanvatia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class AesCipherTest {
    private static final byte[] PLAIN = "a message of more than one block".getBytes(StandardCharsets.UTF_8);

    @Test
    public void ecbRoundTripWithGeneratedKey() {
        byte[] key = AesKeyGenerator.generateKey();
        // A generated key is 16 bytes.
        assertEquals(16, key.length);

        byte[] encrypted = AesCipher.encrypt(PLAIN, key);
        assertFalse(Arrays.equals(PLAIN, encrypted));
        assertArrayEquals(PLAIN, AesCipher.decrypt(encrypted, key));
    }

    @Test
    public void cbcRoundTripNeedsTheSameIv() {
        byte[] key = AesCipher.generateKey(256);
        byte[] iv = AesCipher.generateIv();

        byte[] encrypted = AesCipher.encrypt(PLAIN, key, iv);
        assertArrayEquals(PLAIN, AesCipher.decrypt(encrypted, key, iv));
        // A different random IV makes decryption yield bytes other than the plaintext.
        assertFalse(Arrays.equals(PLAIN, AesCipher.decrypt(encrypted, key, AesCipher.generateIv())));
        assertNull(AesCipher.encrypt(PLAIN, key, null));
    }

    @Test
    public void wrongKeyDoesNotDecrypt() {
        byte[] encrypted = AesCipher.encrypt(PLAIN, AesKeyGenerator.generateKey());

        // Arrays.equals also returns false when decrypt returns null, so this passes whether the
        // wrong key yields garbage or no result.
        assertFalse(Arrays.equals(PLAIN, AesCipher.decrypt(encrypted, AesKeyGenerator.generateKey())));
    }
}
