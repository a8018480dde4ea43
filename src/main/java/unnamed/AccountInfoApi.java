package unnamed;

import android.content.Context;

/**
 * Account-info query of the account SDK's public API.
 */
public class AccountInfoApi {
    public static ResultInfo queryAccountInfo(Context context, String st, String realm) {
        return ServerApi.queryAccountInfo(context, st, realm);
    }
}
