// Stands in for the cocos2d-android engine: the quad buffer of a sprite sheet, 12 floats (four
// x, y, z corners) per sprite.
package org.cocos2d.opengl;

import org.cocos2d.utils.FastFloatBuffer;

public class CCTextureAtlas {
    private final FastFloatBuffer vertices;

    public CCTextureAtlas(int capacity) {
        vertices = new FastFloatBuffer(capacity * 12);
    }

    public FastFloatBuffer getVertexBuffer() {
        return vertices;
    }

    public void putVertex(FastFloatBuffer buffer, float[] vertex, int index) {
        for (int i = 0; i < 12; i++) {
            buffer.put(index * 12 + i, vertex[i]);
        }
    }
}
