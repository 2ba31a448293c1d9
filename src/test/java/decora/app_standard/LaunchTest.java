package decora.app_standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import brandserver.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherShowsTheSignInForm() throws Exception {
        Host host = new Host();
        Intent launcher = Host.app().getPackageManager().getLaunchIntentForPackage(Host.app().getPackageName());
        SignInActivity activity = host.start(launcher);
        View form = activity.findViewById(R.id.layout);
        assertTrue(host.await(() -> form.getVisibility() == View.VISIBLE, 20000));
        assertTrue(activity.findViewById(R.id.edtEmail).isShown());
        assertTrue(activity.findViewById(R.id.edtPassword).isShown());
        assertTrue(activity.findViewById(R.id.btnSignIn).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_wheel_1).getVisibility());
    }
}
