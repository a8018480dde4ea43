/*
 * Reads one JSON object's fields by matching each name against the five keys in jsonNames; a key's
 * position, 0 to 4, selects the switch case, and unmatched names are skipped. Keys absent from the
 * input leave null or false. The method neither begins nor ends the object, so the caller must
 * position the reader inside it.
 */
package unnamed;

import android.graphics.PointF;

import java.io.IOException;

public class RectangleShapeParser {

  public static JsonReader.JsonOptions jsonNames = JsonReader.JsonOptions.of("nm", "p", "s", "r", "hd");

  public static ShapeData parse(JsonReader jsonReader, ParseContext parseContext) throws IOException {
    String name = null;
    PointKeyframeAnimation aniPoint = null;
    AnimatableValue aniPoint2 = null;
    AnimatablePointValue<PointF, PointF> pathEntry = null;
    boolean hidden = false;

    while (jsonReader.hasNext()) {
      switch (jsonReader.selectName(jsonNames)) {
      case 0:
        name = jsonReader.nextString();
        break;
      case 1:
        pathEntry = PointValueParser.parse(jsonReader, parseContext);
        break;
      case 2:
        aniPoint = ObjectParser.parsePointAnimation(jsonReader, parseContext);
        break;
      case 3:
        aniPoint2 = ObjectParser.parseAnimatableValue(jsonReader, parseContext);
        break;
      case 4:
        hidden = jsonReader.nextBoolean();
        break;
      default:
        jsonReader.skipValue();
      }
    }

    return new ShapeData(name, pathEntry, aniPoint, aniPoint2, hidden);
  }
}
