/*
 * Draws a contact avatar tile: a square or circle filled with a color. The tile carries either a
 * centered upper-case English letter from the name or, when there is none, a bitmap icon chosen by
 * icon type. The first instance loads colors, icons, typeface and text paint settings into static
 * fields, and every later instance shares them. setContactDetails picks the letter and tile color,
 * then draw paints the tile inside the bounds. The intrinsic size follows the most recently drawn
 * bitmap.
 */
package unnamed;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.R;

public class LetterTileDrawable extends Drawable {
   /**
    * Shared by all instances and used for both the tile fill and the letter, so its color is set
    * again on every draw.
    */
   public static final Paint textPaint = new Paint();
   public static final Rect tmpRect = new Rect();
   public static final char[] tmpChars = new char[1];
   public final String tag = "LetterTileDrawable";
   public int iconType = 1;
   public final Paint paint;
   public float scale = 1.0F;
   public float verticalOffset = 0.0F;
   public int tileColor;
   public boolean isCircle = false;
   public Character letter = null;
   public int bitmapHeight;
   public int bitmapWidth;
   public static Bitmap defaultIcon;
   public static Bitmap businessIcon;
   public static Bitmap personIcon;
   public static TypedArray colors;
   public static int defaultColor;
   public static int letterColor;
   public static float textSizeRatio;

   /**
    * Type 2 gives businessIcon and 3 gives personIcon; 1 and any other value give defaultIcon.
    */
   public static Bitmap getIconForType(int contactType) {
      switch(contactType) {
         case 1:
            return defaultIcon;
         case 2:
            return businessIcon;
         case 3:
            return personIcon;
         default:
            return defaultIcon;
      }
   }

   public LetterTileDrawable(Resources res) {
      // Static resources load only while colors is still null; later instances reuse them whatever
      // Resources they are given.
      if (colors == null) {
         colors = res.obtainTypedArray(R.array.letter_tile_colors);
         defaultColor = res.getColor(R.color.letter_tile_default_color);
         letterColor = res.getColor(R.color.letter_tile_letter_color);
         textSizeRatio = 0.67F;
         defaultIcon = BitmapFactory.decodeResource(res, R.drawable.ic_person_white_120dp);
         businessIcon = BitmapFactory.decodeResource(res, R.drawable.ic_business_white_120dp);
         personIcon = BitmapFactory.decodeResource(res, R.drawable.ic_voicemail_avatar);
         textPaint.setTypeface(Typeface.create(res.getString(R.string.letter_tile_letter_font_family), 0));
         textPaint.setTextAlign(Paint.Align.CENTER);
         textPaint.setAntiAlias(true);
      }

      this.paint = new Paint();
      this.paint.setFilterBitmap(true);
      this.paint.setDither(true);
      this.tileColor = defaultColor;
   }

   public final void drawBitmap(Bitmap bitmap, int bw, int bh, Canvas canvas) {
      Rect bounds = this.copyBounds();
      // Half the side of a centered square, times scale. For bounds 200x100 and scale 1 this is
      // 50, giving a 100x100 square moved down by verticalOffset times the height.
      int minDimension = (int)((float)Math.min(bounds.width(), bounds.height()) * this.scale / 2.0F);
      bounds.set(bounds.centerX() - minDimension, (int)((float)(bounds.centerY() - minDimension) + this.verticalOffset * (float)bounds.height()), bounds.centerX() + minDimension, (int)((float)(bounds.centerY() + minDimension) + this.verticalOffset * (float)bounds.height()));
      Rect rect = tmpRect;
      rect.set(0, 0, bw, bh);
      // The bitmap size is recorded so getIntrinsicWidth and getIntrinsicHeight can report it
      // after the first icon draw.
      this.bitmapWidth = bw;
      this.bitmapHeight = bh;
      Log.d(this.tag, "drawBitmap mH:mw=" + this.bitmapHeight + ":" + this.bitmapWidth);
      canvas.drawBitmap(bitmap, rect, bounds, this.paint);
   }

   public final void drawTile(Canvas canvas) {
      Paint paint = textPaint;
      paint.setColor(this.tileColor);
      // The fill uses textPaint rather than this.paint, so the alpha set through setAlpha is
      // copied over here.
      paint.setAlpha(this.paint.getAlpha());
      Rect bounds = this.getBounds();
      int minDimension = Math.min(bounds.width(), bounds.height());
      if (this.isCircle) {
         canvas.drawCircle(bounds.centerX(), bounds.centerY(), minDimension / 2, paint);
      } else {
         canvas.drawRect(bounds, paint);
      }

      if (this.letter != null) {
         char[] c = tmpChars;
         c[0] = this.letter;
         // Text size scales with the shorter side: 100 px bounds with scale 1 give a text size of
         // 67.
         paint.setTextSize(this.scale * textSizeRatio * (float)minDimension);
         Rect rect = tmpRect;
         paint.getTextBounds(c, 0, 1, rect);
         paint.setColor(letterColor);
         // drawText takes a baseline y, so subtracting the text bounds' center puts the glyph's
         // visual center on the tile center.
         canvas.drawText(c, 0, 1, (float)bounds.centerX(), (float)bounds.centerY() + this.verticalOffset * (float)bounds.height() - rect.exactCenterY(), paint);
      } else {
         Bitmap b = getIconForType(this.iconType);
         this.drawBitmap(b, b.getWidth(), b.getHeight(), canvas);
      }

   }

   public void draw(Canvas canvas) {
      Rect bounds = this.getBounds();
      // Nothing is drawn while the drawable is hidden or its bounds are empty.
      if (this.isVisible() && !bounds.isEmpty()) {
         this.drawTile(canvas);
      }

   }

   public final int getTileColor(String identifier) {
      if (!TextUtils.isEmpty(identifier) && this.iconType != 3) {
         // The hash picks a palette entry, so one identifier always gets the same color; empty
         // identifiers and icon type 3 get the default color.
         int color = Math.abs(identifier.hashCode()) % colors.length();
         return colors.getColor(color, defaultColor);
      } else {
         return defaultColor;
      }
   }

   public LetterTileDrawable setLetter(Character c) {
      this.letter = c;
      return this;
   }

   public LetterTileDrawable setContactDetails(String displayName, String email) {
      // Only an A to Z or a to z first character becomes the letter, upper-cased; names starting
      // with digits or other scripts fall back to the icon.
      if (displayName != null && displayName.length() > 0 && isEnglishLetter(displayName.charAt(0))) {
         this.letter = Character.toUpperCase(displayName.charAt(0));
      } else {
         this.letter = null;
      }

      // The color comes from the email, not the name, so an address keeps its color when the name
      // changes.
      this.tileColor = this.getTileColor(email);
      return this;
   }

   public int getIntrinsicHeight() {
      // Until a bitmap larger than 5 px has been drawn, 100 is reported.
      return this.bitmapHeight > 5 ? this.bitmapHeight : 100;
   }

   public int getIntrinsicWidth() {
      return this.bitmapWidth > 5 ? this.bitmapWidth : 100;
   }

   public void setAlpha(int alpha) {
      this.paint.setAlpha(alpha);
   }

   public void setColorFilter(ColorFilter filter) {
      this.paint.setColorFilter(filter);
   }

   public int getOpacity() {
      // -1 is the value of PixelFormat.OPAQUE.
      return -1;
   }

   public static boolean isEnglishLetter(char c) {
      return 'A' <= c && c <= 'Z' || 'a' <= c && c <= 'z';
   }
}
