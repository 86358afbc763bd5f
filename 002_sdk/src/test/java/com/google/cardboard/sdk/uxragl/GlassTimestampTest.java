/*
 * Checks that GlassTimestamp keeps the difference of the glass clock's two readings. It must keep
 * the last good difference when a poll gives null or a one-element array, keep it across stop, and
 * poll again after a restart.
 */
package com.google.cardboard.sdk.uxragl;

import static org.junit.Assert.assertEquals;

import com.rokid.axr.phone.glassdevice.RKGlassDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class GlassTimestampTest {

    @Test
    public void keepsTheLastDifferenceOfTheGlassClock() {
        RKGlassDevice glass = RKGlassDevice.getInstance();
        GlassTimestamp timestamp = GlassTimestamp.getInstance();
        glass.setClock(() -> new long[]{1000, 1500});
        timestamp.start();
        // The clock reads {1000, 1500}, so the difference is 1500 - 1000 = 500.
        Host.await(() -> timestamp.getGlassNanoTime() == 500);

        AtomicInteger polls = new AtomicInteger();
        glass.setClock(() -> polls.getAndIncrement() % 2 == 0 ? null : new long[]{7});
        // Four polls cover both bad answers, null and {7}, at least once each, and getDeltaTime is
        // still expected to give 500.
        Host.await(() -> polls.get() >= 4);
        assertEquals(500, UxrAglCtrl.getDeltaTime());

        timestamp.stop();
        assertEquals(500, timestamp.getGlassNanoTime());
        glass.setClock(() -> new long[]{0, 900});
        timestamp.start();
        Host.await(() -> timestamp.getGlassNanoTime() == 900);
        timestamp.stop();
    }
}
