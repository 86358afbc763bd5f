/*
 * Checks SLAM start and stop. initSlam asks for WRITE_EXTERNAL_STORAGE when it is not granted,
 * opens the camera preview on an AirPro glass, and passes the glass serial and model path to
 * nativeInit. Accelerometer, gyroscope, magnetometer and camera frames then reach the runtime with
 * times in seconds after the glass clock offset is added. After deInitSlam the preview is closed
 * and further samples add no line.
 */
package com.google.cardboard.sdk.uxragl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.rokid.axr.phone.glasscamera.RKGlassCamera;
import com.rokid.axr.phone.glassdevice.RKGlassDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SlamTest {

    @Test
    public void sensorsAndFramesReachSlamInSeconds() throws Exception {
        Activity activity = Host.start(7);
        Host.plugGlass(UxrAglCtrl.RokidAirProN, "SN-SLAM");
        UxrAglCtrl.printSdkVersion(activity);
        UxrAglCtrl.startVsync();
        Host.offset(1200000000L);
        UxrAglCtrl.initSlam();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Preview state 1 shows that initSlam opened the camera itself, with no startPreviewListen
        // call.
        assertEquals(1, UxrAglCtrl.getPreviewState());

        RKGlassDevice glass = RKGlassDevice.getInstance();
        // 5000000000 ns plus the 1200000000 ns offset is 6.2 s, the time in the expected
        // nativeOnAcc line. The gyroscope gives 6.7 and the magnetometer 7.2 the same way.
        glass.sendAccelerometer(5000000000L, new float[]{0.5f, 1, 2});
        glass.sendGyroscope(5500000000L, new float[]{3, 4, 5});
        glass.sendMagnetField(6000000000L, new float[]{6, 7, 8});
        // The frame time 2000000000 + 1200000000 ns gives 3.2 s. The 640 by 360 size is the AirPro
        // preview size that CameraTest also expects.
        RKGlassCamera.getInstance().sendFrame(new byte[6], 2000000000L);
        UxrAglCtrl.deInitSlam();
        // This sample is sent after deInitSlam and adds no log line.
        glass.sendAccelerometer(5000000000L, new float[]{0.5f, 1, 2});
        UxrAglCtrl.stopVsync();

        assertEquals(0, UxrAglCtrl.getPreviewState());
        assertEquals(Arrays.asList("nativeInit SN-SLAM " + UxrAglCtrl.getModelPath(),
                "nativeOnAcc [0.5,1,2] 6.2", "nativeOnGyr [3,4,5] 6.7", "nativeOnMag [6,7,8] 7.2",
                "nativeOnFrame 6 640 360 3.2"), Host.runtimeLog());
    }

    @Test
    public void grantedPermissionAndMaxGlassNeitherAskNorOpenTheCamera() throws Exception {
        Activity activity = Host.start(7);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Host.plugGlass(UxrAglCtrl.RokidMaxN, "SN-MAX");
        UxrAglCtrl.printSdkVersion(activity);
        UxrAglCtrl.startVsync();
        UxrAglCtrl.initSlam();
        UxrAglCtrl.stopVsync();

        // With the permission already granted, no request is made. With a Max glass, no camera is
        // opened and the preview state stays 0.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(0, UxrAglCtrl.getPreviewState());
        assertEquals(Arrays.asList("nativeInit SN-MAX " + UxrAglCtrl.getModelPath()), Host.runtimeLog());
        // The preview's camera stays open, as SLAM never opened it.
        UxrAglCtrl.startPreviewListen();
        UxrAglCtrl.deInitSlam();
        assertEquals(1, UxrAglCtrl.getPreviewState());
        UxrAglCtrl.stopPreviewListen();
    }
}
