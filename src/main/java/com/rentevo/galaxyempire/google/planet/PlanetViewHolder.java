/*
 * Holds the cocos2d nodes and layout and animation values for one on-screen planet. It has no
 * logic of its own: each field is written and read only through its accessor. Reference fields
 * such as sprites and points stay null until set. The numbers default to 0, and visible and
 * selected default to false.
 */
package com.rentevo.galaxyempire.google.planet;

import com.rentevo.galaxyempire.google.device.PerformanceLevel;
import com.rentevo.galaxyempire.google.device.PlanetLevel;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

/**
 * wrapper for a planet view
 * 
 */
public class PlanetViewHolder {


    /**
     * The container node for this planet's view.
     */
    private CCNode node;


    /**
     * The sprite stored under the base slot.
     */
    private CCSprite baseSprite;

    /**
     * The sprite stored under the frame slot.
     */
    private CCSprite frameSprite;

    /**
     * The sprite stored under the picture slot.
     */
    private CCSprite pictureSprite;

    /** label */
    private CCLabel label;

    /** position */
    private CGPoint position;

    /**
     * This and the next three points are stored by reference. Mutating a CGPoint after passing it
     * in changes what the holder later returns.
     */
    private CGPoint startPoint;

    private CGPoint endPoint;

    private CGPoint touchPoint;

    private CGPoint anchor;

    private CGPoint offset;

    private float scale;

    private float rotation;

    private int type;

    /**
     * The speed and delay values are plain floats with no range checks.
     */
    private float speed;

    private float delay;

    /**
     * The planet's level state. It is null until setState is called.
     */
    private PlanetLevel state;

    private boolean visible;

    private boolean selected;

    /**
     * The sprite stored under the highlight slot. It is separate from the selected flag, so
     * callers keep the two in step themselves.
     */
    private CCSprite highlightSprite;

    private CGPoint pivot;

    /**
     * The PerformanceLevel value stored for this view.
     */
    private PerformanceLevel controller;

    public CCNode getNode() {
        return node;
    }

    /**
     * The parameter is named position, but it is stored as the node.
     */
    public void setNode(CCNode position) {
        this.node = position;
    }

    public CCSprite getBaseSprite() {
        return baseSprite;
    }

    public void setBaseSprite(CCSprite baseSprite) {
        this.baseSprite = baseSprite;
    }

    public CCSprite getFrameSprite() {
        return frameSprite;
    }

    public void setFrameSprite(CCSprite frameSprite) {
        this.frameSprite = frameSprite;
    }

    public CCSprite getPictureSprite() {
        return pictureSprite;
    }

    public void setPictureSprite(CCSprite pictureSprite) {
        this.pictureSprite = pictureSprite;
    }

    public CCLabel getLabel() {
        return label;
    }

    public void setLabel(CCLabel label) {
        this.label = label;
    }

    public CGPoint getPosition() {
        return position;
    }

    public void setPosition(CGPoint position) {
        this.position = position;
    }

    public void setStartPoint(CGPoint position) {
        this.startPoint = position;
    }

    public CGPoint getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(CGPoint position) {
        this.endPoint = position;
    }

    public CGPoint getTouchPoint() {
        return touchPoint;
    }

    public void setTouchPoint(CGPoint position) {
        this.touchPoint = position;
    }

    public CGPoint getAnchor() {
        return anchor;
    }

    public void setAnchor(CGPoint position) {
        this.anchor = position;
    }

    public CGPoint getOffset() {
        return offset;
    }

    public void setOffset(CGPoint position) {
        this.offset = position;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public int getType() {
        return type;
    }

    /**
     * Stores the int as the type. Despite its name, the parameter is not a point.
     */
    public void setType(int position) {
        this.type = position;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getDelay() {
        return delay;
    }

    public void setDelay(float delay) {
        this.delay = delay;
    }

    public PlanetLevel getState() {
        return state;
    }

    public void setState(PlanetLevel state) {
        this.state = state;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Stores the boolean as the visible flag. No node is shown or hidden here.
     */
    public void setVisible(boolean position) {
        this.visible = position;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public CCSprite getHighlightSprite() {
        return highlightSprite;
    }

    public void setHighlightSprite(CCSprite highlightSprite) {
        this.highlightSprite = highlightSprite;
    }

    public CGPoint getPivot() {
        return pivot;
    }

    public void setPivot(CGPoint pivot) {
        this.pivot = pivot;
    }

    public PerformanceLevel getController() {
        return controller;
    }

    public void setController(PerformanceLevel controller) {
        this.controller = controller;
    }

}
