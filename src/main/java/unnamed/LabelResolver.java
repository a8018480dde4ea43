/*
 * Single-method contract returning a label for a request key, given a fallback label.
 */
package unnamed;

public interface LabelResolver {

    CharSequence resolveLabel(String requestKey, String fallbackLabel);
}
