/*
 * The three extras are read once, in onCreate. When the marker extra holds the expected value, the
 * screen shows only the message and returns before any listener is set. Otherwise a click stores
 * both fields in SDKMethods.sharedpreferences, starts login with the three extras and closes the
 * screen.
 */
package com.dratatec.ownconnectsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The login screen that SDKMethods.login opens when it has no saved account or the server refused
 * it. It stores the user name and password under the keys that login reads, then logs in again
 * with the e-mail, language and user code it was opened with. Opened with the success extra that
 * login sends after a re-login, it shows that the login succeeded.
 */
public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // getStringExtra gives null for a missing extra, and these values are passed on to login
        // unchanged.
        Intent intent = getIntent();
        final String email = intent.getStringExtra(new String(SDKMethods.deobfuscate(new int[]{1678868503, -1413765034,
                1171340434, -737261308, 711805293, 1951663286, 1087787602}, new int[]{20, 7, 1, 3, 5, 20, 14})));
        final String lang = intent.getStringExtra(new String(SDKMethods.deobfuscate(new int[]{1724755329, -1048175907,
                785648861, 753594563}, new int[]{20, 12, 1, 21})));
        final String userCode = intent.getStringExtra(new String(SDKMethods.deobfuscate(new int[]{-1298949207, 723558862,
                490098843, 365621711, -1060993053, -1128679683, -43718064, -552233544}, new int[]{3, 2, 12, 18, 9, 4, 16, 10})));

        TextView messageText = findViewById(R.id.textLoginMessage);
        final EditText usernameEdit = findViewById(R.id.editUsername);
        final EditText passwordEdit = findViewById(R.id.editPassword);
        Button loginButton = findViewById(R.id.buttonLogin);

        // The constant is the receiver of equals, so a missing marker extra gives false here
        // instead of throwing.
        if (new String(SDKMethods.deobfuscate(new int[]{1411072749, -113390423, -1872829304, 2078005776, -1737286345,
                -1174628349, -2033300174, 272026796}, new int[]{8, 5, 9, 6, 22, 23, 5, 12})).equals(intent.getStringExtra(
                new String(SDKMethods.deobfuscate(new int[]{-288464639, 820992628, -694582069, 973939192, -756889642,
                1755829846, 462761066, 504978375, -1499043145, -356476861, -490871731, -421607601, -828051247, 1560321882},
                new int[]{13, 17, 20, 23, 9, 24, 14, 6, 15, 6, 10, 17, 21, 22}))))) {
            messageText.setText(R.string.loginberhasil);
            // The input fields and the button are hidden, so the success screen offers nothing to
            // submit.
            usernameEdit.setVisibility(View.GONE);
            passwordEdit.setVisibility(View.GONE);
            loginButton.setVisibility(View.GONE);
            return;
        }

        // This listener is set only on the non-success path, because the success branch returns
        // first.
        loginButton.setOnClickListener(v -> {
            // Empty fields are stored as empty strings, not skipped. apply updates the in-memory
            // preferences at once, so login in this process reads the new values even before they
            // reach disk.
            SDKMethods.sharedpreferences.edit()
                    .putString(new String(SDKMethods.deobfuscate(new int[]{1327617974, 1784913295, -1933653314,
                            -1141865578, -1941775250, -1809367869, 1370338622, 426975426},
                            new int[]{10, 11, 21, 3, 9, 1, 10, 22})), usernameEdit.getText().toString())
                    .putString(new String(SDKMethods.deobfuscate(new int[]{467229702, 1321457247, -353946348,
                            -1554194686, -1407782976, 1100061675, -1907882434, 1693367961},
                            new int[]{6, 17, 12, 14, 9, 6, 21, 24})), passwordEdit.getText().toString())
                    .apply();
            // login gets the values captured at creation, not anything typed here.
            SDKMethods.getInstance().login(email, lang, userCode, true);
            finish();
        });
    }
}
