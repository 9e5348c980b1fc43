/*
 * Draws a single shared targeting cursor made of three pulsing sprites plus crosshair lines
 * painted straight through GL. onEnter starts endless scale loops on the sprites and onExit stops
 * them, so re-entering never stacks a second set. moveTo animates the whole layer toward a point;
 * when that action finishes, cursorMoveDoneFun clears the moving flag and hands the cursor to the
 * PlanetSelectListener. CCCallFunc looks up callbacks by method name, so those public names must
 * not change.
 */
package com.rentevo.galaxyempire.google.galaxy2;

import android.util.FloatMath;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCDrawingPrimitives;
import org.cocos2d.types.CGPoint;

public class GalaxyCursor extends CCLayer {
    private boolean moving = false, highlighted = false;
    private CCSprite outerRing, innerRing, cursor;
    private PlanetSelectListener listener;
    private float halfWidth, halfHeight;

    private static GalaxyCursor instance;

    private GalaxyCursor() {
        super();
        cursor = CCSprite.sprite("planet_sprites/galaxy_cursor.png");
        cursor.setPosition(0, 0);
        // The z order is the current child count, so each sprite added here stacks above the
        // previous one; the last argument is the tag.
        addChild(cursor, countChildren(), 230);

        outerRing = CCSprite.sprite("planet_sprites/galaxy_sight_external_large.png");
        addChild(outerRing, countChildren(), 232);
        innerRing = CCSprite.sprite("planet_sprites/galaxy_sight_inter_large.png");
        addChild(innerRing, countChildren(), 233);

        // These are half-lengths of the short crosshair strokes in draw, so each stroke is a
        // quarter of the sprite size; a 64-pixel-wide sprite gives halfWidth 8 and a 16-pixel
        // stroke.
        this.halfWidth = this.cursor.getContentSize().width / 8.0f;
        this.halfHeight = this.cursor.getContentSize().height / 8.0f;
        this.setAnchorPoint(0, 0);
    }

    /**
     * Created on first call and reused afterwards, so the listener and highlight state outlive any
     * one scene.
     */
    public static GalaxyCursor getInstance() {
        if(instance == null){
            instance = new GalaxyCursor();
        }
        return instance;
    }

    @Override
    public void onEnter() {
        this.startPulseAnimations();
        super.onEnter();
    }

    public void onExit() {
        this.cursor.stopAllActions();
        this.outerRing.stopAllActions();
        this.innerRing.stopAllActions();

        this.highlighted = false;
        // Stopping the layer's own actions cancels an unfinished move sequence before its callback
        // runs, so neither moving nor the listener is updated for that move.
        this.stopAllActions();
        super.onExit();
    }

    public void moveTo(CGPoint from, CGPoint to) {
        this.moving = true;
        float duration;
        if (!this.getVisible()) {
            this.setVisible(true);
        }
        CGPoint vector = CGPoint.ccpSub(from, to);
        // The cast applies to the square root, then integer division drops the remainder; a
        // distance of 550 gives 5. Only the distance uses from; the action itself starts from the
        // layer's current position.
        int magnitude = (int) FloatMath.sqrt(vector.x * vector.x + vector.y * vector.y) / 100;

        // Durations run from 0.4 s for up to 299 units to 1.4 s from 1000 units on, stepping by
        // 0.15 s per hundred in between (550 units gives 0.75 s).
        if (magnitude <= 2) {
            duration = 0.4f;
        } else if (magnitude > 9) {
            duration = 1.4f;
        } else {
            duration = magnitude * 0.15f;
        }

        this.runAction(CCSequence.actions((CCMoveTo) CCMoveTo.action(duration, to), CCCallFunc.action(this, "cursorMoveDoneFun")));
    }

    @Override
    public void draw(GL10 gl) {
        CGPoint endx = this.convertToNodeSpace(CGPoint.ccp(0, 4800));
        CGPoint center = this.cursor.getPosition();

        gl.glEnable(GL10.GL_LINE_SMOOTH);
        gl.glLineWidth(0.5f);

        //Horizontal line
        if (this.highlighted) {
            gl.glColor4f(0.427f, 0.012f, 0.012f, 1.0f);
        }
        else {
            gl.glColor4f(0.235f, 0.47f, 0.678f, 1.0f);
        }
        // The long horizontal guide spans x from endx.x to endx.y at the cursor's height.
        CGPoint a = CGPoint.ccp(endx.x, center.y);
        CGPoint b = CGPoint.ccp(endx.y, center.y);
        CCDrawingPrimitives.ccDrawLine(gl, a, b);

        //Vertical Line
        CGPoint top = CGPoint.ccp(center.x, -800);
        // The long vertical guide has fixed ends at -800 and 800 in node space.
        CGPoint bottom = CGPoint.ccp(center.x, 800);

        CCDrawingPrimitives.ccDrawLine(gl, top, bottom);
        
        
        // The short crosshair uses brighter colours than the long guides: bright red when
        // highlighted, otherwise light cyan.
        if (this.highlighted) {
            gl.glColor4f(1.0f, 0.0f, 0.0f, 1.0f);
        }
        else {
            gl.glColor4f(0.533f, 1.0f, 1.0f, 1.0f);
        }

        // top and bottom are reused once the long line is drawn, now bounding a stroke of length 2
        // * halfHeight centred on the cursor.
        top.y = -this.halfHeight + center.y;
        bottom.y = this.halfHeight + center.y;

        CCDrawingPrimitives.ccDrawLine(gl, top, bottom);

        //Horizontal line

        CCDrawingPrimitives.ccDrawLine(gl, CGPoint.ccp(-this.halfWidth + center.x, center.y), CGPoint.ccp(this.halfWidth + center.x, center.y));
        super.draw(gl);
    }

    public void cursorMoveDoneFun() {
        this.moving = false;
        if (this.listener != null) {
            this.listener.onSelected(this);
        }
    }

    public void startPulseAnimations() {
        // The inner ring shrinks to 0.2 over 0.7 s, hides, regrows to full size while hidden,
        // waits 0.2 s and reappears, so it is only seen while shrinking.
        CCRepeatForever action = CCRepeatForever.action(CCSequence.actions(CCScaleTo.action(0.25f, 0.96f), CCScaleTo.action(0.25f, 1.0f)));
        this.cursor.runAction(action);
        action = CCRepeatForever.action(CCSequence.actions(CCScaleTo.action(0.30f, 0.9f), CCScaleTo.action(0.2f, 1.0f)));
        this.outerRing.runAction(action);
        action = CCRepeatForever.action(CCSequence.actions(CCScaleTo.action(0.7f, 0.2f), CCCallFunc.action(this, "setInterCicleInvisiable"), CCScaleTo.action(0.2f, 1.0f), CCDelayTime.action(0.2f), CCCallFunc.action(this, "setInterCicleVisiable")));
        this.innerRing.runAction(action);
    }

    public void setInterCicleVisiable() {
        this.innerRing.setVisible(true);
    }

    public void setInterCicleInvisiable() {
        this.innerRing.setVisible(false);
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setListener(PlanetSelectListener listener) {
        this.listener = listener;
    }

    /**
     * getChildren is null until the first child is added, which the constructor relies on for the
     * first z order.
     */
    public int countChildren() {
        if (this.getChildren() == null)
            return 0;
        return this.getChildren().size();
    }

    public boolean isMoving() {
        return this.moving;
    }
}
