/*
 * Declares a string-to-string formatter whose create method always returns an identity
 * implementation that hands back its input unchanged.
 */
package unnamed;

public abstract class StringFormatter {
    public static StringFormatter create() {
        return new IdentityFormatter();
    }

    public abstract String format(String input);

    public static class IdentityFormatter extends StringFormatter {
        public IdentityFormatter() {
        }

        @Override
        public String format(String language) {
            return language;
        }
    }
}
