package unnamed;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

/**
 * Caps a text box at max characters and tells the user when the text is cut.
 */
public class MaxLengthFilter extends InputFilter.LengthFilter {
    private final Context context;
    private final int max;

    public MaxLengthFilter(Context context, int max) {
        super(max);
        this.context = context;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence result = super.filter(source, start, end, dest, dstart, dend);
        if (result != null) {
            Toast.makeText(context, "最多输入" + max + "个字", Toast.LENGTH_SHORT).show();
        }
        return result;
    }
}
