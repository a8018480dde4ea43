/*
 * Fades the tail of a TextView's text with a horizontal color gradient while the text grows, and
 * later removes the effect. applyFadeOut wraps up to the last 15 characters in a FadeOutSpan whose
 * shader runs from their start x to the text end. scheduleClear sets the cancelled flag, which
 * blocks further fades, and posts a Markdown re-render that replaces the spans. cancel() resets
 * the flag so fading can resume.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public class TextGradientHelper {
  public static final int[] COLORS = new int[] {
    Color.parseColor("#ff191C1E"),
    Color.parseColor("#ff9C6DFF"),
    Color.parseColor("#ffFF74EE"),
    Color.parseColor("#00FF74EE")
  };

  public static final float[] STOPS = new float[] { 0.0f, 0.35f, 0.75f, 1.0f };
  public static int[] getColors(){
    return COLORS;
  }

  public static float[] getStops(){
    return STOPS;
  }
  /**
   * Text length at the last applied fade; a call with the same length does nothing, and this value
   * is never reset.
   */
  public int lastLength;
  public boolean cancelled = false;
  public io.noties.markwon.Markwon spanner;

  private void clearStyle(TextView view) {
    if (spanner == null) {
      spanner = io.noties.markwon.Markwon.create(view.getContext());
    }
    spanner.setMarkdown(view, view.getText().toString());
    Log.d("TextGradientUtils", "clearStyle");
  }

  public void scheduleClear(TextView view) {
    if (view == null || view.getVisibility() != View.VISIBLE) {
      return;
    }
    cancelled = true;
    view.post(()->{
      clearStyle(view);
    });
  }
  public void cancel() {
    this.cancelled = false;
  }

  public void applyFadeOut(TextView view) {
    if (view == null || view.getVisibility() != View.VISIBLE) {
      return;
    }
    CharSequence text = view.getText();
    if (text == null) {
        Log.d("TextGradientUtils", "applyFadeOut: text is null");
      return;
    }
    if(this.cancelled){
     Log.d("TextGradientUtils", "finished.");
      return;
    }
    if(this.lastLength == text.length()){
      Log.d("TextGradientUtils", "text not changed.do nothing,length="+this.lastLength);
      return;
    }
    Layout layout = view.getLayout();
    if (layout == null) {

        Log.d("TextGradientUtils", "applyFadeOut: layout is null");
      return;
    }
    int length = text.length();
    int fadeLen = 15;
    // Example: length 40 gives start 25 and end 40; length 10 gives start 0, so the whole text
    // fades.
    int start = Math.max(0, length - fadeLen);
    int end = length;

    float startX = layout.getPrimaryHorizontal(start);
    int startLine = layout.getLineForOffset(start);
    float endX = layout.getPrimaryHorizontal(end);
    int endLine = layout.getLineForOffset(end);

    // 跨行时，渐变从末行的行首开始
    if (startLine != endLine) {
      // Without this, a startX taken from an earlier line could lie right of endX and reverse the
      // gradient.
      startX = layout.getLineLeft(endLine);
      start = layout.getLineStart(endLine);
    }

    SpannableString spannable = new SpannableString(text);
    spannable.setSpan(new FadeOutSpan(startX, endX), start, end, 0);
    view.setText(spannable);
    this.lastLength = text.length();
  }

  public static class FadeOutSpan extends CharacterStyle implements UpdateAppearance {
    public final float startX;
    public final float endX;

    public FadeOutSpan(float startX, float endX) {
      this.startX = startX;
      this.endX = endX;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
      // CLAMP extends the first and last colors beyond startX and endX, so text left of startX
      // takes the first color.
      tp.setShader(new LinearGradient(startX, 0f, endX, 0f, getColors(), getStops(),
          Shader.TileMode.CLAMP));
    }
  }
}
