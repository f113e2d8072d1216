// Stand-in for the cocos2d-x engine's view (the engine can't be had here): a plain View with no
// GL thread and no native library; queued events run later on the UI thread.
package org.cocos2dx.lib;

import android.content.Context;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View
{
	private static Cocos2dxGLSurfaceView instance;

	public Cocos2dxGLSurfaceView(Context context)
	{
		super(context);
		instance = this;
	}

	public static Cocos2dxGLSurfaceView getInstance()
	{
		return instance;
	}

	public void queueEvent(Runnable runnable)
	{
		post(runnable);
	}
}
