// Stand-in for the glass device SDK (no registry serves it): a listener of the glass's events.
package com.rokid.axr.phone.glassdevice.hw;

public interface GlassGyroscopListener {
    void OnGyroscopEvnet(long timestamp, float[] values);
}
