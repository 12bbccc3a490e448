/*
 * Launches MainActivity through Robolectric's full setup with native graphics, lets queued
 * main-thread work run, then draws the root window view into an ARGB bitmap and saves it as a PNG,
 * printing its absolute path.
 */
package ralvara.sort2folder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host here: MainActivity under Robolectric, as on a first run. The window is
 * drawn into target/main-screen.png. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h700dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks still queued on the main looper, so that work posted during startup shows
        // in the picture.
        ShadowLooper.idleMainLooper();
        View window = activity.getWindow().getDecorView().getRootView();
        // createBitmap throws on a zero width or height, so the window must already be laid out;
        // w400dp-h700dp at xhdpi (two pixels per dp) gives an 800 by 1400 pixel screen.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File picture = new File("target/main-screen.png").getAbsoluteFile();
        FileOutputStream out = new FileOutputStream(picture);
        // PNG is lossless, so the quality of 100 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Main screen: " + picture);
    }
}
