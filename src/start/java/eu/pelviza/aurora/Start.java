/*
 * Drives the app under Robolectric as a device would. Launching MainActivity starts services,
 * which are run here in start order. The main looper is then idled repeatedly so that background
 * results can land. The stub server runs for the whole run and is stopped in the finally block
 * even when a step throws.
 */
package eu.pelviza.aurora;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import eu.pelviza.aurora.ui.MainActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * Starts the app in Robolectric, its host here: the stub server over the folder given as
 * -Ddata (an empty one when none is given), MainActivity, and the services the app starts. Prints
 * the texts on the main screen and writes target/start-screenshot.png. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        String data = System.getProperty("data", "");
        // Without -Ddata, a new empty temporary folder is served.
        Path folder = data.isEmpty() ? Files.createTempDirectory("aurora-data") : Paths.get(data);
        StubServer server = new StubServer(folder);
        server.useAsProxy();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            Application application = RuntimeEnvironment.getApplication();
            // Loops until no started intent is left, so services that a handled service starts are
            // run too.
            for (Intent intent; (intent = shadowOf(application).getNextStartedService()) != null; ) {
                Class<? extends IntentService> service = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(IntentService.class);
                // create, handleIntent and destroy run the service's whole life synchronously on
                // this thread.
                Robolectric.buildIntentService(service, intent).create().handleIntent().destroy();
            }
            // Lets the fragments' AsyncTasks end and their results reach the screen.
            for (int i = 0; i < 50; i++) {
                // Fifty idle passes, each followed by a 100 ms sleep, give background threads
                // about five seconds to post their results.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            View root = activity.getWindow().getDecorView();
            printTexts(root);
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and the target folder must already
            // exist.
            try (OutputStream out = new FileOutputStream("target/start-screenshot.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/start-screenshot.png");
        } finally {
            server.stop();
        }
    }

    /**
     * Prints, depth first in child order, each shown TextView with non-empty text, including
     * subclasses such as Button.
     */
    private static void printTexts(View view) {
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
