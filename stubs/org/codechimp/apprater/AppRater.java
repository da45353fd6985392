// Stand-in for AppRater's AppRater: shows the rate dialog; "Rate" opens the app's store page, "Remind me later"
// and "No thanks" close it.
package org.codechimp.apprater;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.util.Log;

public class AppRater {

    public static void showRateDialog(final Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence appName = context.getPackageManager().getApplicationLabel(info);
        // "Remind me later" and "No, thanks" only close the dialog here; real AppRater resets its
        // launch counters or stores a preference not to ask again.
        new AlertDialog.Builder(context)
                .setTitle("Rate " + appName)
                .setMessage("If you enjoy using " + appName + ", please take a moment to rate it. Thanks for your support!")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Log.e("AppRater", "no store app to rate with: " + e);
                        }
                        dialog.dismiss();
                    }
                })
                .setNeutralButton("Remind me later", null)
                .setNegativeButton("No, thanks", null)
                .show();
    }
}
