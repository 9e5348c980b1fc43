// Stands in for the cocos2d-android engine: a node that shows a rect of a texture. Headless it
// keeps the texture, rect, texture coordinates, colour and opacity, and draws nothing. A missing
// image or frame gives an empty texture, so the sprite exists with size zero.
package org.cocos2d.nodes;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.opengl.CCTextureAtlas;
import org.cocos2d.types.CGAffineTransform;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccBlendFunc;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.utils.FastFloatBuffer;

public class CCSprite extends CCNode {
    protected CCTexture2D texture_;
    protected CGRect rect_ = CGRect.zero();
    protected CGPoint offsetPosition_ = CGPoint.zero();
    protected ccColor3B color_ = ccColor3B.ccc3(255, 255, 255);
    protected int opacity_ = 255;
    protected ccBlendFunc blendFunc_ = new ccBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
    /** Set while a sprite sheet draws the sprite; headless none does. */
    protected boolean usesSpriteSheet_, dirty_, recursiveDirty_;
    protected CCSpriteSheet spriteSheet_;
    protected CCTextureAtlas textureAtlas_;
    protected int atlasIndex;
    /** Which of the parent's translation (1), rotation (2) and scale (4) apply. */
    public int honorParentTransform_ = 7;
    /** Four corners, in the order upper left, lower left, upper right, lower right. */
    protected final FastFloatBuffer texCoords = new FastFloatBuffer(8);
    protected final FastFloatBuffer vertexes = new FastFloatBuffer(12);
    protected final CGAffineTransform tmpMatrix = new CGAffineTransform();
    protected final CGAffineTransform tmpNewMatrix = new CGAffineTransform();
    protected final float[] tmpV = new float[12];

    public CCSprite() {
        init();
    }

    /** From the sprite frame of that name, or else from the image file. */
    public CCSprite(String name, boolean isFrame) {
        init();
        if (isFrame) {
            setDisplayFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(name));
        } else {
            texture_ = CCTextureCache.sharedTextureCache().addImage(name);
            setTextureRect(CGRect.make(0, 0, texture_.getWidth(), texture_.getHeight()));
        }
    }

    public static CCSprite sprite() {
        return new CCSprite();
    }

    public static CCSprite sprite(String file) {
        return new CCSprite(file, false);
    }

    public static CCSprite sprite(String name, boolean isFrame) {
        return new CCSprite(name, isFrame);
    }

    public static CCSprite sprite(CCSpriteFrame frame) {
        CCSprite sprite = new CCSprite();
        sprite.setDisplayFrame(frame);
        return sprite;
    }

    public static CCSprite sprite(CCTexture2D texture, CGRect rect) {
        CCSprite sprite = new CCSprite();
        sprite.texture_ = texture;
        sprite.setTextureRect(rect);
        return sprite;
    }

    public void init() {
        setAnchorPoint(0.5f, 0.5f);
        updateColor();
        setTextureRect(CGRect.zero());
    }

    void setTextureRect(CGRect rect) {
        rect_ = CGRect.make(rect.origin, rect.size);
        updateTextureCoords(rect_);
        setContentSize(rect.size.width, rect.size.height);
    }

    protected void updateTextureCoords(CGRect rect) {
        float w = texture_ == null || texture_.getWidth() == 0 ? 1 : texture_.getWidth();
        float h = texture_ == null || texture_.getHeight() == 0 ? 1 : texture_.getHeight();
        float left = rect.origin.x / w, right = (rect.origin.x + rect.size.width) / w;
        float top = rect.origin.y / h, bottom = (rect.origin.y + rect.size.height) / h;
        texCoords.put(0, left).put(1, top).put(2, left).put(3, bottom);
        texCoords.put(4, right).put(5, top).put(6, right).put(7, bottom);
    }

    /** Headless there are no colour arrays to fill. */
    public void updateColor() {
    }

    /** A sprite sheet calls it before drawing; headless none does. */
    public void updateTransform() {
    }

    public void setDisplayFrame(CCSpriteFrame frame) {
        texture_ = frame.getTexture();
        // The frame's offset is stored as given, and the content size becomes the rect's size; the
        // engine's sprite derives offsetPosition_ from the offset and the frame's untrimmed size,
        // and takes that untrimmed size as its content size.
        offsetPosition_ = frame.getOffset();
        setTextureRect(frame.getRect());
    }

    public CCSpriteFrame displayedFrame() {
        return new CCSpriteFrame(texture_, rect_, offsetPosition_);
    }

    /** Where the shown frame lies in the sprite's own space. */
    public CGRect displayFrameRect() {
        return CGRect.make(offsetPosition_, rect_.size);
    }

    public CCTexture2D getTexture() {
        return texture_;
    }

    public void setColor(ccColor3B color) {
        color_ = ccColor3B.ccc3(color.r, color.g, color.b);
        updateColor();
    }

    public void setOpacity(int opacity) {
        opacity_ = opacity;
        updateColor();
    }
}
