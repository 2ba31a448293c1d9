package decora.app_standard;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import brandserver.Host;

import decora.app_standard.utils.Utils;

/**
 * Test steps shared by the screens after sign-in.
 */
final class Synced {

    /** Launches the app for a signed-in user and follows it through the first sync to MainActivity. */
    static MainActivity main(Host host) {
        Utils.setPref(Host.app(), "user_id", "501");
        host.start(new Intent(Host.app(), SignInActivity.class));
        assertTrue(host.await(() -> {
            host.handOn();
            return host.current() instanceof MainActivity;
        }, 30000));
        return (MainActivity) host.current();
    }

    /** Taps the drawer entry with this title and lets the section open. */
    static void tap(Host host, ListView menu, String title) {
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (title.equals(((decora.app_standard.objects.ObjMenu) menu.getAdapter().getItem(i)).TITLE)) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
                host.await(() -> false, 100);
                return;
            }
        }
        throw new AssertionError("No drawer entry " + title);
    }
}
