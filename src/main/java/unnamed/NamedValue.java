package unnamed;

/**
 * Base for values that carry a name; the name and source also go to the chunk superclass.
 */
public abstract class NamedValue extends PngChunk2 {
    /**
     * The name.
     */
    public String name;

    public String alias;

    /**
     * Instantiates with the given name.
     *
     * @param name the name
     */
    public NamedValue(String name, ChunkSource source) {
        super(name, source);
        this.name = name;
    }

    /**
     * Gets the name of this instance.
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

}
