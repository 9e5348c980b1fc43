// Stands in for the cocos2d-android engine: the screen-sized root of a tree that the director
// runs.
package org.cocos2d.layers;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGSize;

public class CCScene extends CCNode {
    public CCScene() {
        CGSize size = CCDirector.sharedDirector().winSize();
        setContentSize(size.width, size.height);
        setAnchorPoint(0.5f, 0.5f);
        isRelativeAnchorPoint_ = false;
    }

    public static CCScene node() {
        return new CCScene();
    }
}
