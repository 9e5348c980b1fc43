/*
 * Draws a horizontal bar that fills by itself over time. move() runs each frame, adds the elapsed
 * seconds to progress and rebuilds the bar cropped to progress/total of the body frame, stopping
 * once progress reaches total.
 */
package com.rentevo.galaxyempire.google.animation;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class ProgressBar2 extends CCNode
{

	private float total;// 총 작업량

	private float progress;// 작업진행도
	CCSprite background;
	CCSprite bar;

	public ProgressBar2()
	{
		// 배경 이미지 설정
		background = CCSprite.sprite( "progress_bar_bg.png", true );

		background.setPosition( CGPoint.ccp( 0, 0 ) );

		addChild( background, countChildren() );

		// 작업 진행도 바 설정
		schedule( "move" );

		background.setVisible( false );
	}

	public void move( float dt )
	{
		// If total is left at 0, a progress of 0 already counts as done, so nothing is drawn. With
		// total 2, once progress reaches 0.5 the bar shows a quarter of the frame width.
		if ( !( progress >= total ) )
		{
			if ( bar != null )
			{
				removeChild( bar, true );
			}

			background.setVisible( true );

			progress += dt;

			CCSpriteFrame sf = CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame( "progress_bar_body.png" );
			CGRect r = sf.getRect();
			CGRect r2 = CGRect.make( r.origin.x, r.origin.y, //
					r.size.width * ( progress / total ), r.size.height );

			bar = CCSprite.sprite( sf.getTexture(), r2 );

			bar.setAnchorPoint( 0.0f, 0.5f );
			// Anchored at its left middle, the bar grows rightwards from the background's left
			// edge.
			bar.setPosition( -background.getContentSize().width / 2, 0 );

			addChild( bar, countChildren() );
		}

	}

	public void setTotal( float total )
	{
		this.total = total;
	}

	public void setProgress( float progress )
	{
		this.progress = progress;
	}

	/**
	 * Used as the z order so each new child draws above the earlier ones. Returns 0 while there
	 * are no children.
	 */
	private int countChildren()
	{
		int childrens = 0;
		if ( getChildren() != null )
		{
			childrens = getChildren().size();
		}

		return childrens;
	}

}
