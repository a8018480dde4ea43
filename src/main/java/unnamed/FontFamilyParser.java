/*
 * Reads one JSON object into a FontInfo, taking the family, name and style strings and an ascent
 * number from the fields named in FIELD_NAMES.
 */
package unnamed;

import java.io.IOException;

public class FontFamilyParser {
    public static final JsonReader.Options FIELD_NAMES = JsonReader.Options.of("fFamily", "fName", "fStyle", "ascent");

    public static FontInfo parse(JsonReader reader) throws IOException {
        float ascent = 0f;
        String family = null;
        String name = null;
        String style = null;
        reader.beginObject();
        while (reader.hasNext()) {
            // selectName returns an index in FIELD_NAMES order, so case 0 is "fFamily" and case 3
            // is "ascent"; reordering the options means renumbering these cases.
            switch (reader.selectName(FIELD_NAMES)) {
                case 0:
                    family = reader.nextString();
                    break;
                case 1:
                    name = reader.nextString();
                    break;
                case 2:
                    style = reader.nextString();
                    break;
                case 3:
                    ascent = (float) reader.nextDouble();
                    break;
                default:
                    // Unlisted fields are skipped by name and value, and absent fields keep their
                    // defaults: null strings and an ascent of 0.
                    reader.skipName();
                    reader.skipValue();
            }
        }
        reader.endObject();
        return new FontInfo(family, name, style, ascent);
    }
}
