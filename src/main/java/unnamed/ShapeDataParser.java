/*
 * Builds a ShapeData from one JSON object read through a JsonReader. A loop fills six locals:
 * three come from ObjectParser.parseValue, and the others are a name, a mode from ShapeData.Type
 * and a hidden flag. The constructor then takes them in the order name, mode, pathData, opacity,
 * offset, isHidden.
 */
package unnamed;

import java.io.IOException;

public class ShapeDataParser {
    public static JsonReader.Options FIELD_NAMES = JsonReader.Options.a("s", "e", "o", "nm", "m", "hd");

    public static ShapeData parse(JsonReader reader, ParseContext context) throws IOException {
        String name = null;
        ShapeData.Type mode = null;
        AnimatableValue pathData = null;
        AnimatableValue opacity = null;
        AnimatableValue offset = null;
        boolean isHidden = false;

        while (reader.y()) {
            switch (reader.R(FIELD_NAMES)) {
                case 0:
                    pathData = ObjectParser.parseValue(reader, context, false);
                    break;
                case 1:
                    opacity = ObjectParser.parseValue(reader, context, false);
                    break;
                case 2:
                    offset = ObjectParser.parseValue(reader, context, false);
                    break;
                case 3:
                    name = reader.J();
                    break;
                case 4:
                    mode = ShapeData.Type.a(reader.B());
                    break;
                case 5:
                    isHidden = reader.z();
                    break;
                default:
                    reader.T();
            }
        }

        // A field that was never read keeps its start value: null for name, mode and the three
        // animatable values, and false for isHidden.
        return new ShapeData(name, mode, pathData, opacity, offset, isHidden);
    }
}
