/*
 * Supplies the text classifier for a text view: one that was set explicitly, or otherwise the
 * system classifier found through the view's context.
 */
package unnamed;

import android.view.textclassifier.TextClassificationManager;
import android.view.textclassifier.TextClassifier;
import android.widget.TextView;

/**
 * Utility class that returns the actual text classifier to use.
 */
public final class TextClassifierHolder {
  public TextView textView;
  public TextClassifier textClassifier;

  public TextClassifierHolder(TextView textView) {
    super();
    // Rejects a null view at construction.
    this.textView = Preconditions2.checkNotNull(textView);
  }

  public TextClassifier getTextClassifier() {
    // Without an explicit classifier, the system one is looked up again on each call.
    return null == textClassifier ? ClassifierResolver.resolveClassifier(textView) : textClassifier;
  }

  /**
   * Setting null brings back the system lookup.
   */
  public void setTextClassifier(TextClassifier textClassifier) {
    this.textClassifier = textClassifier;
  }

  public static final class ClassifierResolver {
    public static TextClassifier resolveClassifier(TextView tv) {
      TextClassificationManager tcm = tv.getContext().getSystemService(TextClassificationManager.class);
      // Falls back to the no-op classifier when the context has no classification manager.
      return null != tcm ? tcm.getTextClassifier() : TextClassifier.NO_OP;
    }
  }
}
