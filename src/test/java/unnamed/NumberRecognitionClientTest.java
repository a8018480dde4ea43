package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.calrorix.number.entrys.RecognitionNumber;
import com.calrorix.number.entrys.RequestData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Caller identity for unknown numbers, asked of the caller-identity app over its binder. */
@RunWith(RobolectricTestRunner.class)
public class NumberRecognitionClientTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private RequestData request(String number) {
        return new RequestData.Builder().setNum(number).setDataType(3).build();
    }

    @Test
    public void unknownCallerGetsMarkerFromIdentityApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.calrorix.number";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.calrorix.number";
        shadowOf(app.getPackageManager()).installPackage(info);
        NumberService.LocalNumberService identityApp = new NumberService.LocalNumberService();
        identityApp.putMarker("13800000000", "骚扰电话");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.calrorix.number.service").setPackage("com.calrorix.number"),
                new ComponentName("com.calrorix.number", "com.calrorix.number.NumberService"), identityApp);
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);

        NumberRecognitionClient client = new NumberRecognitionClient(app);
        RecognitionNumber result = client.queryRecognition(request("+86 138 0000 0000"), 2000L);
        assertEquals("骚扰电话", result.getMarkerData().getMarkerName());
        assertNull(client.queryRecognition(request("13900000000"), 2000L).getName());
    }

    @Test
    public void withoutIdentityAppTheQueryGivesNothing() {
        NumberRecognitionClient client = new NumberRecognitionClient(app);
        assertNull(client.queryRecognition(request("13800000000"), 2000L));
        assertNull(client.queryRecognition(null, 2000L));
    }
}
