/*
 * A framed map label: a frame sprite sets the node's content size and a text label sits above it.
 * The no-argument constructor hands label creation to MethodInvoker.invokeOnGlThread through
 * initLabel, so setLabelText does nothing until initLabel has run. The String constructor builds
 * the label at once. onExit drops both children.
 */
package com.rentevo.galaxyempire.google.map;

import com.rentevo.galaxyempire.google.utils.dispatch.MethodInvoker;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.ccColor3B;

public class LocationMarker extends CCNode {
    private CCSprite                frame;
    private CCLabel                  label;
    private static final ccColor3B labelColor = ccColor3B.ccc3(250, 254, 255);

    public LocationMarker() {
        frame = CCSprite.sprite("galaxy_location_frame.png", true);
        // Passing the current child count as z puts each child added later above the earlier ones,
        // so the label (tag 2) draws over the frame (tag 1).
        addChild(frame, childCount(), 1);
        setContentSize(frame.getContentSize());
        // initLabel is passed by name as a string, so renaming it or making it non-public breaks
        // this call.
        MethodInvoker.invokeOnGlThread(this, "initLabel");
    }

    public void initLabel() {
        label = CCLabel.makeLabel(" ", "verdana", 22.0f);
        label.setColor(labelColor);
        addChild(label, childCount(), 2);
    }

    public LocationMarker(String temp) {
        frame = CCSprite.sprite("galaxy_location_frame.png", true);
        addChild(frame, childCount(), 1);
        setContentSize(frame.getContentSize());

        label = CCLabel.makeLabel(temp, "verdana", 22.0f);
        label.setColor(labelColor);
        addChild(label, childCount(), 2);
    }

    public void setLabelText(String text) {
        // label is null before initLabel runs and after onExit, and text set then is dropped.
        if (label != null) {
            label.setString(text);
        }
    }

    @Override
    public void onExit() {
        this.removeAllChildren(true);
        frame = null;
        label = null;
        super.onExit();
    }

    private int childCount() {
        return getChildren() != null ? getChildren().size() : 0;
    }
}
