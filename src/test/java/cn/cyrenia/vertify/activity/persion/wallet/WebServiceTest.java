/*
 * Starts the web service before each test, points the app's static SERVER_URL at it, stores a
 * signed-in user and stops the server after each test; waitUntil lets tests wait for work that
 * ends on the main looper.
 */
package cn.cyrenia.vertify.activity.persion.wallet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.cyrenia.ckj11089777.YYGYContants;
import cn.cyrenia.server.WebService;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Screens run against the stand-in web service on a free port, signed in as member m1.
 */
public abstract class WebServiceTest
{
	protected HttpServer server;

	@Before
	public void startService() throws IOException {
		startService(WebService.DEFAULT_DATA);
		signIn("m1");
	}

	protected void startService(String dataFile) throws IOException {
		// Port 0 lets the system pick a free port; the URL uses the port that was actually bound.
		server = WebService.start(0, dataFile);
		YYGYContants.SERVER_URL = "http://localhost:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stopService() {
		server.stop(0);
	}

	protected static void signIn(String userId) {
		// commit() writes at once, so a screen built later in the test finds the user.
		RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).edit()
				.putString("info", "{\"userId\":\"" + userId + "\"}").commit();
	}

	/** Runs the main looper until done, for at most 5 s */
	protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// Checks once, then runs up to 250 rounds of a 20 ms sleep and a main-looper idle, about 5
		// s in all; the sleep gives other threads time to answer, and the idle runs the tasks they
		// posted.
		boolean done = condition.getAsBoolean();
		for (int i = 0; i < 250 && !done; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			done = condition.getAsBoolean();
		}
		assertTrue(done);
	}
}
