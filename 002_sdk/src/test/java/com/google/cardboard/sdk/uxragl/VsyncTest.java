/*
 * Checks which glass events reach the runtime log once vsync is started: USB plug and unplug, the
 * brightness set through setRokidGlassBrightness, and a vsync time moved by the glass clock
 * offset.
 */
package com.google.cardboard.sdk.uxragl;

import static org.junit.Assert.assertEquals;

import com.rokid.axr.phone.glassdevice.RKGlassDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VsyncTest {

    @Test
    public void vsyncConnectionAndBrightnessReachTheRuntime() throws Exception {
        UxrAglCtrl.printSdkVersion(Host.start(7));
        RKGlassDevice glass = RKGlassDevice.getInstance();
        UxrAglCtrl.startVsync();
        Host.plugGlass(UxrAglCtrl.RokidMaxN, "SN-VSYNC");
        glass.sendVsync(5000000000L);
        Host.offset(1200000000L);
        glass.sendVsync(0);
        glass.sendVsync(5000000000L);
        UxrAglCtrl.setRokidGlassBrightness(60);
        glass.unplug();
        glass.sendVsync(5000000000L);
        glass.setBrightness(70);

        // 5000000000 + 1200000000 gives the single nativeOnVsync line. The vsync before the offset
        // is read, the one at time 0, the one after unplug, and the brightness set on the
        // unplugged glass add no line.
        assertEquals(Arrays.asList("nativeOnUsbStatus true", "nativeOnVsync 6200000000",
                "nativeOnGlassBright 60", "nativeOnUsbStatus false"), Host.runtimeLog());
    }
}
