/*
 * Checks a typed password against the one kept under "password" in the private "NewData"
 * preferences. A match opens ChangeActivity, and a mismatch shows an alert dialog with a neutral
 * Okay button. ForgotPassword opens ForgotPass. onCreate must run first, because it binds the
 * preferences and the field that LoginUser reads.
 */
package com.pelvaren.filelocker;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

public class LoginActivity extends AppCompatActivity {
    EditText editPass;
    SharedPreferences msharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        msharedPreferences = getApplicationContext().getSharedPreferences("NewData", Context.MODE_PRIVATE);
        editPass = (EditText) findViewById(R.id.password);
    }

    public void LoginUser(View view) {
        // the other screens store the password trimmed
        String Password = editPass.getText().toString().trim();
        // With no password stored, getString returns null and equals(null) is false, so login is
        // refused until one is saved.
        if (Password.equals(msharedPreferences.getString("password", null))) {
            startActivity(new Intent(this, ChangeActivity.class));
        } else {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.dialog_message)
                    .setTitle(R.string.dialog_title)
                    .setNeutralButton("Okay", null)
                    .show();
        }
    }

    public void ForgotPassword(View view) {
        startActivity(new Intent(this, ForgotPass.class));
    }
}
