/*
 * Robolectric tests that launch the game activity, dispatch built touch events to a window and
 * check which native calls the game made, as logged by NativeRecorder. launch stores the surface's
 * pixel size and the canvas height, then clears the recorder, so touches() and the native-call
 * lookups see only calls made after launch. touch turns {id, x, y} triples into one MotionEvent
 * and sends it to screen, which a test may point at another activity. The assertions expect view
 * pixels mapped onto a canvas 768 units wide and hCanvas units tall.
 */
package com.dratatec.onpointmecha;

import android.app.Activity;
import android.opengl.Matrix;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.dratatec.ownengine.OwnActivity;

import nativestub.NativeRecorder;
import testsupport.Game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainGameTest {
	/**
	 * Set by launch; its mainGame supplies the surface, the canvas height and the surface
	 * callbacks the tests drive.
	 */
	private MainActivity activity;
	/** The activity whose window the touches go to. */
	private Activity screen;
	/**
	 * View width and height in pixels as laid out after launch, and the canvas height the expected
	 * y values are built from.
	 */
	private int w, h, hCanvas;

	private void launch() {
		activity = Game.launch().get();
		screen = activity;
		View surface = activity.mainGame.getmGLSurfaceView();
		w = surface.getWidth();
		h = surface.getHeight();
		hCanvas = activity.mainGame.gethCanvas();
		// Drops the calls made while launching, so every list the tests compare starts empty.
		NativeRecorder.clear();
	}

	/** A touch event on the window; pointers are {id, x, y}; index is the acting pointer's index. */
	private void touch(int action, int index, int[]... pointers) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[pointers.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers.length];
		for (int i = 0; i < pointers.length; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = pointers[i][0];
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = pointers[i][1];
			coords[i].y = pointers[i][2];
		}
		// The acting pointer's index is packed into the action's pointer-index bits; with
		// ACTION_POINTER_DOWN and index 1 the second pointer is the one going down.
		int masked = action | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		// The touchscreen source marks the event as coming from a touchscreen; event time, meta
		// state, device and flags are all zero.
		MotionEvent event = MotionEvent.obtain(0, 0, masked, pointers.length, props, coords, 0, 0, 1, 1, 0, 0,
				InputDevice.SOURCE_TOUCHSCREEN, 0);
		screen.dispatchTouchEvent(event);
		// Dispatch has returned by this point, so the event can go back to the pool.
		event.recycle();
	}

	/** The touches that reached native, as "Begin(id,x,y)". */
	private static List<String> touches() {
		List<String> found = new ArrayList<>();
		// The name minus its first 16 characters, the length of "MainGame.onTouch", leaves the
		// phase such as "Begin"; arguments 0 to 2 are the pointer id, x and y.
		for (NativeRecorder.Call call : NativeRecorder.calls())
			if (call.name.startsWith("MainGame.onTouch"))
				found.add(call.name.substring(16) + "(" + call.args[0] + "," + call.args[1] + "," + call.args[2] + ")");
		return found;
	}

	@Test
	public void touchIsScaledFromViewPixelsToCanvasUnits() {
		launch();
		// Half the view maps to half the canvas: w/2 gives x 384, so one pixel is 768/w canvas
		// units, and h/2 gives hCanvas/2.
		touch(MotionEvent.ACTION_DOWN, 0, new int[]{0, w / 2, h / 2});
		touch(MotionEvent.ACTION_MOVE, 0, new int[]{0, w, h});
		touch(MotionEvent.ACTION_UP, 0, new int[]{0, 0, 0});

		// Lifting at pixel (0,0) reports canvas (0,0), so the mapping is a pure scale with no
		// offset.
		assertEquals(Arrays.asList("Begin(0,384," + hCanvas / 2 + ")", "Dragged(0,768," + hCanvas + ")", "Ended(0,0,0)"),
				touches());
	}

	/** Each touch carries its pointer's id (not its index) and that pointer's own position; a move reports every pointer. */
	@Test
	public void multiTouchReportsEachPointersIdAndPosition() {
		launch();
		int[] first = {3, w / 2, h / 2}, second = {7, w, h};
		touch(MotionEvent.ACTION_DOWN, 0, first);
		// Index 1 selects the second pointer, and its Begin reports id 7, not the index.
		touch(MotionEvent.ACTION_POINTER_DOWN, 1, first, second);
		touch(MotionEvent.ACTION_MOVE, 0, new int[]{3, 0, 0}, new int[]{7, w, 0});
		// Index 0 lifts the pointer with id 3, which is reported at its position in first, the
		// view's middle.
		touch(MotionEvent.ACTION_POINTER_UP, 0, first, second);
		// With pointer 3 gone, pointer 7 is now at index 0 and is the only one reported.
		touch(MotionEvent.ACTION_MOVE, 0, new int[]{7, 0, h});
		touch(MotionEvent.ACTION_CANCEL, 0, new int[]{7, 0, 0});

		String middle = "(3,384," + hCanvas / 2 + ")";
		assertEquals(Arrays.asList("Begin" + middle, "Begin(7,768," + hCanvas + ")", "Dragged(3,0,0)", "Dragged(7,768,0)", "Ended" + middle,
				"Dragged(7,0," + hCanvas + ")", "Cancelled(7,0,0)"), touches());
	}

	/** A surface recreated for a new activity takes the touches on that activity's window. */
	@Test
	public void recreatedSurfaceTakesTheNewActivitysTouches() {
		launch();
		// Later touches go to this new activity's window, not the launched one.
		screen = Robolectric.buildActivity(OwnActivity.class).setup().get();
		activity.mainGame.recreateGLSurfaceView((OwnActivity) screen);
		// Laying the recreated surface out at the same size keeps the same pixel-to-canvas scale,
		// so the expected x of 384 holds.
		activity.mainGame.getmGLSurfaceView().layout(0, 0, w, h);
		touch(MotionEvent.ACTION_DOWN, 0, new int[]{0, w / 2, h / 2});
		assertEquals(Arrays.asList("Begin(0,384," + hCanvas / 2 + ")"), touches());
	}

	/** As the GL thread would: a look-at view from z=2, the surface's shortfall from the screen, an
	 *  ortho projection of canvas units (top left to bottom right), then one native step a frame. */
	@Test
	public void surfaceCallbacksHandNativeTheMatricesAndScreenDifference() {
		launch();
		MainGame game = activity.mainGame;
		// A surface 40 pixels shorter than before makes the screen difference (screen height minus
		// surface height) checkable below.
		game.getmGLSurfaceView().layout(0, 0, w, h - 40);

		game.onSurfaceCreated(null, null);
		game.onSurfaceChanged(null, w, h - 40);
		// Two frames should give two native main calls.
		game.onDrawFrame(null);
		game.onDrawFrame(null);

		NativeRecorder.Call created = Game.nativeCalls("OwnGameController.onSurfaceCreated").get(0);
		// The view matrix sends the world origin to z = -2, consistent with an eye at z = 2
		// looking at the origin.
		assertArrayEquals(new float[]{0, 0, -2, 1}, times((float[]) created.args[0], 0, 0, 0), 1e-6f);
		assertEquals(Arrays.asList(w, h - 40), Arrays.asList(created.args[1], created.args[2]));
		assertEquals(activity.getHeightScreen() - (h - 40),
				Game.nativeCalls("OwnGameController.setScreenDifference").get(0).args[0]);

		NativeRecorder.Call changed = Game.nativeCalls("OwnGameController.onSurfaceChanged").get(0);
		assertEquals(Arrays.asList(w, h - 40), Arrays.asList(changed.args[0], changed.args[1]));
		float[] projectionView = (float[]) changed.args[3];
		// Canvas top left (0,0) maps to clip (-1,1) and bottom right (768,hCanvas) to (1,-1), so y
		// is flipped.
		assertArrayEquals(new float[]{-1, 1}, Arrays.copyOf(times(projectionView, 0, 0, 0), 2), 1e-6f);
		assertArrayEquals(new float[]{1, -1}, Arrays.copyOf(times(projectionView, 768, hCanvas, 0), 2), 1e-6f);
		assertEquals(2, Game.nativeCalls("MainGame.main").size());
	}

	/**
	 * Multiplies the column-major matrix by (x, y, z, 1) and returns the homogeneous result
	 * without dividing by w.
	 */
	private static float[] times(float[] matrix, float x, float y, float z) {
		float[] out = new float[4];
		Matrix.multiplyMV(out, 0, matrix, 0, new float[]{x, y, z, 1}, 0);
		return out;
	}
}
