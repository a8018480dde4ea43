/*
 * Abstracts a source that fills a slice of a byte array, given by offset and length.
 */
package unnamed;

public interface ByteReader {
	int read(byte[] target, int offset, int length);
}
