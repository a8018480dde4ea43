/*
 * Reads one shape object from a JSON stream and hands it to the parser for its type code. Fields
 * are scanned only up to the type field, and a numeric d field seen before it is passed only to
 * the ellipse parser. After the chosen parser returns, any fields it left are skipped and the
 * object is closed, so the reader ends just past this shape.
 */
package unnamed;

import java.io.IOException;

public class ShapeContentParser {

  public static JsonReader.JsonOptions typeKey = ((JsonReader.JsonOptions) null).of("ty", "d");

  public static ExpressionFactory parseShape(JsonReader reader, ParseContext composition) throws IOException {
    reader.beginObject();
    String type = null;
    // Used when d is missing or comes after the type field. For {"ty":"el","d":3} the loop stops
    // at ty and the ellipse parser receives 2; for {"d":3,"ty":"el"} it receives 3.
    int d = 2;
    // Stops at the type field; the remaining fields are skipped below
    loop: while (reader.hasNext()) {
      switch (reader.selectName(typeKey)) {
        case 0:
          type = reader.nextString();
          break loop;
        case 1:
          d = reader.nextInt();
          break;
        default:
          reader.skipName();
          reader.skipValue();
      }
    }
    if (type == null) {
      return null;
    }

    ExpressionFactory shape = null;
    switch (type) {
      case "sh":
        shape = ShapePathParser.parse(reader, composition);
        break;
      case "el":
        shape = EllipseParser.parse(reader, composition, d);
        break;
      case "rc":
        shape = RectangleShapeParser.parse(reader, composition);
        break;
      case "sr":
        shape = StarParser.parse(reader, composition);
        break;
      case "mm":
        shape = NamedShapeParser.parse(reader);
        composition.addWarning(
            "Animation contains merge paths. Merge paths are only supported on KitKat+ "
                + "and must be manually enabled by calling enableMergePathsForKitKatAndAbove().");
        break;
      case "fl":
        shape = FillParser.parse(reader, composition);
        break;
      case "gr":
        shape = ShapeGroupParser.parseShapeGroup(reader, composition);
        break;
      case "st":
        shape = StrokeParser.parse(reader, composition);
        break;
      case "gs":
        shape = GradientStrokeParser.parse(reader, composition);
        break;
      case "tr":
        shape = TransformParser.parse(reader, composition);
        break;
      case "tm":
        shape = MhReader.parse(reader, composition);
        break;
      case "gf":
        shape = GradientFillParser.parse(reader, composition);
        break;
      case "rp":
        shape = RepeaterParser.parse(reader, composition);
        break;
      default:
        // An unknown type only logs a warning; shape stays null, but the rest of the object is
        // still skipped and closed below.
        ParseLogger.warning("Unknown shape type " + type);
    }

    while (reader.hasNext()) {
      reader.skipValue();
    }
    reader.endObject();
    return shape;
  }

}
