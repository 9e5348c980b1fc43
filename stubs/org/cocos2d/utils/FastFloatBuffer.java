// Stands in for the cocos2d-android engine: a direct float buffer for GL arrays.
package org.cocos2d.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class FastFloatBuffer {
    public final ByteBuffer bytes;
    private final FloatBuffer floats;

    public FastFloatBuffer(int capacity) {
        bytes = ByteBuffer.allocateDirect(capacity * 4).order(ByteOrder.nativeOrder());
        floats = bytes.asFloatBuffer();
    }

    public FastFloatBuffer put(float f) {
        floats.put(f);
        return this;
    }

    public FastFloatBuffer put(int index, float f) {
        floats.put(index, f);
        return this;
    }

    public float get(int index) {
        return floats.get(index);
    }

    public void position(int p) {
        floats.position(p);
    }
}
