/*
 * Connects the engine's GL surface to the native game code. Each frame runs the native main after
 * the engine's own draw. Touch points are scaled from view pixels to the canvas size before they
 * are passed on.
 */
package com.dratatec.onpointmecha;

import com.dratatec.ownengine.OwnActivity;
import com.dratatec.ownengine.OwnGameController;

import javax.microedition.khronos.opengles.GL10;

public class MainGame extends OwnGameController
{
	private int wLayar, hLayar;
	private int wCanvas, hCanvas;

	private String userCodeLink;

	private boolean tryFirst;
	private boolean callFriendlyGift;

	public MainGame(OwnActivity mainActivity, int wCanvas, int hCanvas)
	{
		super(mainActivity, wCanvas, hCanvas);

		// Asks the view to keep its EGL context while the activity is paused.
		getmGLSurfaceView().setPreserveEGLContextOnPause(true);
		this.wLayar = mainActivity.getWidthScreen();
		this.hLayar = mainActivity.getHeightScreen();
		this.wCanvas = wCanvas;
		this.hCanvas = hCanvas;
		tryFirst = true;
		callFriendlyGift = false;
	}

	public native void main();
	public native void onTouchBegin(int index, int x, int y);
	public native void onTouchDragged(int index, int x, int y);
	public native void onTouchEnded(int index, int x, int y);
	public native void onTouchCancelled(int index, int x, int y);
	public native void setCallDibukaDariluar();

	@Override
	public void onJavaTouchBegin(int index, int x, int y)
	{
		// The value is multiplied before dividing, so integer math keeps precision. With a
		// 768-wide canvas on a 1080-pixel-wide view, x=540 becomes 540*768/1080 = 384. The other
		// touch methods scale the same way.
		onTouchBegin(index,x*wCanvas/(getmGLSurfaceView().getWidth()),y*hCanvas/getmGLSurfaceView().getHeight());
	}

	@Override
	public void onJavaTouchDragged(int index, int x, int y)
	{
		onTouchDragged(index,x*wCanvas/(getmGLSurfaceView().getWidth()),y*hCanvas/getmGLSurfaceView().getHeight());
	}

	@Override
	public void onJavaTouchEnded(int index, int x, int y)
	{
		onTouchEnded(index,x*wCanvas/(getmGLSurfaceView().getWidth()),y*hCanvas/getmGLSurfaceView().getHeight());
	}

	@Override
	public void onJavaTouchCanceled(int index, int x, int y)
	{
		onTouchCancelled(index,x*wCanvas/(getmGLSurfaceView().getWidth()),y*hCanvas/getmGLSurfaceView().getHeight());
	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
		super.onDrawFrame(gl);
		// The native main runs once per frame, after super.
		main();
	}
}
