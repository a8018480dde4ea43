/*
 * A CharacterEscaper configured with the underscore character.
 */
package unnamed;

public class UnderscoreEscaper extends CharacterEscaper {

    public UnderscoreEscaper() {
        super('_');
    }
}
