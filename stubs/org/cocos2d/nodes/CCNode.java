// Stands in for the cocos2d-android engine: a node of the scene tree, with its children,
// geometry, actions and scheduled selectors. Actions and selectors advance only while the node
// is running (between onEnter and onExit), on the director's ticks.
package org.cocos2d.nodes;

import android.view.MotionEvent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.types.CGAffineTransform;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class CCNode {
    protected CCNode parent_;
    protected final List<CCNode> children_ = new ArrayList<CCNode>();
    protected int tag_ = -1;
    protected int zOrder_;
    public CGPoint position_ = CGPoint.zero();
    protected CGPoint anchorPoint_ = CGPoint.zero();
    public CGPoint anchorPointInPixels_ = CGPoint.zero();
    protected CGSize contentSize_ = CGSize.zero();
    public float scaleX_ = 1, scaleY_ = 1, rotation_;
    protected float vertexZ_;
    protected boolean visible_ = true, isRunning_;
    /** Layers and scenes keep their anchor out of their position: false there. */
    protected boolean isRelativeAnchorPoint_ = true;
    /** Set by a renderer for its passes; bit 2 marks the shadow pass. */
    protected int visitLoop;

    private final List<CCAction> actions = new ArrayList<CCAction>();
    private final LinkedHashMap<String, Timer> timers = new LinkedHashMap<String, Timer>();

    private static class Timer {
        Method method;
        float interval, elapsed;
    }

    public static CCNode node() {
        return new CCNode();
    }

    // ---- tree

    public CCNode addChild(CCNode child) {
        return addChild(child, child.zOrder_, child.tag_);
    }

    public CCNode addChild(CCNode child, int z) {
        return addChild(child, z, child.tag_);
    }

    /** Children stay sorted by z; among equal z, in the order added. A child moves from a former parent. */
    public CCNode addChild(CCNode child, int z, int tag) {
        if (child.parent_ != null) {
            child.parent_.removeChild(child, false);
        }
        child.tag_ = tag;
        child.zOrder_ = z;
        child.parent_ = this;
        int i = children_.size();
        while (i > 0 && children_.get(i - 1).zOrder_ > z) {
            i--;
        }
        children_.add(i, child);
        if (isRunning_) {
            child.onEnter();
        }
        return this;
    }

    public void removeChild(CCNode child, boolean cleanup) {
        if (child != null && children_.remove(child)) {
            if (child.isRunning_) {
                child.onExit();
            }
            if (cleanup) {
                child.cleanup();
            }
            child.parent_ = null;
        }
    }

    public void removeChildByTag(int tag, boolean cleanup) {
        removeChild(getChildByTag(tag), cleanup);
    }

    public void removeAllChildren(boolean cleanup) {
        for (CCNode child : new ArrayList<CCNode>(children_)) {
            removeChild(child, cleanup);
        }
    }

    public CCNode getChildByTag(int tag) {
        for (CCNode child : children_) {
            if (child.tag_ == tag) {
                return child;
            }
        }
        return null;
    }

    public List<CCNode> getChildren() {
        // Here this is always a list, empty when there are no children; the engine's node creates
        // its list on the first added child and returns null before that.
        return children_;
    }

    public CCNode getParent() {
        return parent_;
    }

    public int getTag() {
        return tag_;
    }

    public void setTag(int tag) {
        tag_ = tag;
    }

    public int getZOrder() {
        return zOrder_;
    }

    // ---- geometry

    public void setPosition(CGPoint p) {
        setPosition(p.x, p.y);
    }

    public void setPosition(float x, float y) {
        position_ = CGPoint.ccp(x, y);
    }

    public CGPoint getPosition() {
        return CGPoint.ccp(position_.x, position_.y);
    }

    public void setAnchorPoint(CGPoint p) {
        setAnchorPoint(p.x, p.y);
    }

    public void setAnchorPoint(float x, float y) {
        anchorPoint_ = CGPoint.ccp(x, y);
        anchorPointInPixels_ = CGPoint.ccp(x * contentSize_.width, y * contentSize_.height);
    }

    public CGPoint getAnchorPoint() {
        return CGPoint.ccp(anchorPoint_.x, anchorPoint_.y);
    }

    public void setContentSize(CGSize size) {
        setContentSize(size.width, size.height);
    }

    public void setContentSize(float width, float height) {
        contentSize_ = CGSize.make(width, height);
        anchorPointInPixels_ = CGPoint.ccp(anchorPoint_.x * width, anchorPoint_.y * height);
    }

    public CGSize getContentSize() {
        return CGSize.make(contentSize_.width, contentSize_.height);
    }

    public void setScale(float s) {
        scaleX_ = scaleY_ = s;
    }

    /** The x scale; the two should agree when this is asked. */
    public float getScale() {
        return scaleX_;
    }

    public void setScaleX(float s) {
        scaleX_ = s;
    }

    public float getScaleX() {
        return scaleX_;
    }

    public void setScaleY(float s) {
        scaleY_ = s;
    }

    public float getScaleY() {
        return scaleY_;
    }

    /** Degrees, clockwise. */
    public void setRotation(float degrees) {
        rotation_ = degrees;
    }

    public float getRotation() {
        return rotation_;
    }

    public void setVisible(boolean visible) {
        visible_ = visible;
    }

    public boolean getVisible() {
        return visible_;
    }

    public void setVertexZ(float z) {
        vertexZ_ = z;
    }

    public float getVertexZ() {
        return vertexZ_;
    }

    /** The content rect in the parent's space. */
    public CGRect getBoundingBox() {
        CGAffineTransform t = nodeToParentTransform();
        CGPoint[] corners = { t.applyTo(0, 0), t.applyTo(contentSize_.width, 0),
                t.applyTo(0, contentSize_.height), t.applyTo(contentSize_.width, contentSize_.height) };
        float minX = corners[0].x, maxX = minX, minY = corners[0].y, maxY = minY;
        for (CGPoint c : corners) {
            minX = Math.min(minX, c.x);
            maxX = Math.max(maxX, c.x);
            minY = Math.min(minY, c.y);
            maxY = Math.max(maxY, c.y);
        }
        return CGRect.make(minX, minY, maxX - minX, maxY - minY);
    }

    private CGAffineTransform nodeToParentTransform() {
        CGAffineTransform t = new CGAffineTransform();
        t.translate(position_.x, position_.y);
        if (!isRelativeAnchorPoint_) {
            t.translate(anchorPointInPixels_.x, anchorPointInPixels_.y);
        }
        t.rotate(-Math.toRadians(rotation_));
        t.scale(scaleX_, scaleY_);
        t.translate(-anchorPointInPixels_.x, -anchorPointInPixels_.y);
        return t;
    }

    private CGAffineTransform nodeToWorldTransform() {
        CGAffineTransform t = nodeToParentTransform();
        for (CCNode p = parent_; p != null; p = p.parent_) {
            t.multiply(p.nodeToParentTransform());
        }
        return t;
    }

    public CGPoint convertToNodeSpace(CGPoint world) {
        return convertToNodeSpace(world.x, world.y);
    }

    public CGPoint convertToNodeSpace(float x, float y) {
        return nodeToWorldTransform().invert().applyTo(x, y);
    }

    public CGPoint convertToWorldSpace(CGPoint p) {
        return convertToWorldSpace(p.x, p.y);
    }

    public CGPoint convertToWorldSpace(float x, float y) {
        return nodeToWorldTransform().applyTo(x, y);
    }

    /** The touch's first pointer, from view coordinates to this node's space. */
    public CGPoint convertTouchToNodeSpace(MotionEvent event) {
        CGPoint gl = new CGPoint();
        CCDirector.sharedDirector().convertToGL(event.getX(), event.getY(), gl);
        return convertToNodeSpace(gl);
    }

    // ---- life cycle

    public boolean isRunning() {
        return isRunning_;
    }

    public void onEnter() {
        for (CCNode child : new ArrayList<CCNode>(children_)) {
            child.onEnter();
        }
        isRunning_ = true;
        if (!actions.isEmpty() || !timers.isEmpty()) {
            CCDirector.sharedDirector().wake(this);
        }
    }

    public void onExit() {
        isRunning_ = false;
        for (CCNode child : new ArrayList<CCNode>(children_)) {
            child.onExit();
        }
    }

    /** Stops the actions and selectors of this node and of its children. */
    public void cleanup() {
        stopAllActions();
        unscheduleAllSelectors();
        for (CCNode child : new ArrayList<CCNode>(children_)) {
            child.cleanup();
        }
    }

    // ---- actions and selectors

    public CCAction runAction(CCAction action) {
        actions.add(action);
        action.start(this);
        if (isRunning_) {
            CCDirector.sharedDirector().wake(this);
        }
        return action;
    }

    private void stopAction(CCAction action) {
        if (actions.remove(action)) {
            action.stop();
        }
    }

    public void stopAllActions() {
        for (CCAction action : new ArrayList<CCAction>(actions)) {
            stopAction(action);
        }
    }

    /** Calls the public method selector(float dt) on every tick. */
    public void schedule(String selector) {
        schedule(selector, 0);
    }

    /** Calls the public method selector(float dt) each time interval seconds have passed. */
    public void schedule(String selector, float interval) {
        Timer timer = new Timer();
        try {
            timer.method = getClass().getMethod(selector, float.class);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(getClass().getName() + " has no " + selector + "(float)", e);
        }
        timer.interval = interval;
        timers.put(selector, timer);
        if (isRunning_) {
            CCDirector.sharedDirector().wake(this);
        }
    }

    public void unschedule(String selector) {
        timers.remove(selector);
    }

    public void unscheduleAllSelectors() {
        timers.clear();
    }

    /** One tick of dt seconds; returns whether the node still has anything to advance. */
    boolean tick(float dt) {
        for (CCAction action : new ArrayList<CCAction>(actions)) {
            if (isRunning_ && actions.contains(action)) {
                action.step(dt);
                if (action.isDone()) {
                    stopAction(action);
                }
            }
        }
        for (Timer timer : new ArrayList<Timer>(timers.values())) {
            timer.elapsed += dt;
            if (isRunning_ && timers.containsValue(timer) && timer.elapsed >= timer.interval) {
                float elapsed = timer.elapsed;
                timer.elapsed = 0;
                CCCallFunc.call(timer.method, this, elapsed);
            }
        }
        return isRunning_ && (!actions.isEmpty() || !timers.isEmpty());
    }

    // ---- drawing: only a renderer calls these, and none runs headless

    public void draw(GL10 gl) {
    }

    /** Draws the children below zero, the node, then the other children. */
    public void visit(GL10 gl) {
        if (!visible_) {
            return;
        }
        boolean drawn = false;
        for (CCNode child : children_) {
            if (!drawn && child.zOrder_ >= 0) {
                draw(gl);
                drawn = true;
            }
            child.visit(gl);
        }
        if (!drawn) {
            draw(gl);
        }
    }

    /** The shadow pass, for nodes that cast one. */
    public void visitShadow(GL10 gl) {
        if (visible_) {
            for (CCNode child : children_) {
                child.visitShadow(gl);
            }
        }
    }
}
