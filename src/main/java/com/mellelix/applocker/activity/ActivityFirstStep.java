/*
 * Collects the first-run setup values, a four-character PIN and a recovery e-mail address, then
 * moves on to pattern creation. The PIN field is checked when it loses focus and again when Next
 * is clicked. The e-mail is checked only on click, first for emptiness and then through
 * EmailValidator. Only when both pass are the values written to SecurityPrefs, PIN first and then
 * e-mail. ActivitySecondStep is then started with its create-pattern action, and this screen
 * finishes so Back does not return to it.
 */
package com.mellelix.applocker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import com.bugsense.trace.BugSenseHandler;
import com.mellelix.applocker.R;
import com.mellelix.applocker.email.EmailValidator;
import com.mellelix.applocker.lockpattern.prefs.SecurityPrefs;

public class ActivityFirstStep extends Activity implements View.OnClickListener {

    private EditText userPin, eMail;
    private Button next;
    private ScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
        BugSenseHandler.setLogging("*:W");
        setContentView(R.layout.activity_first_step);

        userPin = (EditText) findViewById(R.id.user_pin_edit_text);
        eMail = (EditText) findViewById(R.id.email_id_edit_text);
        next = (Button) findViewById(R.id.next);
        scrollView = (ScrollView) findViewById(R.id.scrollView1);
        // The focus-loss check only marks the field with an error and does not stop the user
        // leaving it, so onClick repeats the same test as the real gate.
        userPin.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String pass = userPin.getText().toString();
                    // Empty and wrong-length input share one message, so both "123" and "12345"
                    // trigger it.
                    if (TextUtils.isEmpty(pass) || pass.length() != 4) {
                        userPin.setError("Please Enter 4 digit pin");
                    }
                }
            }
        });
        // Touching the scroll area hides the keyboard, and returning false leaves the event
        // unconsumed so the view still scrolls.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKey();
                return false;
            }
        });
        next.setOnClickListener(this);
    }

    private void hideSoftKey() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any token from this window is enough to hide the keyboard, so the e-mail field's token
        // is used whichever field has focus.
        imm.hideSoftInputFromWindow(eMail.getWindowToken(), 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next:
                String userPin = this.userPin.getText().toString();
                String eMail = this.eMail.getText().toString();
                // A PIN that is not exactly 4 characters stops here.
                if (TextUtils.isEmpty(userPin) || userPin.length() != 4) {
                    this.userPin.setError("Please Enter 4 digit Password Pin");
                    break;
                }
                if (TextUtils.isEmpty(eMail)) {
                    this.eMail.setError("Please Enter Recovery Mail");
                    break;

                } else if (!EmailValidator.getInstance().validate(eMail)) {
                    this.eMail.setError("Please Enter valid Recovery Mail");
                    break;
                }
                // Integer.valueOf turns "0042" into 42, so leading zeros are not kept in the
                // stored PIN value; a non-digit character would throw NumberFormatException here.
                SecurityPrefs.setRootPin(this, Integer.valueOf(userPin));
                SecurityPrefs.setEmail(this, eMail);
                Intent intent = new Intent(ActivitySecondStep.ACTION_CREATE_PATTERN, null, this, ActivitySecondStep.class);
                startActivity(intent);
                // Finishing removes this step from the back stack once its values are saved.
                finish();

                break;
        }
    }

}
