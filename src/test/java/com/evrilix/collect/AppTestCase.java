package com.evrilix.collect;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evrilix.collect.view.activity.LogInActivity;
import com.evrilix.collect.view.activity.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stand-in backend (stubs/backend), started in this JVM
 * on a free port; the settings point the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    public static final String USER = "surveyor";
    public static final String PASSWORD = "collect123";

    protected static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start(0);
        String url = "http://127.0.0.1:" + backend.getPort();
        System.setProperty("collect.kinvey.url", url);
        System.setProperty("collect.answers.url", url);
        System.setProperty("collect.monitor.url", url);
        System.setProperty("collect.speed.url", url + "/blobdata/profile.png");
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        backend.stop();
    }

    /** Runs the main looper until the condition holds: replies arrive from other threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that the given one asked for, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity started by " + from);
        }
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the launcher; not logged in, it hands on to the login screen. */
    public static LogInActivity launchToLogin() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return follow(main);
    }

    /** Types the name and password into the login screen and taps sign in. */
    public static void signIn(LogInActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.editText_LogIn_Username)).setText(user);
        ((EditText) login.findViewById(R.id.editText_LogIn_Password)).setText(password);
        login.findViewById(R.id.btn_LogIn_SignIn).performClick();
    }

    /** Logs the seed user in through the login screen and returns the main screen it opens. */
    public static MainActivity logIn() throws Exception {
        final LogInActivity login = launchToLogin();
        signIn(login, USER, PASSWORD);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return follow(login);
    }

    /** The texts that the views under root show. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }
}
