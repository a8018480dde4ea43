/*
 * Represents a user as a JSON object: serialize writes each non-null field under its key, with
 * ip_address for the IP, and writes every additionalData entry as a top-level key. The nested
 * Deserializer reads keys in any order through the static setters and gathers any unrecognized key
 * into additionalData, so such keys survive a round trip. The copy constructor shares geo but
 * passes both maps through MapUtils.copyOf.
 */
package unnamed;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

public final class User implements JsonSerializable {

    public String email;
    public String username;
    public String id;
    public String ipAddress;
    public String segment;
    public String name;
    public Geo geo;
    public Map<String, String> data;

    /**
     * additional data bag
     */
    public Map<String, Object> additionalData;

    public User() {
    }

    /**
     * Static setters assign and return the value; the Deserializer calls them once per matching
     * key.
     */
    public static String setEmail(User user, String email) {
        user.email = email;
        return email;
    }

    public static String setId(User user, String id) {
        user.id = id;
        return id;
    }

    public static String setUsername(User user, String username) {
        user.username = username;
        return username;
    }

    public static String setSegment(User user, String segment) {
        user.segment = segment;
        return segment;
    }

    public static String setIpAddress(User user, String ipAddress) {
        user.ipAddress = ipAddress;
        return ipAddress;
    }

    public static String setName(User user, String name) {
        user.name = name;
        return name;
    }

    public static Geo setGeo(User user, Geo geo) {
        user.geo = geo;
        return geo;
    }

    /**
     * Raw-typed accessors used by the Deserializer when handling the other and data keys.
     */
    public static Map getData(User user) {
        return user.data;
    }

    public static Map setData(User user, Map data) {
        user.data = data;
        return data;
    }

    public Map<String, String> getData() {
        return data;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getSegment() {
        return segment;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Instance setters for id and IP address, alongside the static forms.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    /**
     * Sets the additional arbitrary key-value pairs.
     *
     * @param additionalData Arbitrary values by name.
     */
    public void setAdditionalData(Map<String, Object> additionalData) {
        // Stores the given map as is; null means serialize writes no extra keys.
        this.additionalData = additionalData;
    }

    @Override
    public void serialize(final @NotNull JsonWriter writer, final @NotNull ConnectivityProvider logger)
        throws IOException {
        // Fields are written in a fixed order, email first and additionalData last, each skipped
        // when null.
        writer.beginObject();

        if (email != null) {
            writer.name("email").value(email);
        }

        if (id != null) {
            writer.name("id").value(id);
        }

        if (username != null) {
            writer.name("username").value(username);
        }

        if (segment != null) {
            writer.name("segment").value(segment);
        }

        if (ipAddress != null) {
            writer.name("ip_address").value(ipAddress);
        }

        if (name != null) {
            writer.name("name").value(name);
        }

        // Geo writes its own nested value after the key.
        if (geo != null) {
            writer.name("geo");
            geo.serialize(writer, logger);
        }

        if (data != null) {
            writer.name("data");
            writer.serializeValue(logger, data);
        }

        // Entries are flattened into the user object, e.g. additionalData {plan=pro} writes
        // "plan": "pro" beside "email" rather than inside a nested object.
        if (additionalData != null) {
            for (String key : additionalData.keySet()) {
                Object value = additionalData.get(key);
                writer.name(key);
                writer.serializeValue(logger, value);
            }
        }

        writer.endObject();
    }

    @SuppressWarnings("unchecked")
    public static final class Deserializer implements JsonDeserializer<User> {

        @Override
        public @NotNull User deserialize(@NotNull JsonReader reader, @NotNull ConnectivityProvider logger)
            throws Exception {

            reader.beginObject();
            String nextName;
            User user = new User();
            Map<String, Object> unknown = null;
            // Reads names until the next token is not a name, i.e. the end of this object.
            while (reader.peek() == JsonToken.NAME) {
                nextName = reader.nextName();
                switch (nextName) {
                    case "email":
                        User.setEmail(user, reader.nextString());
                        break;
                    case "id":
                        User.setId(user, reader.nextString());
                        break;
                    case "username":
                        User.setUsername(user, reader.nextString());
                        break;
                    case "segment":
                        User.setSegment(user, reader.nextString());
                        break;
                    case "ip_address":
                        User.setIpAddress(user, reader.nextString());
                        break;
                    case "name":
                        User.setName(user, reader.nextString());
                        break;
                    case "geo":
                        User.setGeo(user, new Geo.Deserializer().deserialize(reader, logger));
                        break;
                    case "other":
                        // other sets data only while data is null or empty, so a non-empty data
                        // key read earlier takes precedence, and a data key read later replaces
                        // it.
                        if (User.getData(user) == null || User.getData(user).isEmpty()) {
                            User.setData(user, MapUtils.copyOf((Map) reader.readObject()));
                        }
                        break;
                    case "data":
                        User.setData(user, MapUtils.copyOf((Map) reader.readObject()));
                        break;
                    default:
                        // Created only on the first unrecognized key, so additionalData stays null
                        // when every key is known.
                        if (unknown == null) {
                            unknown = new ConcurrentHashMap<>();
                        }
                        // Stores the value under its own name for serialize to write back at top
                        // level.
                        reader.readInto(logger, unknown, nextName);
                        break;
                }
            }
            user.setAdditionalData(unknown);
            reader.endObject();
            return user;
        }
    }

    /**
     * User data copy-constructor
     * @param other - the existing data class
     */
    public User(@NotNull User other) {
        this.email = other.email;
        this.username = other.username;
        this.id = other.id;
        this.ipAddress = other.ipAddress;
        this.segment = other.segment;
        this.name = other.name;
        // geo is shared with the source object, so a change to it shows in both users.
        this.geo = other.geo;
        this.data = MapUtils.copyOf(other.data);
        this.additionalData = MapUtils.copyOf(other.additionalData);
    }
}
