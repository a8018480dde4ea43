/*
 * Shows a list card of result items in an LVListView backed by FoodListAdapter; each item carries
 * a url, phone numbers and coordinates. flushView stores the "result" array, binds the adapter,
 * sizes the card on non-pad displays and installs a row click that opens the item url in a
 * browser. Button taps that reach onClick open a phone-number picker or a map. The ChatController
 * sits in a static field that each constructor replaces and each flush rebinds to the view's
 * context, so all instances share the latest host.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.SelectPhoneNumberActivity;
import com.lenovo.menu_assistant.util.SystemStateUtil;
import com.lenovo.menu_assistant.view.LVListView;

import java.net.URISyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListDialogCard extends SkillResult implements FoodListAdapter.OnItemClickListener {

  /**
   * Static and shared: the latest constructor call wins, and measureListHeight and every click
   * path read it.
   */
  public static ChatController dialogHost;
  /**
   * Replaced in flushView by the payload's result array; row and button positions index into it.
   */
  public JSONArray results = new JSONArray();

  public ListDialogCard(ChatController chatController) {
    super();
    dialogHost = chatController;
  }

  public static ChatController getHost() {
    return dialogHost;
  }

  /**
   * Measures only the first row with unspecified constraints and returns two and a half of its
   * height, plus the bottom padding dimension and two dividers. For example a 100 px row, 24 px
   * padding and 1 px dividers give 200 + 50 + 24 + 2 = 276. Returns 0 when no adapter is set.
   */
  public static int measureListHeight(ListView listView) {
    ListAdapter adapter = listView.getAdapter();
    if (adapter == null) {
      return 0;
    } else {
      View itemView = adapter.getView(0, null, listView);
      itemView.measure(0, 0);
      // 两行半的高度
      int height = itemView.getMeasuredHeight() * 2 + itemView.getMeasuredHeight() / 2;
      height += dialogHost.getContext().getResources().getDimensionPixelOffset(R.dimen.content_padding_bottom);
      height += listView.getDividerHeight() * 2;
      return height;
    }
  }

  public static JSONArray getResults(ListDialogCard card) {
    return card.results;
  }

  /**
   * Prefers a map app matched by installed name and builds that app's URI scheme. Otherwise it
   * falls back to a web map page opened with ACTION_VIEW. Each form takes the coordinates in its
   * own order, so keep longitude and latitude as placed. A URISyntaxException from
   * Intent.getIntent is logged as goto-map-fail, and nothing is started.
   */
  public final void gotoMap(String longitude, String latitude, String title) {
    try {
      Intent intent;
      // Encoded once here so spaces and non-ASCII titles survive in every URI form below.
      title = Uri.encode(title);
      if (AppUtil.isAppInstalledIgnoreCase("高德地图") || AppUtil.isAppInstalledIgnoreCase("Amap") || AppUtil.isAppInstalledIgnoreCase("高德地圖")) {
        String uriStr = "androidamap://viewMap?sourceApplication=LeVoice&poiname=" + title + "+&lat=" + latitude + "&lon=" + longitude + "&dev=0";
        intent = Intent.getIntent(uriStr);
      } else if (AppUtil.isAppInstalledIgnoreCase("百度地图")) {
        String uriStr = "baidumap://map/marker?location=" + latitude + "," + longitude + "&title=" + title + "&coord_type=gcj02";
        intent = Intent.getIntent(uriStr);
      } else {
        intent = null;
      }
      // Reached when no matching map app is installed.
      if (intent == null) {
        String uri = "https://uri.amap.com/marker?position=" + longitude + "," + latitude + "&name=" + title + "&coordinate=gaode&callnative=0";
        Log.d("DlgFood", "gotoMap:uri " + uri);
        intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uri));
      }
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      AnalyticsReporter.trackEventWithValue("food", "goto-map-success", "", 0);
      dialogHost.startActivity(intent);
      FloatWindowManager.removeRecognitionWindow(dialogHost.getContext());
    } catch (URISyntaxException e) {
      AnalyticsReporter.trackEventWithValue("food", "goto-map-fail", "", 0);
      Log.e("DlgFood", "gotoMap error: ", e);
    }
  }

  @Override
  public void flushView(View view) {
    Log.i("DlgFood", "flushView: ");
    super.flushView(view);
    if (dialogHost != null) {
      dialogHost.setContext(view.getContext());
    }
    // The adapter and the click handlers all read this same array, so they stay in step after each
    // flush.
    this.results = optJSONArray("result");
    if (results != null) {
      Log.d("DlgFood", "jsonArray: "+results.length());
    }
    LVListView listView = view.findViewById(R.id.list_skill_react);
    listView.setAdapter(new FoodListAdapter(dialogHost.getContext(), results, this));
    // On non-pad displays the card height is set to the measured two and a half rows, capped at
    // 633 px in landscape; pad displays keep the layout's own height.
    if (!SystemStateUtil.isPadDisplay(dialogHost.getContext())) {
      int measuredHeight = ListDialogCard.measureListHeight(listView);
      boolean portrait = SystemStateUtil.isPortraitOrientation(dialogHost.getContext());
      if (!portrait && measuredHeight > 633) {
        measuredHeight = 633;
      }
      ViewGroup.LayoutParams lp = view.getLayoutParams();
      lp.height = measuredHeight;
      view.setLayoutParams(lp);
    }
    listView.setVerticalScrollBarEnabled(false);
    // Reads results at tap time through getResults and opens the row's url in a browser; a missing
    // url key throws JSONException, which is only logged.
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d("DlgFood", "onItemClick: "+ position);
        JSONObject json;
        try {
          JSONArray arrays = ListDialogCard.getResults(ListDialogCard.this);
          json = arrays.getJSONObject(position);
          AnalyticsReporter.trackEventWithValue("food", "item-click", "", 0);
          ChatController host = ListDialogCard.getHost();
          String url = json.getString("url");
          host.startActivity(AppUtil.buildBrowseIntent(ListDialogCard.getHost().getContext(), Uri.parse(url)));
          FloatWindowManager.removeRecognitionWindow(ListDialogCard.getHost().getContext());
        } catch (JSONException e) {
          Log.e("DlgFood", "onItemClick handle error: " + e.getMessage());
        }
      }
    });
  }

  @Override
  public int getLayoutId() {
    // Pad devices in PC mode use a separate layout.
    if (RomUtils.isPadDevice() && SystemStateUtil.isUnderZuiPcMode(AppContext.get())) {
      return R.layout.view_dlg_food_pc;
    } else {
      return R.layout.view_dlg_food;
    }
  }

  @Override
  public void onClick(View view) {
    Log.i("DlgFood", "onClick: ");
    int position = (Integer) view.getTag();
    JSONObject item = results.optJSONObject(position);
    Intent intent;
    switch (view.getId()) {
      case R.id.btn_phone_number: {
        String phone_numbers = item.optString("phone_number");
        if (!StringUtil.isEmpty(phone_numbers)) {
          intent = new Intent(dialogHost.getContext(), SelectPhoneNumberActivity.class);
          intent.putExtra("phone_number", phone_numbers);
          AnalyticsReporter.trackEventWithValue("food", "select-phone-number", "", 0);
          dialogHost.startActivity(intent);
          FloatWindowManager.removeRecognitionWindow(dialogHost.getContext());
        }
        break;
      }
      case R.id.card_img: {
        String longitude = item.optString("longitude");
        String latitude = item.optString("latitude");
        String title = item.optString("title");
        gotoMap(longitude, latitude, title);
        break;
      }
    }
  }
}
