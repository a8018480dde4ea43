/*
 * Write-only byte sink that takes each byte as an int.
 */
package unnamed;

public interface ByteWriter {
    void writeByte(int value);
}
