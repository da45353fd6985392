/*
 * Home screen after login: it sends users without a Kinvey session to LogInActivity, and otherwise
 * sets up a three-page ViewPager with tab labels, starts two background sync services and checks
 * for a newer app build. `onCreate` starts crash reporting, binds views and applies orientation,
 * then picks `init` or the login redirect. Tab labels and pages stay in step both ways: tapping a
 * label selects the page stored in its tag, and changing pages highlights the matching label. The
 * update check queries ApkFileController and, when the first record's version differs from the
 * installed `versionName`, offers a store link.
 */
package com.evrilix.collect.view.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.kinvey.android.Client;
import com.kinvey.android.callback.KinveyListCallback;
import com.kinvey.java.Query;
import com.evrilix.collect.R;
import com.evrilix.collect.configuration.BootstrapApplication;
import com.evrilix.collect.controller.ApkFileController;
import com.evrilix.collect.object.ApkFiles;
import com.evrilix.collect.service.SyncAllResponsePresentAsFiles;
import com.evrilix.collect.service.UploadResponseIfFoundInCollection;
import com.evrilix.collect.util.NetworkUtils;
import com.evrilix.collect.util.Utils;
import com.evrilix.collect.view.adapter.TabsPagerAdapter;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

public class MainActivity extends FragmentActivity {

    @InjectView(R.id.image_survey)
    TextView imageSurvey;
    @InjectView(R.id.image_profile)
    TextView imageProfile;
    @InjectView(R.id.image_settings)
    TextView imageSettings;
    private String TAG = MainActivity.class.getSimpleName();
    private Context context;
    private Client kinveyClient;
    private TabsPagerAdapter pagerAdapter;
    private ViewPager viewPager;

    /**
     * True when the device holds at least one account of type "com.kinvey.myapplogin"; with zero
     * accounts it returns false.
     */
    public static boolean doesAndroidAccountExist(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        Account[] accounts = accountManager.getAccountsByType("com.kinvey.myapplogin");
        return accounts.length > 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fabric starts with Crashlytics and its NDK kit before any other setup on this screen.
        Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());

        setContentView(R.layout.activity_main);
        context = this;

        ButterKnife.inject(this);

        kinveyClient = ((BootstrapApplication) getApplication()).getKinveyService();
        setOrientation();

        // The client's current user state decides between building the tabs and redirecting to
        // login.
        boolean isLoggedIn = kinveyClient.user().isUserLoggedIn();

        if (isLoggedIn) {
            init();
        } else {
            if (isLoggedIn) {
                kinveyClient.user().logout().execute();
            }
            startLoginActivity();
        }

        // Runs on both paths, including after `startLoginActivity`, because `finish()` does not
        // end `onCreate` early.
        BootstrapApplication.getInstance().createSubDir("Pictures");
        BootstrapApplication.getInstance().createSubDir("Answers");

    }

    private void setOrientation() {
        // Compares the stored value to "Landscape" ignoring case; any other value gives sensor
        // portrait.
        if (Utils.getSharedPreferences(context, "orientation").equalsIgnoreCase("Landscape"))

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    /**
     * `finish()` removes this screen, so pressing back on the login screen does not return here.
     */
    private void startLoginActivity() {
        Intent intent = new Intent(this, com.evrilix.collect.view.activity.LogInActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    public void init() {
        // The tooltip flags are written before the adapter and pages are created.
        setPreferencesToolTip();

        pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both neighbours of any page alive, so all three pages stay in memory.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
        // Page 0 is shown first, so its label starts highlighted; tags 0, 1 and 2 are the page
        // indices that `pageChangeListener` reads.
        imageSurvey.setBackgroundResource(R.drawable.round_corners_viewpager);
        imageSurvey.setTag(0);
        imageProfile.setTag(1);
        imageSettings.setTag(2);
        imageSurvey.setOnClickListener(pageChangeListener);
        imageProfile.setOnClickListener(pageChangeListener);
        imageSettings.setOnClickListener(pageChangeListener);

        viewPager.setOnPageChangeListener(swipePageChange);

        // The update check and both sync services start only when NetworkUtils reports a
        // connection; offline, none of them start during this creation.
        if (NetworkUtils.isConnected(context)) {
            checkApplicationUpdate();
            startService(new Intent(context, SyncAllResponsePresentAsFiles.class));
            startService(new Intent(context, UploadResponseIfFoundInCollection.class));
        }
    }

    private void setPreferencesToolTip() {
        // A missing or empty "tooltipPreference" counts as a first run: the three tab flags are
        // set to "true" and "false" is stored under `tooltipPreference`, so later runs skip this
        // block and keep whatever values the flags hold by then.
        if (Utils.getSharedPreferences(context, "tooltipPreference") == null || (Utils.getSharedPreferences(context, "tooltipPreference").isEmpty())) {
            Utils.setSharedPreferences(context, "surveyFrag", "true");
            Utils.setSharedPreferences(context, "profileFrag", "true");
            Utils.setSharedPreferences(context, "settingsFrag", "true");
            Utils.setSharedPreferences(context, "tooltipPreference", "false");
        }
    }

    View.OnClickListener pageChangeListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Parses the tapped label's tag as the page index; for example, `imageProfile`'s tag 1
            // selects page 1.
            viewPager.setCurrentItem(Integer.parseInt(v.getTag().toString()));
        }
    };

    ViewPager.OnPageChangeListener swipePageChange = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            // Gives the selected page's label the rounded background and clears the other two;
            // positions outside 0 to 2 change nothing.
            switch (position) {
                case 0:
                    imageSurvey.setBackgroundResource(R.drawable.round_corners_viewpager);
                    imageProfile.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    imageSettings.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    break;

                case 1:
                    imageProfile.setBackgroundResource(R.drawable.round_corners_viewpager);
                    imageSurvey.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    imageSettings.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    break;

                case 2:
                    imageSettings.setBackgroundResource(R.drawable.round_corners_viewpager);
                    imageSurvey.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    imageProfile.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    break;

            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

            // State 0 is `ViewPager.SCROLL_STATE_IDLE`; once the pager settles on page 0, the soft
            // keyboard is hidden.
            if (state == 0) {
                if (viewPager.getCurrentItem() == 0) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(viewPager.getWindowToken(), 0);
                }

            }
        }
    };

    //findUpdates
    public void checkApplicationUpdate() {
        ApkFileController apkFileController = new ApkFileController(context, this);
        // `initializeController` is called before the query is sent.
        apkFileController.initializeController();

        Query query = new Query();
        // Asks only for records whose "iA" field equals true; the results arrive in
        // `kinveyListCallback`.
        query.equals("iA", true);
        apkFileController.getApkWithQuery(query, kinveyListCallback());
    }

    private KinveyListCallback<ApkFiles> kinveyListCallback() {
        return new KinveyListCallback<ApkFiles>() {
            @Override
            public void onSuccess(ApkFiles[] apkFiles) {

                // Only the first returned record is compared; a null or empty array means no
                // prompt.
                if (apkFiles != null && apkFiles.length > 0) {

                    ApkFiles apkFile = apkFiles[0];
                    if (apkFile != null) {
                        String version = "";
                        //get Version Number
                        try {
                            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                            version = pInfo.versionName;

                            Log.d("TAG", "Version Number is " + version);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Any difference in the version string, higher or lower, shows the prompt.
                        // If the `versionName` lookup failed, `version` stays "" and any record
                        // version differs. For example, record "2.4" against installed "2.3" shows
                        // a title ending in " v2.4".
                        if (!apkFile.getVersion().equals(version)) {
                            try {
                                new AlertDialog.Builder(MainActivity.this)
                                        .setTitle(getString(R.string.update_available) + " v" + apkFile.getVersion())
                                        .setMessage(getReleaseNotes(apkFile.getFeatures().getReleaseNotes()))
                                        .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                final String appPackageName = getPackageName();
                                                try {
                                                    // Tries the web store page first and falls back to
                                                    // the market URI when no app handles the web link.
                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                                } catch (android.content.ActivityNotFoundException anfe) {
                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                                }

                                            }
                                        })
                                        .setNegativeButton(R.string.disagree, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                            } catch (Exception ex) {
                                // Any exception while building or showing the dialog is only
                                // logged, and no prompt appears.
                                Utils.logDebugMessage("main activity error update",ex.toString());
                            }


                        }
                    }

                }

            }

            @Override
            public void onFailure(Throwable throwable) {
                // Failures are only logged; the screen carries on without an update prompt.
                Log.d("TAG", "Error is " + throwable);
            }
        };
    }

    /**
     * Numbers the notes from 1, one per line: ["Faster sync", "Fixes"] gives "1. Faster sync\n2.
     * Fixes", and null or empty input gives "".
     */
    public String getReleaseNotes(ArrayList<String> releaseNotes) {

        String notes = "";
        int i = 0;
        if (releaseNotes != null && releaseNotes.size() > 0) {
            for (String r : releaseNotes) {
                if (i == 0) {
                    notes = notes + String.valueOf(i + 1) + ". " + r;

                } else
                    notes = notes + "\n" + String.valueOf(i + 1) + ". " + r;

                i++;
            }

        }

        return notes;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
