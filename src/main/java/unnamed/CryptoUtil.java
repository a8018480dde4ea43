/*
 * Encrypts and decrypts strings with AES in CBC mode under a key derived by PBKDF2, returning or
 * accepting Base64 text, and also manages one shared progress dialog. encrypt and decrypt pick the
 * key source at call time. When SecureKeyManager reports a key and the encrypt_type preference is
 * 1 or unset, salt and IV come from SecureKeyManager as hex strings; otherwise the salt comes from
 * the package name and the IV from KeyMaterial. Text must be decrypted through the same path that
 * encrypted it. The dialog helpers share the static progressDialog field and are meant to be
 * called as a show/dismiss pair.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Window;
import android.widget.TextView;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;

public class CryptoUtil {
    /**
     * Shared by showProgressDialog and dismissProgressDialog; null until a dialog is created and
     * again after a dismiss.
     */
    public static Dialog progressDialog;

    public static String bytesToHex(byte[] bt) {
        // Signum 1 makes the bytes read as a positive number, so a leading 0xff gives no minus
        // sign; toString(16) drops leading zero digits, which the padding below restores.
        String  hex = new BigInteger(1, bt).toString(16);
        // Missing hex digits: two per byte minus those produced. For {0x00, 0x0f}, hex is "f" and
        // length is 3.
        int length = bt.length * 2 - hex.length();
        if (length > 0) {
            // Formatting 0 with %03d gives "000", so the example returns "000f".
            String prefix =String.format("%0" + length + "d", 0);
            return prefix+hex;
        }
        return hex;
    }

    public static String encrypt(String in, Context context) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (SecureKeyManager.isKeyPresent(context)) {
            SharedPreferences keydata = context.getSharedPreferences("keydata", Context.MODE_PRIVATE);
            // The default of 1 means a preference that was never written selects the stored salt
            // and IV path.
            if (1 == keydata.getInt("encrypt_type", 1)) {
                SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
                // The stored salt is hex and is decoded by hexToBytes; 100 iterations and a
                // 256-bit key length give an AES-256 key.
                KeySpec keySpec = new PBEKeySpec(KeyMaterial.password, hexToBytes(SecureKeyManager.getInstance().getSalt(context)), 100, 256);
                SecretKey secretKey = secretKeyFactory.generateSecret(keySpec);
                AlgorithmParameterSpec ivParameterSpec = new IvParameterSpec(hexToBytes(SecureKeyManager.getInstance().getIv(context)));
                Cipher instance = Cipher.getInstance("AES/CBC/PKCS7Padding");
                instance.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec);
                // getBytes uses the platform default charset; decrypt rebuilds the String with the
                // same default.
                return Base64Codec.encode(instance.doFinal(in.getBytes()));
            }
            // Reached when encrypt_type holds any value other than 1.
            return encryptAndMarkMigrated(in, context);
        }
        // With no stored key, falls back to the package-derived key.
        return encryptAndMarkMigrated(in, context);
    }

    public static void dismissProgressDialog() {
        try {
            // A dialog that exists but is no longer showing keeps its reference here;
            // showProgressDialog replaces it on the next call.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String encryptAndMarkMigrated(String in, Context context) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        // The salt comes from the package name and the IV from KeyMaterial, the same inputs
        // encryptWithPackageKey and decryptWithPackageKey use, so either decrypts the other's
        // output.
        KeySpec keySpec = new PBEKeySpec(KeyMaterial.password, KeyMaterial.saltFromPackage(context.getPackageName()), 100, 256);
        SecretKey secretKey = secretKeyFactory.generateSecret(keySpec);
        AlgorithmParameterSpec ivParameterSpec = new IvParameterSpec(KeyMaterial.iv);
        Cipher instance = Cipher.getInstance("AES/CBC/PKCS7Padding");
        instance.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec);

        //标记为加密类型为2
        AccountUtils.saveEncryptType(context, 2);

        // The type is saved before doFinal, so it is recorded even if encryption then throws.
        return Base64Codec.encode(instance.doFinal(in.getBytes()));
    }

    public static byte[] hexToBytes(String hex) {
        // Length is floored, so an odd-length string ignores its last character; "0a1f" gives {10,
        // 31}.
        byte[] bytes = new byte[(hex.length() / 2)];
        for (int i = 0; i < bytes.length; i++) {
            int offset = i * 2;
            // parseInt yields 0 to 255 and the cast wraps values above 127, so "ff" becomes -1; a
            // non-hex pair throws NumberFormatException.
            bytes[i] = (byte) Integer.parseInt(hex.substring(offset, offset + 2), 16);
        }
        return bytes;
    }

    /**
     * Same key, IV and cipher as encryptAndMarkMigrated, but records no encryption type.
     */
    public static String encryptWithPackageKey(String in, Context context) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        KeySpec keySpec = new PBEKeySpec(KeyMaterial.password, KeyMaterial.saltFromPackage(context.getPackageName()), 100, 256);
        SecretKey secretKey = secretKeyFactory.generateSecret(keySpec);
        AlgorithmParameterSpec ivParameterSpec = new IvParameterSpec(KeyMaterial.iv);
        Cipher instance = Cipher.getInstance("AES/CBC/PKCS7Padding");
        instance.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec);
        return Base64Codec.encode(instance.doFinal(in.getBytes()));
    }

    public static String decrypt(String in, Context context) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (SecureKeyManager.isKeyPresent(context)) {
            SharedPreferences keydata = context.getSharedPreferences("keydata", Context.MODE_PRIVATE);
            // Must take the same branch encrypt took for this ciphertext; a key mismatch usually
            // surfaces as BadPaddingException.
            if (1 == keydata.getInt("encrypt_type", 1)) {
                SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
                KeySpec keySpec = new PBEKeySpec(KeyMaterial.password, hexToBytes(SecureKeyManager.getInstance().getSalt(context)), 100, 256);
                SecretKey secretKey = secretKeyFactory.generateSecret(keySpec);
                AlgorithmParameterSpec ivParameterSpec = new IvParameterSpec(hexToBytes(SecureKeyManager.getInstance().getIv(context)));
                Cipher instance = Cipher.getInstance("AES/CBC/PKCS7Padding");
                instance.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
                // Rebuilds the String with the default charset, matching the getBytes call in
                // encrypt.
                return new String(instance.doFinal(Base64Codec.decode(in)));
            }
            return decryptWithPackageKey(in, context);
        }
        return decryptWithPackageKey(in, context);
    }

    /**
     * Counterpart of encryptWithPackageKey and encryptAndMarkMigrated; it writes no preference.
     */
    public static String decryptWithPackageKey(String in, Context context) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        KeySpec keySpec = new PBEKeySpec(KeyMaterial.password, KeyMaterial.saltFromPackage(context.getPackageName()), 100, 256);
        SecretKey secretKey = secretKeyFactory.generateSecret(keySpec);
        AlgorithmParameterSpec ivParameterSpec = new IvParameterSpec(KeyMaterial.iv);
        Cipher instance = Cipher.getInstance("AES/CBC/PKCS7Padding");
        instance.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
        return new String(instance.doFinal(Base64Codec.decode(in)));
    }

    public static void showProgressDialog(Context context, int i) {
        // A dialog still showing is reused, so repeated calls swap its content and message instead
        // of stacking dialogs.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new Dialog(context, AccountUtils.findResourceId(context, "style" , "CustomProgressDialog"));
        }
        progressDialog.setContentView(AccountUtils.findResourceId(context, "layout" ,"com_lenovo_lsf_loading_dialog"));
        Window window = progressDialog.getWindow();
        // Resources are resolved by type and name through AccountUtils.findResourceId, and i is
        // passed to setText as a string resource id; any failure here, such as a missing view, is
        // printed and the dialog may stay hidden.
        try {
            window.setBackgroundDrawableResource(AccountUtils.findResourceId(context, "color", "com_lenovo_lsf_transparent_color"));
            ((TextView) window.findViewById(AccountUtils.findResourceId(context, "id", "loading_bar_msg"))).setText(i);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            // Set after show so back presses don't close it; it closes through
            // dismissProgressDialog.
            progressDialog.setCancelable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
