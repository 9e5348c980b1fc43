/*
 * Builds a sliding strip: a light sprite at the origin and, to its right, a background chosen by
 * scene kind (a tiled map for the galaxy, an image for a system, none otherwise). The whole layer
 * is scaled from a 480 x 800 layout to the used screen size. onEnter slides it left over half a
 * second and then calls onTransitionFinished, which notifies the listener; onExit stops that
 * slide, so an interrupted transition never reports.
 */
package com.rentevo.galaxyempire.google.galaxy2;

import com.rentevo.galaxyempire.google.device.SceneKind;
import com.rentevo.galaxyempire.google.utils.GameConfig;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCTMXTiledMap;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class GalaxyTransitionLayer extends CCLayer {
    private SceneKind sceneType;

    private CCTMXTiledMap galaxyMap;
    private CCNode background;

    private CCSprite lightSprite;

    private TransitionListener listener;

    public GalaxyTransitionLayer(SceneKind type) {
        super();
        this.sceneType = type;
        lightSprite = CCSprite.sprite("galaxy_transition_light.png", true);
        lightSprite.setAnchorPoint(0, 0);
        lightSprite.setPosition(0, 0);
        // The z order is the child count and the light sprite carries tag 143, while either
        // background gets tag 142.
        addChild(lightSprite,countChildren(),143);
        switch (this.sceneType) {
            case KGALAXY_SCENE:
                galaxyMap = CCTMXTiledMap.tiledMap("galaxybackground.tmx");
                galaxyMap.setAnchorPoint(0, 0);
                // The background starts where the light sprite ends, so the two form one strip.
                galaxyMap.setPosition(lightSprite.getContentSize().width ,  0);

                addChild(galaxyMap,countChildren(),142);
                break;
            case KSYSTEM_SCENE:

                background = CCSprite.sprite("planet_sprites/galaxySystemBg.jpg");
                background.setAnchorPoint(0, 0);
                background.setPosition(lightSprite.getContentSize().width,0);
                addChild(background,countChildren(),142);
                break;
            default:
                break;
        }
        // On a 720 x 1280 screen this gives scales of 1.5 and 1.6.
        this.setScaleX(GameConfig.getUsedScreenWidth()/480f);
        this.setScaleY(GameConfig.getUsedScreenHeight()/800f);
        this.setAnchorPoint(0, 0);
    }

    @Override
    public void onEnter() {
        // The target x is minus twice the light width plus 50; a 300-wide light sprite slides to
        // -550.
        runAction(CCSequence.actions(
                (CCMoveTo) CCMoveTo.action(0.5f, CGPoint.ccp(-lightSprite.getContentSize().width * 2 + 50, 0)),
                CCCallFunc.action(this, "onTransitionFinished")
        ));

        super.onEnter();
    }

    /**
     * Reached by name through CCCallFunc, so renaming it breaks the slide callback.
     */
    public void onTransitionFinished() {
        if (listener != null) {
        	
            listener.onTransitionFinished(this);
        }
    }

    @Override
    public void onExit() {
        this.stopAllActions();
        super.onExit();
    }

    private int countChildren() {
        if (this.getChildren() == null)
            return 0;
        return this.getChildren().size();
    }

    public void setListener(TransitionListener listener) {
        this.listener = listener;
    }
}
