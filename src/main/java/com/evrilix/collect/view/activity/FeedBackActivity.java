/*
 * Collects a feedback type and message and saves them to the Kinvey "feedback" collection.
 * onCreate binds the views, applies the stored orientation and typeface, and wires the handlers.
 * Tapping the title closes the screen, and the spinner records the chosen type in text. The body
 * hides the keyboard on Enter or Done, and submit validates the input before asking for
 * confirmation. Once confirmed with a connection, sendData builds a FeedbackForm and saves it
 * asynchronously; its callback finishes the activity only on success.
 */
package com.evrilix.collect.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.kinvey.android.AsyncAppData;
import com.kinvey.android.Client;
import com.kinvey.android.offline.SqlLiteOfflineStore;
import com.kinvey.java.cache.CachePolicy;
import com.kinvey.java.cache.InMemoryLRUCache;
import com.kinvey.java.core.KinveyClientCallback;
import com.kinvey.java.offline.OfflinePolicy;
import com.evrilix.collect.R;
import com.evrilix.collect.configuration.BootstrapApplication;
import com.evrilix.collect.object.FeedbackForm;
import com.evrilix.collect.util.Utils;
import com.evrilix.collect.view.adapter.NothingSelectedSpinnerAdapter;

public class FeedBackActivity extends Activity {

    @InjectView(R.id.TextViewTitle)
    TextView title;
    @InjectView(R.id.iv_question_done)
    TextView submit;
    @InjectView(R.id.SpinnerFeedbackType)
    Spinner spinner;
    @InjectView(R.id.EditTextFeedbackBody)
    TextView body;

    private Context context;
    private AsyncAppData<FeedbackForm> feedbackData;
    private ProgressDialog progressDialog;
    private Client kinveyClient;
    /**
     * Holds the chosen feedback type, which becomes the form's title. It stays empty until the
     * spinner reports a non-null selection.
     */
    private String text = "";
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, since a window feature cannot be added after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_feedback);
        context = this;
        activity = this;
        ButterKnife.inject(this);

        setOrientation();
        // Only a non-null typeface is applied, so title and submit otherwise keep their default
        // font.
        Typeface tf = Utils.getTypeface(context, 3).get(1);
        if (tf != null) {
            title.setTypeface(tf);
            submit.setTypeface(tf);
        }

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.logDebugMessage("clicked submit", "" + validateField());
                // Both the type and the body must be non-empty; otherwise a centered error toast
                // appears and no dialog is shown.
                if (validateField()) {
                    Utils.logDebugMessage("clicked submit", "submit");
                    showSubmitDialog();
                } else
                    Utils.showCenteredToast(activity, getString(R.string.error_feedback));
            }
        });

        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.feedbacktypelist, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(new NothingSelectedSpinnerAdapter(adapter, R.layout.spinner_text, this));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView v = (TextView) view;
                v.setTextColor(getResources().getColor(R.color.SCBlack));
                spinner.setSelection(position);
                // Only a non-null selected item replaces text, so a selection without an item
                // leaves the previous type (empty at first) in place.
                if (spinner.getSelectedItem() != null)
                    text = spinner.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        body.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Handles both a physical Enter key event and the IME Done action. event is null
                // for plain IME actions, hence the null check before reading its key code.
                if (((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(body.getWindowToken(), 0);
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs after the keyboard is hidden.
                return false;
            }
        });
    }

    private void setOrientation() {
        String orientation = Utils.getSharedPreferences(context, "orientation");
        if (orientation.equalsIgnoreCase("Landscape"))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    private void showSubmitDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.submitfeedback)
                .setMessage(R.string.submit_yes)
                .setIcon(ContextCompat.getDrawable(this, R.drawable.ic_action_feedback))
                .setPositiveButton(R.string.submit, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Connectivity is checked only at confirmation time; without a connection
                        // a toast is shown and nothing is sent.
                        if (Utils.hasConnection()) {
                            // The progress dialog must exist before sendData runs, because both
                            // save callbacks cancel it.
                            progressDialog = ProgressDialog.show(context, "", getString(R.string.sending_feedback), true);
                            progressDialog.show();
                            sendData();
                        } else
                            Utils.showCenteredToast(activity, getString(R.string.internet_error));
                        // The confirmation dialog is dismissed in both branches, whether or not
                        // data was sent.
                        dialog.dismiss();

                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void sendData() {
        // The client is fetched again on every send, and the form's user id comes from that
        // client's current user.
        kinveyClient = BootstrapApplication.getInstance().getKinveyService();

        feedbackData = kinveyClient.appData("feedback", FeedbackForm.class);
        // Cache and offline settings are applied to this appData instance before the save below
        // uses it.
        feedbackData.setCache(new InMemoryLRUCache<FeedbackForm>(), CachePolicy.NETWORKFIRST);
        feedbackData.setOffline(OfflinePolicy.ALWAYS_ONLINE, new SqlLiteOfflineStore<FeedbackForm>(context));

        FeedbackForm feedback = new FeedbackForm();
        feedback.setBody(body.getText().toString());
        feedback.setUserId(kinveyClient.user().getId());
        feedback.setOrgId(Utils.getSharedPreferences(context, "orgId"));
        // The title field receives the type picked in the spinner, not text the user typed.
        feedback.setTitle(text);

        //save object in kinvey.
        feedbackData.save(feedback, new KinveyClientCallback<FeedbackForm>() {
            // On success a toast confirms the submission, the progress dialog closes and the
            // activity finishes.
            @Override
            public void onSuccess(FeedbackForm feedbackForm) {
                Utils.logDebugMessage("result", feedbackForm.toString());
                Utils.showCenteredToast2(context, getString(R.string.response_feedback));
                progressDialog.cancel();
                finish();
            }

            // On failure the progress dialog closes but the activity stays open with its input
            // intact, so the user can submit again.
            @Override
            public void onFailure(Throwable e) {
                Utils.logDebugMessage("result", "failure");
                Utils.showCenteredToast2(context, getString(R.string.error_submit_feedback));
                progressDialog.cancel();
            }
        });
    }

    private boolean validateField() {
        // The local variable holds the body while this.text holds the spinner type; for example,
        // type "Bug" with an empty body returns false.
        String text = "";
        if (body.getText() != null)
            text = body.getText().toString();
        return (!this.text.isEmpty() && !text.isEmpty());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_about, menu);
        // Uses the menu_about resource and returns true so the menu is displayed.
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
            // The settings item is consumed without any action; other items go to the base class.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
