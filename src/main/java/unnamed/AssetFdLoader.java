/*
 * Loads an asset as a ParcelFileDescriptor by opening it with AssetManager.openFd and unwrapping
 * its descriptor; close releases that descriptor.
 */
package unnamed;

import android.content.res.AssetManager;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

public class AssetFdLoader extends AssetLoader<ParcelFileDescriptor> {
  public AssetFdLoader(AssetManager assetManager, String assetPath) {
    super(assetManager, assetPath);
  }

  @Override
  public Class<ParcelFileDescriptor> getType() {
    return ParcelFileDescriptor.class;
  }

  @Override
  public void close(ParcelFileDescriptor data) throws IOException {
    data.close();
  }

  @Override
  public ParcelFileDescriptor open(AssetManager assetManager, String path) throws IOException {
    // openFd throws for assets stored compressed in the package, because only uncompressed entries
    // can be handed out as a file descriptor.
    return assetManager.openFd(path).getParcelFileDescriptor();
  }
}
