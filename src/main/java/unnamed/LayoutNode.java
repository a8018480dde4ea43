/*
 * Mutable holder of one node's size, margins, padding and offsets, linked to a parent and a list
 * of children; index starts at -1, and the getters only read public fields that callers may also
 * write directly.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class LayoutNode {
	public int width;
	public int height;
	public boolean dirty;
	public int[] offsets = null;
	public int padding = 0;
	public int offset = 0;
	public int marginLeft;
	public int marginTop;
	public int marginRight;
	public int marginBottom;
	public LayoutElement parent;
	public final List<LayoutElement> children = new ArrayList<>();
	public int index = -1;

	public int getWidth() {
		return width;
	}

	public int getOffset() {
		return offset;
	}

	public int getPadding() {
		return padding;
	}

	public int getHeight() {
		return height;
	}
}
