/*
 * Shows one line of dialog text as a result card, in the title, subtitle or body text view chosen
 * by mode. The text and an html flag are stored as keys through put and read back with opt in
 * flushView, which binds them to a possibly recycled view. flushView also sets tags, bottom
 * padding, an attach listener that restyles the card, a default click action and, when a context
 * was given, a history record. getLayoutId picks between a show-mode layout and the plain text
 * card.
 */
package unnamed;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.menu_assistant.App;
import com.lenovo.menu_assistant.ImageAnalyseActivity;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.biz.AsrNluManager;
import com.lenovo.menu_assistant.biz.with.WithNluBiz;
import com.lenovo.menu_assistant.companion.CompanionActivity;
import com.lenovo.menu_assistant.history.HistoryManager;
import com.lenovo.menu_assistant.view.MainActivityChatView;

import org.json.JSONException;

public class DialogTitleItem extends SkillResult implements LayoutItem {
    // 1 = title, 2 = subtitle, 3 = body
    public final int mode;
    /**
     * When true the bottom padding uses title_padding_bottom_8 instead of title_padding_bottom.
     */
    public boolean compactPadding = false;
    /**
     * Replaces the default click action, which cancels voice input or listening.
     */
    public View.OnClickListener clickListener;

    public TextView titleView;
    public TextView subtitleView;
    public TextView bodyView;

    public CharSequence text = null;
    public Context context;

    public DialogTitleItem() {
        this(1);
    }

    /**
     * The context constructors store no text, so the chosen view shows empty text unless txt is
     * put later; only a non-null context makes flushView save history.
     */
    public DialogTitleItem(Context context) {
        this(1);
        this.context = context;
    }

    public DialogTitleItem(Context context, boolean compactPadding) {
        this(context);
        this.compactPadding = compactPadding;
    }

    public DialogTitleItem(CharSequence text, boolean compactPadding) {
        this(text, 1);
        this.compactPadding = compactPadding;
    }

    public DialogTitleItem(CharSequence text) {
        this(text, 1);
    }

    public DialogTitleItem(int mode) {
        this.mode = mode;
    }

    /**
     * A Spanned text, such as a SpannableStringBuilder, also sets mode_html so flushView keeps its
     * spans; if put throws, the text is only logged and this.text stays null.
     */
    public DialogTitleItem(final CharSequence text,int mode) {
        try {
            if (text instanceof Spanned) {
                put("mode_html", true);
            }
            put("txt", text);
            this.text = text;
        } catch (JSONException e) {
            Log.w("DlgTitle", "can not put " + text);
        }

        this.mode = mode;
    }

    public View itemView;
    /**
     * True while the view is attached to a window; the restyling runs only on the first attach or
     * on one that follows a detach.
     */
    public boolean attached;

    @Override
    public void flushView(final View view) {
        super.flushView(view);
        itemView = view;
        // A recycled view may carry the listener of an earlier bind under the rl_dt tag; removing
        // it first keeps listeners from piling up on one view.
        Object oldListener = view.getTag(R.id.rl_dt);
        if (oldListener instanceof View.OnAttachStateChangeListener) {
            view.removeOnAttachStateChangeListener((View.OnAttachStateChangeListener) oldListener);
        }
        View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!attached) {
                    // While the current module is an AccessibilityFlowTask, the card shrinks to
                    // its content width, aligns to the start and takes the special background;
                    // this needs LinearLayout params.
                    if (AsrNluManager.INIT.getCurrMod() instanceof AccessibilityFlowTask) {
                        ViewGroup.LayoutParams params = itemView.getLayoutParams();
                        if (params instanceof LinearLayout.LayoutParams) {
                            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) params;
                            llp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            llp.gravity = Gravity.START;
                            itemView.setBackgroundResource(R.drawable.result_bg_special);
                            itemView.setLayoutParams(llp);
                        }
                    }
                }
                attached = true;
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                attached = false;
            }
        };
        view.setTag(R.id.rl_dt, attachListener);
        view.addOnAttachStateChangeListener(attachListener);
        // The item's hash code serves as the view's plain tag and is also stored under the tag
        // key, so the view and this data can be matched; a failing put is ignored.
        view.setTag(hashCode());
        if (!StringUtil.isEmpty(this.tagValue)) {
            view.setTag(TAG_KEY, tagValue);
        }
        try {
            put("tag", hashCode());
        } catch (Exception e) {
        }
        titleView = view.findViewById(R.id.tv_tt_title);
        subtitleView = view.findViewById(R.id.tv_tt_subtitle);
        bodyView = view.findViewById(R.id.tv_tt_body);

        // All three text views start hidden so that only the one chosen by mode shows on a reused
        // view.
        titleView.setVisibility(View.GONE);
        subtitleView.setVisibility(View.GONE);
        bodyView.setVisibility(View.GONE);

        titleView.setMovementMethod(LinkMovementMethod.getInstance());
        subtitleView.setMovementMethod(LinkMovementMethod.getInstance());
        bodyView.setMovementMethod(LinkMovementMethod.getInstance());

        RelativeLayout rl = view.findViewById(R.id.rl_dt);

        int original = (int) view.getContext().getResources().getDimension(R.dimen.title_padding_bottom);
        int dp8 = (int) view.getContext().getResources().getDimension(R.dimen.title_padding_bottom_8);

        // Large screens override either choice with zero bottom padding.
        rl.setPadding(0, 0, 0, compactPadding ? dp8 : original);
        if(isLargeScreen(rl.getContext())) {
            rl.setPadding(0, 0, 0, 0);
        }

        Object txt = opt("txt");
        boolean html = optBoolean("mode_html", false);

        TextView show = null;
        // Mode 3 leaves the whole card invisible though the body view is made visible; a mode
        // outside 1 to 3 shows no text view and skips the click setup.
        view.setVisibility(View.VISIBLE);
        switch (mode) {
            case 3:
                show = bodyView;
                view.setVisibility(View.INVISIBLE);
                break;
            case 2:
                show = subtitleView;
                break;
            case 1:
                show = titleView;
                break;
        }
        if (show != null) {
            show.setVisibility(View.VISIBLE);

            // Styled text is set as is and returns at once, so html items skip the click action
            // setup and the history save.
            if (html) {
                if (txt instanceof SpannableStringBuilder) {
                    show.setText((SpannableStringBuilder) txt);
                    return;
                }else if (txt instanceof Spanned){
                    show.setText((Spanned) txt);
                    return;
                }
            }

            String txtString = (String) txt;
            // texts of exactly 20 characters get a trailing space
            if(txtString!=null&&txtString.length()==20){
                txtString=txtString+ " ";
            }
            Log.d("DlgTitle", "flushView: " + txtString);
            show.setText(txtString);

            if (clickListener != null) {
                show.setOnClickListener(clickListener);
            } else {
                show.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Inside ImageAnalyseActivity the click cancels voice input; elsewhere it
                        // walks up the parents to the first MainActivityChatView and cancels
                        // listening, doing nothing if none is found.
                        if(v.getContext() instanceof ImageAnalyseActivity){
                            ((ImageAnalyseActivity)v.getContext()).cancelVoiceInput();
                        } else {
                            ViewParent parent = v.getParent();
                            while (parent != null && !(parent instanceof MainActivityChatView)) {
                                parent = parent.getParent();
                            }
                            if (parent != null && parent instanceof MainActivityChatView) {
                                ((MainActivityChatView) parent).cancelListening();
                            }
                        }
                    }
                });
            }
        }
        if(context!=null) {
            // notify history
            HistoryManager.INIT.saveFromIntent(WithNluBiz.INIT.getCurModule(), this, CompanionActivity.resumed);
        }
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public int getLayoutId() {
        // Show mode applies either app-wide or to this item alone through its isShowMode key.
        if(App.isShowModeActive()||optBoolean("isShowMode",false)){
            return R.layout.card_show_mode_title_custom;
        }
        return R.layout.card_show_text;
    }
}
