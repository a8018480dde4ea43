/*
 * Carries the fields of an error report and converts them to and from one JSON object. serialize
 * writes each non-null field under a fixed key and then writes every extras entry as a top-level
 * key of its own. The nested deserializer reads the named keys back through the static with*
 * helpers and collects any other key into a new extras map, so extras written out return as
 * extras. The thread field is never written or read, and a deserialized instance is built with no
 * thread.
 */
package unnamed;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public final class ErrorInfo implements JsonSerializable {

    public String type;

    public String description;

    public String helpLink;

    public Boolean handled;

    public Map<String, Object> meta;

    public Map<String, Object> data;

    public Boolean synthetic;

    public Map<String, Object> extras;

    /**
     * Absent from both serialize and the deserializer; the no-argument constructor leaves it null.
     */
    public final transient Thread thread;

    public ErrorInfo() {
        this(null);
    }

    public ErrorInfo(Thread thread) {
        this.thread = thread;
    }

    /**
     * Each with* helper assigns one field and returns the value it was given, so the deserializer
     * sets a field in a single call; a null errorInfo throws NullPointerException.
     */
    public static String withType(ErrorInfo errorInfo, String type) {
        errorInfo.type = type;
        return type;
    }

    public static String withDescription(ErrorInfo errorInfo, String description) {
        errorInfo.description = description;
        return description;
    }

    public static String withHelpLink(ErrorInfo errorInfo, String helpLink) {
        errorInfo.helpLink = helpLink;
        return helpLink;
    }

    public static Boolean withHandled(ErrorInfo errorInfo, Boolean handled) {
        errorInfo.handled = handled;
        return handled;
    }

    public static Map withMeta(ErrorInfo errorInfo, Map meta) {
        errorInfo.meta = meta;
        return meta;
    }

    public static Map withData(ErrorInfo errorInfo, Map data) {
        errorInfo.data = data;
        return data;
    }

    public static Boolean withSynthetic(ErrorInfo errorInfo, Boolean synthetic) {
        errorInfo.synthetic = synthetic;
        return synthetic;
    }

    public Boolean getHandled() {
        return handled;
    }

    public void setHandled(Boolean handled) {
        this.handled = handled;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }

    // JsonSerializable

    @Override
    public void serialize(JsonObjectOutput writer, ConnectivityProvider provider) throws IOException {
        // Only non-null fields are written, so an ErrorInfo with every field null produces {};
        // meta, data and extras values go through the provider-aware value overload.
        writer.beginObject();

        if (type != null) {
            writer.name("type").value(type);
        }

        if (description != null) {
            writer.name("description").value(description);
        }

        if (helpLink != null) {
            writer.name("help_link").value(helpLink);
        }

        if (handled != null) {
            writer.name("handled").value(handled);
        }

        if (meta != null) {
            writer.name("meta").value(provider, meta);
        }

        if (data != null) {
            writer.name("data").value(provider, data);
        }

        if (synthetic != null) {
            writer.name("synthetic").value(synthetic);
        }

        // Extras are flattened beside the named keys rather than nested under an "extras" key; the
        // deserializer's default case is what gathers them back.
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                writer.name(key).value(provider, value);
            }
        }

        writer.endObject();
    }

    public static final class ErrorInfoDeserializer implements ValueDeserializer<ErrorInfo> {

        @SuppressWarnings("unchecked")
        @Override
        public ErrorInfo deserialize(JsonObjectInput reader, ConnectivityProvider provider)
                throws Exception {
            ErrorInfo errorInfo = new ErrorInfo();
            reader.beginObject();
            HashMap<String, Object> extra = null;

            // Name/value pairs are read until the next token is no longer a NAME, which marks the
            // end of the object before endObject.
            while (reader.peek() == JsonToken.NAME) {
                final String nextName = reader.nextName();
                // The case labels match the keys serialize writes, including help_link for
                // helpLink; the OrNull readers let each field come back as null.
                switch (nextName) {
                    case "type":
                        ErrorInfo.withType(errorInfo, reader.nextStringOrNull());
                        break;
                    case "description":
                        ErrorInfo.withDescription(errorInfo, reader.nextStringOrNull());
                        break;
                    case "help_link":
                        ErrorInfo.withHelpLink(errorInfo, reader.nextStringOrNull());
                        break;
                    case "handled":
                        ErrorInfo.withHandled(errorInfo, reader.nextBooleanOrNull());
                        break;
                    case "meta":
                        // The map returned by nextObjectOrNull is cast without a type check and
                        // then passed through MapUtils.copyOf.
                        ErrorInfo.withMeta(errorInfo, MapUtils.copyOf((Map) reader.nextObjectOrNull()));
                        break;
                    case "data":
                        ErrorInfo.withData(errorInfo, MapUtils.copyOf((Map) reader.nextObjectOrNull()));
                        break;
                    case "synthetic":
                        ErrorInfo.withSynthetic(errorInfo, reader.nextBooleanOrNull());
                        break;
                    default:
                        // The map is created on the first unknown key only, so an object holding
                        // only known keys leaves extras null rather than empty.
                        if (extra == null) {
                            extra = new HashMap<>();
                        }
                        reader.readUnknown(provider, extra, nextName);
                        break;
                }
            }

            reader.endObject();
            errorInfo.setExtras(extra);
            return errorInfo;
        }
    }
}
