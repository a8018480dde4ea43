/*
 * Reads merge-paths fields into a MergePathsModel: "nm" gives the name, "mm" an integer id
 * converted by Mode.forId, and "hd" the hidden flag.
 */
package unnamed;

import java.io.IOException;

public class NamedShapeParser {
    public static final JsonReader.Options FIELD_NAMES = JsonReader.Options.of("nm", "mm", "hd");

    public static MergePathsModel parse(JsonReader reader) throws IOException {
        MergePathsModel.Mode merge_mode = null;
        boolean hidden = false;
        String name = null;
        // No beginObject or endObject here, so the caller must already be inside the object and
        // close it afterwards. Missing fields leave the name and mode null and hidden false.
        while (reader.hasNext()) {
            int i = reader.selectName(FIELD_NAMES);
            if (i != 0) {
                if (i != 1) {
                    if (i != 2) {
                        reader.skipName();
                        reader.skipValue();
                    } else {
                        hidden = reader.nextBoolean();
                    }
                } else {
                    merge_mode = MergePathsModel.Mode.forId(reader.nextInt());
                }
            } else {
                name = reader.nextString();
            }
        }
        return new MergePathsModel(name, merge_mode, hidden);
    }
}
