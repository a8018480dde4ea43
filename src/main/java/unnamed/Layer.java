/*
 * Immutable description of one animation layer: identity, parent link, type, shapes, masks,
 * transform, solid fill, timing, text, effects and matte settings, all fixed in the constructor
 * and read through getters. The layer keeps its ParseContext and uses it for two derived results:
 * the start time, scaled by the composition's frame rate, and a debug text dump that walks the
 * parent chain through getLayerById. MatteMode and LayerType list the matte and layer kinds, each
 * with an UNKNOWN entry.
 */
package unnamed;

import java.util.List;
import java.util.Locale;

public class Layer {

  /**
   * Composition that owns this layer, used for frame-rate scaling and parent lookups.
   */
  public final ParseContext composition;
  public final long layerId;
  public final String layerName;
  /**
   * Id of the parent layer, looked up in the composition; a lookup that returns null ends the
   * parent chain.
   */
  public final long parentId;
  public final LayerType layerType;
  public final List<ExpressionFactory> shapes;
  public final String refId;

  public final LayerTransform transform;
  public final int solidWidth;
  public final int solidHeight;
  public final int solidColor;
  public final float timeStretch;
  public final float startFrame;
  public final int anchorX;
  public final int anchorY;
  public final DropShadow dropShadow;
  public final TextStyle textStyle;
  public final List<Keyframe<Float>> timeRemapKeyframes;
  public final MatteMode matteMode;
  public final List<Mask> masks;
  public final AnimatableValue layerEffects;
  public final boolean hidden;

  public Layer(
      List<ExpressionFactory> shapes,
      ParseContext composition,
      String layerName,
      long layerId,
      LayerType layerType,
      long parentId,
      String refId,
      List<Mask> masks,
      LayerTransform transform,
      int solidWidth,
      int solidHeight,
      int solidColor,
      float timeStretch,
      float startFrame,
      int anchorX,
      int anchorY,
      DropShadow dropShadow,
      TextStyle textStyle,
      List<Keyframe<Float>> timeRemapKeyframes,
      MatteMode matteMode,
      AnimatableValue layerEffects,
      boolean hidden) {
    this.shapes = shapes;
    this.composition = composition;
    this.layerName = layerName;
    this.layerId = layerId;
    this.layerType = layerType;
    this.parentId = parentId;
    this.refId = refId;
    this.masks = masks;
    this.transform = transform;
    this.solidWidth = solidWidth;
    this.solidHeight = solidHeight;
    this.solidColor = solidColor;
    this.timeStretch = timeStretch;
    this.startFrame = startFrame;
    this.anchorX = anchorX;
    this.anchorY = anchorY;
    this.dropShadow = dropShadow;
    this.textStyle = textStyle;
    this.timeRemapKeyframes = timeRemapKeyframes;
    this.matteMode = matteMode;
    this.layerEffects = layerEffects;
    this.hidden = hidden;
  }

  public ParseContext getComposition() {
    return composition;
  }

  public long getLayerId() {
    return layerId;
  }

  public List<Keyframe<Float>> getTimeRemapKeyframes() {
    return timeRemapKeyframes;
  }

  public LayerType getLayerType() {
    return layerType;
  }

  public List<Mask> getMasks() {
    return masks;
  }

  public MatteMode getMatteMode() {
    return matteMode;
  }

  public String getLayerName() {
    return layerName;
  }

  public long getParentId() {
    return parentId;
  }

  public int getAnchorY() {
    return anchorY;
  }

  public int getAnchorX() {
    return anchorX;
  }

  public String getRefId() {
    return refId;
  }

  public List<ExpressionFactory> getShapes() {
    return shapes;
  }

  public int getSolidColor() {
    return solidColor;
  }

  public int getSolidHeight() {
    return solidHeight;
  }

  public int getSolidWidth() {
    return solidWidth;
  }

  /**
   * Divides the stored start frame by the composition frame rate, so a start frame of 60 at a rate
   * of 30 returns 2.
   */
  public float getStartFrame() {
    return startFrame / composition.getFrameRate();
  }

  public DropShadow getDropShadow() {
    return dropShadow;
  }

  public TextStyle getTextStyle() {
    return textStyle;
  }

  public AnimatableValue getLayerEffects() {
    return layerEffects;
  }

  public float getTimeStretch() {
    return timeStretch;
  }

  @Override
  public String toString() {
    return toStringWithIndent("");
  }

  public LayerTransform getTransform() {
    return transform;
  }

  public boolean isHidden() {
    return hidden;
  }

  /**
   * Builds a multi-line dump of the name, the parent chain, the mask count, the solid size and
   * color, then one line per shape, with most detail lines prefixed by indent.
   */
  public String toStringWithIndent(String indent) {
    StringBuilder sb = new StringBuilder();
    sb.append(indent);
    sb.append(getLayerName());
    sb.append("\n");

    // Follows parent ids upward until a lookup returns null; if layer C has parent B whose parent
    // is A, this prints Parents: B->A.
    Layer parent = composition.getLayerById(getParentId());
    if (parent != null) {
      sb.append("\t\tParents: ").append(parent.getLayerName());
      parent = composition.getLayerById(parent.getParentId());

      while (parent != null) {
        sb.append("->").append(parent.getLayerName());
        parent = composition.getLayerById(parent.getParentId());
      }
      sb.append(indent).append("\n");
    }
    if (!getMasks().isEmpty()) {
      sb.append(indent).append("\tMasks: ").append(getMasks().size()).append("\n");
    }
    // Background is printed only when both sizes are non-zero, and %X prints the color as unsigned
    // hex, so a 100 by 50 solid with color -16777216 shows as 100x50 FF000000.
    if (getSolidWidth() != 0 && getSolidHeight() != 0) {
      sb.append(indent).append("\tBackground: ");
      sb.append(
              String.format(
                  Locale.US,
                  "%dx%d %X\n",
                  getSolidWidth(),
                  getSolidHeight(),
                  getSolidColor()));
    }
    // Each shape is printed through String.valueOf, one per line.
    if (!shapes.isEmpty()) {
      sb.append(indent).append("\tShapes:\n");
      for (Object shape : shapes) {
        sb.append(indent).append("\t\t").append(shape).append("\n");
      }
    }
    return sb.toString();
  }

  public enum MatteMode {
    NONE,
    ADD,
    INVERT,
    UNKNOWN
  }

  public enum LayerType {
    PRE_COMP,
    SOLID,
    IMAGE,
    NULL,
    SHAPE,
    TEXT,
    UNKNOWN
  }
}
