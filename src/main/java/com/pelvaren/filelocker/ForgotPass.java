/*
 * Resets the password when the user re-enters the security answer held in the "NewData"
 * preferences. onCreate reads that answer into sAns once. ResetPass compares the input against
 * sAns and requires a confirmed, non-blank password. On success, resetUser writes the password and
 * answer to row id 1 of newuser in the filecryptor database, then to the preferences, then opens
 * LoginActivity. A failed check shows an alert instead, and a banner ad loads on creation.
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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ForgotPass extends AppCompatActivity {
    EditText editUserSecurityQuesAns, editPass, editPassAgain;
    String UserAns, Password, PasswordCon;
    SharedPreferences msharedPreferences;
    SharedPreferences.Editor meditor;
    String sAns;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pass);

        msharedPreferences = getApplicationContext().getSharedPreferences("NewData", Context.MODE_PRIVATE);
        meditor = msharedPreferences.edit();
        editUserSecurityQuesAns = (EditText) findViewById(R.id.securityQuesAns);
        editPass = (EditText) findViewById(R.id.password);
        editPassAgain = (EditText) findViewById(R.id.passwordAgain);
        try {
            // When no answer has been stored, sAns stays null; UserAns.equals(null) is then false,
            // so every reset attempt goes to the dialog.
            sAns = msharedPreferences.getString("answer", null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }

    public void ResetPass(View view) {
        UserAns = editUserSecurityQuesAns.getText().toString();
        Password = editPass.getText().toString();
        PasswordCon = editPassAgain.getText().toString();
        // The answer is compared exactly, with no trimming and case-sensitively: with "blue"
        // stored, "blue " or "Blue" fails. Only the password emptiness check trims.
        if ((Password.equals(PasswordCon)) && !Password.trim().isEmpty() && UserAns.equals(sAns)) {
            resetUser();
        } else {
            showDialog();
        }
    }

    private void resetUser() {
        final String mPass = Password.trim();
        final String mAns = UserAns.trim();
        try {
            SQLiteDatabase msqLiteDatabase = openOrCreateDatabase("filecryptor", MODE_PRIVATE, null);
            msqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS newuser(id INTEGER PRIMARY KEY,pass VARCHAR, ans VARCHAR)");
            // Like ChangeActivity, this updates only the row with id 1; the table is created first
            // so the statement cannot fail on a missing table.
            msqLiteDatabase.execSQL("UPDATE newuser SET pass=? WHERE id=1", new Object[]{mPass});
            String sql = "UPDATE newuser SET ans=? WHERE id=1";
            SQLiteStatement statement = msqLiteDatabase.compileStatement(sql);
            statement.bindString(1, mAns);
            statement.execute();
            msqLiteDatabase.close();
            // Preferences and navigation happen only after the database steps succeed; any
            // exception is printed and the user stays on this screen.
            if (sharedPreferanceStore(mPass, mAns)) {
                gotoLogin();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A single generic error dialog covers a mismatched password, a blank password and a wrong
     * answer alike.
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

    private boolean sharedPreferanceStore(String pass, String ans) {
        // These literal keys equal post_pass and post_Ans in the other activities; keep them in
        // step.
        meditor.putString("password", pass);
        meditor.putString("answer", ans);
        meditor.commit();
        return true;
    }

    /**
     * This activity does not call finish here.
     */
    private void gotoLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }
}
