/*
 * Unchecked exception for parse failures that carries only a message.
 */
package unnamed;

public final class ParseFailureException extends RuntimeException {
  public ParseFailureException(String string) {
    super(string);
  }
}
