/*
 * Fills a style builder from the shape's own style. If the shape has no style, the default width
 * and config are used and no base is set. The width is then resolved, and the attributes and
 * extras are read, through a StyleResolver for the shape.
 */
package unnamed;

public class ShapeStyler implements ShapeStyle.Configurator {
  public static final ShapeStyler instance = new ShapeStyler();

  @Override
  public void configure(StyledShape<?> shape, ShapeStyle.Builder configBuilder) {
    ShapeStyle data = shape.getStyle(null);

    Config2 config = Configs.defaultConfig();
    int width = ShapeStyle.defaultStyle().getWidth();
    if (data != null) {
      width = data.getWidth();
      configBuilder.setBase(data.getBase());
      config = data.getConfig();
    }
    configBuilder.setConfig(config);

    StyleResolver helper = new StyleResolver(shape);
    configBuilder.setWidth(helper.resolveWidth(width));
    configBuilder.setAttributes(Attributes.of(helper.readAttributes(AttributeKeys.all())));
    configBuilder.setExtras(helper.readExtras());
  }
}
