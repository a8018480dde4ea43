/*
 * A Serializer that does nothing: writes emit no output, reads return null and serializeMap
 * returns an empty string. None of its methods throw, even where their signatures allow it.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.Map;

public final class NoOpSerializer implements Serializer {
    /**
     * Exposed both as a public field and through getInstance; the class has no fields of its own.
     */
    public static final NoOpSerializer INSTANCE = new NoOpSerializer();

    public static NoOpSerializer getInstance() {
        return INSTANCE;
    }

    // Writing
    @Override
    public <T> void write(final T instance, final Writer writer) throws IOException {
    }

    // Reading
    @Override
    public <T> T read(final Reader reader, final Class<T> valueType) {
        return null;
    }

    @Override
    public void writeDocument(final Document doc, final OutputStream out) throws Exception {
    }

    @Override
    public Document readDocument(final InputStream in) {
        return null;
    }

    // Utilities
    @Override
    public String serializeMap(final Map<String, Object> map) throws Exception {
        return "";
    }
}
