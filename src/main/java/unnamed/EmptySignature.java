package unnamed;

import java.security.MessageDigest;

/**
 * Shared cache-key signature that writes nothing into the digest, so it adds no bytes to any key
 * built with it.
 */
public final class EmptySignature implements CacheKeyable {
    public static final EmptySignature INSTANCE = new EmptySignature();

    public static EmptySignature getInstance() {
        return INSTANCE;
    }

    @Override
    public void updateDigest(MessageDigest messageDigest) {

    }

    @Override
    public String toString() {
        return "EmptySignature";
    }
}
