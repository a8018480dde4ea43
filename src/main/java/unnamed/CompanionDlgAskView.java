/*
 * Result item that shows a question text and an optional photo in an inflated layout. Callers set
 * the text, a bitmap or a file path before flushView binds them. flushView looks up the two child
 * views, sets the message and loads the image through Glide, using the center-crop and
 * rounded-corner options built in the Context constructor. The values present when flushView runs
 * decide what is shown.
 */
package unnamed;

import com.lenovo.menu_assistant.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;

public class CompanionDlgAskView extends SkillResult {

  public final int layoutType;

  public View view;
  public RequestOptions requestOptions;

  public boolean shown = false;
  public CharSequence text = null;

  public Context context;

  public String photoPath;

  public Bitmap photo;

  public TextView messageView;

  public ImageView photoView;

  /**
   * Delegates with layout type 1, then converts 12 dp to pixels for the rounded-corner radius of
   * every image load.
   */
  public CompanionDlgAskView(Context context){
    this(1);
    this.context = context;
    int radius = DensityUtil.dpToPx(context, 12f);
    requestOptions = new RequestOptions();
    requestOptions.transform(new CenterCrop(), new RoundedCorners(radius));
  }

  public CompanionDlgAskView(int layoutType) {
    this.layoutType = layoutType;
  }

  public void setPhotoPath(String photoPath) {
    this.photoPath = photoPath;
  }


  /**
   * A null argument leaves any earlier text unchanged; other text is stored trimmed.
   */
  public void setText(String text) {
    if (text == null) {
      return;
    }
    this.text = text.trim();

  }

  @Override
  public int getLayoutId() {
    Log.i("CompanionDlgAsk", "getItemViewResId" );
    return R.layout.ask_photo_result;
  }

  @Override
  public void flushView(View view) {
    super.flushView(view);
    Log.i("CompanionDlgAsk", "flushView----view:" + view);
    this.view = view;
    messageView = view.findViewById(R.id.ask_question);
    photoView = this.view.findViewById(R.id.thumb);
    messageView.setText(text);

    // With both a bitmap and a path, the path load is issued second, so Glide replaces the bitmap
    // request on the same view.
    if (photo == null && StringUtil.isEmpty(photoPath)) {
      photoView.setVisibility(View.GONE);
    } else {
      if (photo != null) {
        photoView.setVisibility(View.VISIBLE);
        Glide.with(context).load(photo).apply(requestOptions).into(photoView);
      }
      if (!StringUtil.isEmpty(photoPath)) {
        Log.i("CompanionDlgAsk", "调用photo path");
        photoView.setVisibility(View.VISIBLE);
          Glide.with(context).load(photoPath).apply(requestOptions).into(photoView);
      }
    }

    // When no bitmap, path or text is supplied, the view hidden above is made visible again with a
    // placeholder image.
    if(photo == null && StringUtil.isEmpty(photoPath) && TextUtils.isEmpty(text)){
      Log.i("CompanionDlgAsk", "图片违规");
      photoView.setVisibility(View.VISIBLE);
      Glide.with(context).load(R.drawable.image_placeholder).apply(requestOptions).into(photoView);
    }
  }

  public void setPhoto(Bitmap photo) {
    this.photo = photo;
  }

}
