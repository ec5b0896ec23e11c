/*
 * Account menu screen that receives a user id and username from its intent. Two buttons pass them
 * on to the report and password screens. The logout button sends them to the server in an
 * encrypted POST body. A successful reply clears the saved preferences and the static login state,
 * notifies the sign-off listener, and opens the login screen. A failed reply reports the error id
 * to the listener and shows a toast.
 */
package com.dratatec.ownconnectsdk;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactActivity extends AppCompatActivity {
    private Button contactUsButton;
    private Button logoutButton;

    private Button changePasswordButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        setContentView(R.layout.activity_contact);

        // Gives Connect this activity as context before any request from this screen.
        Connect.setContext(this);

        Intent intent = getIntent();
        // -1 when the extra is missing.
        final int id_user = intent.getIntExtra(new String(SDKMethods.deobfuscate(new int[]{1571247104,332116680,1834333597,-297584921,-916041726,-416682508},new int[]{18,1,18,1,12,20})),-1);
        // null when the extra is missing; it is forwarded and sent to the server as is.
        final String username = intent.getStringExtra(new String(SDKMethods.deobfuscate(new int[]{-283978997,235341389,-911399982,1523953597,207251146,-1356784013},new int[]{3,12,13,10,1,21})));

        contactUsButton = findViewById(R.id.buttonContactUs);
        logoutButton = findViewById(R.id.buttonLogoutContact);
        changePasswordButton = findViewById(R.id.buttonGantiPass);

        // Hands the same username and user id on to ReportActivity under the same keys used to
        // read them.
        contactUsButton.setOnClickListener(v -> {
            Intent intent1 = new Intent(ContactActivity.this,ReportActivity.class);
            intent1.putExtra(new String(SDKMethods.deobfuscate(new int[]{-283978997,235341389,-911399982,1523953597,207251146,-1356784013},new int[]{3,12,13,10,1,21})),username);
            intent1.putExtra(new String(SDKMethods.deobfuscate(new int[]{1571247104,332116680,1834333597,-297584921,-916041726,-416682508},new int[]{18,1,18,1,12,20})),id_user);
            startActivity(intent1);
        });

        changePasswordButton.setOnClickListener(v -> {
            Intent intent1 = new Intent(ContactActivity.this,PasswordActivity.class);
            intent1.putExtra(new String(SDKMethods.deobfuscate(new int[]{-283978997,235341389,-911399982,1523953597,207251146,-1356784013},new int[]{3,12,13,10,1,21})),username);
            // PasswordActivity also receives an extra string value along with the username and id.
            intent1.putExtra(new String(SDKMethods.deobfuscate(new int[]{-1228026145,-681141046,-1600417954,152523596},new int[]{23,1,14,12})),new String(SDKMethods.deobfuscate(new int[]{-193780070,1526402916,729168242,-1505875223,-564382543,1852219883,-1100876742,-1905236241,965534081},new int[]{20,11,19,1,7,9,16,21,23})));
            intent1.putExtra(new String(SDKMethods.deobfuscate(new int[]{1571247104,332116680,1834333597,-297584921,-916041726,-416682508},new int[]{18,1,18,1,12,20})),id_user);
            startActivity(intent1);
        });

        logoutButton.setOnClickListener(v -> logoff(username,id_user));
    }

    /**
     * Puts one object holding username and id into a JSON array. It xor-encrypts the array text
     * with a fresh random 25-character key and posts the ciphertext and key as two parameters.
     * processFinish handles the reply once the request completes.
     */
    public void logoff(String username, int id_user)
    {
        JSONArray jsonArray = new JSONArray();
        JSONObject obj = new JSONObject();
        try {
            obj.put(new String(SDKMethods.deobfuscate(new int[]{-283978997,235341389,-911399982,1523953597,207251146,-1356784013},new int[]{3,12,13,10,1,21})), username);
            obj.put(new String(SDKMethods.deobfuscate(new int[]{1571247104,332116680,1834333597,-297584921,-916041726,-416682508},new int[]{18,1,18,1,12,20})), id_user);
            jsonArray.put(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String pass = SDKMethods.getInstance().randomString(25);
        String code = SDKMethods.getInstance().xor_encrypt(jsonArray.toString(), pass);
        String link = Connect.host + new String(SDKMethods.deobfuscate(new int[]{1853039615,-2049282613,-160973260,886904668,444356905,1713784554,1986183399,1743113258,122051646,-575401990,1975007893},new int[]{21,14,16,17,19,24,20,13,6,15,15}));
        String[] param_name = {new String(SDKMethods.deobfuscate(new int[]{1758590676,1194665666,-537358856,-287558116},new int[]{1,20,5,17})), new String(SDKMethods.deobfuscate(new int[]{1864038073},new int[]{14}))};
        String[] param_value = {code, pass};

        AsyncResponse asyncResponse = new AsyncResponse() {
            @Override
            public void processFinish(JSONArray jsonArray) throws JSONException {
                // A one-element reply means the request itself failed; its single string goes to
                // the listener and no toast is shown.
                if (jsonArray.length() == 1) {
                    //request gagal
                    SDKMethods.getInstance().signOffListener.isSignOffFailed(jsonArray.getString(0));
                    return;
                }

                // Otherwise element 0 is the ciphertext and element 1 the key; decrypting gives a
                // JSON array whose element 0 is the result code.
                String Key = jsonArray.getString(1);
                String code = jsonArray.getString(0);
                String response = SDKMethods.getInstance().xor_decrypt(code, Key);
                JSONArray jsonArray1 = new JSONArray(response);

                int result = jsonArray1.getInt(0);
                if (result == 1) {

                    // Clears every saved preference, not only the login entries.
                    if (SDKMethods.sharedpreferences != null) {
                        SharedPreferences.Editor editor = SDKMethods.sharedpreferences.edit();
                        editor.clear();
                        editor.apply();
                    }

                    SDKMethods.isLogin = false;
                    SDKMethods.idUser = -1;

                    SDKMethods.getInstance().signOffListener.isSignOffSuccess();
                    String msg = SDKMethods.getInstance().checkErrorCode(new String(SDKMethods.deobfuscate(new int[]{146787725,-1015090987,-870915890,938141946,271482572,1080869877,1613960971,-168794779,249122392,-1067228463,-888666476,-734843441,1850940012,1370891733},new int[]{5,19,1,23,1,13,11,8,5,1,19,2,6,15})));
                    Toast.makeText(ContactActivity.this, msg, Toast.LENGTH_SHORT).show();

                    // Finishing before startActivity still works, because the activity stays
                    // usable until this callback returns.
                    ContactActivity.this.finish();

                    Intent intent = new Intent(ContactActivity.this, LoginActivity.class);
                    intent.putExtra(new String(SDKMethods.deobfuscate(new int[]{1579761971,2093285747,1649160397,-1762937280,-32082793,1191311913,-1770833897},new int[]{8,12,19,1,1,3,22})), username);
                    startActivity(intent);

                } else if (result == 0) {
                    String idError = jsonArray1.getString(1);
                    SDKMethods.getInstance().signOffListener.isSignOffFailed(idError);
                    String msg = SDKMethods.getInstance().checkErrorCode(idError);
                    Toast.makeText(ContactActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        };

        // Returns at once; the reply arrives later in processFinish.
        Connect.getDataWithPOSTJson(asyncResponse, link, param_name, param_value);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
