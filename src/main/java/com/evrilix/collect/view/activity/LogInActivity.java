/*
 * Login screen that takes a username and password, signs in through the application's Kinvey
 * client, and on success saves the user's ids in shared preferences and opens MainActivity.
 * `onCreate` inflates the layout and binds views with ButterKnife. `onPostCreate` then runs
 * `init`, fonts, the language spinner, orientation and the password-visibility toggle, all of
 * which need the bound views. A sign-in tap runs `signIn`, then `userLogin`, then
 * `UserController.login` with a callback whose `onSuccess` or `onFailure` ends the flow, and both
 * paths close the shared `loadingDialog`.
 */
package com.evrilix.collect.view.activity;

import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.kinvey.android.Client;
import com.kinvey.android.callback.KinveyUserCallback;
import com.kinvey.java.User;
import com.evrilix.collect.R;
import com.evrilix.collect.configuration.BootstrapApplication;
import com.evrilix.collect.controller.DeviceController;
import com.evrilix.collect.controller.UserController;
import com.evrilix.collect.util.DeviceUtils;
import com.evrilix.collect.util.Utils;

import java.util.ArrayList;

public class LogInActivity extends AccountAuthenticatorActivity {

    /**
     * Keys for intent extras; `init` reads `PARAM_USERNAME` and `PARAM_CONFIRM_CREDENTIALS` from
     * the launching intent.
     */
    public final static String PARAM_USERNAME = "username";
    public static final String PARAM_AUTHTOKENTYPE = "authtokenType";
    public static final String PARAM_CONFIRM_CREDENTIALS = "confirmCredentials";
    public static final String TAG = LogInActivity.class.getSimpleName();
    protected Client kinveyClient;
    /**
     * Set in `init` to true when the launching intent carried no username; `signIn` checks it
     * before reading the fields.
     */
    protected Boolean mRequestNewAccount = false;
    protected String mPassword;
    protected String mUserName;
    @InjectView(R.id.editText_LogIn_Username)
    EditText username;
    @InjectView(R.id.editText_LogIn_Password)
    EditText password;
    @InjectView(R.id.textView_LogIn_ErrorMessage)
    TextView errorMessage;
    /**
     * Not injected: `signIn` creates a new dialog for each attempt, and `showErrorMessage` or
     * `onSuccess` closes it.
     */
    ProgressDialog loadingDialog;
    @InjectView(R.id.btn_LogIn_SignIn)
    Button signIn;
    @InjectView(R.id.text_version)
    TextView version;
    @InjectView(R.id.sign_up)
    TextView signUp;
    @InjectView(R.id.text_copyright)
    TextView copyright;
    @InjectView(R.id.spinner)
    Spinner spinner;
    @InjectView(R.id.showPassword)
    CheckBox checkBox;
    private UserController userController;
    private AccountManager mAccountManager;
    private DeviceController deviceController;
    private String deviceIds = "";
    /**
     * Receives the server user id in `onSuccess` before it is written to shared preferences.
     */
    private String id = "";
    private Boolean mConfirmCredentials = false;
    /**
     * `activity` and `context` are both set to this in `onCreate` so the anonymous listeners and
     * callbacks can reach the screen; `showErrorMessage` and `onSuccess` test `activity` for null.
     */
    private Activity activity;
    private Context context;

    /**
     * Opens the sign-up web page in whatever app handles `ACTION_VIEW` for that URI;
     * `startActivity` throws `ActivityNotFoundException` when no app can.
     */
    @OnClick(R.id.sign_up)
    public void onSignUpClick() {

        Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://www.company.example/collect?utm_source=app&utm_medium=mobile&utm_campaign=Collect"));
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_in);
        // Must come after `setContentView` so the views exist; every `@InjectView` field is null
        // until this call.
        ButterKnife.inject(this);
        context = this;
        activity = this;
    }


    /**
     * Runs after `onCreate`, so every injected view is bound before `init` and the other setup
     * steps touch it.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        init();
        setTypeFace();
        loadLocale();
        setOrientation();
        clickListener();
        try {
            // Shows the installed `versionName` with a "v" prefix, for example "2.3" becomes
            // "v2.3"; if the lookup fails, the error is only logged and the text stays as laid
            // out.
            version.setText("v" + (getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
        } catch (Exception e) {
            Log.e(TAG, "package failure: " + e.toString());

        }

    }

    private void init() {
        userController = new UserController(context);
        deviceController = new DeviceController(context);
        userController.initializeUserController();
        deviceController.initializeController();
        mAccountManager = AccountManager.get(this);
        final Intent intent = getIntent();

        if (getIntent() != null)
            mUserName = intent.getStringExtra(PARAM_USERNAME);

        // A missing username extra marks a new-account request.
        mRequestNewAccount = mUserName == null;
        // Defaults to false when the extra is absent.
        mConfirmCredentials = intent.getBooleanExtra(PARAM_CONFIRM_CREDENTIALS, false);

        // The Kinvey client is held by the application object; `userLogin` uses it to check for
        // and end any existing session.
        kinveyClient = ((BootstrapApplication) getApplication()).getKinveyService();
        // The inline error stays hidden until `showErrorMessage` reveals it.
        errorMessage.setVisibility(View.GONE);
    }

    private void clickListener() {
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When checked, the password shows as plain text because
                // `TYPE_TEXT_VARIATION_PASSWORD` is dropped; when unchecked the flag is added back
                // to mask it. Both branches then put the cursor after the last character.
                if (checkBox.isChecked()) {
                    password.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                    password.setSelection(password.getText().length());
                } else {
                    password.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    password.setSelection(password.getText().length());
                }
            }
        });
    }

    /**
     * `Utils.getTypeface(context, 3)` is called once per view: index 0 styles the text fields and
     * labels, index 1 the sign-in button. Any exception, such as a list shorter than two, is
     * logged, and the views not yet styled keep their default fonts.
     */
    private void setTypeFace() {

        try {
            username.setTypeface(Utils.getTypeface(context, 3).get(0));
            password.setTypeface(Utils.getTypeface(context, 3).get(0));
            signIn.setTypeface(Utils.getTypeface(context, 3).get(1));
            version.setTypeface(Utils.getTypeface(context, 3).get(0));
            copyright.setTypeface(Utils.getTypeface(context, 3).get(0));
        } catch (Exception ex) {
            Utils.logErrorMessage(TAG, "error typeface: " + ex.toString());
        }

    }

    /**
     * Compares the stored value to "Landscape" ignoring case; any other value gives sensor
     * portrait.
     */
    private void setOrientation() {
        if (Utils.getSharedPreferences(context, "orientation").equalsIgnoreCase("Landscape"))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    /**
     * Checks connectivity, reads both fields trimmed, and only when both are non-empty shows the
     * progress dialog and calls `userLogin`. For example, username "  ann " with an empty password
     * gives the `valid_username` toast and sends no request.
     */
    @OnClick(R.id.btn_LogIn_SignIn)
    public void signIn() {
        if (Utils.hasConnection()) {
            if (mRequestNewAccount) {
                mUserName = username.getText().toString();
            }
            mUserName = username.getText().toString().trim();
            mPassword = password.getText().toString().trim();


            if (!TextUtils.isEmpty(mUserName) && !TextUtils.isEmpty(mPassword)) {

                loadingDialog = ProgressDialog.show(this, "", getString(R.string.login_message), true);
                // Not cancelable, so back presses cannot hide the dialog while the request runs;
                // only the callback paths close it.
                loadingDialog.setCancelable(false);
                loadingDialog.show();

                userLogin();
            } else {
                Utils.showCenteredToast(activity, getString(R.string.valid_username));
            }
        } else {
            Utils.showCenteredToast(activity, getString(R.string.internet_error));
            // When offline, the message appears both as a toast and in the inline error text.
            showErrorMessage(getString(R.string.internet_error));
        }

    }


    /**
     * Does nothing once `activity` is null. A null `msg` skips the text but still cancels a
     * showing loading dialog, which is how `onFailure` ends the spinner.
     */
    private void showErrorMessage(String msg) {

        if (activity != null) {
            if (msg != null) {
                errorMessage.setVisibility(View.VISIBLE);
                errorMessage.setText(msg);
            }
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Any session the client already holds is logged out synchronously with `execute()` before the
     * new login. The credentials are read again from the fields, trimmed the same way `signIn`
     * trims them.
     */
    public void userLogin() {

        if (kinveyClient.user().isUserLoggedIn()) {
            kinveyClient.user().logout().execute();
        }

        if (Utils.hasConnection()) {
            userController.login(username.getText().toString().trim(),
                    password.getText().toString().trim(), kinveyUserCallback());
        } else {
            Utils.showCenteredToast(activity, getString(R.string.internet_error));
        }
    }

    /**
     * A new callback is built for each login call and receives the result of
     * `UserController.login`.
     */
    private KinveyUserCallback kinveyUserCallback() {
        return new KinveyUserCallback() {
            @Override
            public void onSuccess(User user) {

                // Saves the user id and, when the user record has one, the "orgId" field under
                // keys of the same names, plus this device's id, before MainActivity is started.
                if (user.getId() != null) {
                    id = user.getId();
                    Utils.setSharedPreferences(context, "userId", id);
                }
                if (user.get("orgId") != null) {
                    String orgID = (String) user.get("orgId");
                    Utils.setSharedPreferences(context, "orgId", orgID);
                }

                Utils.setSharedPreferences(context, "deviceId", DeviceUtils.getDeviceId(context));

                // MainActivity receives the extra "login" set to true; `finish()` takes the login
                // screen off the back stack.
                final Intent intent = new Intent(activity, com.evrilix.collect.view.activity.MainActivity.class);
                intent.putExtra("login", true);
                if (activity != null && loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                Utils.showCenteredToast2(context, getString(R.string.welcome_message));
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(Throwable throwable) {

                // An error whose text starts with "baas" shows the localized `unable_to_login`
                // message; any other throwable's `toString`, its class name and message, is shown
                // as is.
                if (throwable.toString().startsWith("baas")) {
                    showErrorMessage(getString(R.string.unable_to_login));
                } else {

                    showErrorMessage(throwable.toString());
                }

            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the push-right animations every time the screen resumes, including returns from
        // other activities.
        overridePendingTransition(R.anim.push_right_in,
                R.anim.push_right_out);
    }

    //method for change language
    public void loadLocale() {
        // Position 0 is the "Change Language" prompt and matches no case, so selecting it, as the
        // spinner may report when first shown, leaves the language unchanged.
        final ArrayList<String> list = new ArrayList<>();
        list.add("Change Language");
        list.add("English");
        list.add("Hindi(हिंदी)");
        list.add("Marathi(मराठी)");
        list.add("Malay(Bahasa Melayu)");
        list.add("Telegu(తెలుగు)");
        list.add("Indonesian(Bahasa Indonesia)");
        list.add("Vietnamese");
        list.add("Bengali(বাঙালি)");
        list.add("Gujarati(ગુજરાતી)");
        list.add("Portuguese");
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_text, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The switch compares the displayed label, so an edited label must also be edited
                // in its case or it falls to default and does nothing. For example,
                // "Bengali(বাঙালি)" at position 8 yields "bn".
                String select = list.get(position);

                switch (select) {
                    case "English":
                        Utils.selectLanguage("en", activity);
                        break;
                    case "Hindi(हिंदी)":
                        Utils.selectLanguage("hi", activity);
                        break;
                    case "Marathi(मराठी)":
                        Utils.selectLanguage("mr", activity);
                        break;
                    case "Malay(Bahasa Melayu)":
                        Utils.selectLanguage("ms", activity);
                        break;
                    case "Telegu(తెలుగు)":
                        Utils.selectLanguage("te", activity);
                        break;
                    case "Indonesian(Bahasa Indonesia)":
                        // "in" is the legacy Java locale code for Indonesian.
                        Utils.selectLanguage("in", activity);
                        break;
                    case "Vietnamese":
                        Utils.selectLanguage("vi", activity);
                        break;
                    case "Bengali(বাঙালি)":
                        Utils.selectLanguage("bn", activity);
                        break;
                    case "Gujarati(ગુજરાતી)":
                        Utils.selectLanguage("gu", activity);
                        break;
                    case "Portuguese":
                        Utils.selectLanguage("pt", activity);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
