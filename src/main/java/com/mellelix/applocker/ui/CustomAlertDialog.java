/*
 * Builds a dialog from the prompts layout on a transparent window and exposes its title, message,
 * text field and OK button through small accessors. showDailog must run first, because it creates
 * the dialog and looks up the views that every other method reads.
 */
package com.mellelix.applocker.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mellelix.applocker.R;

public class CustomAlertDialog {

    AlertDialog alert;
    TextView tilte, subTitle;
    EditText editText;
    int imageId;
    Button okButton, b2, b3;

    public void showDailog(Context context, Boolean showTitle, Boolean showSubTitle, Boolean showEditText) {
        alert = new AlertDialog.Builder(context).create();
        // The transparent window background lets only the layout's own background show.
        alert.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alert.show();
        alert.setContentView(R.layout.prompts);
        // These lookups must follow setContentView, since the views exist only once the layout is
        // set. Until showDailog runs, every view field is null.
        tilte = (TextView) alert.findViewById(R.id.header_title_txt);
        subTitle = (TextView) alert.findViewById(R.id.alert_dialog_sub_title);
        editText = (EditText) alert.findViewById(R.id.editTextDialogUserInput);
        okButton = (Button) alert.findViewById(R.id.btn_ok);
    }

    public Button getButtonOk()
    {
        return okButton;
    }

    public void dismissDialog() {
        alert.dismiss();
    }

    public void setAlertTitle(String title) {
        tilte.setText(title);
    }

    public void setAlertMessage(String msg) {
        subTitle.setText(msg);
    }

    public String getText() {
        return editText.getText().toString();
    }

}
