package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alibaba.fastjson.JSON;
import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.bean.CompanionGuideList;
import com.lenovo.menu_assistant.base.lv_util.HttpUrlConnectionUtil;
import com.lenovo.menu_assistant.biz.asr.AsrTokenBiz;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * The companion overlay's suggestion notices ("试试说…"): fetched from the AI service's guidance
 * list (base address as AsrTokenBiz's, so a setting points it at this machine) with the account's
 * token, and published to the screen. A failed fetch publishes nothing.
 */
public class CompanionViewModel extends ViewModel {
    private static final String TAG = "CompanionViewModel";
    private final MutableLiveData<List<CompanionGuideList.CompanionGuideData>> noticeList = new MutableLiveData<>();

    public LiveData<List<CompanionGuideList.CompanionGuideData>> getNoticeList() {
        return noticeList;
    }

    public void loadNotices() {
        AsrTokenBiz.INIT.getSecurityToken(new AsrTokenBiz.AsrTokenCallBack() {
            @Override
            public void onBackToken(String token) {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(AsrTokenBiz.getServerUrl() + "/xiaotian-skills/api/pp/guidance").openConnection();
                    conn.setConnectTimeout(3000);
                    conn.setReadTimeout(5000);
                    conn.setRequestProperty("Authorization", "bearer " + token);
                    CompanionGuideList list = JSON.parseObject(HttpUrlConnectionUtil.readText(conn), CompanionGuideList.class);
                    if (list != null && list.data != null && list.data.guidances != null) {
                        noticeList.postValue(list.data.guidances);
                    }
                } catch (Exception e) {
                    Log.w(TAG, "load notices: " + e.getMessage());
                }
            }

            @Override
            public void onBackError(String msg) {
                Log.w(TAG, "no token for notices: " + msg);
            }
        });
    }
}
