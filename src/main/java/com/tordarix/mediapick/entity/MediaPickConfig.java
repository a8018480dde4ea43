package com.tordarix.mediapick.entity;

/**
 * The media picker's settings for the current pick: how many items may be picked and how many
 * columns the grid has. One shared instance; the builder writes it before each launch.
 */
public class MediaPickConfig {
    private static final MediaPickConfig DEFAULT = new MediaPickConfig();
    public int maxCount = 9;
    public int columnCount = 3;

    public static MediaPickConfig getDefault() {
        return DEFAULT;
    }
}
