/*
 * Supplies an animation-library Reader on request; opening may throw IOException.
 */
package unnamed;

import com.github.penfeizhou.animation.io.Reader;

import java.io.IOException;

public interface ReaderProvider {
    Reader openStream() throws IOException;
}
