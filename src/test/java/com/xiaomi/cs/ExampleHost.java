package com.xiaomi.cs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.plugin.XmPluginHostApi;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: does the host's part for one plug-in url on Robolectric (the Android host) and prints
 * what the started screen shows and what the plug-in asked of the host. Starts the backend
 * replacement unless cs.host.server says where one runs (then http.proxyHost/Port must point there
 * too). Usage: ExampleHost url [seconds]
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    public static void main(String[] args) {
        // the run below sees this class again through Robolectric's class loader: hand over by properties
        System.setProperty("cs.example.url", args[0]);
        System.setProperty("cs.example.seconds", args.length > 1 ? args[1] : "3");
        System.exit(JUnitCore.runClasses(ExampleHost.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        if (System.getProperty("cs.host.server") == null) {
            Backend.start();
        }
        Application app = RuntimeEnvironment.getApplication();
        XmPluginHostApi host = XmPluginHostApi.instance();
        host.deliver(app, "csPushHeader?init=true");
        host.deliver(app, System.getProperty("cs.example.url"));
        List<Activity> screens = new ArrayList<>();
        for (long end = System.currentTimeMillis() + Integer.getInteger("cs.example.seconds") * 1000L; System.currentTimeMillis() < end; ) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screens.add(Robolectric.buildActivity(screen, next).setup().get());
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        for (Activity screen : screens) {
            System.out.println("== " + screen.getClass().getSimpleName());
            print(screen.getWindow().getDecorView());
        }
        System.out.println("== asked of the host");
        for (String record : host.records) {
            System.out.println(record);
        }
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
