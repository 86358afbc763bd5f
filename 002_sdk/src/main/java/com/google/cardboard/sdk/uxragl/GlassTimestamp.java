/*
 * Keeps a process-wide value derived from the glass device clock. start launches a background
 * thread that reads a two-element reading from RKGlassDevice every 16 ms and stores the second
 * element minus the first. getGlassNanoTime hands out the latest stored value. stop cancels the
 * polling; the last value stays readable afterwards, and start can begin polling again.
 */
package com.google.cardboard.sdk.uxragl;

import android.util.Log;

import com.rokid.axr.phone.glassdevice.RKGlassDevice;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class GlassTimestamp {
    private static final String TAG = GlassTimestamp.class.getSimpleName();

    private static GlassTimestamp s_glassTimestamp;

    private final Object lock = new Object();
    private ScheduledExecutorService executorService;
    /**
     * Guards start so that repeated calls create only one executor; stop clears it so that polling
     * can restart.
     */
    private volatile boolean isRunning = false;
    private long deltaTime;

    private GlassTimestamp() {

    }

    public static GlassTimestamp getInstance() {
        synchronized (GlassTimestamp.class) {
            if (s_glassTimestamp == null) {
                s_glassTimestamp = new GlassTimestamp();
            }
            return s_glassTimestamp;
        }
    }

    private void submit(Runnable task) {
        Log.i(TAG, "start internal");
        // An initial delay of 0 runs the first poll at once, and a 16 ms fixed rate gives about 62
        // reads a second; if a run throws, the executor suppresses all later runs.
        executorService.scheduleAtFixedRate(task, 0, 16, TimeUnit.MILLISECONDS);
    }

    public void start() {
        Log.i(TAG, "start");

        if (isRunning)
            return;

        isRunning = true;
        executorService = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "GlassTimestamp");
                // The thread is a daemon, so the poller never keeps the process alive on its own.
                t.setDaemon(true);
                return t;
            }
        });
        submit(new Runnable() {
            @Override
            public void run() {
                long[] data = RKGlassDevice.getInstance().glassGetTimeNano();
                // Null or short readings are skipped and the previous value is kept; a reading of
                // {1000, 1500} stores 500.
                if (data != null && data.length >= 2) {
                    synchronized (lock) {
                        deltaTime = data[1] - data[0];
                    }
                }
            }
        });
    }

    public void stop() {
        Log.i(TAG, "stop");

        if (executorService != null) {// stop the scheduled polling task
            executorService.shutdownNow();
            executorService = null;
        }
        isRunning = false;
    }

    public long getGlassNanoTime() {
        synchronized (lock) {
            // Returns 0 until the first valid poll has completed.
            return deltaTime;
        }
    }
}
