/*
 * Connects an OpenGL ES 2.0 surface and screen touches to native code. The constructor puts a
 * GLSurfaceView inside a RelativeLayout wrapper, registers itself as the view's renderer and as
 * the touch listener of the activity's decor view, and sends the canvas size to native code. When
 * the surface is created or resized, it builds view and projection matrices in the public arrays
 * and passes them to native methods. Touches are turned into four abstract callbacks with a
 * pointer id and pixel coordinates. pause() and resume() time the pause, so native code learns how
 * many seconds it lasted.
 */
package com.dratatec.ownengine;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.dratatec.ownengine.graphics.OwnGLSurfaceView;

import java.util.LinkedList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class OwnGameController implements GLSurfaceView.Renderer, View.OnTouchListener {
	public native void onSurfaceCreated(float[] matViewLook, int wScreen, int hScreen);
	public native void onSurfaceChanged(int wScreen, int hScreen, float[] matProjection, float[] matProjectionView);

	public native void setBesarCanvas(int canvasW, int canvasH);
    public native void setScreenDifference(int screenDifference);
	public native void finishLoadAtlas(int pos, int[][] imageAtlas, int[][] sizeAtlas);
	public native void finishLoadOneImageAtlas(int pos, int[][] imageAtlas_singleIndex);
	public native void finishLoadAllImageAtlas(int size);
	
	public abstract void onJavaTouchBegin(int index, int x, int y);
	public abstract void onJavaTouchDragged(int index, int x, int y);
	public abstract void onJavaTouchCanceled(int index, int x, int y);
	public abstract void onJavaTouchEnded(int index, int x, int y);
	
	protected int wCanvas;
	protected int hCanvas;

    private int screenDifference = 0;

	private LinkedList<Bitmap> finishImages;
	private LinkedList<Integer> listAtlasFinish;
	private RelativeLayout wrapper;
	protected boolean isMultitouch;
	private OwnGLSurfaceView mGLSurfaceView;
	public float[] mProjectionMatrix = new float[16];
	public float[] mViewMatrix = new float[16];
	public float[] mProjectionViewMatrix = new float[16];
	
	/**
	 * Set by every constructor call, so it points to the most recently built controller; static
	 * helpers elsewhere reach the activity through it.
	 */
	public static OwnGameController Instance;
	private OwnActivity activity;

	/**
	 * The native setBesarCanvas runs at the end of this constructor, so the native library must
	 * already be loaded when a controller is built.
	 */
	public OwnGameController(OwnActivity activity, int width, int height){
		Instance = this;
		isMultitouch = true;
		
		wrapper = new RelativeLayout(activity);
		mGLSurfaceView = new OwnGLSurfaceView(activity);
		// The client version and config chooser must be set before setRenderer, because
		// GLSurfaceView rejects both once a renderer is attached.
		mGLSurfaceView.setEGLContextClientVersion(2);
		
		mGLSurfaceView.setEGLConfigChooser(8,8,8,8,16,0); //color = rgba_8888, depth=16
		
		mGLSurfaceView.setRenderer(this);
		
		mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		// Asks to keep the EGL context across onPause, so GL objects can outlive a pause where the
		// device allows it.
		mGLSurfaceView.setPreserveEGLContextOnPause(true);
		wrapper.addView(mGLSurfaceView);
		
		finishImages = new LinkedList<Bitmap>();
		listAtlasFinish = new LinkedList<Integer>();
		
		this.activity = activity;
		activity.getWindow().getDecorView().setOnTouchListener(this);
		
		this.wCanvas = width;
		this.hCanvas = height;
		setBesarCanvas(wCanvas, hCanvas);
	}

    public int getwCanvas() {
        return wCanvas;
    }

    public int gethCanvas() {
        return hCanvas;
    }

    public int getScreenDifference() {
        return screenDifference;
    }

    public OwnGLSurfaceView getmGLSurfaceView(){
		return mGLSurfaceView;
	}
	
	/**
	 * Repeats the constructor's view setup for a new activity but leaves Instance, the canvas size
	 * and the image lists alone. The old wrapper and any banners in it are dropped, so the caller
	 * has to attach the new getWrapper() again.
	 */
	public void recreateGLSurfaceView(OwnActivity activity){
		this.activity = activity;
		
		wrapper = new RelativeLayout(activity);
		mGLSurfaceView = new OwnGLSurfaceView(activity);
		mGLSurfaceView.setEGLContextClientVersion(2);
		
		mGLSurfaceView.setEGLConfigChooser(8,8,8,8,16,0); //color = rgba_8888, depth=16
		
		mGLSurfaceView.setRenderer(this);
		
		mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		mGLSurfaceView.setPreserveEGLContextOnPause(true);
		wrapper.addView(mGLSurfaceView);
		activity.getWindow().getDecorView().setOnTouchListener(this);
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Puts the eye at z=2 looking at the origin with +y up. The z=0 plane then sits at depth
		// 2, inside the 0 to 50 range set by the projection.
		Matrix.setLookAtM(mViewMatrix, 0, 0.0f, 0.0f, 2.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);

		onSurfaceCreated(mViewMatrix, getmGLSurfaceView().getWidth(), getmGLSurfaceView().getHeight());
        // Full screen height minus the GL view height. For example, 1920 - 1794 = 126 pixels taken
        // by system bars.
        screenDifference = activity.getHeightScreen() - getmGLSurfaceView().getHeight();
        setScreenDifference(screenDifference);
	}

	public void onDrawFrame(GL10 gl) {

	}
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		for(int i = 0; i < 16; i++) mProjectionMatrix[i] = 0;

		// Maps x from 0 to wCanvas and y from hCanvas at the bottom to 0 at the top, so y grows
		// downward in canvas units. For example, with wCanvas 800, x=400 lands at clip 0. This
		// uses the mViewMatrix built in onSurfaceCreated, which GLSurfaceView always calls before
		// this method.
		Matrix.orthoM(mProjectionMatrix, 0, 0, wCanvas, hCanvas, 0, 0f, 50f);
		// The combined matrix is projection times view, so a vertex gets the view transform first.
		Matrix.multiplyMM(mProjectionViewMatrix, 0, mProjectionMatrix, 0, mViewMatrix, 0);
		onSurfaceChanged(width, height, mProjectionMatrix, mProjectionViewMatrix);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		int index,x,y;
		
		if(isMultitouch){
			// Pointer id stays fixed for the whole gesture, unlike the pointer index. ACTION_MOVE
			// carries every pointer that is down, and each one is reported.
			index = event.getPointerId(event.getActionIndex());
			switch (event.getActionMasked()){
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
					// Coordinates are in the decor view's pixels, not canvas units; subclasses
					// must scale them themselves.
					x = (int) event.getX(event.getActionIndex());
					y = (int) event.getY(event.getActionIndex());
					onJavaTouchBegin(index, x, y);
					break;
				case MotionEvent.ACTION_MOVE:
					for (int i = 0; i < event.getPointerCount(); i++)
						onJavaTouchDragged(event.getPointerId(i), (int) event.getX(i), (int) event.getY(i));
					break;
				case MotionEvent.ACTION_CANCEL:
					// For a cancel, the action index is 0, so this reports the first pointer's id
					// and position.
					x = (int) event.getX();
					y = (int) event.getY();
					onJavaTouchCanceled(index, x, y);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					x = (int) event.getX(event.getActionIndex());
					y = (int) event.getY(event.getActionIndex());
					onJavaTouchEnded(index, x, y);
					break;
			}
		}else{
			// In this mode getAction() is not masked. A pointer-down or pointer-up event matches
			// only when it comes from pointer index 0; for any other index the extra bits stop it
			// from matching.
			index = 0;
			switch (event.getAction()){
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
					x = (int) event.getX();
					y = (int) event.getY();
					onJavaTouchBegin(index, x, y);
					break;
				case MotionEvent.ACTION_MOVE:
					x = (int) event.getX();
					y = (int) event.getY();
					onJavaTouchDragged(index, x, y);
					break;
				case MotionEvent.ACTION_CANCEL:
					x = (int) event.getX();
					y = (int) event.getY();
					onJavaTouchCanceled(index, x, y);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					x = (int) event.getX();
					y = (int) event.getY();
					onJavaTouchEnded(index, x, y);
					break;
			}	
		}
		
		// Returning true consumes every event, so the decor view keeps getting the rest of each
		// gesture.
		return true;
	}
	
	public void addFinishImage(Bitmap bmp){
		finishImages.add(bmp);
	}

	/**
	 * Stays 0 until the first pause, so a resume before any pause reports the seconds since boot.
	 */
	long pausedTime = 0;
	
	public void resume(){

	    // elapsedRealtime counts deep sleep too. For example, paused at 10000 ms and resumed at
	    // 13500 ms gives a delta of 3.5.
	    float delta = (SystemClock.elapsedRealtime()-pausedTime)/1000f;

		getmGLSurfaceView().onResume();
		glResume(delta);
	}
	
	public void pause(){
		pausedTime = SystemClock.elapsedRealtime();

		getmGLSurfaceView().onPause();
		glPaused();
	}
	
	public native void glPaused();
	public native void glResume(float delta);

	public RelativeLayout getWrapper(){		
		return wrapper;
	}
	
	/**
	 * The ad view is added after the GL view, so it is drawn on top of it inside the wrapper.
	 */
	public void addBanner(AdView adview){
		wrapper.addView(adview);
	}
	
	public OwnActivity getActivity(){
		return activity;
	}
}
