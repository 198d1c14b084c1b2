package galtatro.customer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): launches the app as the manifest's launcher, on the backend in stubs/, and
 * writes the screen it shows to target/screen.png. Run on its own with -Dtest=StartApp.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp extends Screens {

    @Test
    public void start() throws Exception {
        Activity screen = launchApp();
        Intent next = shadowOf(screen).getNextStartedActivity();
        Activity shown = next == null ? screen
                : start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        shadowOf(Looper.getMainLooper()).idle();
        View root = shown.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The app's first screen: target/screen.png");
    }
}
