// Stands in for the cocos2d-android engine: a 2D affine transform,
// x' = m00*x + m01*y + m02 and y' = m10*x + m11*y + m12.
package org.cocos2d.types;

public class CGAffineTransform {
    public double m00 = 1, m01, m02, m10, m11 = 1, m12;

    public void setToIdentity() {
        set(1, 0, 0, 1, 0, 0);
    }

    /** Columns first: (m00, m10) is the image of the x axis, (m01, m11) of the y axis. */
    public void set(double m00, double m10, double m01, double m11, double m02, double m12) {
        this.m00 = m00;
        this.m10 = m10;
        this.m01 = m01;
        this.m11 = m11;
        this.m02 = m02;
        this.m12 = m12;
    }

    /** this = this x translation */
    public void translate(double tx, double ty) {
        m02 += m00 * tx + m01 * ty;
        m12 += m10 * tx + m11 * ty;
    }

    /** this = this x rotation by theta radians, counter-clockwise */
    public void rotate(double theta) {
        double c = Math.cos(theta), s = Math.sin(theta);
        set(m00 * c + m01 * s, m10 * c + m11 * s, m01 * c - m00 * s, m11 * c - m10 * s, m02, m12);
    }

    /** this = this x scaling */
    public void scale(double sx, double sy) {
        m00 *= sx;
        m10 *= sx;
        m01 *= sy;
        m11 *= sy;
    }

    /** this = t x this: applies t after this, as a parent's transform follows its child's. */
    public void multiply(CGAffineTransform t) {
        set(t.m00 * m00 + t.m01 * m10, t.m10 * m00 + t.m11 * m10,
                t.m00 * m01 + t.m01 * m11, t.m10 * m01 + t.m11 * m11,
                t.m00 * m02 + t.m01 * m12 + t.m02, t.m10 * m02 + t.m11 * m12 + t.m12);
    }

    public CGPoint applyTo(float x, float y) {
        return CGPoint.ccp((float) (m00 * x + m01 * y + m02), (float) (m10 * x + m11 * y + m12));
    }

    public CGAffineTransform invert() {
        double det = m00 * m11 - m01 * m10;
        CGAffineTransform t = new CGAffineTransform();
        t.set(m11 / det, -m10 / det, -m01 / det, m00 / det,
                (m01 * m12 - m11 * m02) / det, (m10 * m02 - m00 * m12) / det);
        return t;
    }
}
