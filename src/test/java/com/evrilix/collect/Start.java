package com.evrilix.collect;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.evrilix.collect.view.activity.LogInActivity;
import com.evrilix.collect.view.activity.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric hosts the app as Android would (BootstrapApplication, then the launcher
 * MainActivity, which hands on to the login screen), against the stand-in backend. It prints the
 * texts of each screen and writes its picture to target/. With -Dcollect.user and -Dcollect.password
 * it logs in through the login screen and shows the main screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestCase {

    @Test
    public void start() throws Exception {
        // Ends on the login screen; everything after it runs only when a user is given on the
        // command line.
        LogInActivity login = launchToLogin();
        show(login, "login");
        String user = System.getProperty("collect.user");
        // Without -Dcollect.user the run stops after picturing the login screen. A missing
        // password is sent as an empty string.
        if (user == null || user.isEmpty()) {
            return;
        }
        signIn(login, user, System.getProperty("collect.password", ""));
        // Waits for either outcome. A started activity means the login went through, and a visible
        // error message means it was refused.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null
                || login.findViewById(R.id.textView_LogIn_ErrorMessage).getVisibility() == View.VISIBLE);
        // peekNextStartedActivity leaves the intent in place, so follow can still take it below.
        if (shadowOf(login).peekNextStartedActivity() == null) {
            show(login, "login-failed");
            return;
        }
        final MainActivity main = follow(login);
        // An empty survey list is printed, not failed, so the main screen is still pictured.
        try {
            waitFor(() -> ((ListView) main.findViewById(R.id.list_view)).getCount() > 0);
        } catch (AssertionError noSurveys) {
            System.out.println("no surveys arrived");
        }
        show(main, "main");
    }

    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
        for (String text : texts(root)) {
            System.out.println("  " + text);
        }
        // The bitmap takes the decor view's laid-out size. Bitmap.createBitmap throws if either
        // side is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, because FileOutputStream does not create it.
        File file = new File("target", "screen-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect on the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: " + file);
    }
}
