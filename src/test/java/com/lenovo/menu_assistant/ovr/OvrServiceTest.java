package com.lenovo.menu_assistant.ovr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;

import com.lenovo.levoice.asr.Microphone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import unnamed.VrCallback;
import unnamed.VrServiceApi;

/** The camera's keyword service: allowed callers hear only the spoken keywords; others are ignored; no microphone means error 9. */
@RunWith(RobolectricTestRunner.class)
public class OvrServiceTest {

    private final List<Integer> errors = new ArrayList<>();
    private final List<String> results = new ArrayList<>();
    private final VrCallback callback = new VrCallback.Stub() {
        @Override
        public void onError(int code) {
            errors.add(code);
        }

        @Override
        public void onPartialResult(String result) {
        }

        @Override
        public void onResult(String result) {
            results.add(result);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    };

    private VrServiceApi bind(OvrService service, boolean allowed) {
        if (allowed) {
            // The camera is installed signed as this app is.
            PackageManager packageManager = service.getPackageManager();
            PackageInfo camera = new PackageInfo();
            camera.packageName = "com.syteza.camera";
            camera.signatures = new Signature[]{new Signature("0a")};
            shadowOf(packageManager).installPackage(camera);
            shadowOf(packageManager).getInternalMutablePackageInfo(service.getPackageName()).signatures = camera.signatures;
            shadowOf(packageManager).setPackagesForUid(Process.myUid(), "com.syteza.camera");
        }
        return VrServiceApi.Stub.asInterface(service.onBind(new Intent()));
    }

    @Test
    public void allowedCallerHearsTheSpokenKeyword() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        OvrService service = Robolectric.buildService(OvrService.class).create().get();
        VrServiceApi api = bind(service, true);
        api.registerListener(callback);
        // The engine answers in its grammar's spaced words; "确 子" is heard as "茄 子"; other speech is no match (7);
        // "拍照" is still heard after 8 s of quiet, longer than the detector's wait (6000 / 8 = 750 units of 10 ms).
        String[] says = {"拍照", "确子", "你好世界", "拍照"};
        for (int n = 0; n < says.length; n++) {
            int heard = results.size() + errors.size();
            Microphone.say(n == 3 ? 8000 : 0, says[n]);
            api.start();
            for (int i = 0; i < 300 && results.size() + errors.size() == heard; i++) {
                Thread.sleep(10);
            }
            api.stop();
        }
        assertEquals(List.of("拍 照", "茄 子", "拍 照"), results);
        assertEquals(List.of(7), errors);
    }

    @Test
    public void otherCallersAreIgnoredAndAMissingMicrophoneGivesError9() throws Exception {
        OvrService service = Robolectric.buildService(OvrService.class).create().get();
        // Without the microphone permission the service asks for it on creation.
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DumbPermissionActivity.class.getName(), asked.getComponent().getClassName());
        DumbPermissionActivity permission = Robolectric.buildActivity(DumbPermissionActivity.class, asked).setup().get();
        permission.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{0});
        assertTrue(permission.permissionGranted && permission.isFinishing());

        VrServiceApi api = bind(service, false);
        api.registerListener(callback);
        api.start();
        assertTrue(service.listeners.isEmpty());

        api = bind(service, true);
        api.registerListener(callback);
        api.start();
        assertEquals(List.of(9), errors);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void callersNamedLikeTheCameraButNotItAreIgnored() throws Exception {
        OvrService service = Robolectric.buildService(OvrService.class).create().get();
        VrServiceApi api = bind(service, true);
        PackageManager packageManager = service.getPackageManager();
        // Another app under the camera's name with its name's case changed, then under its name signed otherwise.
        shadowOf(packageManager).setPackagesForUid(Process.myUid(), "COM.SYTEZA.CAMERA");
        api.registerListener(callback);
        shadowOf(packageManager).setPackagesForUid(Process.myUid(), "com.syteza.camera");
        shadowOf(packageManager).getInternalMutablePackageInfo("com.syteza.camera").signatures = new Signature[]{new Signature("0b")};
        api.registerListener(callback);
        assertTrue(service.listeners.isEmpty());
    }
}
