/*
 * Checks the system helpers. persist.rokid.xrbis, set through setPropertiesValue, is read back and
 * turns on getPersistXrbis. isScreenOffPause follows whether the PowerManager reports the screen
 * as interactive. GetSDKType combines the rokid.sdktype meta-data with the plugged glass model.
 */
package com.google.cardboard.sdk.uxragl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.PowerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemTest {

    @Test
    public void propertiesAndScreen() throws Exception {
        Activity activity = Host.start(7);
        UxrAglCtrl.printSdkVersion(activity);
        assertFalse(UxrAglCtrl.getPersistXrbis());
        UxrAglCtrl.setPropertiesValue("persist.rokid.xrbis", "1");
        assertEquals("1", UxrAglCtrl.getPropertiesValue("persist.rokid.xrbis"));
        assertTrue(UxrAglCtrl.getPersistXrbis());

        PowerManager powerManager = activity.getSystemService(PowerManager.class);
        shadowOf(powerManager).setIsInteractive(false);
        // A non-interactive screen gives true and an interactive one gives false.
        assertTrue(UxrAglCtrl.isScreenOffPause());
        shadowOf(powerManager).setIsInteractive(true);
        assertFalse(UxrAglCtrl.isScreenOffPause());
    }

    @Test
    public void sdkTypeFromMetaDataAndModel() throws Exception {
        Activity activity = Host.start(7);
        UxrAglCtrl.printSdkVersion(activity);
        // With no meta-data, the type is uxr.
        assertEquals("uxr", UxrAglCtrl.GetSDKType());

        Bundle metaData = new Bundle();
        // The meta-data Bundle is set after printSdkVersion, so GetSDKType is expected to read it
        // at each call.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = metaData;
        metaData.putString("rokid.sdktype", "XRI");
        Host.plugGlass(UxrAglCtrl.RokidAirProN, "SN-SYS");
        // XRI gives xri-controller on an AirPro and plain xri on a MaxPro.
        assertEquals("xri-controller", UxrAglCtrl.GetSDKType());
        Host.plugGlass(UxrAglCtrl.RokidMaxProN, "SN-SYS");
        assertEquals("xri", UxrAglCtrl.GetSDKType());
        metaData.putString("rokid.sdktype", "Unity");
        assertEquals("unity", UxrAglCtrl.GetSDKType());
        Host.plugGlass(UxrAglCtrl.RokidAirProN, "SN-SYS");
        // Unity gives uxr on an AirPro, while on the MaxPro it gave unity.
        assertEquals("uxr", UxrAglCtrl.GetSDKType());
    }
}
