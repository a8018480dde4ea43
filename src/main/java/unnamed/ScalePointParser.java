/*
 * Reads a point given as two numbers, optionally wrapped in an array, and returns each divided by
 * 100 and multiplied by scale. For example, [50, 200] with scale 2 yields (1.0, 4.0).
 */
package unnamed;

import java.io.IOException;

public class ScalePointParser implements ValueParser<AnimationValue> {
    public static final ScalePointParser INSTANCE = new ScalePointParser();

    @Override
    public AnimationValue read(JsonReader jsonReader, float scale) throws IOException {
        boolean isArray = jsonReader.peek() == JsonReader.Token.BEGIN_ARRAY;
        if (isArray) {
            jsonReader.beginArray();
        }

        float x = (float) jsonReader.nextDouble();
        float y = (float) jsonReader.nextDouble();

        // Values after the two coordinates, such as a third component, are skipped so endArray can
        // close the array.
        while (jsonReader.hasNext()) {
            jsonReader.skipValue();
        }

        if (isArray) {
            jsonReader.endArray();
        }

        return new AnimationValue(x / 100 * scale, y / 100 * scale);
    }
}
