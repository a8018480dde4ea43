/*
 * Single-method contract that updates foreground details for a context and UUID, reporting
 * completion through a ListenableFuture with no value.
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.UUID;

public interface ForegroundUpdater {
    ListenableFuture<Void> updateForeground(Context context,
                                            UUID id,
                                            ForegroundDetails foreground);
}
