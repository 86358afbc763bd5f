// Stand-in for the glass device SDK (no registry serves it): a listener of the glass's events.
package com.rokid.axr.phone.glassdevice.hw;

public interface GlassRotationVectorListener {
    void OnRotationVectorUpdate(long timestamp, float[] values);

    void OnGameRotationVectorUpdate(long timestamp, float[] values);
}
