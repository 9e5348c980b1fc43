/*
 * Draws a text label over a nine-patch tag background as a cocos2d node, with a second copy of the
 * text in another color behind it as an outline. Label creation and changes are passed by method
 * name to MethodInvoker.invokeOnGlThread, so initSelf, setContentLabelAnchorPoint and setLabelText
 * do the work while the text constructor and setters only pass arguments along. Children use tag
 * 997 for the tag sprite, 998 for the outline and 999 for the text. Each child's z-order is the
 * child count at the moment it is added. Drawing is split between a normal pass and a shadow pass
 * by bit value 2 of visitLoop.
 */
package com.rentevo.galaxyempire.google.animation;

import javax.microedition.khronos.opengles.GL10;

import com.rentevo.galaxyempire.google.utils.dispatch.MethodInvoker;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/**
 * TaggedLabelNode.java
 * Description: A label with tag background.
 */
public class TaggedLabelNode extends CCNode {
	private CCLabel outlineLabel, textLabel;
	private NinePatchSprite tagSprite;
	private String text;

	/**
	 * Only this constructor adds the tag sprite; the text constructor does not, so setLabelText
	 * resizes a background only on nodes built here.
	 */
	public TaggedLabelNode() {
		this.initTagSprite();
	}

	public void initTagSprite() {
		tagSprite = new NinePatchSprite("tagtile.png");
		tagSprite.setVertexZ(vertexZ_);
		tagSprite.setPosition(CGPoint.ccp(0, 0));
		// z-order 0 keeps the background under the labels, which are added later with higher child
		// counts.
		this.addChild(tagSprite, 0, 997);
	}

	public TaggedLabelNode(String l, String fontName, float fontSize,
			CGPoint outlineLabelPos, ccColor3B outlineColor, ccColor3B textColor) {
		// A null or empty string is replaced by a single space before being stored and passed to
		// label creation.
		if (l == null || l.length() == 0) {
			l = " ";
		}
		this.text = l;
		// fontSize autoboxes to Float in the argument array, which matches the Float parameter of
		// initSelf.
		MethodInvoker.invokeOnGlThread(this, "initSelf",
				new Object[] { l, fontName, fontSize, outlineLabelPos,
						outlineColor, textColor });
	}

	public void initSelf(String l, String fontName, Float fontSize,
			CGPoint outlineLabelPos, ccColor3B outlineColor, ccColor3B textColor) {
		// outline label
		outlineLabel = CCLabel.makeLabel(l, fontName, fontSize);
		outlineLabel.setColor(outlineColor);
		outlineLabel.setVertexZ(vertexZ_);
		outlineLabel.setPosition(outlineLabelPos);
		// Added before the text label, so the outline gets the lower z-order and draws behind it;
		// with no tag sprite the two get 0 and 1.
		addChild(outlineLabel, childCount(), 998);

		// text label
		textLabel = CCLabel.makeLabel(l, fontName, fontSize);
		textLabel.setColor(textColor);
		textLabel.setPosition(CGPoint.ccp(0, 0));
		textLabel.setVertexZ(vertexZ_);
		addChild(textLabel, childCount(), 999);
		
		// Content size covers the text plus the outline offset; e.g. a 100x30 label with the
		// outline at (0,-1) gives 100x31.
		this.setContentSize(textLabel.getContentSize().width + Math.abs(outlineLabelPos.x), textLabel.getContentSize().height + Math.abs(outlineLabelPos.y));
	}
	
	@Override
	public CGSize getContentSize() {
		return super.getContentSize();
	}

	public void setTextColor(ccColor3B textColor) {
		this.textLabel.setColor(textColor);
	}

	public void setOutlineColor(ccColor3B outlineColor) {
		this.outlineLabel.setColor(outlineColor);
	}

	/**
	 * The label anchors go through the GL-thread call, while the node's own anchor is set directly
	 * in this call.
	 */
	public void setAnchorPointAndLabels(float anchorX, float anchorY) {
		MethodInvoker.invokeOnGlThread(this,
				"setContentLabelAnchorPoint",
				new Object[] { anchorX, anchorY });
		
		super.setAnchorPoint(anchorX, anchorY);
	}

	public void setContentLabelAnchorPoint(Float anchorX, Float anchorY) {
		outlineLabel.setAnchorPoint(anchorX, anchorY);
		textLabel.setAnchorPoint(anchorX, anchorY);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		MethodInvoker.invokeOnGlThread(this, "setLabelText",
				new Object[] { text });
	}

	/**
	 * null removes both labels; text equal to the current text returns early; otherwise missing
	 * labels are created with a fixed font, size and colors, and existing ones get the new string.
	 */
	public void setLabelText(String l) {
		if (l == null) {
			this.text = null;
			// Only textLabel is checked, so both labels are expected to exist together or be
			// absent together.
			if (textLabel != null) {
				removeChild(textLabel, true);
				textLabel = null;
				removeChild(outlineLabel, true);
				outlineLabel = null;
			}
		} else {
			if (this.text != null) {
				// Equal text returns before any label update or tag resize.
				if (this.text.compareTo(l) == 0) {
					return;
				}
			}
			this.text = l;
			// Empty text is stored as a space, so getText returns " " afterwards.
			if (this.text.equals("")) {
				this.text = " ";
			}
			if (outlineLabel == null) {
				outlineLabel = CCLabel.makeLabel(this.text, "verdana", 26);
				outlineLabel.setColor(ccColor3B.ccc3(5, 14, 36));
				outlineLabel.setVertexZ(vertexZ_);
				outlineLabel.setPosition(CGPoint.ccp(0, -1));
				addChild(outlineLabel, childCount(), 998);
			} else {
				outlineLabel.setString(this.text);
			}
			if (textLabel == null) {
				textLabel = CCLabel.makeLabel(this.text, "verdana", 26);
				textLabel.setColor(ccColor3B.ccc3(255, 255, 255));
				textLabel.setPosition(CGPoint.ccp(0, -2));
				textLabel.setVertexZ(vertexZ_);
				addChild(textLabel, childCount(), 999);
			} else {
				textLabel.setString(this.text);
			}
			if (tagSprite != null) {
				tagSprite.setVertexZ(vertexZ_);
				tagSprite.setPosition(CGPoint.ccp(0, 0));
				
				// Width is the text width plus 70, at least 115, and height is 53; a 30-wide label
				// gives 115 and a 60-wide one gives 130.
				tagSprite.setContentSize(CGSize.make(Math.max(115, textLabel.getContentSize().width + 70), 53));
			}
		}
	}

	/**
	 * Supplies the z-order for each new child; 0 when the node has no children yet.
	 */
	private int childCount() {
		return getChildren() != null ? getChildren().size() : 0;
	}

	@Override
	public void visit(GL10 gl) {
		// The normal pass draws this node only when bit value 2 of visitLoop is clear.
		if ((visitLoop & 2) == 0) {
			super.visit(gl);
		}
	}

	@Override
	public void visitShadow(GL10 gl) {
		// The shadow pass draws only when that bit is set. Alpha testing drops fragments with
		// alpha below 0.1, and the test is switched off again so drawing after this call is
		// unaffected.
		if ((visitLoop & 2) != 0) {
			gl.glEnable(GL10.GL_ALPHA_TEST);
			gl.glAlphaFunc(GL10.GL_GEQUAL, 0.1f);
			super.visit(gl);
			gl.glDisable(GL10.GL_ALPHA_TEST);
		}
	}
}
