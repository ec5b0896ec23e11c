package com.dratatec.ownconnectsdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The registration screen that SDKMethods.registrasi opens, with the e-mail address and password
 * it was given. It shows its title and the address.
 */
public class RegisterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdk_screen);

        String email = getIntent().getStringExtra(new String(SDKMethods.deobfuscate(new int[]{-2079287309, -1024292323,
                2005359762, -1361109888, -377630969, -1024110233, -1960636901}, new int[]{20, 5, 1, 2, 21, 6, 21})));

        ((TextView) findViewById(R.id.textScreenTitle)).setText(R.string.sdk_register);
        ((TextView) findViewById(R.id.textScreenUser)).setText(email);
    }
}
