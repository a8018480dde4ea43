package com.syteza.cloud.policy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;


import com.syteza.cloud.api.XUICloudApi;
import com.syteza.cloud.util.XUIConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PolicyServerStandIn;

/**
 * The update check's policy request (check-policy-update, content download, MD5 check) against the
 * policy server stand-in at the manifest's xui_server_domain.
 */
@RunWith(RobolectricTestRunner.class)
public class PolicyUpdateTest {
    private PolicyCloudManager manager;

    /** What the listener heard: state or error code, version, content or message. */
    private final Object[] heard = new Object[3];

    private final PolicyCloudListener listener = new PolicyCloudListener() {
        @Override
        public void onResponse(int state, long version, String content) {
            heard[0] = state;
            heard[1] = version;
            heard[2] = content;
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            heard[0] = errorCode;
            heard[2] = errorMessage;
        }
    };

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        manager = XUICloudApi.getInstance(app, "").getPolicyCloudManager(app);
        manager.init("device-1");
        PolicyServerStandIn.start(XUIConfig.getInstance(app).getDomain());
    }

    private void check(String policyId, long version) throws InterruptedException {
        manager.updatePolicy(policyId, "", version, listener);
        long end = System.currentTimeMillis() + 20000;
        while (heard[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void noUpdateWhenTheServerHasNothingNewer() throws Exception {
        PolicyServerStandIn.publish("Levoice_update_same", 7, "[]", null);
        check("Levoice_update_same", 7);
        assertEquals(0, heard[0]);
        assertEquals(7L, heard[1]);
        assertEquals("", heard[2]);
    }

    @Test
    public void newerVersionIsDownloadedAndChecked() throws Exception {
        PolicyServerStandIn.publish("Levoice_update_new", 9, "[{\"tgt_version\":\"2\"}]", null);
        check("Levoice_update_new", 3);
        assertEquals(1, heard[0]);
        assertEquals(9L, heard[1]);
        assertEquals("[{\"tgt_version\":\"2\"}]", heard[2]);
    }

    @Test
    public void contentWhoseChecksumDoesNotMatchIsRefused() throws Exception {
        PolicyServerStandIn.publish("Levoice_update_bad", 4, "[]", "0123456789abcdef0123456789abcdef");
        check("Levoice_update_bad", 1);
        assertEquals(6002, heard[0]);
    }
}
