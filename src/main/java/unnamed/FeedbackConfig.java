package unnamed;

import android.content.Context;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lenovo.lasf.util.Log;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * The feedback service's client side: its addresses (base address from the system property
 * "feedback.server", so a setting points it at this machine), the app id and signing key it was
 * given (system properties "feedback.app_id" and "feedback.private_key", URL-escaped Base64 PKCS#8 as
 * SignUtils reads it), and the
 * RSA helpers that protect personal fields on the way.
 */
public class FeedbackConfig {
    private static final String TAG = "FeedbackConfig";
    private static final String SERVER = System.getProperty("feedback.server", "https://feedback.example");
    public static final String appId = System.getProperty("feedback.app_id", "");
    public static final String privateKey = System.getProperty("feedback.private_key", "");
    public static final String submitUrl = SERVER + "/feedback/submit";
    public static final String appendUrl = SERVER + "/feedback/append";
    public static final String detailUrl = SERVER + "/feedback/detail";
    public static final String questypesUrl = SERVER + "/feedback/questypes";
    public static final String stsTokenUrl = SERVER + "/feedback/sts/token";
    public static final String historyUrl = SERVER + "/feedback/history";
    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String randomString(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(LETTERS.charAt(RANDOM.nextInt(LETTERS.length())));
        }
        return builder.toString();
    }

    /** Base64 of the text encrypted with the server's public key (Base64 X.509); "" when it can't be. */
    public static String encryptRsa(String text, String publicKey) {
        if (text == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP))));
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            Log.w(TAG, "encrypt: " + e.getMessage());
            return "";
        }
    }

    /** The text of a Base64 value the server encrypted for this app's key; the value itself when it can't be decrypted. */
    public static String decryptRsa(String value, String key) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, SignUtils.loadPrivateKey(new ByteArrayInputStream(key.getBytes())));
            return new String(cipher.doFinal(Base64.decode(value, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.w(TAG, "decrypt: " + e.getMessage());
            return value;
        }
    }

    public static void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
