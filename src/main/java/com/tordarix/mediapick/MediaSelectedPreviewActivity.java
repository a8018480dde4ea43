package com.tordarix.mediapick;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tordarix.mediapick.entity.MediaEntity;

import java.util.ArrayList;

/**
 * Shows the attachments already picked for a feedback, full screen, from the tapped one
 * ("default_position" in "select_result"); a tap goes to the next one, back closes.
 */
public class MediaSelectedPreviewActivity extends Activity {
    private ArrayList<MediaEntity> media;
    private int position;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        media = getIntent().getParcelableArrayListExtra("select_result");
        position = getIntent().getIntExtra("default_position", 0);
        if (media == null || media.isEmpty()) {
            finish();
            return;
        }
        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setBackgroundColor(getIntent().getBooleanExtra("isDefaultTheme", true) ? Color.WHITE : Color.BLACK);
        imageView.setContentDescription("附件");
        imageView.setOnClickListener(v -> {
            position = (position + 1) % media.size();
            show();
        });
        setContentView(imageView);
        show();
    }

    private void show() {
        MediaEntity entity = media.get(Math.min(Math.max(position, 0), media.size() - 1));
        Glide.with(this).load(entity.getUri() != null ? entity.getUri() : entity.getPath()).into(imageView);
    }
}
