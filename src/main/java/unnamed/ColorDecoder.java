/*
 * Reads red, green, blue and alpha as four numbers, either bare or wrapped in a JSON array, and
 * packs them into an Android ARGB color int.
 */
package unnamed;

import android.graphics.Color;

import java.io.IOException;

public class ColorDecoder implements ValueParser<Integer> {

  public static final ColorDecoder INSTANCE = new ColorDecoder();

  @Override
  public Integer parse(JsonReader reader, float scale) throws IOException {
    boolean isArray = reader.peek() == JsonReader.Token.BEGIN_ARRAY;
    if (isArray) {
      reader.beginArray();
    }
    double r = reader.nextDouble();
    double g = reader.nextDouble();
    double b = reader.nextDouble();
    double a = reader.nextDouble();

    if (isArray) {
      reader.endArray();
    }

    // Components given in the 0..1 range are scaled up to 0..255.
    if (r <= 1 && g <= 1 && b <= 1) {
      r *= 255;
      g *= 255;
      b *= 255;
      // Alpha is scaled only when the colors were scaled too, so (1, 0.5, 0, 1) becomes alpha 255,
      // red 255, green 127, blue 0 after truncation.
      if (a <= 1) {
        a *= 255;
      }
    }

    return Color.argb((int) a, (int) r, (int) g, (int) b);
  }
}
