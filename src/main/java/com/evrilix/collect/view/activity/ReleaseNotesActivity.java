package com.evrilix.collect.view.activity;

import android.app.Activity;
import android.content.Context;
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

public class ReleaseNotesActivity extends Activity {

  @InjectView(R.id.title)
  TextView title;
  @InjectView(R.id.text_version)
  TextView version;
  @InjectView(R.id.text_copyright)
  TextView copyright;

  private Context context;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Window features have to be requested before setContentView, so this call comes first.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_release_notes);
    context = this;
    ButterKnife.inject(this);
    setOrientation();
    try {
      // The package's versionName gets a "v" prefix, so a versionName of 2.1 shows as v2.1; if the
      // lookup throws, the layout's own text stays.
      version.setText("v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
    } catch (Exception e) {
      //Nothing
    }
    setTypeFace();
    clickListener();
  }

  private void clickListener() {
    title.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  private void setTypeFace() {
    try {
      // Index 1 of the returned typefaces goes to the title and index 0 to the other two views.
      // Any exception leaves the rest of the views with their default typeface.
      title.setTypeface(Utils.getTypeface(context, 3).get(1));
      version.setTypeface(Utils.getTypeface(context, 3).get(0));
      copyright.setTypeface(Utils.getTypeface(context, 3).get(0));
    }catch (Exception e){
      //Nothing
    }
  }

  private void setOrientation() {
    // Matches the "orientation" preference without regard to case; anything but Landscape gives
    // sensor portrait.
    if(Utils.getSharedPreferences(context,"orientation").equalsIgnoreCase("Landscape")){
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_about, menu);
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
      // The settings item is consumed here without any further action.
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
