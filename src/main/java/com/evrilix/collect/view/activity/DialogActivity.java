/*
 * Shows a message passed in the launching Intent under the key "message" and returns to
 * MainActivity when the done view is tapped. onCreate sets the layout, binds the views, applies
 * the orientation stored in shared preferences and then installs the click handler. The remaining
 * overrides only defer to the base class.
 */
package com.evrilix.collect.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evrilix.collect.R;
import com.evrilix.collect.util.Utils;

public class DialogActivity extends Activity {

    @InjectView(R.id.text_title)
    TextView message;
    @InjectView(R.id.ok)
    TextView done;
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView, which is why this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dialog);
        // Binding has to follow setContentView so the ids can be found, and it must come before
        // message and done are used below.
        ButterKnife.inject(this);
        activity = this;
        setOrientation();
        Intent intent = getIntent();
        if (intent != null) {
            String ms = intent.getStringExtra("message");
            message.setText(ms);
        }
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts MainActivity and then finishes this activity, so pressing back from there
                // does not return to the dialog.
                Intent intent = new Intent(activity, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private void setOrientation() {
        String orientation = Utils.getSharedPreferences(this, "orientation");
        // Any stored value other than "Landscape", compared case-insensitively, falls through to
        // sensor-driven portrait.
        if (orientation.equalsIgnoreCase("Landscape"))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dialog, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action, while every other item goes to the
            // base class.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
