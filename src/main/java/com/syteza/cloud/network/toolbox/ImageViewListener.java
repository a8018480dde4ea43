/*
 * Shows the result of an image load on a NetworkImageView: a loaded bitmap is displayed, otherwise
 * the view's default image, and an error shows the view's error image. If a response arrives
 * immediately and this listener was created with immediate set, it does not draw at once. It posts
 * an ImageViewUpdater to the view instead, which calls back here with isImmediate false.
 */
package com.syteza.cloud.network.toolbox;

import com.syteza.cloud.network.CloudError;

class ImageViewListener implements ImageLoader.ImageListener {


    public final NetworkImageView imageView;
    public final boolean immediate;

    public ImageViewListener(NetworkImageView imageView, boolean immediate) {
        this.imageView = imageView;
        this.immediate = immediate;
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        if (isImmediate && immediate) {
            imageView.post(new ImageViewUpdater(this, response));
        } else {
            if (response.getBitmap() != null) {
                imageView.setImageBitmap(response.getBitmap());
            } else if (NetworkImageView.getDefaultImageResId(imageView) != 0) {
                imageView.setImageResource(NetworkImageView.getDefaultImageResId(imageView));
            }
        }
    }

    @Override
    public void onErrorResponse(CloudError error) {
        if (NetworkImageView.getErrorImageResId(imageView) != 0) {
            imageView.setImageResource(NetworkImageView.getErrorImageResId(imageView));
        }
    }
}
