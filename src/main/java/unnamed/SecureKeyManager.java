/*
 * Keeps an RSA key pair in the Android Keystore and uses it to protect a random IV and salt, which
 * are stored encrypted and Base64-encoded in the "keydata" SharedPreferences. init must run first:
 * it loads the static keyStore and creates the key if needed, and the other keystore methods
 * dereference keyStore. getIv and getSalt generate, encrypt and commit their value on first use,
 * then decrypt it and cache the plain text in the singleton's fields. When decryption or key
 * creation fails, migrateLegacyData clears the stored IV and salt and the account database's
 * encrypted data, so the next call starts over.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

public class SecureKeyManager {

    public static SecureKeyManager instance;
    public static KeyStore keyStore;
    public static String keyAlias;
    public String iv;
    public String salt;

    /**
     * Lazily creates one shared instance under the class lock. keyStore and keyAlias are static,
     * while iv and salt are cached per instance, so callers need this one instance to share the
     * cache.
     */
    public static SecureKeyManager getInstance() {
        synchronized (SecureKeyManager.class) {
            if (instance == null) {
                instance = new SecureKeyManager();
            }
        }
        return instance;
    }

    /**
     * Acts only when an IV or salt is stored. It clears the account database's encrypted data and
     * cache, then removes both preference keys with apply, which writes asynchronously.
     */
    public static void migrateLegacyData(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("keydata", 0);
        String iv = preferences.getString("iv", "");
        String salt = preferences.getString("salt", "");
        if (!TextUtils.isEmpty(iv) || !TextUtils.isEmpty(salt)) {
            AccountDbHelper helper = new AccountDbHelper(context);
            helper.clearEncryptedData(helper.getReadableDatabase());
            helper.clearEncryptedCache(helper.getReadableDatabase());
            helper.close();
            preferences.edit().remove("iv").remove("salt").apply();
        }
    }

    /**
     * Returns false on any exception, including when init has not loaded keyStore yet. Android P
     * and later look up the key directly; earlier versions read the whole private key entry.
     */
    public static boolean isKeyPresent(Context context) {
        try {
            if (keyAlias == null) {
                keyAlias = "com.lenovo.lsf.keystore_alias";
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PrivateKey key = (PrivateKey) keyStore.getKey(keyAlias, null);
                if (key == null) return false;
            } else {
                KeyStore.PrivateKeyEntry entry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(keyAlias, null);
                if (entry == null) return false;
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * A failed decrypt returns an empty string and has already removed the stored value, so the
     * next call generates a new IV instead of retrying the old one.
     */
    public String getIv(Context context) {
        if (TextUtils.isEmpty(iv)) {
            SharedPreferences preferences = context.getSharedPreferences("keydata", 0);
            SharedPreferences.Editor editor = preferences.edit();
            // Encrypts the hex of 16 random bytes. commit is synchronous, so the read below sees
            // the new value.
            if (TextUtils.isEmpty(preferences.getString("iv", ""))) {
                SecureRandom random = new SecureRandom();
                byte[] bytes = new byte[16];
                random.nextBytes(bytes);
                editor.putString("iv", SecureKeyManager.getInstance().encrypt(CryptoUtil.bytesToHex(bytes), "com.lenovo.lsf.keystore_alias"));
                editor.commit();
            }
            iv = decrypt(preferences.getString("iv", ""), "com.lenovo.lsf.keystore_alias", context);
        }
        return iv;
    }

    /**
     * Returns an empty string for an empty alias or input and on any exception, including a null
     * input, which fails at isEmpty. On Android P and later the public key always comes from the
     * fixed alias's certificate; earlier versions use the given alias.
     */
    public String encrypt(String input, String alias) {
        if ("".equals(alias) || "".equals(input)) {
            return "";
        }
        try {
            if (!input.isEmpty()) {
                Cipher cipher;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidOpenSSL");
                    cipher.init(Cipher.ENCRYPT_MODE, keyStore.getCertificate("com.lenovo.lsf.keystore_alias").getPublicKey());
                } else {
                    cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                    KeyStore.PrivateKeyEntry entry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(alias, null);
                    cipher.init(Cipher.ENCRYPT_MODE, entry.getCertificate().getPublicKey());
                }
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, cipher);
                cipherOutputStream.write(input.getBytes("UTF-8"));
                // Closing the CipherOutputStream finishes the cipher, so the encrypted bytes are
                // in outputStream only after this call.
                cipherOutputStream.close();
                byte[] encrypted = outputStream.toByteArray();
                return Base64.encodeToString(encrypted, Base64.DEFAULT);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Returns an empty string for an empty input or alias. On failure it also returns an empty
     * string, after clearing stored data and saving encrypt type 2 through AccountUtils.
     */
    public String decrypt(String input, String alias, Context context) {
        String decrypted = "";
        if ("".equals(alias) || "".equals(input)) { }
        else {
            try {
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    PrivateKey key = (PrivateKey) keyStore.getKey(alias, null);
                    cipher.init(Cipher.DECRYPT_MODE, key);
                } else {
                    KeyStore.PrivateKeyEntry entry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(alias, null);
                    PrivateKey key = entry.getPrivateKey();
                    cipher.init(Cipher.DECRYPT_MODE, key);
                }
                byte[] encrypted = Base64.decode(input, Base64.DEFAULT);
                ByteArrayInputStream inputStream = new ByteArrayInputStream(encrypted);
                CipherInputStream cipherInputStream = new CipherInputStream(inputStream, cipher);
                int byteIn;
                ArrayList byteBuffer = new ArrayList();
                // Reads one decrypted byte at a time into a boxed list, then copies the bytes into
                // an array to build the UTF-8 string.
                while ((byteIn = cipherInputStream.read()) != -1) {
                    byteBuffer.add((byte) byteIn);
                }
                int byteBufferSize = byteBuffer.size();
                byte[] byteDecrypted = new byte[byteBufferSize];
                for (int i = 0; i < byteBufferSize; i++) {
                    byteDecrypted[i] = (Byte) byteBuffer.get(i);
                }
                decrypted = new String(byteDecrypted, 0, byteBufferSize, "UTF-8");
            } catch (Exception ex) {
                migrateLegacyData(context);
                AccountUtils.saveEncryptType(context, 2);
                ex.printStackTrace();
            }
        }
        return decrypted;
    }

    /**
     * The input is the alias whose presence is checked. Failures are only printed, which can leave
     * keyStore unset or unloaded.
     */
    public void init(String input, Context context) {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            createKeyIfAbsent(input, context);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String getSalt(Context context) {
        if (TextUtils.isEmpty(salt)) {
            SharedPreferences preferences = context.getSharedPreferences("keydata", 0);
            SharedPreferences.Editor editor = preferences.edit();
            if (TextUtils.isEmpty(preferences.getString("salt", ""))) {
                SecureRandom random = new SecureRandom();
                // Uses 120 random bytes and otherwise follows getIv's generate, encrypt, commit
                // and decrypt steps.
                byte[] bytes = new byte[120];
                random.nextBytes(bytes);
                editor.putString("salt", SecureKeyManager.getInstance().encrypt(CryptoUtil.bytesToHex(bytes), "com.lenovo.lsf.keystore_alias"));
                editor.commit();
            }
            salt = decrypt(preferences.getString("salt", ""), "com.lenovo.lsf.keystore_alias", context);
        }
        return salt;
    }

    /**
     * Skips an empty alias. The presence check uses the given alias, but the new pair is always
     * generated under the fixed alias, for encryption and decryption with PKCS1 padding. Any
     * failure clears stored data through migrateLegacyData.
     */
    public final void createKeyIfAbsent(String alias, Context context) {
        if ("".equals(alias)) return;
        try {
            long now = System.currentTimeMillis();
            if (!keyStore.containsAlias(alias)) {
                Calendar startCalendar = Calendar.getInstance();
                Calendar endCalendar = Calendar.getInstance();
                endCalendar.add(Calendar.YEAR, 10);
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
                KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(
                        "com.lenovo.lsf.keystore_alias", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setDigests("SHA-256", "SHA-512").setEncryptionPaddings("PKCS1Padding").build();
                generator.initialize(spec);
                generator.generateKeyPair();
            }
        } catch (Exception ex) {
            migrateLegacyData(context);
            ex.printStackTrace();
        }
    }
}
