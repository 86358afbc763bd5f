/*
 * Reads the glass information getters before and after a glass is plugged, and checks that exactly
 * one model flag is set for each of the four named models. Type, seed, serial and firmware come
 * from the GlassInfo and firmware string that Host.plugGlass builds from the serial.
 */
package com.google.cardboard.sdk.uxragl;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GlassInfoTest {

    @Test
    public void infoComesFromThePluggedGlass() throws Exception {
        UxrAglCtrl.printSdkVersion(Host.start(7));
        // With no glass, the name is empty, the product id is -1, the string fields are null and
        // the brightness is 80.
        assertEquals(Arrays.asList(false, "", -1, null, null, null, null, null, 80), info());

        Host.plugGlass(UxrAglCtrl.RokidMaxPlusN, "SN-INFO");
        UxrAglCtrl.setRokidGlassBrightness(42);
        // getSn stays null here, where the glass is plugged after printSdkVersion. StartUpTest,
        // which plugs the glass first, expects the serial.
        assertEquals(Arrays.asList(true, UxrAglCtrl.RokidMaxPlusN, Host.PRODUCT_ID, "type-SN-INFO",
                "seed-SN-INFO", "SN-INFO", null, "fw-SN-INFO", 42), info());
        // The flags are in the order Max, MaxPlus, MaxPro, AirProPlus, as models() builds them.
        assertEquals(Arrays.asList(false, true, false, false), models());

        Host.plugGlass(UxrAglCtrl.RokidMaxN, "SN-INFO");
        assertEquals(Arrays.asList(true, false, false, false), models());
        Host.plugGlass(UxrAglCtrl.RokidMaxProN, "SN-INFO");
        assertEquals(Arrays.asList(false, false, true, false), models());
        Host.plugGlass(UxrAglCtrl.RokidAirProPlusN, "SN-INFO");
        assertEquals(Arrays.asList(false, false, false, true), models());
    }

    private static java.util.List<Object> info() {
        return Arrays.asList(UxrAglCtrl.isUsbConnect(), UxrAglCtrl.getRokidGlassName(),
                UxrAglCtrl.getRokidGlassProductId(), UxrAglCtrl.getRokidGlassTypeId(),
                UxrAglCtrl.getRokidGlassSeed(), UxrAglCtrl.getRokidGlassSn(), UxrAglCtrl.getSn(),
                UxrAglCtrl.getRokidGlassFirmwareVersion(), UxrAglCtrl.getRokidGlassBrightness());
    }

    private static java.util.List<Boolean> models() {
        return Arrays.asList(UxrAglCtrl.isRokidMax(), UxrAglCtrl.isRokidMaxPlus(), UxrAglCtrl.isRokidMaxPro(),
                UxrAglCtrl.isRokidAirProPlus());
    }
}
