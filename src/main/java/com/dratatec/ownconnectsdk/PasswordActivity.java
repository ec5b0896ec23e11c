package com.dratatec.ownconnectsdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The change-password screen that ContactActivity opens for a user. It shows its title and the
 * user.
 */
public class PasswordActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdk_screen);

        String username = getIntent().getStringExtra(new String(SDKMethods.deobfuscate(new int[]{-283978997,235341389,
                -911399982,1523953597,207251146,-1356784013},new int[]{3,12,13,10,1,21})));

        ((TextView) findViewById(R.id.textScreenTitle)).setText(R.string.sdk_change_password);
        ((TextView) findViewById(R.id.textScreenUser)).setText(username);
    }
}
