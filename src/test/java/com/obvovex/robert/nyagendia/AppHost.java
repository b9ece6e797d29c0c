package com.obvovex.robert.nyagendia;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Starts screens the way the app does: an intent resolved through the manifest. */
final class AppHost {
    static final String ACTION = "com.obvovex.robert.nyagendia.";

    /** Each test starts from the bundled database: the next DBHelper copies it afresh. */
    static void freshDatabase() {
        new File("/data/data/com.obvovex.robert.nyagendia/databases/test.db").delete();
    }

    /** The class name of the activity that the manifest resolves the intent to. */
    static String target(Intent intent) {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no activity for " + intent, info);
        return info.activityInfo.name;
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> controller(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(target(intent));
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static <T extends Activity> T start(Intent intent) {
        return AppHost.<T>controller(intent).get();
    }

    static <T extends Activity> T start(String action) {
        return start(new Intent(ACTION + action));
    }

    /** The screen that the given one started last, started in turn. */
    static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        return start(intent);
    }
}
