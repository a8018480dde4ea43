package com.lenovo.oaid;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a report's payload for the report server: AES (ECB, PKCS5 padding) under the report
 * key, then Base64. The key is the system property "report.key" (16 characters), else the
 * placeholder below. An empty string is returned when encryption fails.
 */
public class DecryptParamUtil {

    private static final String DEFAULT_KEY = "YOUR_REPORT_KEY_";

    public static String encryption(String content) {
        try {
            byte[] key = System.getProperty("report.key", DEFAULT_KEY).getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return Base64.encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
