/*
 * Backs a RecyclerView chat list with a list of ChatMessageBean, where each message's getType
 * value picks one of three layouts and holder classes. The add, remove and update methods change
 * the list and then send the matching notify call so the rows stay in step with the data. Every
 * holder forwards its clicks to the one listener field of the adapter. Holders that embed a view
 * supplied by the message clear their FrameLayout before adding it, and the dialog and special
 * holders are also cleared on recycling, so a reused row never shows an earlier message's view.
 */
package unnamed;

import com.lenovo.menu_assistant.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lenovo.menu_assistant.bean.ChatMessageBean;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageAdapter extends RecyclerView.Adapter {

    /**
     * These constants are compared against ChatMessageBean.getType(), so a bean's type value
     * directly selects the layout; getLastQuestion also treats TYPE_TEXT entries as questions.
     */
    private static final int TYPE_TEXT = 0;
    private static final int TYPE_DIALOG = 1;
    private static final int TYPE_SPECIAL = 2;

    /**
     * Every bind reads this list, so a caller that changes it directly, bypassing the methods
     * below, must send its own notify call.
     */
    public List<ChatMessageBean> messages;
    /**
     * Click handlers read this field when a click happens, not when the row is bound, so
     * setListener also takes effect for rows already on screen; while it is null, clicks do
     * nothing.
     */
    public ChatMessageListener listener;


    public ChatMessageAdapter() {
        messages = new ArrayList<>();
    }

    public void addMessage(ChatMessageBean message) {
        messages.add(message);
        // The new item is always last, e.g. after adding to 3 messages the size is 4 and position
        // 3 is reported as inserted.
        notifyItemInserted(messages.size() - 1);
    }

    /**
     * The parameter shadows the field, so this.messages is the target; a full refresh is sent
     * instead of a range insert.
     */
    public void addMessages(List<ChatMessageBean> messages) {
        this.messages.addAll(messages);
        notifyDataSetChanged();
    }

    public void setListener(ChatMessageListener listener) {
        this.listener = listener;
    }

    public ChatMessageBean getMessage(int position) {
        // Returns null instead of throwing when position is at or past the end.
        return messages != null && messages.size() > position ? messages.get(position) : null;
    }

    public ChatMessageBean getLastQuestion() {
        // Scanning from the newest entry back returns the latest text message, e.g. types
        // [0,1,0,2] give index 2; if none exists, it returns null.
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).getType() == TYPE_TEXT) {
                return messages.get(i);
            }
        }
        return null;
    }

    public void clearMessages() {
        if (messages != null) {
            messages.clear();
            notifyDataSetChanged();
        }
    }

    public void removeMessage(ChatMessageBean message) {
        // indexOf matches by equals, so only the first equal entry is removed.
        int index = messages.indexOf(message);
        if (index >= 0) {
            messages.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void updateMessage(ChatMessageBean message) {
        // Redraws a message already shown in place; one not shown yet is added.
        int index = messages.indexOf(message);
        if (index >= 0) {
            notifyItemChanged(index);
        } else {
            addMessage(message);
        }
    }

    /**
     * Same as clearMessages but without the null check on the list.
     */
    public void removeAllMessages() {
        messages.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any viewType other than 0 or 1 falls through to the special layout.
        if (viewType == TYPE_TEXT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chatml_text, parent, false);
            return new ChatTextHolder(view);
        } else if (viewType == TYPE_DIALOG) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chatml_dialog, parent, false);
            return new ChatDialogHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chatml_special, parent, false);
            return new ChatSpecialHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is read from the same message as in onCreateViewHolder, so each cast below
        // matches the holder class that was created.
        int viewType = getItemViewType(position);
        if (viewType == TYPE_TEXT) {
            ((ChatTextHolder) holder).bind(messages.get(position));
        } else if (viewType == TYPE_DIALOG) {
            ((ChatDialogHolder) holder).bind(messages.get(position), messages.size() - 1 == position);
        } else if (viewType == TYPE_SPECIAL) {
            ((ChatSpecialHolder) holder).bind(messages.get(position));
        }
    }


    @Override
    public int getItemViewType(int position) {
        // The bean's own type is returned unchanged, so it must equal one of the three constants
        // for the create and bind steps to agree.
        ChatMessageBean type = messages.get(position);
        return type.getType();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return messages == null ? 0 : messages.size();
    }


    /**
     * Shows a message either as plain text or, for ask layouts, as an embedded view in place of
     * the text.
     */
    public class ChatTextHolder extends RecyclerView.ViewHolder {
        public ChatMessageBean message;
        public TextView contentView;
        public FrameLayout specialContainer;

        public ChatTextHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.content);
            specialContainer = itemView.findViewById(R.id.ask_content_layout);
        }

        public void bind(ChatMessageBean message) {
            this.message = message;
            // Listeners are set again on every bind because the holder may be reused for another
            // message.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMessageClick();
                    }
                }
            });
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMessageClick();
                    }
                }
            });
            contentView.setText(message.getContent());
            // Exactly one of the text view and the container is visible, and both branches set
            // both, so a reused row does not keep the other mode.
            if (message.isAskLayout()) {
                specialContainer.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);

                // Only bind clears this container (recycling does not), so without this step a
                // reused row would stack the old embedded view under the new one.
                if (specialContainer.getChildCount() > 0) {
                    specialContainer.removeAllViews();
                }
                specialContainer.addView(message.getSpecialView(specialContainer));
            } else {
                specialContainer.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
            }
            // Both branches set the bottom padding, so a reused row never keeps the larger value
            // meant for an image-first ask.
            if (message.isImgFirstAsk()) {
                itemView.setPadding(0, 0, 0, (int) itemView.getResources().getDimension(R.dimen.dimen_base_2_0X));
            } else {
                itemView.setPadding(0, 0, 0, (int) itemView.getResources().getDimension(R.dimen.dimen_base_1_0X));
            }
        }
    }

    /**
     * Shows a message's embedded dialog view with a mask overlay.
     */
    public class ChatDialogHolder extends RecyclerView.ViewHolder {
        public ChatMessageBean message;
        public FrameLayout container;
        public View maskView;

        public ChatDialogHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            maskView = itemView.findViewById(R.id.mask_view);
        }

        public void bind(ChatMessageBean message, boolean isLast) {
            this.message = message;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMessageClick();
                    }
                }
            });

            // Cleared on every bind so the container holds only this message's view.
            container.removeAllViews();
            container.addView(message.getSpecialView(container));

            // The mask is hidden only when the dialog is a DialogTitleItem or FileNluResult; a
            // null dialog or any other kind leaves it visible.
            if (null != message.getAbsDialog() &&
                    (message.getAbsDialog() instanceof DialogTitleItem || message.getAbsDialog() instanceof FileNluResult)) {
                maskView.setVisibility(View.GONE);
            } else {
                maskView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hosts a message's embedded view with no extra decoration.
     */
    public class ChatSpecialHolder extends RecyclerView.ViewHolder {
        public ChatMessageBean message;
        public FrameLayout container;

        public ChatSpecialHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.special_container);
        }

        public void bind(ChatMessageBean message) {
            this.message = message;
            container.removeAllViews();
            container.addView(message.getSpecialView(container));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMessageClick();
                    }
                }
            });
        }
    }


    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Dialog and special holders drop their embedded view here; text holders depend on the
        // clearing step in their bind instead.
        super.onViewRecycled(holder);
        if (holder instanceof ChatSpecialHolder) {
            ((ChatSpecialHolder) holder).container.removeAllViews();
        } else if (holder instanceof ChatDialogHolder) {
            ((ChatDialogHolder) holder).container.removeAllViews();
        }
    }
}
