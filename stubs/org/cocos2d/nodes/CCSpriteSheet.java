// Stands in for the cocos2d-android engine: a node that would draw its sprites in one batch
// from one texture. Headless it is a plain parent of its sprites.
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;

public class CCSpriteSheet extends CCNode {
    private final CCTexture2D texture;

    private CCSpriteSheet(CCTexture2D texture) {
        this.texture = texture;
    }

    public static CCSpriteSheet spriteSheet(String imageFile) {
        return new CCSpriteSheet(CCTextureCache.sharedTextureCache().addImage(imageFile));
    }

    public CCTexture2D getTexture() {
        return texture;
    }
}
