package unnamed;

public abstract class Factory {

    /**
     * Creates a new default factory instance.
     */
    public static Factory create(){
        // Every call returns a new instance; nothing is cached.
        return new FactoryImpl();
    }

}
