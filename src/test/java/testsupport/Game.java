package testsupport;

import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.dratatec.onpointmecha.MainActivity;
import com.dratatec.ownconnectsdk.SDKMethods;

import nativestub.NativeRecorder;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launches the game as its host would, and waits for what other threads hand to the main thread. */
public final class Game {
	private Game() {}

	/** A new process's state, the lifecycle-process initializer, then MainActivity created, started and resumed. */
	public static ActivityController<MainActivity> launch() {
		return launch(null);
	}

	/** The same, with the launch intent given (null: the launcher's). */
	public static ActivityController<MainActivity> launch(Intent intent) {
		NativeRecorder.clear();
		SDKMethods.idUser = -1;
		SDKMethods.isLogin = false;
		Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
		return Robolectric.buildActivity(MainActivity.class, intent).create().start().resume().visible();
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** The native calls of that name, in order. */
	public static List<NativeRecorder.Call> nativeCalls(String name) {
		List<NativeRecorder.Call> found = new ArrayList<>();
		for (NativeRecorder.Call call : NativeRecorder.calls())
			if (call.name.equals(name))
				found.add(call);
		return found;
	}
}
