/*
 * Immutable holder of a name, start, end and offset values and a hidden flag, all set once in the
 * constructor. create hands this instance, together with the drawable and owner, to a new
 * ContentTask; the getters return the fields unchanged.
 */
package unnamed;

public class TrimPath implements ExpressionFactory
{
    public final String name;
    public final AnimatableValue start;
    public final AnimatableValue end;
    public final AnimatableFloatValue offset;
    public final boolean hidden;

    public TrimPath(String name, AnimatableValue start, AnimatableValue end, AnimatableFloatValue offset, boolean hidden)
    {
        this.name = name;
        this.start = start;
        this.end = end;
        this.offset = offset;
        this.hidden = hidden;
    }

    @Override
    public Content create(LottieDrawable drawable, AnimationOwner owner)
    {
        return new ContentTask(drawable, owner, this);
    }

    public AnimatableValue getStart()
    {
        return start;
    }

    public String getName()
    {
        return name;
    }

    public AnimatableValue getEnd()
    {
        return end;
    }

    public AnimatableFloatValue getOffset()
    {
        return offset;
    }

    public boolean isHidden()
    {
        return hidden;
    }
}
