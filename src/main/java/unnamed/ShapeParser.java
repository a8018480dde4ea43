/*
 * Reads one JSON object for a character shape: its character, size, width, style and font family,
 * plus a nested data object whose shapes array is parsed into shape groups. Unknown keys are
 * skipped at both levels. Missing keys keep their defaults of zero, null or the NUL character.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ShapeParser {
  /**
   * The order of these names sets the case numbers in the switch below, so ch is 0 and data is 5.
   */
  public static final JsonReader.JsonOptions ATTRIBUTE_NAMES = JsonReader.JsonOptions.of("ch", "size", "w", "style", "fFamily", "data");
  public static final JsonReader.JsonOptions SHAPES_NAME = JsonReader.JsonOptions.of("shapes");

  public static ShapeData parseShape(JsonReader reader, ParseContext parseContext) throws IOException {
    final List<ShapeGroup> shapes = new ArrayList<>();

    double width = 0, size = 0;
    String style = null, family = null;
    char ch = '\0';

    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.selectName(ATTRIBUTE_NAMES)) {
        case 0:
          // Only the first character of the ch string is kept.
          ch = reader.nextString().charAt(0);
          break;
        case 1:
          size = reader.nextDouble();
          break;
        case 2:
          width = reader.nextDouble();
          break;
        case 3:
          style = reader.nextString();
          break;
        case 4:
          family = reader.nextString();
          break;
        case 5:
          reader.beginObject();
          while (reader.hasNext()) {
            switch (reader.selectName(SHAPES_NAME)) {
              case 0:
                reader.beginArray();
                while (reader.hasNext()) {
                  // Each array element must parse to a ShapeGroup, because the result is cast.
                  shapes.add((ShapeGroup) ShapeContentParser.parseShape(reader, parseContext));
                }
                reader.endArray();
                break;
              default:
                reader.skipName();
                reader.skipValue();
            }
          }
          reader.endObject();
          break;
        default:
          reader.skipName();
          reader.skipValue();
      }
    }
    reader.endObject();

    return new ShapeData(shapes, ch, size, width, style, family);
  }
}
