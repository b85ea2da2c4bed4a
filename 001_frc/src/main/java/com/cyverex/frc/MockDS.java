/*
 * Creates a mock driver station in native code and toggles it enabled or disabled.
 */
package com.cyverex.frc;

import com.cyverex.frc.jni.MockDSJNI;

public class MockDS {
    public MockDS() {
        MockDSJNI.c_MockDS_create();
    }

    public void enable() {
        MockDSJNI.c_MockDS_enable();
    }

    public void disable() {
        MockDSJNI.c_MockDS_disable();
    }
}
