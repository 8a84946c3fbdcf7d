/*
 * Encrypts and decrypts byte arrays with AES and PKCS5 padding through javax.crypto, and creates
 * random IVs and keys. The two-argument overloads use ECB mode with no IV; the three-argument ones
 * use CBC, so data must be decrypted with the same key and IV it was encrypted with. Both
 * directions build a transformation string with format, then share one path that wraps the key,
 * creates the Cipher and runs doFinal. Any failure along that path is printed and returned as
 * null.
 */
package lanvatia;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private static final String ALGORITHM = "AES";
    private static final String ECB_MODE = "ECB";
    private static final String CBC_MODE = "CBC";

    @Nullable
    public static byte[] encrypt(@NonNull byte[] data, @NonNull byte[] key) {
        // With padding, the output always grows to the next whole 16-byte block: 20 bytes of input
        // encrypt to 32, and 16 bytes also give 32 because a full padding block is added.
        String transform = format(ALGORITHM, ECB_MODE, "PKCS5Padding");
        return cipherEncrypt(transform, data, key, null);
    }

    @Nullable
    public static byte[] encrypt(@NonNull byte[] data, @NonNull byte[] key, @Nullable byte[] iv) {
        // Without an IV the cipher would pick one that is never returned, and the result could
        // not be decrypted.
        if (iv == null) {
            return null;
        }

        String transform = format(ALGORITHM, CBC_MODE, "PKCS5Padding");
        return cipherEncrypt(transform, data, key, iv);
    }

    @Nullable
    public static byte[] decrypt(@NonNull byte[] data, @NonNull byte[] key) {
        String transform = format(ALGORITHM, ECB_MODE, "PKCS5Padding");
        return cipherDecrypt(transform, data, key, null);
    }

    @Nullable
    public static byte[] decrypt(@NonNull byte[] data, @NonNull byte[] key, @Nullable byte[] iv) {
        String transform = format(ALGORITHM, CBC_MODE, "PKCS5Padding");
        return cipherDecrypt(transform, data, key, iv);
    }

    @NonNull
    public static byte[] generateIv() {
        // 16 bytes matches the AES block size, which CBC requires of its IV.
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);

        return new IvParameterSpec(bytes).getIV();
    }

    @Nullable
    public static byte[] generateKey(int keySize) {
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(ALGORITHM);
            // Only NoSuchAlgorithmException is caught, so a size the provider rejects throws from
            // init rather than returning null.
            keyGenerator.init(keySize);

            return keyGenerator.generateKey().getEncoded();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return null;
    }

    @NonNull
    private static String format(@NonNull String algorithm, @NonNull String mode,
                                 @NonNull String padding) {
        return algorithm + "/" + mode + "/" + padding;
    }

    @Nullable
    private static byte[] cipherDecrypt(@NonNull String algorithm,
                                        @NonNull byte[] encryptBytes,
                                        @NonNull byte[] keyBytes,
                                        @Nullable byte[] ivBytes) {
        try {
            // The key must be 16, 24 or 32 bytes; any other length fails in cipher.init and ends
            // in the catch below as null.
            Key key = new SecretKeySpec(keyBytes, ALGORITHM);
            AlgorithmParameterSpec iv = ivBytes == null ? null : new IvParameterSpec(ivBytes);

            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);

            // A wrong key or altered ciphertext usually fails the padding check here, which also
            // returns null rather than garbled bytes.
            return cipher.doFinal(encryptBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Nullable
    private static byte[] cipherEncrypt(@NonNull String algorithm,
                                        @NonNull byte[] decryptBytes,
                                        @NonNull byte[] keyBytes,
                                        @Nullable byte[] ivBytes) {
        try {
            Key key = new SecretKeySpec(keyBytes, ALGORITHM);
            AlgorithmParameterSpec iv = ivBytes == null ? null : new IvParameterSpec(ivBytes);

            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);

            return cipher.doFinal(decryptBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
