/*
 * Binds the login screen's views to a LogInActivity's fields, wires two click handlers, and
 * `reset` clears the same fields. `inject` looks up each view id in `source` through the `Finder`,
 * casts the view to the field's widget type and stores it on `target`. The description string
 * passed with each lookup names the field and method that needed the view. `reset` nulls exactly
 * the nine fields that `inject` sets, so a field added to one must be added to the other.
 */
package com.evrilix.collect.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evrilix.collect.R;

public class LogInActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.evrilix.collect.view.activity.LogInActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.editText_LogIn_Username, "field 'username'");
        target.username = (EditText) view;
        view = finder.findRequiredView(source, R.id.editText_LogIn_Password, "field 'password'");
        target.password = (EditText) view;
        view = finder.findRequiredView(source, R.id.textView_LogIn_ErrorMessage, "field 'errorMessage'");
        target.errorMessage = (TextView) view;
        // The sign-in button is both stored and given a listener that calls `target.signIn()`, so
        // its clicks always run against the activity it was injected into.
        view = finder.findRequiredView(source, R.id.btn_LogIn_SignIn, "field 'signIn' and method 'signIn'");
        target.signIn = (Button) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.signIn();
            }
        });
        view = finder.findRequiredView(source, R.id.text_version, "field 'version'");
        target.version = (TextView) view;
        // Same pattern for the sign-up text: the view is kept in `signUp` and its clicks go to
        // `onSignUpClick`.
        view = finder.findRequiredView(source, R.id.sign_up, "field 'signUp' and method 'onSignUpClick'");
        target.signUp = (TextView) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.onSignUpClick();
            }
        });
        view = finder.findRequiredView(source, R.id.text_copyright, "field 'copyright'");
        target.copyright = (TextView) view;
        view = finder.findRequiredView(source, R.id.spinner, "field 'spinner'");
        target.spinner = (Spinner) view;
        view = finder.findRequiredView(source, R.id.showPassword, "field 'checkBox'");
        target.checkBox = (CheckBox) view;
    }

    /**
     * Drops only the view references; listeners already attached to the views stay in place.
     */
    public static void reset(com.evrilix.collect.view.activity.LogInActivity target) {
        target.username = null;
        target.password = null;
        target.errorMessage = null;
        target.signIn = null;
        target.version = null;
        target.signUp = null;
        target.copyright = null;
        target.spinner = null;
        target.checkBox = null;
    }
}
