/*
 * Parses a JSON value into a PointF whose coordinates are multiplied by scale. Arrays and objects
 * go to JsonUtils.jsonToPoint, a bare number starts an x-then-y pair, and any other token throws.
 */
package unnamed;

import android.graphics.PointF;

import java.io.IOException;

public class PointFAdapter implements ValueParser<PointF> {

    public static final PointFAdapter INSTANCE = new PointFAdapter();

    @Override public PointF parse(JsonReader reader, float scale) throws IOException {
        final JsonReader.Token token = reader.peek();
        switch (token) {
            case BEGIN_ARRAY:
                return JsonUtils.jsonToPoint(reader, scale);
            case BEGIN_OBJECT:
                return JsonUtils.jsonToPoint(reader, scale);
            case NUMBER:
                PointF point = new PointF(
                        (float) reader.nextDouble() * scale,
                        (float) reader.nextDouble() * scale);
                // Consumes any values after the first two, such as a third coordinate, so the
                // reader ends at the close of the enclosing container.
                while (reader.hasNext()) {
                    reader.skipValue();
                }
                return point;
            default:
                throw new IllegalArgumentException(
                        "Cannot convert json to point. Next token is " + token);
        }
    }
}
