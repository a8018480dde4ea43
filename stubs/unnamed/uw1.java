package unnamed;

/**
 * Stand-in for the caller-identity SDK's number normaliser (com.calrorix.number): keeps the digits
 * of a phone number and drops a leading China country code.
 */
public class uw1 {
    public static String b(String number) {
        if (number == null) {
            return null;
        }
        String digits = number.replaceAll("[^0-9]", "");
        if (number.trim().startsWith("+86") && digits.startsWith("86")) {
            digits = digits.substring(2);
        }
        return digits;
    }
}
