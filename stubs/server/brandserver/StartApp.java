/*
 * The README's start: runs the brand server stand-in and the app under Robolectric from the
 * manifest's LAUNCHER, follows it until it rests, then prints the screen's visible texts and
 * writes target/screen.png. Run by: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package brandserver;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host host = new Host();
        System.out.println("Brand server at " + BrandServer.shared().address());
        Intent launcher = Host.app().getPackageManager().getLaunchIntentForPackage(Host.app().getPackageName());
        host.start(launcher);
        Activity screen = host.run(4000, 120000);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : Host.visibleTexts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        File png = new File("target/screen.png");
        Host.screenshot(screen, png);
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
