package start;

import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.dratatec.onpointmecha.MainActivity;
import com.dratatec.ownconnectsdk.Connect;

import nativestub.NativeRecorder;
import ownconnectstub.OwnConnectServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * The start: launches the game under Robolectric as its host would. Robolectric has already created
 * MainApplication from the manifest; this starts the OwnConnect server stand-in and points Connect
 * at it, installs the lifecycle-process initializer as the system installs a manifest's providers,
 * and takes MainActivity through create, start and resume with the native stand-in loaded. Then it
 * prints what the game shows and what reached the native side.
 * Run: mvn -q test -Dtest=GameStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
	@Test
	public void start() {
		OwnConnectServer server = OwnConnectServer.start();
		try {
			Connect.host = server.url();
			Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
			ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible();
			shadowOf(getMainLooper()).idle();

			System.out.println("What the game shows:");
			print(game.get().getWindow().getDecorView(), "  ");
			System.out.println("What reached the native side:");
			for (NativeRecorder.Call call : NativeRecorder.calls())
				System.out.println("  " + call);
		} finally {
			server.stop();
		}
	}

	private static void print(View view, String indent) {
		String id = "";
		if (view.getId() != View.NO_ID) {
			try {
				id = " #" + view.getResources().getResourceEntryName(view.getId());
			} catch (RuntimeException e) {
				id = " #" + view.getId();
			}
		}
		System.out.println(indent + view.getClass().getName() + id + " " + view.getWidth() + "x" + view.getHeight());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
