/*
 * Produces 128-bit AES keys by fixing the size passed to AesCipher.generateKey.
 */
package lanvatia;

import androidx.annotation.Nullable;

public class AesKeyGenerator extends AesCipher {
    private static final int KEY_SIZE = 128;

    @Nullable
    public static byte[] generateKey() {
        return AesCipher.generateKey(KEY_SIZE);
    }
}
