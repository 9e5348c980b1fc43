/*
 * Holds an enlarged galaxy-cloud sprite in contentLayer and lets a one-finger horizontal drag pan
 * it, with momentum after release. Each placement clamps the content position to the min/max
 * bounds, so the content edges stay at or beyond the screen edges when the content is larger.
 * Touch handling is gated by the separate enabled flag, which starts false. A drag goes
 * ccTouchesBegan, then ccTouchesMoved, which records a per-move velocity, then ccTouchesEnded,
 * which schedules deaccelerateScrolling to apply and decay that velocity each frame. The listener
 * receives onTouchBegan for every position change, onTouchMoved when momentum stops, and
 * onTouchCancelled when animateTo completes.
 */
package com.rentevo.galaxyempire.google.galaxy2;

import android.view.MotionEvent;

import com.rentevo.galaxyempire.google.utils.GameConfig;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class GalaxyScrollLayer extends CCLayer {

    private CGSize screenSize;
    public CCLayer contentLayer;
    private CGPoint currentOffset;
    private boolean touching, scrolling;
    private boolean enabled = false;

    private CGPoint touchStartPoint;
    private CGPoint contentStartPosition;
    private CGPoint velocity;
    private PlanetTouchListener listener;
    /**
     * Field initialisers run before the constructor body, so screenSize can be built from these
     * values.
     */
    private int screenWidth = GameConfig.getUsedScreenWidth();
    private int screenHeight = GameConfig.getUsedScreenHeight();
    private float minX, maxX, minY, maxY;

    public GalaxyScrollLayer(float scalingFactorX, float scalingFactorY) {
        this.setIsTouchEnabled(true);
        this.screenSize = CGSize.make(screenWidth, screenHeight);
        // contentLayer is created inside buildContent, so this call must come before the addChild
        // below.
        buildContent(scalingFactorX, scalingFactorY);
        this.currentOffset = CGPoint.make(0, 0);
        this.addChild(this.contentLayer, 0, 0);
        this.setAnchorPoint(0, 0);
    }

    private void buildContent(float scalingFactorX, float scalingFactorY) {
        //------ Image galaxy clouds
        CCSprite galaxyCloudSprite = CCSprite.sprite("planet_sprites/galaxyclouds.png");
        galaxyCloudSprite.setAnchorPoint(0, 0);
        galaxyCloudSprite.setPosition(0, 0);
        // The content size below is the scaled sprite size while contentLayer keeps scale 1; at a
        // factor of 1, a 480-wide image makes 960 units of content.
        galaxyCloudSprite.setScaleX(2.0f * scalingFactorX);
        galaxyCloudSprite.setScaleY(2.0f * scalingFactorY);

        //-----Result image
        this.contentLayer = CCLayer.node();
        this.contentLayer.setContentSize(galaxyCloudSprite.getContentSize().getWidth() * galaxyCloudSprite.getScaleX(), galaxyCloudSprite.getContentSize().getHeight() * galaxyCloudSprite.getScaleY());
        // Bounds are computed only here, from the contentLayer scale at construction time.
        this.computeBounds();


        this.contentLayer.addChild(galaxyCloudSprite);
        this.contentLayer.setAnchorPoint(0, 0);
        this.contentLayer.setPosition(0, 0);
    }

    private void computeBounds() {
        // With 960 units of content on a 480-wide screen, minX is -480, so x may range from -480
        // to 0; if the content is narrower, minX exceeds maxX and clamping always yields minX.
        this.minX = this.screenSize.width - this.contentLayer.getContentSize().width * this.contentLayer.getScaleX();
        this.maxX = 0.0f;
        this.minY = this.screenSize.height - this.contentLayer.getContentSize().height * this.contentLayer.getScaleY();
        this.maxY = 0.0f;
    }

    @Override
    public void setIsTouchEnabled(boolean enabled) {
        // Turning touch off also clears the drag state so a later touch starts fresh.
        super.setIsTouchEnabled(enabled);
        if (!enabled) {
            this.scrolling = false;
            this.touching = false;
        }
    }


    public int countChildren() {
        if (this.getChildren() == null) {
            return 0;
        }
        return this.getChildren().size();
    }

    public void setListener(PlanetTouchListener listener) {
        this.listener = listener;

    }

    /**
     * currentOffset keeps the same point object passed in, and the listener is told of each move.
     */
    private void moveContentTo(CGPoint newPosition) {
        this.contentLayer.setPosition(newPosition.x, newPosition.y);
        this.currentOffset = newPosition;

        if (this.listener != null) {
            this.listener.onTouchBegan(this.currentOffset);
        }
    }

    @Override
    public boolean ccTouchesBegan(MotionEvent event) {
        if (this.enabled) {
            touching = true;
            scrolling = false;

            this.velocity = CGPoint.ccp(0, 0);
            contentStartPosition = this.contentLayer.getPosition();
            // The start point is taken in this layer's space, which stays fixed because only
            // contentLayer moves during a drag.
            touchStartPoint = this.convertTouchToNodeSpace(event);
        }
        return false;
    }

    @Override
    public boolean ccTouchesMoved(MotionEvent event) {
        // The null check ignores moves that arrive before any enabled touch has begun.
        if (this.enabled && this.touchStartPoint != null) {
            if (event.getPointerCount() == 1) {
                this.touching = true;

                //-----Determine new position
                CGPoint touchPoint = this.convertTouchToNodeSpace(event);
                // Only horizontal movement counts; the y part of the drag is dropped.
                CGPoint moveDistance = CGPoint.make(touchPoint.x - this.touchStartPoint.x, 0);

                //move distance const = 100.0
                if (moveDistance.x * moveDistance.x > 100.0f) {
                    this.scrolling = true;
                }

                if (this.scrolling) {
                    CGPoint newPosition = CGPoint.ccpAdd(this.contentStartPosition, moveDistance);

                    // dP is the unclamped step from the current position, taken before the content
                    // is moved.
                    CGPoint dP = CGPoint.ccpSub(newPosition, this.contentLayer.getPosition());

                    //----Check against minimum/maximum positions
                    float newX, newY;
                    newX = Math.min(newPosition.x, this.maxX);
                    newX = Math.max(newX, this.minX);
                    newY = Math.min(newPosition.y, this.maxY);
                    newY = Math.max(newY, this.minY);

                    this.moveContentTo(CGPoint.ccp(newX, newY));
                    
                 
                    // Each step is capped at a thirtieth of the screen width, 16 units on a
                    // 480-wide screen, which limits the momentum speed.
                    if (dP.x > 0 && dP.x > this.screenSize.width / 30){
                    	dP.x = this.screenSize.width / 30;	
                    }else if (dP.x < 0 && dP.x < -(this.screenSize.width / 30)){
                    	dP.x = -(this.screenSize.width / 30);
                    }
                    // velocity ends up holding the capped step, which deaccelerateScrolling adds
                    // once per frame after release.
                    this.velocity = CGPoint.ccpSub(dP, CGPoint.ccp(newX - this.contentLayer.getPosition().x, newY - this.contentLayer.getPosition().y));
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean ccTouchesEnded(MotionEvent event) {
        if (this.enabled && event.getPointerCount() == 1) {
            this.touching = false;

            if (this.scrolling) {
                // Momentum runs only if the drag passed the 10-unit threshold; a tap leaves the
                // content where it is.
                this.schedule("deaccelerateScrolling");
            }
        }

        return false;
    }

    /**
     * Scheduled by name, so it runs each frame until unscheduled; a new touch stops it at once.
     */
    public void deaccelerateScrolling(float dt) {
        if (this.touching) {
            this.unschedule("deaccelerateScrolling");
            return;
        }

        float newX, newY;

        //-----Check against minimum / maximum positions
        CGPoint newPosition = CGPoint.make(this.contentLayer.getPosition().x + this.velocity.x, this.contentLayer.getPosition().y + this.velocity.y);

        newX = Math.min(newPosition.x, this.maxX);
        newX = Math.max(newX, this.minX);
        newY = Math.min(newPosition.y, this.maxY);
        newY = Math.max(newY, this.minY);

        this.moveContentTo(CGPoint.ccp(newX, newY));
        // Overshoot past a bound is removed from velocity: at x -475 with minX -480 and velocity
        // -16, the content clamps at -480 and velocity drops to -5, then -4.75 after decay; next
        // frame the overshoot cancels it to 0 and scrolling stops.
        this.velocity = CGPoint.ccpSub(this.velocity, CGPoint.ccp(newPosition.x - newX, newPosition.y - newY));

        this.velocity = CGPoint.ccpMult(this.velocity, 0.95f);
        // Otherwise it stops when both parts fall to 1 or less; 16 decays past 1 after 55 frames
        // at 0.95.
        if ((Math.abs(this.velocity.x) <= 1 && (Math.abs(this.velocity.y) <= 1)) || (newPosition.x != newX && (this.velocity.x >= this.velocity.y)) || (newPosition.y != newY && (this.velocity.x < this.velocity.y))) {
            if (this.listener != null) {
                this.listener.onTouchMoved(this.currentOffset);
            }
            this.unschedule("deaccelerateScrolling");
        }
    }

    @Override
    public boolean ccTouchesCancelled(MotionEvent event) {
        // Cancel only ends the touch; any running momentum keeps going.
        if (event.getPointerCount() == 1) {
            this.touching = false;
        }
        return true;
    }

    /**
     * Ends momentum and reports the resting offset as if it had stopped by itself.
     */
    public void stopScrolling() {
        this.unschedule("deaccelerateScrolling");
        if (this.listener != null) {
            this.listener.onTouchMoved(this.currentOffset);
        }
    }

    /**
     * speed is the action duration in seconds; the target is clamped to the same bounds as drags.
     */
    public void animateTo(CGPoint point, float speed) {
        float newX, newY;

        newX = Math.min(point.x, this.maxX);
        newX = Math.max(newX, this.minX);
        newY = Math.min(point.y, this.maxY);
        newY = Math.max(newY, this.minY);

        // The action moves contentLayer directly, not through moveContentTo, so currentOffset is
        // left unchanged by an animated scroll.
        this.contentLayer.runAction(CCSequence.actions((CCMoveTo) CCMoveTo.action(speed, CGPoint.ccp(newX, newY)), CCCallFunc.action(this, "layerMoveDoneFun")));
        this.schedule("performedAnimatedScroll");
    }

    public void layerMoveDoneFun() {
        this.unschedule("performedAnimatedScroll");
        if (this.listener != null) {
            this.listener.onTouchCancelled();
        }
    }

    public void performedAnimatedScroll(float dt) {
        if (this.listener != null) {
            // Reports the live position every frame while the animation runs.
            this.listener.onTouchBegan(this.contentLayer.getPosition());
        }
    }

    public void scrollTo(CGPoint position) {
        float newX, newY;

        newX = Math.min(position.x, this.maxX);
        newX = Math.max(newX, this.minX);
        newY = Math.min(position.y, this.maxY);
        newY = Math.max(newY, this.minY);

        // An instant clamped jump that updates currentOffset and notifies the listener.
        this.moveContentTo(CGPoint.ccp(newX, newY));
    }


    public CGPoint getCurrentOffset() {
        return currentOffset;
    }

    public float getMinX() {
        return minX;
    }

    public float getMaxX() {
        return maxX;
    }

    public boolean isScrolling() {
        return scrolling;
    }

    @Override
    public void onExit() {
        // Touch is enabled in the constructor, so this normally stops momentum and reports the
        // final offset.
        if (this.isTouchEnabled()) {
            this.stopScrolling();
        }

        super.onExit();
    }

    /**
     * Gates the began, moved and ended handlers; without a call with true, touches are ignored.
     */
    public void setEnabled(boolean flag) {
        enabled = flag;
    }
}
