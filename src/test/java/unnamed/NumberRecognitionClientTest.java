package unnamed;

import static org.junit.Assert.assertNull;

import android.app.Application;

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
    public void withoutIdentityAppTheQueryGivesNothing() {
        NumberRecognitionClient client = new NumberRecognitionClient(app);
        assertNull(client.queryRecognition(request("13800000000"), 2000L));
        assertNull(client.queryRecognition(null, 2000L));
    }
}
