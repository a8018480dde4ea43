/*
 * Runnable posted to the view's queue that replays a stored image response through its listener
 * with isImmediate false, so the image is applied directly.
 */
package com.syteza.cloud.network.toolbox;

class ImageViewUpdater implements Runnable {
    public final ImageViewListener listener;
    public final ImageLoader.ImageContainer container;

    public ImageViewUpdater(ImageViewListener listener, ImageLoader.ImageContainer container) {
        this.listener = listener;
        this.container = container;
    }

    @Override
    public void run() {
        this.listener.onResponse(container, false);
    }
}
