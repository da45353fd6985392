package com.evrilix.collect.view.activity;

import android.content.Intent;
import android.widget.TextView;

import com.evrilix.collect.AppTestCase;
import com.evrilix.collect.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DialogActivityTest extends AppTestCase {

    @Test
    public void messageIsShownAndOkReturnsToMain() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), DialogActivity.class)
                .putExtra("message", "Your survey was updated");
        // A non-null result shows DialogActivity is declared, so the app can start it.
        assertNotNull(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
        assertEquals("Your survey was updated", ((TextView) dialog.findViewById(R.id.text_title)).getText().toString());
        dialog.findViewById(R.id.ok).performClick();
        // OK both starts MainActivity and finishes the dialog screen.
        assertEquals(MainActivity.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dialog.isFinishing());
    }
}
