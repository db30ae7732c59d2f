package pl.quanenex.alterart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/**
 * The host's part of every test: the backend stand-in on a free port, reached through the JVM's proxy
 * settings, and helpers that let the paused main looper and background tasks run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTestBase {

	@Before
	public void startBackend() throws Exception {
		if (System.getProperty("http.proxyPort") == null) {
			int port = Backend.start(0, Paths.get("stubs/backend/data")).getAddress().getPort();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(port));
		}
		// As the device's ActivityThread does for targetSdkVersion <= 12: AsyncTask.execute runs tasks in
		// parallel, so a task that waits (e.g. for a location fix) holds up no other.
		AsyncTask.setDefaultExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Saves credentials as Login does with "remember me". */
	protected static void logIn() {
		app().getSharedPreferences("ALTERART_PREFS", 0).edit()
				.putString("login", "demo").putString("password", "demo123").commit();
	}

	/** Runs the main looper until the condition holds (background tasks post their results to it). */
	protected static void waitFor(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > deadline) throw new AssertionError("condition not reached in time");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
