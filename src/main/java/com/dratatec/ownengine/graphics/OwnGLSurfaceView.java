/*
 * A GLSurfaceView that reports itself as a text editor, so a soft keyboard can attach to it. It
 * asks for plain short-message text with a Done action and no fullscreen editing UI, and it
 * consumes every key-down event.
 */
package com.dratatec.ownengine.graphics;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

public class OwnGLSurfaceView extends GLSurfaceView{

	public OwnGLSurfaceView(Context context) {
		super(context);
	}
	
	@Override 
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
	    outAttrs.actionLabel = null;
	    outAttrs.inputType = InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE;
	    outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN|EditorInfo.IME_ACTION_DONE;               
	    return super.onCreateInputConnection(outAttrs);
	} 
	
	@Override
	public boolean onCheckIsTextEditor() {
	    return true;
	}
	
	// Consumes every key press
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {

	    return true;
	}


}
