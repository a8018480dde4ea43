/*
 * Holds a message in raw, formatted and parameter forms plus arbitrary extra fields, and converts
 * it to and from a JSON object. serialize writes only the non-null fields and skips an empty
 * parameter list, then writes each extra as a top-level key of the same object. The nested
 * Deserializer reads the three known keys and collects every other key into a map that becomes
 * extras.
 */
package unnamed;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A formatted message with parameters and implementation specific extras.
 */
public final class FormattedMessage implements JsonSerializable {
    public List<String> params;
    public String formatted;
    public String message;
    /**
     * Entries are written as top-level keys beside formatted, message and params, not under a
     * nested key.
     */
    public Map<String, Object> extras;

    /**
     * Set the parameters, or args, for the formatted string and return them.
     */
    public static List<String> setParams(FormattedMessage target, List<String> params) {
        target.params = params;
        return params;
    }

    public static String setMessage(FormattedMessage target, String message) {
        target.message = message;
        return message;
    }

    /**
     * Set the final formatted message with parameter values and return it.
     */
    public static String setFormatted(FormattedMessage target, String formatted) {
        target.formatted = formatted;
        return formatted;
    }

    /**
     * Set the message extras.
     */
    public void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }

    @Override
    public void serialize(JsonObjectWriter writer, ConnectivityProvider logger)
            throws IOException {
        writer.beginObject();

        if (formatted != null) {
            writer.name("formatted").value(formatted);
        }

        if (message != null) {
            writer.name("message").value(message);
        }

        // An empty list is skipped just like null, so after a round trip an empty params list
        // comes back as null.
        if (params != null && !params.isEmpty()) {
            writer.name("params").serializeValue(logger, params);
        }

        if (extras != null) {
            // Keys come out in the map's iteration order; for the ConcurrentHashMap built by the
            // Deserializer, that order is unspecified.
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                writer.name(key);
                writer.serializeValue(logger, value);
            }
        }

        writer.endObject();
    }

    public static final class Deserializer implements JsonDeserializer<FormattedMessage> {

        @SuppressWarnings("unchecked")
        @Override
        public FormattedMessage deserialize(JsonObjectReader reader, ConnectivityProvider logger) throws Exception {
            reader.beginObject();
            FormattedMessage message = new FormattedMessage();
            // Created lazily, so a message with no unrecognized keys ends up with null extras
            // rather than an empty map.
            Map<String, Object> unknown = null;
            // Loops while the next token is a property name, so it stops at the object's closing
            // token, which endObject then consumes.
            while (reader.peek() == JsonToken.NAME) {
                final String nextName = reader.nextName();
                switch (nextName) {
                    case "params":
                        // The cast is unchecked, so element types are not verified here; a JSON
                        // null leaves params unset.
                        List<String> deserializedParams = (List<String>) reader.nextObjectOrNull();
                        if (deserializedParams != null) {
                            FormattedMessage.setParams(message, deserializedParams);
                        }
                        break;
                    case "message":
                        // A JSON null stores null here, and serialize then omits the field.
                        FormattedMessage.setMessage(message, reader.nextStringOrNull());
                        break;
                    case "formatted":
                        FormattedMessage.setFormatted(message, reader.nextStringOrNull());
                        break;
                    default:
                        if (unknown == null) {
                            unknown = new ConcurrentHashMap<>();
                        }
                        // Passes this unrecognized key and the shared map to the reader, which
                        // reads the value for that key.
                        reader.nextUnknown(logger, unknown, nextName);
                        break;
                }
            }
            message.setExtras(unknown);
            reader.endObject();
            return message;
        }
    }
}
