package unnamed;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.security.MessageDigest;

/**
 * Helpers of the account screens: the account mode (SSO through the Lenovo ID system app, or the
 * SDK's own store), the chosen area code, account-name kinds and sizes.
 */
public class BitmapUtils {
    public static String areaCode = "+86";
    public static String countryName = "";

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isLsfUserInstalled(Context context) {
        return isInstalled(context, "com.lenovo.lsf.user");
    }

    /**
     * SSO mode: the Lenovo ID system app is installed and holds the accounts.
     */
    public static boolean isSsoAvailable(Context context) {
        return isLsfUserInstalled(context) || isInstalled(context, "com.lenovo.lsf");
    }

    public static boolean useLenovoUserAuth(Context context) {
        return isSsoAvailable(context);
    }

    public static boolean useSystemAccount(Context context) {
        return isSsoAvailable(context);
    }

    /**
     * The system app supports activation when it has the activation screen.
     */
    public static boolean supportsActivation(Context context) {
        android.content.Intent intent = new android.content.Intent();
        intent.setClassName(isLsfUserInstalled(context) ? "com.lenovo.lsf.user" : "com.lenovo.lsf",
                "com.lenovo.lsf.lenovoid.ui.ActivationbyPhoneActivity");
        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }

    public static String getAccountType(Context context) {
        return "com.lenovo.lsf.account";
    }

    /**
     * Sign-in type of an account name: 2 for an e-mail address, 1 for a phone number.
     */
    public static int getAccountType(String name) {
        return name != null && name.contains("@") ? 2 : 1;
    }

    /**
     * Sign-in type of a third-party login by platform name.
     */
    public static int getAuthType(String thirdName) {
        if ("qq".equalsIgnoreCase(thirdName)) {
            return 3;
        } else if ("weibo".equalsIgnoreCase(thirdName) || "sina".equalsIgnoreCase(thirdName)) {
            return 4;
        } else if ("wechat".equalsIgnoreCase(thirdName)) {
            return 5;
        } else if ("google".equalsIgnoreCase(thirdName)) {
            return 6;
        } else if ("facebook".equalsIgnoreCase(thirdName)) {
            return 7;
        }
        return 0;
    }

    public static String getAreaCode() {
        return areaCode;
    }

    public static void setAreaCode(String code) {
        areaCode = code;
    }

    public static void setCountryName(String name) {
        countryName = name;
    }

    public static String getAreaText() {
        return countryName + " " + areaCode;
    }

    public static String getAreaHint() {
        return areaCode;
    }

    /**
     * An account as typed, without blanks; a China phone number without its "+86" in front.
     */
    public static String normalizeAccount(String account) {
        if (account == null) {
            return null;
        }
        account = account.replace(" ", "");
        return account.startsWith("+86") ? account.substring(3) : account;
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dipToPx(context, dp);
    }

    /**
     * The MD5 of a signing certificate, as lower-case hex.
     */
    public static String encodeSignature(byte[] signature) {
        try {
            return CryptoUtil.bytesToHex(MessageDigest.getInstance("MD5").digest(signature));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A phone number without the area code in front.
     */
    public static String formatPhoneNumber(String number) {
        return number != null && number.startsWith(areaCode) ? number.substring(areaCode.length()) : number;
    }
}
