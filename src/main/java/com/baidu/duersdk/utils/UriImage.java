/*
 * Resolves an image Uri to a file path and reads the image's pixel size without decoding its
 * pixels. The constructor picks the path lookup by scheme. For content Uris it queries the content
 * resolver for the image data column, and for file Uris it takes the Uri path. For any other
 * scheme the path stays null. It then opens the Uri itself as a stream to read width and height,
 * which the getters return as stored values.
 */
package com.baidu.duersdk.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class UriImage {

    private static final String TAG = UriImage.class.getSimpleName();
    private static final boolean DEBUG = false;

    private Context mContext;
    private Uri mUri;
    private String mPath;
    private int mWidth;
    private int mHeight;
    private int mOrientatoin;

    public UriImage(Context context, Uri uri) {
       
    	// Both are required: the context supplies the content resolver and the uri drives every
    	// lookup, so a null fails at once.
    	if (context == null || uri == null) {
            throw new IllegalArgumentException();
        }

        mContext = context;
        mUri = uri;

        String mimeType = uri.getScheme();
        if ("content".equals(mimeType)) {
            initFromContentUri(mContext, mUri);
        } else if ("file".equals(mimeType)) {
            initFromFile(mContext, mUri);
        }

        // Bounds are read through the Uri rather than the resolved path, so width and height can
        // be filled even when no path was found.
        decodeBoundsInfo();
        decodeImageDegree(mPath);
    }

    public int getHeight() {
        return mHeight;
    }

    public int getOrientation() {
        return mOrientatoin;
    }

    public Uri getUri() {
        return mUri;
    }

    public int getWidth() {
        return mWidth;
    }

    private void decodeBoundsInfo() {
        InputStream input = null;
        try {
            // If the Uri cannot be opened, the FileNotFoundException is swallowed and width and
            // height keep their default of 0.
            input = mContext.getContentResolver().openInputStream(mUri);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // With inJustDecodeBounds only the header is parsed and no bitmap is allocated.
            // outWidth and outHeight come back set, or -1 if the stream cannot be decoded.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(input, null, opts);

            mWidth = opts.outWidth;
            mHeight = opts.outHeight;
        } catch (FileNotFoundException e) {
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void decodeImageDegree(String path) {
        if (path == null) {
            mOrientatoin = 0;
            return;
        } else{
        	mOrientatoin = 0;
        }
    }

    private void initFromContentUri(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            mPath = null;
            return;
        }
        try {
            // Only a single-row result is used; zero or several rows leave the path null.
            if (cursor.getCount() == 1 && cursor.moveToFirst()) {
                // Throws IllegalArgumentException when the provider has no data column, and the
                // catch below turns that into a null path.
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                mPath = cursor.getString(columnIndex);
                return;
            }
            mPath = null;
        } catch (IllegalArgumentException e) {
            mPath = null;
        } finally {
            cursor.close();
        }
    }

    private void initFromFile(Context context, Uri uri) {
        mPath = uri.getPath();
    }
}
