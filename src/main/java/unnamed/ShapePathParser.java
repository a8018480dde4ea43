/*
 * Reads one shape-path JSON object into a ShapePathEntry, matching each key by its index in
 * fieldNames.
 */
package unnamed;

import java.io.IOException;

public class ShapePathParser {

  public static JsonReader.JsonOptions fieldNames = ((JsonReader.JsonOptions) null).of(
      "nm", "ind", "ks", "hd");

  public static ShapePathEntry parse(
      JsonReader reader, ParseContext context) throws IOException {
    int ind = 0;
    String name = null;
    PathKeyframeAnimation animation = null;
    boolean hidden = false;
    while (reader.hasNext()) {
      // Indices follow fieldNames order: 0 nm, 1 ind, 2 ks, 3 hd. Unknown keys are skipped, and
      // absent keys keep their defaults of null name, index 0, no animation and not hidden.
      switch (reader.selectName(fieldNames)) {
        case 0:
          name = reader.nextString();
          break;
        case 1:
          ind = reader.nextInt();
          break;
        case 2:
          animation = ObjectParser.parsePath(reader, context);
          break;
        case 3:
          hidden = reader.nextBoolean();
          break;
        default:
          reader.skipValue();
      }
    }

    return new ShapePathEntry(name, ind, animation, hidden);
  }
}
