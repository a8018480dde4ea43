/*
 * Provides static helpers that read a CompoundButton's button drawable and read or set its button
 * tint list and tint mode. Each public method forwards to a nested holder class, which calls the
 * matching CompoundButton method directly with no version check or fallback. Callers therefore
 * need a platform level that provides those methods.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.CompoundButton;

public final class CompoundButtonCompat {
   public static Drawable getButtonDrawable(CompoundButton button) {
      return ButtonDrawableImpl.getButtonDrawable(button);
   }

   public static ColorStateList getButtonTintList(CompoundButton button) {
      return ButtonTintImpl.getButtonTintList(button);
   }

   /**
    * The tint, including null, is handed to the button unchanged.
    */
   public static void setButtonTintList(CompoundButton button, ColorStateList tint) {
      ButtonTintImpl.setButtonTintList(button, tint);
   }

   public static void setButtonTintMode(CompoundButton button, PorterDuff.Mode tintMode) {
      ButtonTintImpl.setButtonTintMode(button, tintMode);
   }

   public static class ButtonDrawableImpl {
      public static Drawable getButtonDrawable(CompoundButton button) {
          return button.getButtonDrawable();
      }
   }

   public static class ButtonTintImpl {
      public static ColorStateList getButtonTintList(CompoundButton button) {
         return button.getButtonTintList();
      }

      public static PorterDuff.Mode getButtonTintMode(CompoundButton button) {
         return button.getButtonTintMode();
      }

      public static void setButtonTintList(CompoundButton button, ColorStateList tint) {
         button.setButtonTintList(tint);
      }

      public static void setButtonTintMode(CompoundButton button, PorterDuff.Mode tintMode) {
         button.setButtonTintMode(tintMode);
      }
   }
}
