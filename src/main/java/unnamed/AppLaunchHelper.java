package unnamed;

import android.content.Context;
import android.content.Intent;

import com.autonavi.data.service.model.PoiModel;
import com.lenovo.menu_assistant.util.SystemStateUtil;

/**
 * Starts the Gaode (Amap) app and builds the points its data service takes.
 */
public class AppLaunchHelper {
    public static final String GAODE_PACKAGE = "com.autonavi.minimap";

    /** A point of Gaode's own kind: 1 home, 2 company, 3 the current location. */
    public static PoiModel createPoi(int poiType) {
        PoiModel poi = new PoiModel();
        poi.poiType = poiType;
        return poi;
    }

    public static int getGaodeVersion(Context context) {
        return SystemStateUtil.getPackageVersionCode(context, GAODE_PACKAGE);
    }

    public static void launch(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(GAODE_PACKAGE);
        if (intent != null) {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
