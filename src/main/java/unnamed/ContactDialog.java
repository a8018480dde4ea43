/*
 * Shows a chat card that lists contacts and dials a contact's number when its row is tapped; each
 * row has a picture loaded from a URL, a name and a number. flushView reads the list from the
 * "data" option and binds it through ContactAdapter. It then sets a computed card height when
 * there are more than five contacts on a non-pad display, or strips the background and padding on
 * a pad display. The controller passed to the constructor goes into a static field that all
 * instances, adapters and computeListHeight read for their context, so the most recently
 * constructed dialog's controller wins. A row tap either requests CALL_PHONE permission or stops
 * speech and recognition before dialing.
 */
package unnamed;

import com.lenovo.menu_assistant.R;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.App;
import com.lenovo.menu_assistant.bean.ContactItemLine;
import com.lenovo.menu_assistant.util.SystemStateUtil;
import com.lenovo.menu_assistant.view.LVListView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ContactDialog extends SkillResult {

    private static final String TAG = "DlgQueryContact";

    /**
     * Shared by all instances. The constructor must set it before flushView, computeListHeight or
     * any row binding runs, because they dereference it to get the context.
     */
    public static ChatController contactDialog;

    public ContactDialog(ChatController chatController) {
        contactDialog = chatController;
    }

    /**
     * Measures row 0 with unspecified constraints and derives a height from that row. Returns 0
     * when no adapter is set. showItemCount must be nonzero because the row height is divided by
     * it.
     */
    public static int computeListHeight(ListView listView, int showItemCount) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return 0;
        }
        View view = adapter.getView(0, null, listView);
        view.measure(0, 0);
        int itemHeight = view.getMeasuredHeight();
        // Example: a 100 px row and 6 items give 600 + 100/6 = 616, because integer division drops
        // the remainder.
        int listViewHeight = itemHeight*showItemCount + itemHeight/showItemCount;
        final int marginTopBottom = contactDialog.getContext().getResources().getDimensionPixelOffset(R.dimen.chat_comp_margin_top_bottom);
        // Large screens add one divider per item plus the top/bottom margin dimension. Otherwise,
        // show mode adds 70 dp converted to pixels, and the remaining case replaces the computed
        // value with a fixed 633.
        if( isLargeScreen(contactDialog.getContext()))
        { listViewHeight = listViewHeight + listView.getDividerHeight()*showItemCount + marginTopBottom;}
        else {
            if(App.isShowModeActive()) {
                listViewHeight = listViewHeight + DensityUtil.dp2px(contactDialog.getContext(),70);
            }else {
                listViewHeight = 633;
            }
        }
        return listViewHeight;
    }

    public static ChatController getContactDialog() {
        return contactDialog;
    }
    @Override
    public int getLayoutId() {
        return R.layout.widget_query_contact;
    }

    @Override
    public void flushView(View view) {
        super.flushView(view);
        // Points the shared controller at the inflated view's context, so that later row
        // inflation, permission checks and dialing use it.
        if (contactDialog != null) {
            contactDialog.setContext(view.getContext());
        }
        Log.i(TAG, "flushView: ");
        // The "data" option must hold an ArrayList of ContactItemLine, or this cast fails.
        List<ContactItemLine> contacts = (ArrayList<ContactItemLine>) opt("data");
        LVListView listview = (LVListView) view.findViewById(R.id.contact_listview);
        listview.setAdapter(new ContactAdapter(contacts));
        final int contactSize = 5;
        // Only lists longer than five on non-pad displays get a computed height. The full contact
        // count is passed, so the height covers every row, and the height is applied to the card's
        // root view rather than to the list.
        if (contacts.size() > contactSize && !SystemStateUtil.isPadDisplay(contactDialog.getContext()))
        {
            int listViewHeight =  computeListHeight(listview, contacts.size());
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.height = listViewHeight;
            view.setLayoutParams(lp);
        }


        // Pad displays get a bare card: no background, zero padding and 12 px dividers between
        // rows.
        if (SystemStateUtil.isPadDisplay(contactDialog.getContext()))
        {
            view.setBackground(null);
            view.setPadding(0, 0, 0, 0);
            listview.setDividerHeight(12);
        }
        listview.setVerticalScrollBarEnabled(false);
    }

    /**
     * Wraps the given list without copying it. Rows are looked up by position, and each item id
     * equals its position.
     */
    public class ContactAdapter extends BaseAdapter {
        public List<ContactItemLine> contacts;

        public ContactAdapter(List<ContactItemLine> contacts) {
            this.contacts = contacts;
        }

        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public Object getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class ContactViewHolder {
            public LinearLayout layout;
            public ImageView logo;
            public TextView nameView;
            public TextView numberView;
            public TextView extraView;

            public ContactViewHolder(View view) {
                this.layout = (LinearLayout)view.findViewById(R.id.contact_item_layout);
                this.logo = (ImageView) view.findViewById(R.id.iv_logo);
                this.nameView = (TextView) view.findViewById(R.id.tv_name);
                this.numberView = (TextView) view.findViewById(R.id.tv_phone);
                this.extraView = (TextView) view.findViewById(R.id.tv_extra_phone);
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ContactViewHolder holder;
            // Fresh rows are inflated and tagged with a holder; recycled rows reuse the holder
            // stored in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(contactDialog.getContext()).inflate(R.layout.activiry_query_contact, parent, false);
                holder = new ContactViewHolder(convertView);
                convertView.setTag(new ContactViewHolder(convertView));
            } else {
                holder = (ContactViewHolder) convertView.getTag();
            }
            final ContactItemLine item = contacts.get(position);
            // Runs on every bind, including binds of recycled rows.
            loadImage(holder.logo, item.logo);
            holder.nameView.setText(item.name);
            holder.numberView.setText(item.number);
            // The listener captures this bind's position and item, so each rebind of a recycled
            // row installs a new listener for the new contact.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i(TAG, "onItemClick: " + position);
                    // Without CALL_PHONE, the tap only requests the permission and flags the
                    // controller to show its permission dialog; nothing is dialed until a later
                    // tap.
                    if (PermissionUtils.isPermissionNotGranted(contactDialog.getContext(), Manifest.permission.CALL_PHONE)) {
                        PermissionUtils.requestPermissionFromContext(contactDialog.getContext(), Manifest.permission.CALL_PHONE);
                        contactDialog.setShowPermissionDialog();
                    } else {
                        // Stops speech output and recognition before handing the number to the
                        // default-SIM dialer.
                        contactDialog.stopTts();
                        contactDialog.cancelRecognize("");
                        SystemStateUtil.dialWithDefaultSim(item.number);
                    }

                }
            });
            return convertView;
        }

        /**
         * Every bind starts a new download on the shared thread pool. An earlier load for the same
         * ImageView is not cancelled, but its result is dropped once the view is bound to another
         * source.
         */
        public final void loadImage(final ImageView iv, final String src) {
            // onPostExecute compares this tag with src by reference identity, so only a load whose
            // src is the very String object currently tagged on the view can set the image.
            iv.setTag(src);
            new AsyncTask<Void, Void, Void>() {
                public Drawable drawable;

                @Override
                public Void doInBackground(Void... params) {
                    try {
                        // Any failure, such as a malformed URL, a network error or an image that
                        // cannot be decoded, is logged and leaves drawable null, so the view is
                        // left unchanged.
                        URL url = new URL(src);
                        InputStream inputStream = url.openStream();
                        try {
                            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                            if (bitmap != null) {
                                drawable = new BitmapDrawable(bitmap);
                            }
                        } finally {
                            // Closes the stream even when decoding throws.
                            inputStream.close();
                        }
                    } catch (Exception e) {
                        Log.w(TAG, "load bitmap error:" + e.getMessage());
                    }
                    return null;
                }

                @Override
                public void onPostExecute(Void aVoid) {
                    try {
                        if (drawable != null && iv.getTag() == src) {
                            Log.d(TAG, "onPostExecute: " + drawable);
                            iv.setImageDrawable(drawable);
                        }
                    } catch (Exception e) {
                        Log.w(TAG, "set image drawable error: " + e.getMessage());
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
