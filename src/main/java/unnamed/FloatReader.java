package unnamed;

import java.io.IOException;

/**
 * Reads a float using {@link JsonValues#readFloat}, multiplying the read
 * value by {@code x} before returning
 */
public class FloatReader implements ValueParser<Float> {

	/**
	 * Stateless, so one shared instance serves all callers.
	 */
	public static final FloatReader INSTANCE = new FloatReader();

	/**
	 * Every value is scaled by x; passing 1 leaves it unchanged.
	 */
	@Override
	public Float read(JsonReader reader, float x) throws IOException {
		return JsonValues.readFloat(reader) * x;
	}
}
