/*
 * Abstract chain of player controllers: of wraps the given controllers in a PlayerControllerChain,
 * and subclasses supply offset, limit and reverse, each yielding a Chain.
 */
package unnamed;

public abstract class Chain
{
    public static Chain of(PlayerController... controllers)
    {
        return new PlayerControllerChain(controllers);
    }

    public static Chain empty() {
        return null;
    }

    public abstract Chain offset(int index);

    public abstract Chain limit(int byteLimit);

    public abstract Chain reverse();
}
