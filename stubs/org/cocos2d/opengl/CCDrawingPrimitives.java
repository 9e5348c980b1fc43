// Stands in for the cocos2d-android engine: line drawing. Only draw(GL10) calls it, and no
// render loop runs headless.
package org.cocos2d.opengl;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.types.CGPoint;
import org.cocos2d.utils.FastFloatBuffer;

public class CCDrawingPrimitives {
    public static void ccDrawLine(GL10 gl, CGPoint from, CGPoint to) {
        FastFloatBuffer line = new FastFloatBuffer(4);
        line.put(from.x).put(from.y).put(to.x).put(to.y);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, line.bytes);
        gl.glDrawArrays(GL10.GL_LINES, 0, 2);
    }
}
