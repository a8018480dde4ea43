/*
 * Lists food places from a JSONArray of JSON objects, one row per array entry. getView inflates or
 * recycles a row layout and fills it from the entry at that position. It sets the title, address,
 * distance, price, star rating and an asynchronously loaded photo, and shows the phone controls
 * only when a number is present. The navigate and phone buttons carry their row position as a tag
 * and use this adapter as their click handler, which forwards every click to the
 * OnItemClickListener given at construction.
 */
package unnamed;

import com.lenovo.menu_assistant.R;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * FoodListAdapter Food list adapter
 */
public class FoodListAdapter extends BaseAdapter implements View.OnClickListener {

    public Context context;
    public JSONArray items;
    /**
     * It receives every navigate and phone click, with the row position as the clicked button's
     * Integer tag; onClick calls it with no null check.
     */
    public OnItemClickListener listener;

    public FoodListAdapter(Context context, JSONArray items, OnItemClickListener listener) {
        super();
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.length();
    }

    @Override
    public Object getItem(int position) {
        // optJSONObject returns null for an out-of-range position or for an entry that is not an
        // object.
        return items.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id stands for whatever entry currently sits at that index.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A missing key reads as empty and a missing or non-numeric score as 0. Other failures are
        // logged, and convertView is returned as it stands at that point.
        try {
            JSONObject item = items.optJSONObject(position);
            String imageurl = item.optString("image");

            // optimizing performance
            ViewHolder holder;
            // A recycled row reads its views from the tag instead of calling findViewById again;
            // only a fresh inflation does the lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.food_item_layout, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(new ViewHolder(convertView));
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ViewHolder.getTitle(holder).setText(item.optString("title"));
            ViewHolder.getAddress(holder).setText(item.optString("address"));

            // distance
            String distance = item.optString("distance");
            ViewHolder.getDistance(holder).setText(distance);

            // price
            String price = item.optString("price");
            // Visibility is reset first because a recycled row may still have the price hidden
            // from an earlier zero price.
            ViewHolder.getPrice(holder).setVisibility(View.VISIBLE);
            // Empty or non-numeric text is shown as given; a numeric "35" becomes "￥35/人", and "0"
            // or a negative value hides the price.
            if (StringUtil.isEmpty(price) || !StringUtil.isNumberic(price)) {
                ViewHolder.getPrice(holder).setText(price);
            } else {
                int priceValue = Integer.valueOf(price);
                if (priceValue > 0) {
                    ViewHolder.getPrice(holder).setText("￥" + price + "/人");
                } else {
                    ViewHolder.getPrice(holder).setVisibility(View.GONE);
                }
            }


            // navigate and phone buttons
            int density = RomUtils.getDensityDpi() / 160;
            Drawable drawableLeft = context.getResources().getDrawable(R.drawable.navigate);
            int size = density * 18;
            // setCompoundDrawables draws with the bounds already on the drawable, so they must be
            // set before that call.
            drawableLeft.setBounds(0, 0, size, size);
            ViewHolder.getNavigateButton(holder).setCompoundDrawables(drawableLeft, null, null, null);
            // With a position tag, the one shared onClick can tell the listener which row was
            // tapped.
            ViewHolder.getNavigateButton(holder).setTag(position);
            ViewHolder.getNavigateButton(holder).setOnClickListener(this);

            String phone = item.optString("phone_number");
            // Both phone views are set visible or gone on every bind, so a recycled row does not
            // keep the previous item's phone controls.
            if (StringUtil.isEmpty(phone)) {
                ViewHolder.getPhoneLabel(holder).setVisibility(View.GONE);
                ViewHolder.getPhoneButton(holder).setVisibility(View.GONE);
            } else {
                ViewHolder.getPhoneLabel(holder).setVisibility(View.VISIBLE);
                ViewHolder.getPhoneButton(holder).setVisibility(View.VISIBLE);
                drawableLeft = context.getResources().getDrawable(R.drawable.phone);
                drawableLeft.setBounds(0, 0, size, size);
                ViewHolder.getPhoneButton(holder).setCompoundDrawables(drawableLeft, null, null, null);
                ViewHolder.getPhoneButton(holder).setTag(position);
                ViewHolder.getPhoneButton(holder).setOnClickListener(this);
            }

            // photo
            ViewHolder.getPhoto(holder).setTag(imageurl);
            ViewHolder.getPhoto(holder).setImageBitmap(null);
            new ImageLoadTask(ViewHolder.getPhoto(holder)).execute(imageurl);

            // A missing or non-numeric score gives 0 and an empty rating bar.
            ViewHolder.getRatingBar(holder).setRating((float) item.optDouble("score", 0));
            // A progress drawable that is not a LayerDrawable throws ClassCastException here; the
            // catch below logs it.
            LayerDrawable stars = (LayerDrawable) ViewHolder.getRatingBar(holder).getProgressDrawable();
            stars.getDrawable(2).setColorFilter(Color.argb(255, 247, 182, 70), PorterDuff.Mode.SRC_ATOP);

        } catch (Exception e) {
            Log.e("FoodListAdapter", "getView error: " + e.getMessage());
        }

        return convertView;
    }

    /**
     * Forwards button clicks to the listener.
     */
    @Override
    public void onClick(View view) {
        listener.onClick(view);
    }

    public interface OnItemClickListener {
        void onClick(View view);
    }

    /**
     * Holds the nine row views that are looked up once per inflated row; getView reaches them only
     * through the static getters.
     */
    public static class ViewHolder {

        // Food name
        public TextView titleView;
        // Address
        public TextView addressView;
        // Distance
        public TextView distanceView;
        // Price
        public TextView priceView;
        // phone number label
        public TextView phoneLabel;
        public ImageView photo;
        public RatingBar ratingBar;
        public Button navigateButton;
        public Button phoneButton;

        /**
         * findViewById returns null for an id missing from the layout, and the first call on that
         * view in getView then throws inside its try.
         */
        public ViewHolder(View convertView) {
            this.titleView = (TextView) convertView.findViewById(R.id.title);
            this.addressView = (TextView) convertView.findViewById(R.id.address);
            this.distanceView = (TextView) convertView.findViewById(R.id.distance);
            this.priceView = (TextView) convertView.findViewById(R.id.price);
            this.phoneLabel = (TextView) convertView.findViewById(R.id.phone_label);
            this.photo = (ImageView) convertView.findViewById(R.id.photo);
            this.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingbar);
            this.navigateButton = (Button) convertView.findViewById(R.id.go_navigate);
            this.phoneButton = (Button) convertView.findViewById(R.id.get_phone);
        }

        public static TextView getTitle(ViewHolder holder) {
            return holder.titleView;
        }

        public static TextView getAddress(ViewHolder holder) {
            return holder.addressView;
        }

        public static TextView getDistance(ViewHolder holder) {
            return holder.distanceView;
        }

        public static TextView getPrice(ViewHolder holder) {
            return holder.priceView;
        }

        public static Button getNavigateButton(ViewHolder holder) {
            return holder.navigateButton;
        }

        public static Button getPhoneButton(ViewHolder holder) {
            return holder.phoneButton;
        }

        public static TextView getPhoneLabel(ViewHolder holder) {
            return holder.phoneLabel;
        }

        public static ImageView getPhoto(ViewHolder holder) {
            return holder.photo;
        }

        public static RatingBar getRatingBar(ViewHolder holder) {
            return holder.ratingBar;
        }

    }

}
