/*
 * Drives the glass camera stub through the preview API. startPreviewListen opens a preview whose
 * size, format and exposure depend on the plugged glass model. While listening, each frame the
 * stub sends reaches nativeOnCameraData with the glass clock offset added to its time, and
 * stopPreviewListen ends delivery. The second test checks that the preview stays open across a
 * startCamera/stopCamera pair and across camera errors until the listener stops.
 */
package com.google.cardboard.sdk.uxragl;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.rokid.axr.phone.glasscamera.RKGlassCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    private final RKGlassCamera camera = RKGlassCamera.getInstance();

    @Test
    public void previewFollowsTheGlassModel() throws Exception {
        Activity activity = Host.start(7);
        UxrAglCtrl.printSdkVersion(activity);
        // Before any preview the state is -1 with a zero size. After stopPreviewListen it is 0, so
        // these two closed states differ.
        assertEquals(Arrays.asList(-1, 0, 0), preview());
        UxrAglCtrl.startVsync();
        Host.plugGlass(UxrAglCtrl.RokidAirProN, "SN-CAM");
        // Host.offset waits until the library has read a glass clock difference of 1.2 s, which is
        // added to each frame time. For example, 2000000000 + 1200000000 gives the 3200000000 in
        // the first expected log line.
        Host.offset(1200000000L);

        UxrAglCtrl.startPreviewListen();
        assertEquals(Arrays.asList(1, 640, 360), preview());
        assertEquals(1, camera.getPreviewFormat());
        assertEquals(100, camera.getExposure());
        camera.sendFrame(new byte[4], 2000000000L);
        UxrAglCtrl.stopPreviewListen();
        assertEquals(Arrays.asList(0, 0, 0), preview());

        // Plugging another model changes the preview size at the next startPreviewListen, here to
        // 1632 by 1224, with no printSdkVersion call in between.
        Host.plugGlass(UxrAglCtrl.RokidMaxPlusN, "SN-CAM");
        UxrAglCtrl.startPreviewListen();
        assertEquals(Arrays.asList(1, 1632, 1224), preview());
        camera.sendFrame(new byte[5], 3000000000L);
        UxrAglCtrl.stopPreviewListen();

        Host.plugGlass(UxrAglCtrl.RokidMaxProN, "SN-CAM");
        // printSdkVersion runs again after the MaxPro is plugged. The test then expects format 2
        // and exposure 40 in place of 1 and 100.
        UxrAglCtrl.printSdkVersion(activity);
        UxrAglCtrl.startPreviewListen();
        assertEquals(Arrays.asList(1, 640, 480), preview());
        assertEquals(2, camera.getPreviewFormat());
        assertEquals(40, camera.getExposure());
        camera.sendFrame(new byte[6], 4000000000L);
        UxrAglCtrl.stopPreviewListen();
        // This 7-byte frame comes after stopPreviewListen, and the expected log has no line for
        // it.
        camera.sendFrame(new byte[7], 4000000000L);
        UxrAglCtrl.stopVsync();

        assertEquals(Arrays.asList("nativeOnCameraData 4 4 640 360 3200000000",
                "nativeOnCameraData 5 5 1632 1224 4200000000",
                "nativeOnCameraData 6 6 640 480 5200000000"), Host.runtimeLog("nativeOnCameraData"));
    }

    @Test
    public void cameraIsCountedAndReopenedOnError() throws Exception {
        Host.plugGlass(UxrAglCtrl.RokidAirProN, "SN-CAM");
        UxrAglCtrl.printSdkVersion(Host.start(7));
        UxrAglCtrl.startPreviewListen();
        UxrAglCtrl.startCamera();
        UxrAglCtrl.stopCamera();
        // stopCamera after startCamera leaves open the preview that startPreviewListen opened, so
        // the state is still 1.
        assertEquals(1, UxrAglCtrl.getPreviewState());
        for (int error = 1; error <= 10; error++) {
            // The stub's sendError closes its preview. State 1 after each of the ten errors
            // therefore means the library opened the camera again every time.
            camera.sendError(new Exception("error " + error));
            assertEquals(1, UxrAglCtrl.getPreviewState());
        }
        UxrAglCtrl.stopPreviewListen();
        assertEquals(0, UxrAglCtrl.getPreviewState());
    }

    private static List<Integer> preview() {
        return Arrays.asList(UxrAglCtrl.getPreviewState(), UxrAglCtrl.getPreviewWidth(),
                UxrAglCtrl.getPreviewHeight());
    }
}
