/*
 * Holds one element of a tree of elements, with optional geometry and display fields, and converts
 * it to and from a JSON object. The nested deserializer fills known keys through setters or
 * fields, recurses into children with itself, and keeps unknown keys in extraFields. serialize
 * writes the non-null fields back, then the extras. Boxed Double and reference fields use null for
 * absent, so only keys that were read or set are written.
 */
package unnamed;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"unused", "WeakerAccess"})
public final class ViewElement implements JsonSerializable {

  //region Deserializer
  public static final class ViewElementDeserializer implements JsonDeserializer<ViewElement> {
    /**
     * The loop runs while the next token is a name, so it stops at the closing brace. A repeated
     * key overwrites the earlier value.
     */
    @Override
    public ViewElement deserialize(JsonStreamReader reader, ConnectivityProvider connectivityProvider) throws Exception {
      ViewElement instance = new ViewElement();
      Map<String, Object> _extraProperties = null;

      reader.beginObject();
      while (reader.peek() == JsonToken.NAME) {
        String name = reader.nextName();
        switch (name) {
          
          case "rendering_system": {
            instance.renderingSystem = reader.nextString();
            break;
          }
          
          case "children": {
            // Children are read with this same deserializer, so nested objects get the same
            // handling at every depth.
            instance.setChildren(reader.<ViewElement>readList(connectivityProvider, this));
            break;
          }
          
          case "type": {
            instance.setType(reader.nextString());
            break;
          }
          
          case "identifier": {
            instance.setIdentifier(reader.nextString());
            break;
          }
          
          case "tag": {
            instance.tag = reader.nextString();
            break;
          }
          
          case "width": {
            instance.setWidth(reader.nextDouble());
            break;
          }
          
          case "height": {
            instance.setHeight(reader.nextDouble());
            break;
          }
          
          case "x": {
            instance.setX(reader.nextDouble());
            break;
          }
          
          case "y": {
            instance.setY(reader.nextDouble());
            break;
          }
          
          case "visibility": {
            instance.setVisibility(reader.nextString());
            break;
          }
          
          case "alpha": {
            instance.setAlpha(reader.nextDouble());
            break;
          }
          
          // The map is created on the first unknown key only, so an object with nothing extra
          // leaves extraFields null rather than empty.
          default: {
            if (_extraProperties == null) {
              _extraProperties = new HashMap<>();
            }

            reader.readExtra(connectivityProvider, _extraProperties, name);
            break;
          }
        }
      }
      reader.endObject();

      instance.setExtraFields(_extraProperties);
      return instance;
    }
  }
  //endregion

  //region Properties
  public List<ViewElement> children;
  public String identifier;
  public Double width;
  public Double height;
  public Double x;
  public Double y;
  public String renderingSystem;
  public String type;
  public String visibility;
  public Double alpha;
  public String tag;
  public Map<String, Object> extraFields;

  public void setAlpha(Double value) {
    alpha = value;
  }

  public void setChildren(List<ViewElement> value) {
    children = value;
  }

  public void setHeight(Double value) {
    height = value;
  }

  public void setIdentifier(String value) {
    identifier = value;
  }

  public void setType(String value) {
    type = value;
  }

  public void setExtraFields(Map<String, Object> value) {
    extraFields = value;
  }

  public void setVisibility(String value) {
    visibility = value;
  }

  public void setWidth(Double value) {
    width = value;
  }
  //endregion

  //region JsonSerializable methods
  @Override
  public void serialize(JsonWriter writer, ConnectivityProvider connectivityProvider) throws IOException {
    // Keys are written in a fixed order that differs from the order they are read in, and null
    // fields are left out. For example, an element with only type and width set writes just those
    // two keys.
    writer.beginObject();
    if (renderingSystem != null) writer.name("rendering_system").value(renderingSystem);
    if (type != null) writer.name("type").value(type);
    if (identifier != null) writer.name("identifier").value(identifier);
    if (tag != null) writer.name("tag").value(tag);
    if (width != null) writer.name("width").value(width);
    if (height != null) writer.name("height").value(height);
    if (x != null) writer.name("x").value(x);
    if (y != null) writer.name("y").value(y);
    if (visibility != null) writer.name("visibility").value(visibility);
    if (alpha != null) writer.name("alpha").value(alpha);
    // An empty children list is left out like a null one, so it comes back as null after a round
    // trip.
    if (children != null && !children.isEmpty()) writer.name("children").writeValue(connectivityProvider, children);

    // Extras follow the known keys in the map's iteration order; for the HashMap built while
    // reading, that is not the input order.
    if (extraFields != null) {
      for (String k: extraFields.keySet()) {
        Object v = extraFields.get(k);
        writer.name(k).writeValue(connectivityProvider, v);
      }
    }
    writer.endObject();
  }
  //endregion

  public void setX(Double value) {
    x = value;
  }

  public void setY(Double value) {
    y = value;
  }
}
