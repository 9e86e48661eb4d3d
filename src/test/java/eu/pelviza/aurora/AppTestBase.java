/*
 * Before each test it points app and prefs at the Robolectric application and records now in
 * seconds. It also starts a StubServer over a new temporary folder, makes AsyncTasks run on the
 * calling thread and clears the repository singleton; the server is stopped after each test. Tests
 * publish responses with serve and drive the services with runStartedServices.
 */
package eu.pelviza.aurora;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import eu.pelviza.aurora.database.AuroraRepository;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.StubServer;

/** Runs each test against the stub server over a fresh folder, with a fresh repository. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Host and path prefix of the forecast URL that AuroraService requests, without the scheme;
     * serve writes files at this relative path.
     */
    protected static final String DATA = "dev.aurora.example/android/com.example.aurora/data/";
    protected Application app;
    protected SharedPreferences prefs;
    /**
     * Seconds since the epoch, taken once per test; served readings are placed relative to it.
     */
    protected long now;
    protected Path folder;
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        now = System.currentTimeMillis() / 1000;
        folder = Files.createTempDirectory("stub");
        server = new StubServer(folder);
        server.useAsProxy();
        // AsyncTasks run at once; their results reach the screen when the main looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Resets the static instance field by reflection so that no test sees readings stored by
        // an earlier one; renaming that field makes this throw NoSuchFieldException.
        Field instance = AuroraRepository.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected void serve(String hostAndPath, byte[] body) throws IOException {
        // Parent folders are created as needed and an existing file is overwritten, so a later
        // call replaces what is served.
        Path file = folder.resolve(hostAndPath);
        Files.createDirectories(file.getParent());
        Files.write(file, body);
    }

    protected void serve(String hostAndPath, String body) throws IOException {
        serve(hostAndPath, body.getBytes("UTF-8"));
    }

    /** Serves two readings per list around now: the first with these values, the second one higher. */
    protected void serveForecast(double kp, int probability) throws IOException {
        // With kp 4.5 and probability 12, this serves: KP hour readings at now - 60 and now + 840;
        // three-day readings at now and now + 10800; 27-day readings at now and now + 86400, each
        // pair being 4.5 then 5.5; and probabilities 12 at now + 60 and 13 at now + 360.
        serve(DATA + "forecast.json", "{\"kp_hour\":" + kp(now - 60, now + 840, kp)
                + ",\"kp_three_day\":" + kp(now, now + 10800, kp)
                + ",\"kp_twenty_seven_day\":" + kp(now, now + 86400, kp)
                + ",\"probability\":[{\"valid\":" + (now + 60) + ",\"probability\":" + probability
                + "},{\"valid\":" + (now + 360) + ",\"probability\":" + (probability + 1) + "}]}");
    }

    private static String kp(long first, long second, double kp) {
        return "[{\"time\":" + first + ",\"kp\":" + kp + "},{\"time\":" + second + ",\"kp\":" + (kp + 1) + "}]";
    }

    /** Runs the services that the app started, as the host would, and returns their classes. */
    protected List<String> runStartedServices() throws Exception {
        List<String> started = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(intent.getComponent().getClassName());
            Robolectric.buildIntentService(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(IntentService.class), intent).create().handleIntent().destroy();
        }
        // Idling the main looper after all services have run lets their broadcasts and AsyncTask
        // results reach the views.
        idle();
        return started;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
