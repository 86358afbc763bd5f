/*
 * Checks that while IMU listening is on, accelerometer, gyroscope and game rotation events add no
 * line by themselves. A magnetometer event sends the latest accelerometer, gyroscope and
 * magnetometer values to nativeOnSensor. A rotation vector event sends itself with the latest game
 * rotation vector to nativeOnRotation. Both use the event time plus the 1.2 s glass clock offset.
 */
package com.google.cardboard.sdk.uxragl;

import static org.junit.Assert.assertEquals;

import com.rokid.axr.phone.glassdevice.RKGlassDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImuTest {

    @Test
    public void magnetometerAndRotationEventsSendTheLatestValues() throws Exception {
        UxrAglCtrl.printSdkVersion(Host.start(7));
        Host.plugGlass(UxrAglCtrl.RokidMaxN, "SN-IMU");
        RKGlassDevice glass = RKGlassDevice.getInstance();
        UxrAglCtrl.startVsync();
        Host.offset(1200000000L);
        UxrAglCtrl.startImuListen();
        glass.sendAccelerometer(1, new float[]{1, 2, 3});
        // Only this second accelerometer value appears in the log, as it is the latest when the
        // magnetometer event comes.
        glass.sendAccelerometer(2, new float[]{1.5f, 2.5f, 3.5f});
        glass.sendGyroscope(3, new float[]{4, 5, 6});
        // 5000000000 + 1200000000 gives the 6200000000 of the expected nativeOnSensor line. The
        // rotation line's 7200000000 is derived the same way.
        glass.sendMagnetField(5000000000L, new float[]{7, 8, 9});
        glass.sendGameRotationVector(4, new float[]{0.5f, 0.25f, 0.125f, 1});
        glass.sendRotationVector(6000000000L, new float[]{1, 2, 3, 4, 5});
        UxrAglCtrl.stopImuListen();
        // After stopImuListen neither of these events adds a line.
        glass.sendMagnetField(5000000000L, new float[]{7, 8, 9});
        glass.sendRotationVector(6000000000L, new float[]{1, 2, 3, 4, 5});
        UxrAglCtrl.stopVsync();

        assertEquals(Arrays.asList(
                "nativeOnSensor [1.5,2.5,3.5] [4,5,6] [7,8,9] 6200000000",
                "nativeOnRotation [0.5,0.25,0.125,1] [1,2,3,4,5] 7200000000"), Host.runtimeLog());
    }
}
