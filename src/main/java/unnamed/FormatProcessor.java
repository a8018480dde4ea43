/*
 * Abstract Processor that fixes an integer format at construction and leaves process to
 * subclasses.
 */
package unnamed;

public abstract class FormatProcessor implements Processor {

    public final int format;

    public FormatProcessor(int i) {
        this.format = i;
    }

    public abstract int process(ItemWriter resource, EvalContext context, int i, int i2);

    public final int getFormat() {
        return this.format;
    }
}
