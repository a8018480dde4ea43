/*
 * Turns text into styled spans. linkifyCitations makes each bracketed number in a TextView a
 * colored, non-underlined link that opens the matching citation's URL, and colorKeywords colors
 * the first occurrence of each keyword; both resolve colors through ContextCompat against
 * App.instance.
 */
package unnamed;

import androidx.core.content.ContextCompat;

import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.lenovo.menu_assistant.App;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.bean.AigcSearchInfo;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CitationSpanUtils {

    public static void linkifyCitations(final TextView textView, final List<AigcSearchInfo> citations) {
        if (citations == null || citations.isEmpty()) {
            return;
        }

        // The builder starts from the plain string, so spans already on the text are dropped; the
        // matcher offsets line up because both read the same string.
        SpannableStringBuilder spannableString = new SpannableStringBuilder(textView.getText().toString());
        // 匹配形如[1]的引用序号
        Matcher matcher = Pattern.compile("\\[(\\d+)\\]").matcher(textView.getText().toString());

        while (matcher.find()) {
            String citationIndex = matcher.group(1);

            final int start = matcher.start();
            final int end = matcher.end();

            // 点击序号打开对应引用的链接（序号从1开始）
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    try {
                        // Indices are 1-based, so "[3]" opens citations.get(2); "[0]", a number
                        // past the list, a bad URL or no activity to open it all throw and are
                        // only logged.
                        AigcSearchInfo data = citations.get(Integer.parseInt(citationIndex) - 1);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(data.url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        textView.getContext().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };

            // The span covers the brackets as well, e.g. all three characters of "[2]".
            spannableString.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(App.instance, R.color.citation_span_text)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setText(spannableString);
        // Without LinkMovementMethod, taps would never reach ClickableSpan.onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static SpannableStringBuilder colorKeywords(String text, Map<String, Integer> keywordColor) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        try {
            for (Map.Entry<String, Integer> entry : keywordColor.entrySet()) {
                String keyword = entry.getKey();
                // The value is a color resource id, resolved by ContextCompat.getColor below.
                int color = entry.getValue();

                // split treats keyword as a regex, and parts[0] is the text before the first
                // match, e.g. text "pay now" with keyword "now" gives "pay " and a span over 4..7.
                String[] parts = text.split(keyword);
                // An absent keyword leaves parts[0] as the whole text, and text equal to the
                // keyword makes split return an empty array, so neither case adds a span.
                if (parts.length > 0 && parts[0].length() < text.length()) {
                    int start = parts[0].length();
                    int end = start + keyword.length();
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(App.instance, color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spannableStringBuilder;
    }
}
