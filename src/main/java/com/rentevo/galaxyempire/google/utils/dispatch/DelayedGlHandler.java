/*
 * A Handler that holds one method call and, when its delayed message arrives, queues the call onto
 * the cocos2d OpenGL view's rendering thread.
 */
package com.rentevo.galaxyempire.google.utils.dispatch;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;

import java.lang.reflect.Method;

import org.cocos2d.nodes.CCDirector;

class DelayedGlHandler extends Handler
{
	private final Method method;
	private final Object target;
	private final Object[] args;
	
	DelayedGlHandler( Method method, Object target, Object[] args )
	{
		this.method = method;
		this.target = target;
		this.args = args;
	}
	
	@Override
	public void handleMessage( Message msg ) 
	{
		// The GL view is looked up when the message is delivered, not when it was scheduled.
		GLSurfaceView glsv = CCDirector.sharedDirector().getOpenGLView();
		glsv.queueEvent(new GlMethodRunnable(method, target, args));
		
	}	
	
}
