/*
 * Shows a three-column grid of local images and/or videos, lets the user pick some, and sends the
 * choice through EventBus. onCreate reads the entrance and theme extras, builds the views and
 * grid, registers with the shared MediaSelectionManager singleton, then asks for media
 * permissions. loadMedia fills mediaList from a background load and moves the update onto the UI
 * thread. Selection changes arrive in onMediaChanged, which redraws one cell and the send and
 * preview labels. A MediaEvent is posted either from onSend or when MediaPreviewActivity returns
 * with request code 1, and every finish also calls MediaPickerBuilder.initMediaPick.
 */
package com.tordarix.mediapick;

import androidx.core.content.ContextCompat;

import com.lenovo.menu_assistant.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordarix.mediapick.entity.MediaEntity;
import com.tordarix.mediapick.entity.MediaPickConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.BaseCompatActivity;
import org.greenrobot.eventbus.EventBus;
import unnamed.LocalMediaLoader;
import unnamed.MediaEvent;
import unnamed.MediaCallback;
import unnamed.MediaPermissionHelper;
import unnamed.MediaPickAdapter;
import unnamed.MediaPickerBuilder;
import unnamed.MediaSelectionManager;
import unnamed.ScreenUtils;
import unnamed.SpaceItemDecoration;
import unnamed.ThemeHelper;

public class MediaPickActivity extends BaseCompatActivity
  implements MediaSelectionManager.SelectionListener, MediaPickAdapter.OnItemClickListener {

  /**
   * Static so MediaPreviewActivity can read it for its own colors. Each onCreate overwrites it
   * from the isDefaultTheme extra (default true), so the most recently created picker decides the
   * theme.
   */
  public static boolean defaultTheme = true;

  /**
   * columnCount here picks the title and is passed to the loader: 3 gives the image-and-video
   * title, 1 image, 2 video. The grid itself is always three columns.
   */
  public MediaPickConfig config = MediaPickConfig.getDefault();
  public MediaPickAdapter adapter;
  public List<MediaEntity> mediaList = new ArrayList<>();
  /**
   * Shared singleton: the preview screen uses the same instance, so selections made there reach
   * this screen through onMediaChanged.
   */
  public MediaSelectionManager selectionManager = MediaSelectionManager.getInstance();
  /**
   * Read from the "entrance" extra (default 1) and passed as the first MediaEvent argument in
   * onSend and onActivityResult.
   */
  public int entrance;

  public RelativeLayout toolbar;
  public ImageView backIcon;
  public TextView previewText;
  public TextView sendText;
  public RelativeLayout previewLayout;
  public RecyclerView recyclerView;
  public RelativeLayout rootLayout;
  public View lineView;
  public TextView titleText;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ThemeHelper.apply(this);
    setContentView(R.layout.media_activity_media_pick);
    entrance = getIntent().getIntExtra("entrance", 1);
    defaultTheme = getIntent().getBooleanExtra("isDefaultTheme", true);
    initViews();
    initRecycler();
    registerCallbacks();

    MediaPermissionHelper.requestMediaPermissions(this);
  }

  public final void initViews() {
    backIcon = (ImageView) findViewById(R.id.iv_back);
    toolbar = (RelativeLayout) findViewById(R.id.toolbar);
    previewLayout = (RelativeLayout) findViewById(R.id.rl_preview);
    rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
    lineView = findViewById(R.id.view_line);
    recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
    // Takes the smaller of the reported width and height; with 2400 and 1080 the list is 1080 px
    // wide and centred horizontally by the rule below.
    final int screenWidth = Math.min(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
    layoutParams.width = screenWidth;
    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    recyclerView.setLayoutParams(layoutParams);

    sendText = (TextView) findViewById(R.id.tv_confirm);
    previewText = (TextView) findViewById(R.id.tv_preview);
    titleText = (TextView) findViewById(R.id.tv_title);
    // applyTheme must run after all the findViewById calls above, because it touches every one of
    // those views.
    applyTheme();
    // Any columnCount other than 1, 2 or 3 leaves the title from the layout unchanged.
    if (config.columnCount == 3) {
      titleText.setText(getString(R.string.media_image_and_video));
    }else if (config.columnCount == 1) {
      titleText.setText(getString(R.string.media_image));
    }else if (config.columnCount == 2) {
      titleText.setText(getString(R.string.media_video));
    }
  }

  public final void applyTheme() {
    if (defaultTheme) {
      backIcon.setImageResource(R.drawable.feature_titlebar_back);
      toolbar.setBackgroundResource(R.color.f3f3f3);
      rootLayout.setBackgroundResource(R.color.f3f3f3);
      previewLayout.setBackgroundResource(R.color.f3f3f3);
      previewText.setTextColor(ContextCompat.getColor(this, R.color.title_txt));
      titleText.setTextColor(ContextCompat.getColor(this, R.color.title_txt));
      lineView.setVisibility(View.VISIBLE);
      recyclerView.setBackgroundResource(R.drawable.feedback_bg);
    } else {
      backIcon.setImageResource(R.drawable.feature_titlebar_back_white);
      toolbar.setBackgroundResource(R.color.media_title_bg_dark);
      rootLayout.setBackgroundResource(R.color.media_title_bg_dark);
      previewLayout.setBackgroundResource(R.color.media_title_bg_dark);
      previewText.setTextColor(ContextCompat.getColor(this, R.color.media_white));
      titleText.setTextColor(ContextCompat.getColor(this, R.color.media_white));
      lineView.setVisibility(View.GONE);
      recyclerView.setBackgroundResource(R.drawable.feedback_bg_dark);
    }
  }

  public final void initRecycler() {
    // The column count stays 3 whatever config.columnCount holds.
    recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
    recyclerView.setHasFixedSize(true);
    DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
    // Turning off change animations stops the cross-fade when notifyItemChanged redraws a cell
    // after a selection toggle.
    itemAnimator.setSupportsChangeAnimations(false);
    recyclerView.setItemAnimator(itemAnimator);
    recyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.grid_margin)));
    // The adapter gets the same list object that updateMedia later clears and refills.
    adapter = new MediaPickAdapter(this, mediaList);
    recyclerView.setAdapter(adapter);
  }

  public final void registerCallbacks() {
    selectionManager.addListener(this);
    adapter.setListener(this);
  }

  /**
   * 异步加载媒体数据
   */
  public void loadMedia() {
    // The callback's results go through postMediaLoaded, which uses runOnUiThread to move the list
    // and view work onto the UI thread.
    LocalMediaLoader.loadMediaAsync(this, config.columnCount, new MediaCallback() {
      @Override
      public void onLoaded(List<MediaEntity> mediaEntityList) {
        postMediaLoaded(mediaEntityList);
      }
    });
  }

  private void postMediaLoaded(List<MediaEntity> mediaEntityList) {
    runOnUiThread(() -> updateMedia(mediaEntityList));
  }

  /**
   * Refills the existing mediaList instead of replacing it, because the adapter and the indexOf
   * lookup in onMediaChanged both hold this same list.
   */
  private void updateMedia(List<MediaEntity> mediaEntityList) {
    mediaList.clear();
    mediaList.addAll(mediaEntityList);
    // A maxCount of zero or less means no limit was set, so it becomes the number of items loaded;
    // 42 items makes the send label read as n of 42.
    if (config.maxCount <= 0) {
      //初始化默认设置当前可选的最大数量 = 总数
      config.maxCount = mediaEntityList.size();
    }
    refreshAdapter();
  }

  /**
   * 刷新adapter
   */
  public final void refreshAdapter() {
    // Hands the list to the adapter again and jumps to the top, so a reload starts at the first
    // item.
    adapter.setMediaList(mediaList);
    recyclerView.scrollToPosition(0);
  }

  public void onFinish(View view) {
    finish();
  }

  @Override
  public void onItemClick(int position) {
    // Previews the whole grid starting at the tapped cell, with request code 1 so that
    // onActivityResult handles a send from the preview.
    MediaPreviewActivity.startPreview(this, mediaList, position, 1);
  }

  public void onPreview(View view) {
    //预览选中的list
    MediaPreviewActivity.startPreview(this, new ArrayList<>(selectionManager.getSelectedMedia()),
      0, 1);
  }

  @Override
  public void onMediaChanged(MediaEntity entity) {
    //刷新当前 item
    int newPosition = mediaList.indexOf(entity);
    // Redraws only the changed cell, located by indexOf in mediaList.
    adapter.notifyItemChanged(newPosition);

    // With 2 selected and a maxCount of 9, send uses the count-of-total format with 2 and 9 and
    // preview its count format with 2; with none, both fall back to plain labels and are disabled.
    int selectedCount = selectionManager.getSelectedMedia().size();
    if (selectedCount > 0) {
      //发送1/3
      sendText.setText(String.format(Locale.getDefault(),
        getString(R.string.media_send_select_of_all_format),
        selectedCount, config.maxCount));
      sendText.setEnabled(true);
      previewText.setText(String.format(Locale.getDefault(),
        getString(R.string.media_preview_select_format), selectedCount));
      previewText.setEnabled(true);
    } else {
      sendText.setText(getString(R.string.media_send));
      sendText.setEnabled(false);
      previewText.setText(getString(R.string.media_preview));
      previewText.setEnabled(false);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Clearing the shared singleton drops the selection, so the next picker starts with nothing
    // chosen.
    if (selectionManager != null) {
      selectionManager.clear();
    }
  }

  public void onSend(View view) {
    // Delivers the current selection to EventBus subscribers before closing the picker.
    EventBus.getDefault().post(
      new MediaEvent(entrance, 0, selectionManager.getSelectedMedia()));
    finish();
  }


  @Override
  public void finish() {
    super.finish();
    // Runs on every close path, including onFinish, onSend and a confirmed result from the
    // preview.
    MediaPickerBuilder.initMediaPick(this);
  }

  @Override
  public boolean isInMultiWindowMode() {
    return super.isInMultiWindowMode();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a confirmed send from the preview is forwarded. A preview closed without setResult
    // returns RESULT_CANCELED and leaves the picker open.
    if (resultCode == Activity.RESULT_OK
      && requestCode == 1 && data != null) {
      EventBus.getDefault().post(new MediaEvent(entrance, 0,
        MediaPickerBuilder.getSelectResult(data)));
      finish();
    }
  }


  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Forwards the grant results and this activity to MediaPermissionHelper.
    MediaPermissionHelper.handleResult(this, requestCode, grantResults);
  }
}
