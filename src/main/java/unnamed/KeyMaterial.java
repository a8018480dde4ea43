package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Key material of the account store's local encryption when no keystore key is used.
 */
public class KeyMaterial {
    public static final char[] password = "com.lenovo.lsf.keydata".toCharArray();
    public static final byte[] iv = digest("com.lenovo.lsf.iv", 16);

    public static byte[] saltFromPackage(String packageName) {
        return digest(packageName, 32);
    }

    private static byte[] digest(String text, int length) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[length];
            System.arraycopy(hash, 0, out, 0, length);
            return out;
        } catch (Exception e) {
            return new byte[length];
        }
    }
}
