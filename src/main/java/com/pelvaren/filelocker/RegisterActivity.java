/*
 * First-run registration screen. If the "NewData" preferences already hold a password, it forwards
 * to LoginActivity and finishes; otherwise it shows the form. RegiNewUser checks the inputs.
 * addNewUser inserts the trimmed password and answer as a new row of newuser in the filecryptor
 * database, copies them into the preferences, then opens login.
 */
package com.pelvaren.filelocker;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import io.fabric.sdk.android.Fabric;

public class RegisterActivity extends AppCompatActivity {
    EditText editUserSecurityQuesAns, editPass, editPassAgain;
    String UserAns, Password, PasswordCon;
    private static String post_pass = "password";
    private static String post_Ans = "answer";
    SharedPreferences msharedPreferences;
    SharedPreferences.Editor meditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is started before the redirect check, so it is active on both branches.
        Fabric.with(this, new Crashlytics());

        msharedPreferences = getApplicationContext().getSharedPreferences("NewData", Context.MODE_PRIVATE);
        meditor = msharedPreferences.edit();
        String sPass = null;
        try {
            // Only the presence of a stored password is tested here; its value is not compared
            // with anything.
            sPass = msharedPreferences.getString(post_pass, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (sPass != null) {
            gotoLogin();
            // On this path setContentView is never called, so the EditText fields stay null. The
            // finish call takes this screen off the back stack.
            finish();
        } else {
            setContentView(R.layout.activity_register);

            editUserSecurityQuesAns = (EditText) findViewById(R.id.securityQuesAns);
            editPass = (EditText) findViewById(R.id.password);
            editPassAgain = (EditText) findViewById(R.id.passwordAgain);
            AdView mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

        }
    }

    public void RegiNewUser(View view) {
        UserAns = editUserSecurityQuesAns.getText().toString();
        Password = editPass.getText().toString();
        PasswordCon = editPassAgain.getText().toString();
        // These are the same rules as in ChangeActivity: an exact match of both password fields,
        // and a password and answer that are not blank after trimming.
        if (Password.equals(PasswordCon) && !Password.trim().isEmpty() && !UserAns.trim().isEmpty()) {
            addNewUser();
        } else {
            showDialog();
        }
    }

    private void addNewUser() {
        final String mPass = Password.trim();
        final String mAns = UserAns.trim();
        try {
            SQLiteDatabase msqLiteDatabase = openOrCreateDatabase("filecryptor", MODE_PRIVATE, null);
            msqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS newuser(id INTEGER PRIMARY KEY,pass VARCHAR, ans VARCHAR)");

            // The id is left out, so SQLite assigns it; the first row in an empty table gets id 1,
            // the row ChangeActivity and ForgotPass update. Each successful call adds another row.
            String sql = "INSERT INTO newuser(pass, ans) VALUES (?,?)";
            SQLiteStatement statement = msqLiteDatabase.compileStatement(sql);
            statement.bindString(1, mPass);
            statement.bindString(2, mAns);
            statement.execute();
            msqLiteDatabase.close();
            // Preferences are written only after the insert and close succeed; on an exception
            // neither the preferences nor the navigation happen, so the next launch shows this
            // form again.
            if (sharedPreferanceStore(mPass, mAns)) {
                gotoLogin();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The generic error dialog is used for any failed input check; its only button cancels it.
     */
    private void showDialog() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage(R.string.dialog_message);
        builder1.setTitle(R.string.dialog_title);
        builder1.setCancelable(true);
        builder1.setNeutralButton("Okay",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * Commits synchronously and returns true without checking commit's result; the saved password
     * is what onCreate tests on later launches.
     */
    private boolean sharedPreferanceStore(String pass, String ans) {
        meditor.putString(post_pass, pass);
        meditor.putString(post_Ans, ans);
        meditor.commit();
        return true;
    }

    private void gotoLogin() {
        // This activity does not call finish here.
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }
}
