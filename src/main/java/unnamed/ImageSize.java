/*
 * Immutable width, height and rotation flag, set once in the constructor and read through getters.
 */
package unnamed;

public class ImageSize extends BlockStart
{
    public final int height;
    public final boolean rotated;
    public final int width;
    
    public ImageSize(final int width, final int height, final boolean rotated) {
        this.width = width;
        this.height = height;
        this.rotated = rotated;
    }
    
    public int getHeight() {
        return this.height;
    }
    
    public int getWidth() {
        return this.width;
    }
    
    public boolean isRotated() {
        return this.rotated;
    }
}
