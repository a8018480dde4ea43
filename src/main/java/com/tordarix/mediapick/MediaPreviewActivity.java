/*
 * Pages through a list of media full screen, lets the user toggle each item in the shared
 * MediaSelectionManager selection, and returns the chosen items to the caller as an activity
 * result. startPreview stores the list in the static previewList and the start index as an extra.
 * onCreate reads them, builds the views and the ViewPager, registers as a selection listener, and
 * syncs the select icon and send label for the opening item. Tapping a page toggles the top and
 * bottom bars with 300 ms slides. onSend puts the selection, or the current item if none is
 * selected, under "select_result" and finishes with RESULT_OK.
 */
package com.tordarix.mediapick;

import androidx.core.content.ContextCompat;

import com.lenovo.menu_assistant.R;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.tordarix.mediapick.entity.MediaEntity;
import com.tordarix.mediapick.entity.MediaPickConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.BaseCompatActivity;
import unnamed.MediaPreviewAdapter;
import unnamed.MediaSelectionManager;
import unnamed.ThemeHelper;

public class MediaPreviewActivity extends BaseCompatActivity implements MediaSelectionManager.SelectionListener {

  /**
   * Static because startPreview hands the list over here rather than through the Intent. It stays
   * set after this activity closes and is replaced by the next startPreview.
   */
  public static List<MediaEntity> previewList;
  public MediaSelectionManager selectionManager = MediaSelectionManager.getInstance();
  /**
   * Item shown first, taken from the default_position extra (0 if absent).
   */
  public int position; // 默认开始显示的位置

  public ViewPager viewPager;
  public ImageView backIcon;
  public TextView positionText;
  public ImageView selectIcon;
  public TextView sendText;
  public RelativeLayout topBar;
  public RelativeLayout bottomBar;

  public MediaPreviewAdapter pagerAdapter;
  public boolean barsVisible = true;
  public MediaPickConfig config = MediaPickConfig.getDefault();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ThemeHelper.apply(this);
    setContentView(R.layout.media_activity_media_preview);
    // readPosition must come before initViews and initPager, which use position for the label and
    // the starting page.
    readPosition();
    initViews();
    initPager();
    registerSelection();
    // Calls onMediaChanged directly so the select icon and send label match the opening item
    // before any selection event arrives.
    if (previewList != null) {
      MediaEntity mediaEntity = previewList.get(position);
      onMediaChanged(mediaEntity);
    }
  }

  public final void readPosition() {
    Intent intent = getIntent();
    position = intent.getIntExtra("default_position", 0);
  }

  public final void initViews() {
    backIcon = (ImageView) findViewById(R.id.iv_back);
    viewPager = (ViewPager) findViewById(R.id.view_pager);
    selectIcon = (ImageView) findViewById(R.id.iv_select);
    sendText = (TextView) findViewById(R.id.tv_confirm);
    topBar = (RelativeLayout) findViewById(R.id.rl_top_bar);
    bottomBar = (RelativeLayout) findViewById(R.id.rl_bottom_bar);
    positionText = (TextView) findViewById(R.id.tv_position);
    if (previewList != null) {
      // The label is 1-based: position 0 of a 5-item list is shown with the values 1 and 5.
      positionText.setText(String.format(Locale.getDefault(), getString(R.string.media_position_format),
        position + 1, previewList.size()));
    }
    applyTheme();
  }

  public final void applyTheme() {
    // Reads the picker's static flag, so this screen follows whatever the last MediaPickActivity
    // onCreate set.
    if (MediaPickActivity.defaultTheme) {
      topBar.setBackgroundResource(R.color.f3f3f3);
      backIcon.setImageResource(R.drawable.feature_titlebar_back);
      bottomBar.setBackgroundResource(R.color.f3f3f3);
      positionText.setTextColor(ContextCompat.getColor(this, R.color.title_txt));
      viewPager.setBackgroundResource(R.color.f3f3f3);
    } else {
      topBar.setBackgroundResource(R.color.media_title_bg_dark);
      bottomBar.setBackgroundResource(R.color.media_title_bg_dark);
      backIcon.setImageResource(R.drawable.feature_titlebar_back_white);
      positionText.setTextColor(ContextCompat.getColor(this, R.color.media_white));
      viewPager.setBackgroundResource(R.color.media_title_bg_dark);
    }
  }

  public final void initPager() {
    // Without a previewList, no adapter or page listener is attached and the pager stays empty.
    if (previewList != null) {
      pagerAdapter = new MediaPreviewAdapter(this, previewList);
      viewPager.setAdapter(pagerAdapter);
      pagerAdapter.setPreviewListener(new MediaPreviewAdapter.PreviewListener() {
        @Override
        public void onMediaClick(MediaEntity mediaEntity) {
          VideoActivity.start(MediaPreviewActivity.this, mediaEntity.getPath());
        }

        @Override
        public void onBarsToggle() {
          //切换visible
          if (isBarsVisible(MediaPreviewActivity.this)) {
            hideBars();
          } else {
            showBars();
          }
        }
      });
      viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
          //滑动到position后的回调，切换选中状态和位置文字
          MediaEntity mediaEntity = (MediaEntity) getMediaList().get(position);
          getSelectIcon(MediaPreviewActivity.this).setSelected(mediaEntity.getIndex() > 0);
          getPositionText(MediaPreviewActivity.this).setText(String.format(Locale.getDefault(),
            getString(R.string.media_position_format), position + 1, getMediaList().size()));
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
      });
      // Jumps to the requested start page after the listeners are attached.
      viewPager.setCurrentItem(position);
    }
  }

  public static boolean isBarsVisible(MediaPreviewActivity activity) {
    return activity.barsVisible;
  }

  public static void hideBarsFor(MediaPreviewActivity activity) {
    activity.hideBars();
  }

  public static void showBarsFor(MediaPreviewActivity activity) {
    activity.showBars();
  }

  /**
   * Returns the raw List type, so callers cast each element to MediaEntity, as onPageSelected
   * does.
   */
  public static List getMediaList() {
    return previewList;
  }

  public static ImageView getSelectIcon(MediaPreviewActivity activity) {
    return activity.selectIcon;
  }

  public static TextView getPositionText(MediaPreviewActivity activity) {
    return activity.positionText;
  }

  public static RelativeLayout getTopBar(MediaPreviewActivity activity) {
    return activity.topBar;
  }

  public final void registerSelection() {
    selectionManager.addListener(this);
  }

  public void onFinish(View view) {
    // Unregisters before finishing so this screen stops receiving selection changes; onDestroy
    // removes it again.
    selectionManager.removeListener(this);
    finish();
  }

  public void onSelect(View view) {
    if (previewList == null) return;
    int currentItem = viewPager.getCurrentItem();
    MediaEntity mediaEntity = previewList.get(currentItem);
    // The icon's selected state, kept up to date by onMediaChanged, decides whether this tap adds
    // or removes the current item.
    if (!selectIcon.isSelected()) {
      boolean success = selectionManager.addMedia(mediaEntity);
      // When addMedia reports false, the toast quotes config.maxCount from this screen's own
      // default config.
      if (!success) {
        Toast.makeText(this, String.format(Locale.getDefault(),
          getString(R.string.media_max_send_images_or_videos_format), config.maxCount), Toast.LENGTH_SHORT).show();
      }
    } else {
      //重新设置后面选中项的序号
      for (int i = mediaEntity.getIndex(); i < selectionManager.getSelectedMedia().size(); i++) {
        MediaEntity media = selectionManager.getSelectedMedia().get(i);
        selectionManager.setMediaPosition(media, i);
      }
      selectionManager.removeMedia(mediaEntity);
    }
  }

  /**
   * 根据媒体是否被选中，更新选择按钮 & send
   */
  @Override
  public void onMediaChanged(MediaEntity changedMedia) {
    // getIndex() above 0 marks the item as selected. With 3 selected, send uses the count format
    // with 3; with none, it shows the plain send text.
    selectIcon.setSelected(changedMedia.getIndex() > 0);
    int selectedCount = selectionManager.getSelectedMedia().size();
    if (selectedCount > 0) {
      sendText.setText(String.format(Locale.getDefault(), getString(R.string.media_send_select_format),
        selectedCount));
    } else {
      sendText.setText(getString(R.string.media_send));
    }
  }

  @Override
  public boolean isInMultiWindowMode() {
    return super.isInMultiWindowMode();
  }

  public void onSend(View view) {
    if (previewList == null) return;
    // Reuses the launching Intent to carry the result, adding select_result to its extras.
    Intent result = getIntent();
    if (selectionManager.getSelectedMedia().size() > 0) {
      // The cast needs getSelectedMedia to return an ArrayList at runtime.
      result.putParcelableArrayListExtra("select_result",
        (ArrayList<MediaEntity>) selectionManager.getSelectedMedia());
    } else {
      //选中一个直接发送
      int currentItem = viewPager.getCurrentItem();
      MediaEntity mediaEntity = previewList.get(currentItem);
      List<MediaEntity> selectList = new ArrayList<>();
      selectList.add(mediaEntity);
      result.putParcelableArrayListExtra("select_result",
        (ArrayList<MediaEntity>) selectList);
    }
    setResult(Activity.RESULT_OK, result);
    selectionManager.removeListener(this); // 移除回调
    finish();
  }

  @Override
  public void onDestroy() {
    // Removing the listener here covers exits such as the system back button, which bypass
    // onFinish and onSend.
    selectionManager.removeListener(this);
    super.onDestroy();
  }

  /**
   * The list is stored in a static field rather than in the Intent, so it is set before
   * startActivityForResult. requestCode comes back to the caller's onActivityResult.
   */
  public static void startPreview(Activity activity, List<MediaEntity> mediaList, int position, int requestCode) {
    Intent intent = new Intent(activity, MediaPreviewActivity.class);
    previewList = mediaList;
    intent.putExtra("default_position", position);
    activity.startActivityForResult(intent, requestCode);
  }

  public final void hideBars() {
    barsVisible = false;
    // The top bar slides up by its own height over 300 ms and is set GONE at the end; the bottom
    // bar slides down by its height and stays VISIBLE.
    ObjectAnimator top = ObjectAnimator.ofFloat(topBar, "translationY", 0, -topBar.getHeight()).setDuration(300);
    top.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        getTopBar(MediaPreviewActivity.this).setVisibility(View.GONE);
      }
    });
    top.start();

    ObjectAnimator bottom = ObjectAnimator.ofFloat(bottomBar, "translationY", 0, bottomBar.getHeight()).setDuration(300);
    bottom.start();
  }

  public final void showBars() {
    barsVisible = true;
    // Each bar animates from its current offset back to 0, so a show started during a hide
    // continues from where that bar is. The top bar becomes VISIBLE as soon as the animation
    // starts.
    ObjectAnimator top = ObjectAnimator.ofFloat(topBar, "translationY", topBar.getTranslationY(), 0).setDuration(300);
    top.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        if (getTopBar(MediaPreviewActivity.this) != null) {
          getTopBar(MediaPreviewActivity.this).setVisibility(View.VISIBLE);
        }
      }
    });
    top.start();

    ObjectAnimator bottom = ObjectAnimator.ofFloat(bottomBar, "translationY", bottomBar.getTranslationY(), 0).setDuration(300);
    bottom.start();
  }
}
