package start;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dratatec.ownconnectsdk.Connect;
import com.dratatec.ownconnectsdk.LoginActivity;
import com.dratatec.ownconnectsdk.LoginAndRegisterListener;
import com.dratatec.ownconnectsdk.R;
import com.dratatec.ownconnectsdk.SDKMethods;
import com.dratatec.ownconnectsdk.SavedDataListener;
import com.dratatec.ownconnectsdk.ScoreListener;

import ownconnectstub.OwnConnectServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * The OwnConnect SDK as another game uses it, against the server stand-in: a login through the
 * SDK's login screen, a score submitted and read back, saved data stored and read back. It prints
 * what each listener receives.
 * Run: mvn -q test -Dtest=SdkExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {
	private static int heard;

	/** A listener of that type that prints each callback it gets. */
	private static <T> T printing(Class<T> type) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
			if (method.getDeclaringClass() == Object.class)
				return method.getName().equals("equals") ? proxy == args[0]
						: method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getSimpleName();
			System.out.println(type.getSimpleName() + "." + method.getName() + Arrays.toString(args));
			heard++;
			return null;
		}));
	}

	/** Lets the main thread run until one more callback has arrived. */
	private static void awaitAnswer() throws InterruptedException {
		int before = heard;
		for (int i = 0; i < 2000 && heard == before; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}

	@Test
	public void example() throws InterruptedException {
		OwnConnectServer server = OwnConnectServer.start();
		try {
			server.register("player1", "secret", "PLAYER1");   // an account made earlier on the server
			Connect.host = server.url();

			Activity game = Robolectric.buildActivity(Activity.class).setup().get();
			SDKMethods.Initialize(game);
			SDKMethods sdk = SDKMethods.getInstance();
			sdk.setLoginAndRegisterListener(printing(LoginAndRegisterListener.class));
			sdk.setScoreListener(printing(ScoreListener.class));
			sdk.setSavedDataListener(printing(SavedDataListener.class));

			// No saved account yet: the SDK opens its login screen, where the player signs in.
			sdk.login("player1@example.com", "en", "", false);
			Intent loginScreen = shadowOf(game).getNextStartedActivity();
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginScreen).setup().get();
			((EditText) login.findViewById(R.id.editUsername)).setText("player1");
			((EditText) login.findViewById(R.id.editPassword)).setText("secret");
			login.findViewById(R.id.buttonLogin).performClick();
			awaitAnswer();
			System.out.println("logged in: user " + SDKMethods.idUser + ", code " + SDKMethods.userCode);

			String gameCode = String.valueOf(OwnConnectServer.GAME_ID);
			sdk.submitScore(SDKMethods.userCode, 1, "Player One", 1200);
			awaitAnswer();
			sdk.getScore(SDKMethods.userCode, gameCode, 1, "en");
			awaitAnswer();

			sdk.sendSavedData2(SDKMethods.userCode, gameCode, "[{\"level\":7,\"coins\":350}]");
			awaitAnswer();
			sdk.getSavedData2(SDKMethods.userCode, gameCode);
			awaitAnswer();
		} finally {
			server.stop();
		}
	}
}
