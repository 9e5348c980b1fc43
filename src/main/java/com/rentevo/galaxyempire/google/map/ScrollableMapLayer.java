package com.rentevo.galaxyempire.google.map;

import android.view.MotionEvent;

import com.rentevo.galaxyempire.google.PlanetActivity;
import com.rentevo.galaxyempire.google.galaxy2.PlanetTouchListener;
import com.rentevo.galaxyempire.google.utils.GameConfig;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * A layer that supports scrolling management to achieve a top-down scroller
 * like map.
 */
public class ScrollableMapLayer extends CCLayer {
    /**
     * One shared instance, created on first getInstance; its view size and bounds are fixed at
     * that point.
     */
    private static ScrollableMapLayer instance;
    public CCLayer		mapContent;
    private float		minX, maxX;
    private float		minY, maxY;
    private boolean		scrollEnabled = true;

    private PlanetTouchListener	listener;

    private CGPoint		touchOrigin;
    private CGPoint		contentStart;
    private CGPoint		scrollVelocity;

    private boolean		isTouching;
    private boolean		isDragging;
    private CGSize		viewSize;

    private CGPoint		currentPosition;

    /**
     * View size comes from GameConfig.getUsedScreenWidth and getUsedScreenHeight, minus the locate bar height.
     * PlanetActivity.instance must exist before the first getInstance.
     */
    private	int			viewWidth	= GameConfig.getUsedScreenWidth();
    private	int			viewHeight	= GameConfig.getUsedScreenHeight() - PlanetActivity.instance.getLocateBar().getHeight();

    private ScrollableMapLayer() {
        super();
        setIsTouchEnabled(true);

        // Must be set before createContent, since computeBounds reads viewSize.
        viewSize	= CGSize.make(viewWidth, viewHeight);
        createContent();

        currentPosition = CGPoint.zero();

        addChild(mapContent, 0, 0);

        setAnchorPoint(0.0f, 0.0f);
    }

    public static ScrollableMapLayer getInstance() {
        if(instance == null) {
            instance = new ScrollableMapLayer();
        }

        return instance;
    }

    private void createContent() {
        mapContent = CCLayer.node();
        // Fixed map size; the scroll bounds derive from it.
        mapContent.setContentSize(8840, 7140);
        mapContent.setAnchorPoint(0.0f, 0.0f);
        computeBounds();
        mapContent.setPosition(0.0f, 0.0f);
    }

    /**
     * Example: a 480 wide view at scale 1 gives minX = 480 - 8840 = -8360, so x stays within
     * -8360..0. Bounds are computed only here, so later scale changes are not reflected.
     */
    private void computeBounds() {
        // the content may be moved between (view size - scaled content size) and 0
        minX = viewSize.width  - mapContent.getContentSize().width  * mapContent.getScaleX();
        maxX = 0.0f;
        minY = viewSize.height - mapContent.getContentSize().height * mapContent.getScaleY();
        maxY = 0.0f;
    }

    @Override
    public void setIsTouchEnabled(boolean e) {
        super.setIsTouchEnabled(e);
        if(!e)
            isDragging = isTouching = false;
    }

    public void setListener(PlanetTouchListener listener) {
        this.listener = listener;
    }

    /**
     * Drag and clamped moves report through onTouchBegan; fling steps use onTouchMoved instead.
     */
    private void applyScrollPosition(CGPoint position) {
        mapContent.setPosition(position.x, position.y);
        currentPosition = position;

        if (listener != null) {
            listener.onTouchBegan(currentPosition);
        }
    }

    private void applyFlingPosition(CGPoint position) {
        mapContent.setPosition(position.x, position.y);
        currentPosition = position;

        if (listener != null) {
            listener.onTouchMoved(currentPosition);
        }
    }

    @Override
    public boolean ccTouchesBegan(MotionEvent event) {
        if(!scrollEnabled)
            return false;

        isTouching = true;
        isDragging = false;
        // Zeroed so a new touch does not inherit the previous fling.
        scrollVelocity = CGPoint.ccp(0.0f, 0.0f);

        // store initial touch location and content position, to be used while dragging
        contentStart	= mapContent.getPosition();
        touchOrigin		= convertTouchToNodeSpace(event);
        return false;	// this will let subsequent levels in hierarchy to receive event
    }

    @Override
    public boolean ccTouchesMoved(MotionEvent event) {
        // A null touchOrigin means no touch has begun, so there is no reference point yet.
        if(!scrollEnabled || touchOrigin == null)
            return false;

        // Moves with more than one pointer do not scroll but are still consumed.
        if (event.getPointerCount() == 1) {
            isTouching			= true;

            CGPoint currentTouchLocation	= convertTouchToNodeSpace(event);

            CGPoint positionOffset			= CGPoint.make(
                    currentTouchLocation.x - touchOrigin.x,
                    currentTouchLocation.y - touchOrigin.y
            );

            // if dragging distance > 10 pixels, then set as dragging so other
            // elements
            // know not to do processing at all.
            if( (positionOffset.x * positionOffset.x + positionOffset.y * positionOffset.y) > 100.0f) {
                // Once set, dragging stays on until the next touch begins. An offset of (6, 8)
                // squares to exactly 100 and does not count.
                isDragging = true;
            }

            if(isDragging) {
                CGPoint newPosition		= CGPoint.ccpAdd(contentStart, positionOffset);
                // Measured against the current position before it is moved, so it is the raw step
                // for this event.
                CGPoint deltaMove = CGPoint.ccpSub(newPosition, mapContent.getPosition());
                float nx = Math.max(Math.min(newPosition.x, maxX), minX);
                float ny = Math.max(Math.min(newPosition.y, maxY), minY);

                applyScrollPosition(CGPoint.ccp(nx, ny));

                // scale the deltaMove if it is too much different from the
                // view dimension
                // (since this is used as velocity vector as well)
                if(deltaMove.x > 0 && deltaMove.x > viewSize.width / 30.0f)
                    deltaMove.x	= viewSize.width / 30.0f;
                else if(deltaMove.x < 0 && deltaMove.x < -viewSize.width / 30.0f)
                    deltaMove.x = -viewSize.width / 30.0f;

                if(deltaMove.y > 0 && deltaMove.y > viewSize.height / 40.0f)
                    deltaMove.y = viewSize.height / 40.0f;
                else if(deltaMove.y < 0 && deltaMove.y < -viewSize.height / 40.0f)
                    deltaMove.y = -viewSize.height / 40.0f;

                // update the velocity vector with the last difference (actual
                // move - desired move)
                scrollVelocity = CGPoint.ccpSub(deltaMove, CGPoint.ccp(nx - mapContent.getPosition().x, ny - mapContent.getPosition().y));
            }
        }

        return true;	// prevent further processing of the touch by others
    }

    @Override
    public boolean ccTouchesEnded(MotionEvent event)  {
        if(!scrollEnabled)
            return false;

        if (event.getPointerCount() == 1) {
            isTouching = false;

            if (isDragging) {
                // A fling runs every frame, and only after a real drag.
                schedule("deaccelerateScrolling");
            }
        }

        return false;
    }

    /**
     * Slow down the scrolling during fling
     * @param dt
     */
    public void deaccelerateScrolling(float dt) {
        // A new touch ends the fling.
        if(isTouching) {
            unschedule("deaccelerateScrolling");
        }
        else {
            CGPoint nonmod	= CGPoint.make(mapContent.getPosition().x + scrollVelocity.x, mapContent.getPosition().y + scrollVelocity.y);

            float nx		= Math.max(Math.min(nonmod.x, maxX), minX);
            float ny		= Math.max(Math.min(nonmod.y, maxY), minY);

            applyFlingPosition(CGPoint.ccp(nx, ny));

            // Velocity lost to clamping is removed, then decays 5% per tick; 16 px falls to 1 or
            // below after 55 ticks.
            scrollVelocity	= CGPoint.ccpSub(scrollVelocity, CGPoint.ccp(nonmod.x - nx, nonmod.y - ny));
            scrollVelocity	= CGPoint.ccpMult(scrollVelocity, 0.95f);

            // Stops when both components are at most 1, or when the clamped axis is the one with
            // the larger velocity.
            if(	(Math.abs(scrollVelocity.x) <= 1.0f && Math.abs(scrollVelocity.y) <= 1.0f)
                    ||	(nonmod.x != nx && scrollVelocity.x >= scrollVelocity.y)
                    ||	(nonmod.y != ny && scrollVelocity.x < scrollVelocity.y)
                    )
            {
                unschedule("deaccelerateScrolling");
            }
        }
    }

    // called when the touch is cancelled
    @Override
    public boolean ccTouchesCancelled(MotionEvent event) {
        // if all touches cancelled then isTouching = false
        if(event.getPointerCount() == 1) {
            isTouching = false;
        }

        // Cancels are always consumed, even with several pointers.
        return true;
    }

    public void stopScrolling() {
        unschedule("deaccelerateScrolling");

        if (listener != null) {
            listener.onTouchMoved(currentPosition);
        }
    }

    /**
     * Animated scrolling (similar to deaccelerated scrolling)
     * @param position
     * @param duration
     */
    public void animateTo(CGPoint position, float duration) {
        // The target is clamped so the animation cannot leave the bounds.
        float nx = Math.max(Math.min(position.x, maxX), minX);
        float ny = Math.max(Math.min(position.y, maxY), minY);

        mapContent.runAction(CCSequence.actions(
                CCMoveTo.action(duration, CGPoint.ccp(nx, ny)),
                CCCallFunc.action(this, "layerMoveDoneFun")
        ));
        // Reports the position every frame while moving; layerMoveDoneFun stops this and signals
        // onTouchCancelled.
        this.schedule("performedAnimatedScroll");
    }

    /**
     * This method will be called when the action of move layer done
     */
    public void layerMoveDoneFun() {
        this.unschedule("performedAnimatedScroll");

        if (listener != null) {
            listener.onTouchCancelled();
        }
    }

    public void performedAnimatedScroll(float offset) {
        if (listener != null) {
            listener.onTouchBegan(mapContent.getPosition());
        }
    }

    /**
     * Set the position of the layer<br/>
     * If the coord out of bound, it will be set to the closest posision
     * @param position
     */
    public void setClampedPosition(CGPoint position) {
        float nx = Math.max(Math.min(position.x, maxX), minX);
        float ny = Math.max(Math.min(position.y, maxY), minY);

        applyScrollPosition(CGPoint.ccp(nx, ny));
    }

    public float getMinX() {
        return minX;
    }

    public float getMinY() {
        return minY;
    }

    public boolean isDragging() {
        return isDragging;
    }

    @Override
    public void onExit() {
        if(isTouchEnabled()) {
            stopScrolling();
        }
        super.onExit();
    }

    @Override
    public CCNode addChild(CCNode child, int z, int tag) {
        // Other children go into mapContent at the origin so they scroll with the map. Their
        // anchor and position are overwritten, so callers place them after adding.
        if(mapContent != child) {
            child.setAnchorPoint(0, 0);
            child.setPosition(0, 0);
            mapContent.addChild(child, z, tag);
        }
        else {
            super.addChild(child, z, tag);
        }

        // Returns the layer, not the child.
        return this;
    }

    public boolean isScrollEnabled() {
        return scrollEnabled;
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }
}
