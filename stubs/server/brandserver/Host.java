/*
 * Stand-in for the Android host's part in a run of the app under Robolectric: it gives the device
 * an id, starts the activities and services the app asks for, runs the main looper while the
 * app's background work goes on, and shows what a screen holds (its visible texts, a PNG).
 */
package brandserver;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

public class Host {
    /** The activities started so far, newest last. */
    public final List<Activity> activities = new ArrayList<Activity>();

    public Host() throws IOException {
        BrandServer.shared().reset();
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "device-0001");
        // Each run is a new process: the local broadcast manager of an earlier run, which holds
        // that run's application, is dropped.
        try {
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the activity of this intent, as the system would, and returns it. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            activities.add(activity);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the activities and services the app asked for since the last call. */
    public boolean handOn() {
        ShadowApplication shadow = Shadows.shadowOf(app());
        boolean any = false;
        Intent service;
        while ((service = shadow.getNextStartedService()) != null) {
            startService(service);
            any = true;
        }
        Intent next;
        while ((next = shadow.getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app().getPackageName())) {
                start(next);
                any = true;
            }
        }
        return any;
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        try {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(type)) {
                Robolectric.buildIntentService((Class<? extends IntentService>) type, intent).create().startCommand(0, 1);
            } else {
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper (and its clock) until the condition holds; false after the timeout. */
    public boolean await(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** The newest activity that is not finishing. */
    public Activity current() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                return activities.get(i);
            }
        }
        return null;
    }

    /** Follows the app, starting what it asks for, until nothing new is asked for quietMillis. */
    public Activity run(long quietMillis, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            await(() -> false, 100);
            if (handOn()) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > quietMillis) {
                break;
            }
        }
        return current();
    }

    /** The texts of the views a person would see, in screen order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            } else if (hint != null && hint.length() > 0) {
                texts.add("[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
