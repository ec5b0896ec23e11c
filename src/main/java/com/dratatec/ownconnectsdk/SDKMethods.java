/*
 * Runs the client side of a game service as a singleton that keeps session state in static fields.
 * Most request methods wrap their arguments in a one-object JSON array, mask its text with a fresh
 * 25-character key through xor_encrypt or xor_encrypt_2, and hand the text, the key and an
 * AsyncResponse callback to Connect. Each reply is either a lone failure message or a masked array
 * plus its own key; the unmasked array's first int picks a failure or success call on the listener
 * found through getInstance(). Initialize must run first, since only an instance built with a
 * Context loads preferences, the database helper and messages.
 */
package com.dratatec.ownconnectsdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static fields carry session state shared by every instance, while the listener fields, the error
 * map and the database helper belong to whichever object sits in Instance. Reply callbacks mostly
 * reach listeners through getInstance(), so if Initialize replaces Instance while a request is
 * still in flight, the reply is delivered to the new object's listeners, not to those that were
 * registered when the request was sent.
 */
public class SDKMethods {


    /**
     * Sent unchanged, as the int 1, in the version field of both login payloads; changing it
     * changes what the server receives on every login, whichever branch login takes.
     */
    public static final int VERSI_OWNCONNECT = 1;
    public static SharedPreferences sharedpreferences;

    /**
     * Static Context used for every Toast, Intent and startActivity call in this class. The
     * constructor overwrites it, and getInstance() reuses it when it has to build an instance
     * lazily, so the last Context passed to Initialize wins for all instances.
     */
    public static Context context;

    /**
     * Game id read from position 4 of the login account array, on both the blocked-status path and
     * the success path; it stays -1 until a login reply sets it.
     */
    public static int idGame = -1;
    /**
     * Id of the logged-in user, -1 until login parses position 1 of the account array. login
     * compares the previous value with the newly received id to decide whether to clear the local
     * database, so this field must be updated only after that comparison.
     */
    public static int idUser = -1;
    /**
     * Set true only on a successful login. The not-activated and banned paths set it false, and so
     * does a successful logoff; a failed logoff leaves it unchanged.
     */
    public static boolean isLogin = false;
    public static String username = new String(deobfuscate(new int[0], new int[0]));
    public static String userCode = new String(deobfuscate(new int[0], new int[0]));

    /**
     * Singleton slot. Initialize always replaces it with a new object; getInstance() fills it only
     * when it is still null, using the static context.
     */
    public static SDKMethods Instance;

    /**
     * Index constants for the login account array. login itself uses literal positions, and its
     * reads of the user id at position 1 and the user code at position 5 agree with
     * IDJSONLOGIN_USER_ID and IDJSONLOGIN_USERCODE.
     */
    public static final int IDJSONLOGIN_NAMA_DEPAN = 0;
    public static final int IDJSONLOGIN_USER_ID = 1;
    public static final int IDJSONLOGIN_NAMA_BELAKANG = 2;
    public static final int IDJSONLOGIN_EMAIL = 3;
    public static final int IDJSONLOGIN_USERCODE = 5;

    /**
     * These three listener fields are package-private, unlike the ones that follow; logoff reads
     * signOffListener directly as a field through getInstance() instead of calling the getter.
     */
    LoginAndRegisterListener loginAndRegisterListener;
    SignOffListener signOffListener;
    ReportListener reportListener;
    private SavedDataListener savedDataListener;
    private ScoreListener scoreListener;
    private IAPListener iapListener;
    private VoucherListener voucherListener;
    private RefundListener refundListener;
    private BukaGameListener bukaGameListener;
    private TutupGameListener tutupGameListener;
    private UserCodeListener userCodeListener;
    private FriendlyGiftListener friendlyGiftListener;
    private ExcListener excListener;
    private OpsiListener opsiListener;
    private TahuBulatListener tahuBulatListener;
    private SHGListener shgListener;
    private BackPressedListener backPressedListener;

    /**
     * Maps server codes to localized messages. It is filled only by initErrorMessages when the
     * constructor received a Context; otherwise it stays empty and checkErrorCode returns the
     * empty string for every code.
     */
    Map<String,String> errorMessages = new HashMap<String,String>();
    /**
     * Created only when the constructor has a non-null Context. login calls clearDB on it when a
     * different user than the previous one logs in.
     */
    private DBHelper dbHelper;

    /**
     * Private, so instances come only from Initialize or getInstance(). The static context is
     * written first so Connect and getContext() see the same object; with a null Context,
     * sharedpreferences becomes null, dbHelper stays null and errorMessages stays empty.
     */
    private SDKMethods(Context context) {

        SDKMethods.context = context;
        // Connect receives the same Context, and it receives it before the null check, so it is
        // also handed null when the instance is built without a Context.
        Connect.setContext(SDKMethods.context);
        if (SDKMethods.context != null) {
            sharedpreferences = context.getSharedPreferences(new String(deobfuscate(new int[]{-1175493536, 498522656,
                    -563096041, -714413165, 46839289, -1726800825, 1079613890, 1553307564, -1293122835, 924529132},
                    new int[]{23, 6, 4, 3, 17, 22, 2, 22, 23, 11})), Context.MODE_PRIVATE);
            dbHelper = new DBHelper(SDKMethods.context);
            // Must come after the context assignment: initErrorMessages reads resource strings
            // through getContext(), which returns the static context set at the top of the
            // constructor.
            initErrorMessages();
            // The early return leaves the else branch for the null-Context case only, so
            // preferences, database helper and messages are set up together or not at all.
            return;
        }
        else
            sharedpreferences = null;
    }

    private void initErrorMessages() {

        // Builds eight keys by appending i to a one-character prefix, so for i = 3 the key is that
        // prefix followed by "3". All eight keys map to the same resource message.
        for (int i=1; i<= 8 ; i++) {
            errorMessages.put(new String(deobfuscate(new int[]{1436016070}, new int[]{18}))+i,getContext().getString(R.string.e1sd8));
        }
        // Three further codes, each mapped to its own message from the ereg resources.
        errorMessages.put(new String(deobfuscate(new int[]{-1298490517, -1083013222, 1709378766, 1333647567, 181670282},
                new int[]{23, 16, 24, 1, 3})),getContext().getString(R.string.ereg1));
        errorMessages.put(new String(deobfuscate(new int[]{-1072589306, -1135643983, 1805215146, -1934364174, 840915868},
                new int[]{10, 8, 8, 15, 24})),getContext().getString(R.string.ereg2));
        errorMessages.put(new String(deobfuscate(new int[]{374689943, -476649241, 991321410, 904967147, 1545200830},
                new int[]{20, 19, 12, 7, 15})),getContext().getString(R.string.ereg3));

        // Five codes mapped to separate messages from the ein resources, followed by a single code
        // for the ecp1 message.
        errorMessages.put(new String(deobfuscate(new int[]{892783311, 1768314635, -304325707, -1315399238},
                new int[]{9, 24, 21, 15})),getContext().getString(R.string.ein1));
        errorMessages.put(new String(deobfuscate(new int[]{-183868113, -1103848581, 1079750098, 1905700084},
                new int[]{8, 15, 5, 19})),getContext().getString(R.string.ein2));
        errorMessages.put(new String(deobfuscate(new int[]{528459353, 379069139, 215502044, 1812565222},
                new int[]{4, 20, 1, 6})),getContext().getString(R.string.ein3));
        errorMessages.put(new String(deobfuscate(new int[]{-1787861551, 416473065, -754230367, -858683168},
                new int[]{8, 17, 6, 18})),getContext().getString(R.string.ein4));
        errorMessages.put(new String(deobfuscate(new int[]{1306891886, 469160615, 1676819316, 2119355719},
                new int[]{10, 9, 3, 6})),getContext().getString(R.string.ein5));

        errorMessages.put(new String(deobfuscate(new int[]{321737791, 567042698, 14726844, -899534512},
                new int[]{19, 13, 17, 8})),getContext().getString(R.string.ecp1));

        errorMessages.put(new String(deobfuscate(new int[]{-1383798317, -864619229, -1742621068, 1284196553, 77820207,
                1784833178, 850705353, 1640559697, 1078434629, 1136013478, 1194482607, -1996565081, -1823007977},
                new int[]{21, 12, 4, 11, 11, 16, 23, 18, 3, 7, 20, 2, 6})),getContext().getString(R.string.loginberhasil));
        errorMessages.put(new String(deobfuscate(new int[]{-1975751530, 1216462349, -1153494737, -2143826832, 1422734027,
                -2040348244, -1319517207, 1703510955, 964602427, 1147713547, -451312520, -1967533038, 1768266352,
                -1920456738}, new int[]{8, 10, 19, 15, 17, 20, 23, 24, 23, 16, 10, 15, 6, 21})),getContext().getString(R.string.logoffberhasil));

        // Two more codes carry the maintenance and versiupdate resource messages.
        errorMessages.put(new String(deobfuscate(new int[]{431275513, 1107355822, 1622500751}, new int[]{18, 9, 2})),
                getContext().getString(R.string.maintenance));
        errorMessages.put(new String(deobfuscate(new int[]{-474865034, -639594040, 797915610}, new int[]{19, 2, 7})),
                getContext().getString(R.string.versiupdate));

    }

    /**
     * Returns the message for a server code, or the empty string when the code is unknown. A null
     * code also yields the empty string, since HashMap.containsKey(null) is false unless a null
     * key was stored. Used for toasts in login and logoff.
     */
    public String checkErrorCode(String code) {

        if (errorMessages.containsKey(code)) {
            return errorMessages.get(code);
        }
        else
            return new String(deobfuscate(new int[0], new int[0]));
    }



    /**
     * Listener setters only store the reference on this instance. Replies look listeners up
     * through getInstance(), so a listener set on an instance that Initialize later replaced is
     * never called.
     */
    public void setOpsiListener(OpsiListener opsiListener) {
        this.opsiListener = opsiListener;
    }

    public void setSHGListener(SHGListener shgListener) {
        this.shgListener = shgListener;
    }

    public SHGListener getSHGListener() {
        return this.shgListener;
    }

    public void setBackPressedListener(BackPressedListener backPressedListener) {
        this.backPressedListener = backPressedListener;
    }

    public BackPressedListener getBackPressedListener() {
        return this.backPressedListener;
    }

    public void setExcListener (ExcListener excListener)
    {
        this.excListener = excListener;
    }

    public ExcListener getExcListener() {
        return this.excListener;
    }

    public void setRefundListener (RefundListener refundListener) {
        this.refundListener = refundListener;
    }

    public void setVoucherListener(VoucherListener voucherListener) {
        this.voucherListener = voucherListener;
    }

    public void setLoginAndRegisterListener (LoginAndRegisterListener loginAndRegisterListener) {
        this.loginAndRegisterListener = loginAndRegisterListener;
    }

    public void setSignOffListener(SignOffListener signOffListener) {
        this.signOffListener = signOffListener;
    }

    public void setReportListener(ReportListener reportListener) {
        this.reportListener = reportListener;
    }

    public void setSavedDataListener(SavedDataListener savedDataListener) {
        this.savedDataListener = savedDataListener;
    }

    public void setScoreListener(ScoreListener scoreListener) {
        this.scoreListener = scoreListener;
    }

    public void setIapListener(IAPListener iapListener) {
        this.iapListener = iapListener;
    }

    public void setBukaGameListener(BukaGameListener bukaGameListener) {
        this.bukaGameListener = bukaGameListener;
    }

    public void setTutupGameListener(TutupGameListener tutupGameListener) {
        this.tutupGameListener = tutupGameListener;
    }

    public void setUserCodeListener(UserCodeListener userCodeListener) {
        this.userCodeListener = userCodeListener;
    }

    public void setFriendlyGiftListener(FriendlyGiftListener friendlyGiftListener) {
        this.friendlyGiftListener = friendlyGiftListener;
    }

    public void setTahuBulatListener(TahuBulatListener tahuBulatListener){this.tahuBulatListener = tahuBulatListener;}

    /**
     * Always builds a new instance and replaces Instance, re-reading preferences and rebuilding
     * the error map. Listeners registered on the previous instance are not carried over, so they
     * have to be registered again after this call.
     */
    public static void Initialize(Context context) {

        Instance = new SDKMethods(context);
    }

    /**
     * Lazily builds an instance from the last static context when Initialize has not run. If that
     * context is null, the instance has no preferences, no database helper and an empty message
     * map.
     */
    public static SDKMethods getInstance() {

        if (Instance == null)
            Instance = new SDKMethods(SDKMethods.context);
        return Instance;
    }

    /**
     * Returns the static context, so every instance sees whichever Context was set most recently.
     */
    public Context getContext() {
        return SDKMethods.context;
    }





    /**
     * Starts the login flow and returns at once; results arrive later on listeners, in toasts and
     * through LoginActivity launches. With both stored preference strings present it
     * re-authenticates with them; otherwise it checks _userCode with the server when one is given,
     * or opens LoginActivity directly. isReLogin matters only on the stored-credential success
     * path, where it makes the flow open LoginActivity after logging in.
     */
    public void login(final String _email, final String _lang, final String _userCode, final boolean isReLogin) {

        System.out.println("PRINT LOGIN USERCODE " + _userCode + " LANG:" + _lang);
        //CEK APAKAH SUDAH ADA SHAREDPREFERENCES ATAU BELUM
        int loginFrom = -1;
        // Both stored strings must be non-null to take this branch; if either is missing, for
        // example after logoff cleared the file, or if sharedpreferences is null, the flow falls
        // to the else branch.
        if (sharedpreferences != null && sharedpreferences.getString(new String(deobfuscate(new int[]{1327617974,
                1784913295, -1933653314, -1141865578, -1941775250, -1809367869, 1370338622, 426975426},
                new int[]{10, 11, 21, 3, 9, 1, 10, 22})), null) != null && sharedpreferences.getString(new String(deobfuscate(new int[]{467229702, 1321457247,
                -353946348, -1554194686, -1407782976, 1100061675, -1907882434, 1693367961},
                new int[]{6, 17, 12, 14, 9, 6, 21, 24})), null)!=null)
        {
            System.out.println("PRINT SP " + sharedpreferences.getString("username", null) + " , " + sharedpreferences.getInt("loginFrom", -1));

            // The endpoint path is appended to Connect.host; each request method in this class
            // uses its own path string.
            String urlToReadContents = Connect.host + new String(deobfuscate(new int[]{182139492, -1213773201, -2074030147, 160560548,
                    -628527475, 1120633963, -588531103, 2059603647, -832427213, 2095818613, 886683339, -2132423075,
                    -804221435, 932290603, 1884233572}, new int[]{14, 23, 9, 2, 8, 14, 7, 11, 16, 17, 4, 13, 5, 10, 24}));

            JSONArray jArrayToSend = new JSONArray();
            JSONObject jobjToAddtoArray = new JSONObject();
            // loginFrom keeps its -1 default unless the key exists; contains() is tested first so
            // that a stored value is used and a missing one is never read.
            if (sharedpreferences != null) {
                if(sharedpreferences.contains(new String(deobfuscate(new int[]{483771237,
                        -1250782344, 1507198172, -643518673, 232077994, -2037569330, -1022070267, 295726947, -2085188622},
                        new int[]{3, 3, 22, 18, 21, 17, 8, 8, 15})))) loginFrom = sharedpreferences.getInt(new String(deobfuscate(new int[]{483771237, -1250782344,
                        1507198172, -643518673, 232077994, -2037569330, -1022070267, 295726947, -2085188622},
                        new int[]{3, 3, 22, 18, 21, 17, 8, 8, 15})), -1);
            }
            // The payload is one JSON object inside a one-element array. If any put throws, the
            // object is never added to the array, so the request still goes out, carrying just [].
            try {
                // loginFrom is sent even when it is still -1, so the server always receives this
                // field on the stored-credential path.
                jobjToAddtoArray.put(new String(deobfuscate(new int[]{483771237, -1250782344, 1507198172, -643518673, 232077994,
                        -2037569330, -1022070267, 295726947, -2085188622}, new int[]{3, 3, 22, 18, 21, 17, 8, 8, 15})), loginFrom);
                // The two stored strings are sent back to the server unchanged; they are the same
                // values whose presence chose this branch.
                jobjToAddtoArray.put(new String(deobfuscate(new int[]{1327617974, 1784913295, -1933653314, -1141865578,
                        -1941775250, -1809367869, 1370338622, 426975426}, new int[]{10, 11, 21, 3, 9, 1, 10, 22})),
                        sharedpreferences.getString(new String(deobfuscate(new int[]{1327617974, 1784913295,
                        -1933653314, -1141865578, -1941775250, -1809367869, 1370338622, 426975426},
                        new int[]{10, 11, 21, 3, 9, 1, 10, 22})), null));
                jobjToAddtoArray.put(new String(deobfuscate(new int[]{467229702, 1321457247, -353946348, -1554194686, -1407782976,
                        1100061675, -1907882434, 1693367961}, new int[]{6, 17, 12, 14, 9, 6, 21, 24})),
                        sharedpreferences.getString(new String(deobfuscate(new int[]{467229702, 1321457247,
                        -353946348, -1554194686, -1407782976, 1100061675, -1907882434, 1693367961},
                        new int[]{6, 17, 12, 14, 9, 6, 21, 24})), null));
                jobjToAddtoArray.put(new String(deobfuscate(new int[]{-1889135739, 267763961, 758790342, -1301558430, -934501786,
                        1239769640}, new int[]{12, 10, 21, 16, 13, 18})), _email);
                jobjToAddtoArray.put(new String(deobfuscate(new int[]{-637372936, -1177366941, 1663921794, -712221541, 578044680,
                        1874108551, 2509880, 1920501333}, new int[]{8, 23, 19, 6, 8, 24, 12, 4})), _userCode);
                jobjToAddtoArray.put(new String(deobfuscate(new int[]{496400518, -285109198, -826823790, 482491536, -481358725,
                        -137762770, -429362718}, new int[]{22, 10, 3, 22, 19, 13, 13})), SDKMethods.VERSI_OWNCONNECT);
                jArrayToSend.put(jobjToAddtoArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A fresh 25-character key per request. Both the masked payload and the key itself are
            // posted, so the receiving side can undo the XOR with the same key; replies carry a
            // separate key of their own.
            String k = randomString(25);
            String myparamtosend = xor_encrypt(jArrayToSend.toString(), k);

            // Two names passed alongside jParamValue2, which holds the masked payload and its key
            // in the same order.
            String[] typeget = {new String(deobfuscate(new int[]{813911386, 485585895, 1985207266, -1955677049},
                    new int[]{5, 22, 6, 16})), new String(deobfuscate(new int[]{359490203}, new int[]{13}))};
            String[] jParamValue2 = {myparamtosend, k};


            // Copied into a final local so the anonymous callback can capture it; it is written
            // back to the preferences when the login succeeds.
            final int finalLoginFrom = loginFrom;
            // Reply handling runs later in processFinish. A one-element reply carries only a
            // failure message; otherwise element 1 is the reply key and element 0 the masked
            // reply, which unmasks to an array whose first int is 0 for a refused login and 1 for
            // an existing account.
            Connect.getDataWithPOSTJsonWithoutLoading(new AsyncResponse() {
                @Override
                public void processFinish(JSONArray output) throws JSONException {


                    if (output.length() == 1) {
                        //request gagal
                        String msg = output.getString(0);

                        // The listener is looked up through getInstance() at reply time and
                        // checked for null, so login works even without a registered
                        // LoginAndRegisterListener.
                        if (SDKMethods.getInstance().getLoginAndRegisterListener() != null) {
                            SDKMethods.getInstance().getLoginAndRegisterListener().isLoginFailed(msg);
                        }
                    }
                    else {
                        // The reply is unmasked with the key the server returned, not with the k
                        // sent in the request; this local shadows the outer k.
                        String k = output.getString(1);

                        String jOutput = output.getString(0);

                        // Unmasking mirrors xor_encrypt: Base64-decode first, then XOR with the
                        // reply key, and the resulting text is parsed as a JSON array.
                        String myOutput = xor_decrypt(jOutput,k);
                        JSONArray jArrayOutput = new JSONArray(myOutput);
                        int isErrorExists = jArrayOutput.getInt(0);

                        // Flag 0: the login was refused. The listener receives the raw code, a
                        // toast shows a message, and LoginActivity is opened with the call's own
                        // email, language and user code as extras.
                        if (isErrorExists == 0) {
                            String msg = jArrayOutput.getString(1);
                            if (SDKMethods.getInstance().getLoginAndRegisterListener() != null) {
                                SDKMethods.getInstance().getLoginAndRegisterListener().isLoginFailed(msg);
                            }
                            // The toast prefers a server-supplied third element. Example: a reply
                            // [0, code, text] toasts text, while [0, code] toasts
                            // checkErrorCode(code), which is the empty string for an unknown code.
                            if (jArrayOutput.length() > 2) {
                                String msg2 = jArrayOutput.getString(2);
                                Toast.makeText(context, msg2, Toast.LENGTH_SHORT).show();
                            }
                            else {
                                String msg2 = SDKMethods.getInstance().checkErrorCode(msg);
                                Toast.makeText(context, msg2, Toast.LENGTH_SHORT).show();
                            }
                            Intent intent = new Intent(context, LoginActivity.class);

                            intent.putExtra(new String(deobfuscate(new int[]{1098366112, 1779894906, 1238081360,
                                    77709828, -191470297, -210097350, -890557919}, new int[]{24, 21, 24, 4, 17, 11, 13})), _email);
                            intent.putExtra(new String(deobfuscate(new int[]{1352341311, 1678385541, 1320906417,
                                    1738883142}, new int[]{14, 2, 8, 24})), _lang);
                            intent.putExtra(new String(deobfuscate(new int[]{982787101, -103955685, -1923723025,
                                    -1338454811, 1309729864, -831064363, 1792608276, -946449900},
                                    new int[]{23, 18, 12, 1, 14, 12, 14, 12})), _userCode);

                            context.startActivity(intent);
                        }
                        else if (isErrorExists == 1)
                        {
                            //USER EXIST
                            JSONArray jArray = jArrayOutput.getJSONArray(1);

                            String outputErrorCode = new String(deobfuscate(new int[0], new int[0]));
                            String errorCode = new String(deobfuscate(new int[0], new int[0]));

                          // Requires at least six elements; a shorter array skips this block and
                          // is treated as a success with userCode left empty. The same two strings
                          // are compared again inside to choose between the not-activated and
                          // banned listener calls.
                          if (jArray.length() >= 6 && ((jArray.get(5).equals(new String(deobfuscate(new int[]{321842527, -1044166133, -1038805279,
                                  -1557974113}, new int[]{19, 11, 4, 20})))) || (jArray.get(5).equals(new String(deobfuscate(new int[]{-1289121108, -1216965970,
                                  -304462505, 279124156}, new int[]{19, 12, 21, 7})))))) {
                              // idGame is set on these blocked paths as well, before any listener
                              // call, and the mapped status message is computed for the toast
                              // shown after the branch.
                              SDKMethods.idGame = jArray.getInt(4);
                              outputErrorCode = jArray.getString(5);
                              errorCode = SDKMethods.this.checkErrorCode(outputErrorCode);

                              if (jArray.get(5).equals(new String(deobfuscate(new int[]{321842527, -1044166133,
                                      -1038805279, -1557974113}, new int[]{19, 11, 4, 20})))) {
                                  //status not activated
                                  String idUserString = jArray.getString(1);
                                  // Integer.parseInt throws NumberFormatException for a
                                  // non-numeric id; that runtime exception is not caught here and
                                  // propagates out of processFinish.
                                  SDKMethods.idUser = Integer.parseInt(idUserString);

                                  isLogin = false;
                                  idUser = Integer.parseInt(idUserString);

                                  // isLoginNotActivated receives the whole account array, not just
                                  // the status code; isLoginBanned below does the same.
                                  if (SDKMethods.getInstance().getLoginAndRegisterListener() != null) {
                                      SDKMethods.getInstance().getLoginAndRegisterListener().isLoginNotActivated(jArray);
                                  }
                              }

                              else if (jArray.get(5).equals(new String(deobfuscate(new int[]{-1289121108, -1216965970,
                                      -304462505, 279124156}, new int[]{19, 12, 21, 7})))) {
                                  String idUserString = jArray.getString(1);

                                  SDKMethods.idUser = Integer.parseInt(idUserString);
                                  isLogin = false;
                                  idUser = Integer.parseInt(idUserString);
                                  if (SDKMethods.getInstance().getLoginAndRegisterListener() != null) {
                                      SDKMethods.getInstance().getLoginAndRegisterListener().isLoginBanned(jArray);
                                  }

                              }



                              // Both blocked cases end the same way: the mapped status message is
                              // shown and LoginActivity reopens with the caller's email, language
                              // and user code.
                              Toast.makeText(context, errorCode, Toast.LENGTH_SHORT).show();

                              Intent intent = new Intent(context, LoginActivity.class);

                              intent.putExtra(new String(deobfuscate(new int[]{1098366112, 1779894906,
                                      1238081360, 77709828, -191470297, -210097350, -890557919},
                                      new int[]{24, 21, 24, 4, 17, 11, 13})), _email);
                              intent.putExtra(new String(deobfuscate(new int[]{1352341311, 1678385541,
                                      1320906417, 1738883142}, new int[]{14, 2, 8, 24})), _lang);
                              intent.putExtra(new String(deobfuscate(new int[]{982787101, -103955685,
                                      -1923723025, -1338454811, 1309729864, -831064363, 1792608276, -946449900},
                                      new int[]{23, 18, 12, 1, 14, 12, 14, 12})), _userCode);

                              context.startActivity(intent);
                          }
                          else
                          {

                              // On success, elements 0 and 1 are read as strings. The local idUser
                              // shadows the static field of the same name, so the static is
                              // written explicitly as SDKMethods.idUser further down.
                              String idUser = jArray.getString(0);
                              String userId = jArray.getString(1);

                              String userCode = new String(deobfuscate(new int[0], new int[0]));
                              // Position 5 holds the user code only when the array has six or more
                              // elements; otherwise it stays empty. The database check that
                              // follows compares the previous SDKMethods.idUser with the new
                              // userId: with 12 stored and "15" received the database is cleared,
                              // while the starting -1 never triggers a clear, which is why the
                              // static is only updated after the preferences write.
                              if (jArray.length() >= 6) userCode = jArray.getString(5);

                              //FIRST LOGIN UNTUK USER INI
                              if ((SDKMethods.idUser >0 ) && Integer.parseInt(userId) != SDKMethods.idUser) dbHelper.clearDB();

                              // Preferences are written only when the file exists. The loginFrom
                              // that was sent, the user id from element 1 and the value from
                              // element 0 are stored, and two already stored strings are put back
                              // with their current values.
                              if (sharedpreferences != null)
                              {
                                  SharedPreferences.Editor editor = sharedpreferences.edit();
                                  if (editor != null)
                                  {

                                      editor.putInt(new String(deobfuscate(new int[]{483771237, -1250782344,
                                              1507198172, -643518673, 232077994, -2037569330, -1022070267, 295726947,
                                              -2085188622}, new int[]{3, 3, 22, 18, 21, 17, 8, 8, 15})), finalLoginFrom);
                                      editor.putString(new String(deobfuscate(new int[]{-845043865, 704210003,
                                              1429386588, -509276576, -501852777, -592899640}, new int[]{10, 8, 4, 5, 12, 2})), userId);
                                      editor.putString(new String(deobfuscate(new int[]{-407671105, 1636541601,
                                              980263876, 818775729}, new int[]{8, 24, 13, 23})), idUser);
                                      // Re-puts the value already stored under this key. If the
                                      // key was absent, getString returns null and putString(key,
                                      // null) removes the entry, because SharedPreferences.Editor
                                      // treats a null value as remove.
                                      editor.putString(new String(deobfuscate(new int[]{-303591702, -1688889542,
                                              -1188565828, -17720138, 1851653253, 383780230, 250066622, -1296137914},
                                              new int[]{1, 4, 5, 6, 24, 2, 7, 23})), sharedpreferences.getString(new String(deobfuscate(new int[]{-303591702,
                                              -1688889542, -1188565828, -17720138, 1851653253, 383780230, 250066622,
                                              -1296137914}, new int[]{1, 4, 5, 6, 24, 2, 7, 23})), null));
                                      editor.putString(new String(deobfuscate(new int[]{2122433131, 1931633037,
                                              -1946280741, 1677315887, -555256413, -1172344835, -2123307999, 1925741513},
                                              new int[]{10, 8, 6, 10, 12, 8, 9, 17})), sharedpreferences.getString(new String(deobfuscate(new int[]{2122433131,
                                              1931633037, -1946280741, 1677315887, -555256413, -1172344835, -2123307999,
                                              1925741513}, new int[]{10, 8, 6, 10, 12, 8, 9, 17})), null));
                                      // apply() updates the in-memory preferences at once and
                                      // writes to disk in the background, so the getString for
                                      // username a few steps below already sees these values.
                                      editor.apply();
                                  }

                              }

                              // idGame comes from position 4, as on the blocked paths; isLogin and
                              // the static user id are set only after the preferences have been
                              // written.
                              SDKMethods.idGame = jArray.getInt(4);

                              isLogin = true;
                              SDKMethods.idUser = Integer.parseInt(userId);

                              // username is read back from the preferences rather than taken from
                              // the reply, with an empty default when the key is absent.
                              username = sharedpreferences.getString(new String(deobfuscate(new int[]{-303591702,
                                      -1688889542, -1188565828, -17720138, 1851653253, 383780230, 250066622, -1296137914},
                                      new int[]{1, 4, 5, 6, 24, 2, 7, 23})), new String(deobfuscate(new int[0], new int[0])));
                              SDKMethods.userCode = userCode;


                              // The listener hears of the success before the success toast is
                              // shown and before any LoginActivity launch.
                              if (SDKMethods.getInstance().getLoginAndRegisterListener() != null) {
                                  SDKMethods.getInstance().getLoginAndRegisterListener().isLoginSuccess(jArray);
                              }


                              errorCode = SDKMethods.getInstance().checkErrorCode(new String(deobfuscate(new int[]{-1392286655, -554944587,
                                      -2133937604, -1563223140, 409874829, 389613095, 57004608, 1555120349, -1051823291,
                                      716368651, -1568962755, -1259920415, 548246906},
                                      new int[]{11, 7, 17, 17, 16, 4, 16, 22, 3, 3, 4, 23, 13})));
                              Toast.makeText(context, errorCode, Toast.LENGTH_SHORT).show();

                              // Only a re-login opens LoginActivity after success. Its extras are
                              // the email, the language, a true flag, the user code from the reply
                              // rather than the argument, and a fixed string value.
                              if (isReLogin) {
                                  Intent intent = new Intent(context, LoginActivity.class);

                                  intent.putExtra(new String(deobfuscate(new int[]{1678868503, -1413765034,
                                          1171340434, -737261308, 711805293, 1951663286, 1087787602},
                                          new int[]{20, 7, 1, 3, 5, 20, 14})), _email);
                                  intent.putExtra(new String(deobfuscate(new int[]{1641002504, -1508521094,
                                          -1593303843, 35246167}, new int[]{7, 20, 1, 14})), _lang);
                                  intent.putExtra(new String(deobfuscate(new int[]{773760449, -582017699,
                                          393667449, 1975293275, -1004698024, 1825525736, -1945764936, -1074937193,
                                          -2014279712, 249677244, 1841825961, 1680980608, -2045564606, -656115428, -169809453},
                                          new int[]{21, 22, 12, 15, 10, 8, 3, 13, 9, 2, 21, 10, 11, 22, 2})), true);
                                  intent.putExtra(new String(deobfuscate(new int[]{-1579910205, 473920440,
                                          -465384517, 1634643551, 1131819965, -143795246, -218143509, -1919498181},
                                          new int[]{18, 8, 9, 5, 24, 6, 8, 18})), userCode);
                                  intent.putExtra(new String(deobfuscate(new int[]{-288464639, 820992628,
                                          -694582069, 973939192, -756889642, 1755829846, 462761066, 504978375, -1499043145,
                                          -356476861, -490871731, -421607601, -828051247, 1560321882},
                                          new int[]{13, 17, 20, 23, 9, 24, 14, 6, 15, 6, 10, 17, 21, 22})),
                                          new String(deobfuscate(new int[]{1411072749, -113390423, -1872829304,
                                          2078005776, -1737286345, -1174628349, -2033300174, 272026796},
                                          new int[]{8, 5, 9, 6, 22, 23, 5, 12})));


                                  context.startActivity(intent);
                              }

                          }
                      }
                    }


                }
            },urlToReadContents, typeget, jParamValue2);
        }
        else {
            // No stored credentials. A non-empty _userCode is first checked with the server; an
            // empty or null one goes straight to LoginActivity, or reports a fixed failure code
            // when there is no Context.
            System.out.println("PRINT SP KOSONG ");
            // null and the empty string both count as absent; the null test comes first, so equals
            // is never called on null.
            if (_userCode != null && !_userCode.equals(new String(deobfuscate(new int[0], new int[0])))) {
                String urlToReadContents = Connect.host + new String(deobfuscate(new int[]{1361326874, -1273055536, 213107086, 586881951,
                        1800770525, -1722475633, 121036755, -1213419911, 166249363, -7185786, -1209143730, -1608967051,
                        -281267567, 1021578845, -955647970, -909949085, 822451651},
                        new int[]{3, 1, 21, 11, 24, 18, 20, 13, 3, 1, 23, 14, 7, 1, 20, 11, 2}));

                // Same one-object payload shape as the stored-credential branch, but without
                // loginFrom or the stored strings, and sent to a different endpoint.
                JSONArray jArrayToSend = new JSONArray();
                JSONObject jobjToAddtoArray = new JSONObject();
                try {
                    jobjToAddtoArray.put(new String(deobfuscate(new int[]{1481548223, -1091398777, -1858801817, -1609306758,
                            848486285, -62416194}, new int[]{22, 3, 15, 5, 23, 12})), _email);
                    jobjToAddtoArray.put(new String(deobfuscate(new int[]{-1298949207, 723558862, 490098843, 365621711, -1060993053,
                            -1128679683, -43718064, -552233544}, new int[]{3, 2, 12, 18, 9, 4, 16, 10})), _userCode);
                    jobjToAddtoArray.put(new String(deobfuscate(new int[]{496400518, -285109198, -826823790, 482491536, -481358725,
                            -137762770, -429362718}, new int[]{22, 10, 3, 22, 19, 13, 13})), SDKMethods.VERSI_OWNCONNECT);
                    jArrayToSend.put(jobjToAddtoArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String k = randomString(25);
                String myparamtosend = xor_encrypt(jArrayToSend.toString(), k);

                String[] typeget = {new String(deobfuscate(new int[]{-212359481, -2098834382, -1211331291, 1347872923},
                        new int[]{19, 17, 23, 12})), new String(deobfuscate(new int[]{1158245271}, new int[]{8}))};
                String[] jParamValue2 = {myparamtosend, k};
                Connect.getDataWithPOSTJsonWithoutLoading(new AsyncResponse() {
                    @Override
                    public void processFinish(JSONArray output) throws JSONException {

                        // This path reports to UserCodeListener rather than
                        // LoginAndRegisterListener, and every listener call in it is null-checked.
                        if (output.length() == 1) {
                            //request gagal
                            String msg = output.getString(0);
                            if (SDKMethods.getInstance().getUserCodeListener() != null) {
                                SDKMethods.getInstance().getUserCodeListener().isCheckUserCodeFailed(msg);
                            }
                        }
                        else {
                            String k = output.getString(1);
                            String jOutput = output.getString(0);


                            String myOutput = xor_decrypt(jOutput,k);
                            JSONArray jArrayOutput = new JSONArray(myOutput);
                            System.out.println("PRINT checkUserCode " + jArrayOutput.toString());
                            int isErrorExists = jArrayOutput.getInt(0);

                            // Flag 0: the mapped message is toasted first, then
                            // isCheckUserCodeFailed receives the raw code.
                            if (isErrorExists == 0) {
                                String msg = jArrayOutput.getString(1);
                                String outputErrorCode = SDKMethods.getInstance().checkErrorCode(msg);
                                Toast.makeText(context, outputErrorCode, Toast.LENGTH_SHORT).show();
                                if (SDKMethods.getInstance().getUserCodeListener() != null) {
                                    SDKMethods.getInstance().getUserCodeListener().isCheckUserCodeFailed(msg);
                                }

                            } else if (isErrorExists == 1) {
                                //USER EXIST
                                String msg = jArrayOutput.getString(1);

                                // Flag 1: element 1 is a code compared with two fixed strings. The
                                // first opens LoginActivity with the boolean extra true, the
                                // second with false, and any other value does nothing. Without a
                                // Context, LoginAndRegisterListener receives a fixed failure code
                                // instead.
                                if (context != null) {
                                    if (msg.equals(new String(deobfuscate(new int[]{1663579903, 854250280,
                                            1969578832, 268900763}, new int[]{19, 17, 8, 7})))) {
                                        Intent intent = new Intent(context, LoginActivity.class);

                                        intent.putExtra(new String(deobfuscate(new int[]{1678868503, -1413765034,
                                                1171340434, -737261308, 711805293, 1951663286, 1087787602},
                                                new int[]{20, 7, 1, 3, 5, 20, 14})), _email);
                                        intent.putExtra(new String(deobfuscate(new int[]{1724755329, -1048175907,
                                                785648861, 753594563}, new int[]{20, 12, 1, 21})), _lang);
                                        intent.putExtra(new String(deobfuscate(new int[]{788016007, -2043759978,
                                                -1506273559, -1144725905, 467753031, -1483358751, -596740296, -1916242519,
                                                788308478, 1869559204, -736661813, 2015074112, -135345414, 619588726, 977324316},
                                                new int[]{3, 13, 4, 6, 6, 23, 8, 21, 7, 24, 8, 14, 9, 5, 23})), true);
                                        intent.putExtra(new String(deobfuscate(new int[]{-1298949207, 723558862,
                                                490098843, 365621711, -1060993053, -1128679683, -43718064, -552233544},
                                                new int[]{3, 2, 12, 18, 9, 4, 16, 10})), _userCode);


                                        context.startActivity(intent);
                                    }
                                    else if (msg.equals(new String(deobfuscate(new int[]{-2081639854, -1554448938,
                                            394748686, 662521449}, new int[]{13, 2, 8, 1})))) {
                                        Intent intent = new Intent(context, LoginActivity.class);

                                        intent.putExtra(new String(deobfuscate(new int[]{1678868503, -1413765034,
                                                1171340434, -737261308, 711805293, 1951663286, 1087787602},
                                                new int[]{20, 7, 1, 3, 5, 20, 14})), _email);
                                        intent.putExtra(new String(deobfuscate(new int[]{1724755329, -1048175907,
                                                785648861, 753594563}, new int[]{20, 12, 1, 21})), _lang);
                                        intent.putExtra(new String(deobfuscate(new int[]{788016007, -2043759978,
                                                -1506273559, -1144725905, 467753031, -1483358751, -596740296, -1916242519,
                                                788308478, 1869559204, -736661813, 2015074112, -135345414, 619588726, 977324316},
                                                new int[]{3, 13, 4, 6, 6, 23, 8, 21, 7, 24, 8, 14, 9, 5, 23})), false);
                                        intent.putExtra(new String(deobfuscate(new int[]{-1298949207, 723558862,
                                                490098843, 365621711, -1060993053, -1128679683, -43718064, -552233544},
                                                new int[]{3, 2, 12, 18, 9, 4, 16, 10})), _userCode);

                                        context.startActivity(intent);
                                    }

                                }
                                else {
                                    String errorCode = new String(deobfuscate(new int[]{-266941592, -1647399454, -1350737210,
                                            -778926519}, new int[]{9, 2, 1, 19}));
                                    if (SDKMethods.getInstance().getLoginAndRegisterListener() != null) {
                                        SDKMethods.getInstance().getLoginAndRegisterListener().isLoginFailed(errorCode);
                                    }
                                }
                            }
                        }

                    }
                },urlToReadContents, typeget, jParamValue2);

            } else if (context != null){

                    // Empty or missing _userCode with a Context: LoginActivity opens at once with
                    // the boolean extra false, and no request is made.
                    Intent intent = new Intent(context, LoginActivity.class);

                    intent.putExtra(new String(deobfuscate(new int[]{1678868503, -1413765034, 1171340434, -737261308, 711805293,
                            1951663286, 1087787602}, new int[]{20, 7, 1, 3, 5, 20, 14})), _email);
                    intent.putExtra(new String(deobfuscate(new int[]{1724755329, -1048175907, 785648861, 753594563},
                            new int[]{20, 12, 1, 21})), _lang);
                    intent.putExtra(new String(deobfuscate(new int[]{788016007, -2043759978, -1506273559, -1144725905,
                            467753031, -1483358751, -596740296, -1916242519, 788308478, 1869559204, -736661813, 2015074112,
                            -135345414, 619588726, 977324316}, new int[]{3, 13, 4, 6, 6, 23, 8, 21, 7, 24, 8, 14, 9, 5, 23})), false);
                    intent.putExtra(new String(deobfuscate(new int[]{-1298949207, 723558862, 490098843, 365621711, -1060993053,
                            -1128679683, -43718064, -552233544}, new int[]{3, 2, 12, 18, 9, 4, 16, 10})), _userCode);

                    context.startActivity(intent);
            }
            else
            {
                // No user code and no Context: nothing can be shown, so only the listener learns
                // of it, through the same fixed code used in the callback above.
                String errorCode = new String(deobfuscate(new int[]{-266941592, -1647399454, -1350737210, -778926519},
                        new int[]{9, 2, 1, 19}));
                if (SDKMethods.getInstance().getLoginAndRegisterListener() != null) {
                    SDKMethods.getInstance().getLoginAndRegisterListener().isLoginFailed(errorCode);
                }
            }
        }
    }

    /**
     * Opens RegisterActivity with the email and password as extras. It makes no request itself and
     * needs the static context to be set.
     */
    public void registrasi (String _email, String _password) {


        Intent intent = new Intent(context, RegisterActivity.class);

        intent.putExtra(new String(deobfuscate(new int[]{-2079287309, -1024292323, 2005359762, -1361109888, -377630969,
                -1024110233, -1960636901}, new int[]{20, 5, 1, 2, 21, 6, 21})), _email);
        intent.putExtra(new String(deobfuscate(new int[]{-289474516, 221892045, 258295707, 1925482197, 608114389,
                1195437553, -703543124, 1529829207}, new int[]{21, 10, 16, 24, 20, 5, 9, 19})), _password);


        context.startActivity(intent);
    }

    /**
     * Asks the server to end the session for _userCode. On success it clears every preference
     * entry, sets isLogin false, tells signOffListener and toasts the logoff message; idUser,
     * idGame, username and userCode keep their values. signOffListener must be registered, since
     * every reply path calls it without a null check.
     */
    public void logoff(final String _userCode, final int _loginFrom) {
        JSONArray jArrayToSend = new JSONArray();
        JSONObject jobjToAddtoArray = new JSONObject();
        try {
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-1889135739, 267763961, 758790342, -1301558430, -934501786,
                    1239769640}, new int[]{12, 10, 21, 16, 13, 18})), _userCode);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{1233276213, -1724509672, -1426826561, 1194768129, -1569089879,
                    202368228}, new int[]{5, 22, 23, 20, 10, 1})), _loginFrom);
            jArrayToSend.put(jobjToAddtoArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String k = randomString(25);
        String myparamtosend = xor_encrypt(jArrayToSend.toString(), k);

        String urlToReadContents = Connect.host + new String(deobfuscate(new int[]{1313463509, -804567008, 1505947451, 1231933627,
                970597631, -2126027164, 414409507, -1638042026, 1880735224, 1296590974, -1309118443},
                new int[]{6, 11, 22, 13, 4, 8, 15, 17, 24, 8, 8}));

        String[] typeget = {new String(deobfuscate(new int[]{813911386, 485585895, 1985207266, -1955677049},
                new int[]{5, 22, 6, 16})), new String(deobfuscate(new int[]{359490203}, new int[]{13}))};
        String[] jParamValue2 = {myparamtosend, k};


        // Unlike login, this goes through getDataWithPOSTJson, the Connect method without
        // WithoutLoading in its name.
        Connect.getDataWithPOSTJson(new AsyncResponse() {
            @Override
            public void processFinish(JSONArray output) throws JSONException {

                if (output.length() == 1) {
                    //request gagal
                    String msg = output.getString(0);
                    SDKMethods.getInstance().signOffListener.isSignOffFailed(msg);

                }
                else {
                    String k = output.getString(1);
                    String jOutput = output.getString(0);

                    String myOutput = xor_decrypt(jOutput,k);
                    JSONArray jArrayOutput = new JSONArray(myOutput);

                    int isErrorExists = jArrayOutput.getInt(0);
                    // Here flag 1 means success and is tested before flag 0; any other value falls
                    // through with no callback and no toast.
                    if (isErrorExists == 1) {
                        //logout is success
                        if (sharedpreferences != null) {
                            SharedPreferences.Editor editor = sharedpreferences.edit();
                            // clear() drops every key in the file, including the two strings login
                            // tests, so the next login takes the no-stored-credentials path.
                            editor.clear();
                            editor.apply();
                        }
                        isLogin = false;
                        SDKMethods.getInstance().signOffListener.isSignOffSuccess();
                        String msg = SDKMethods.getInstance().checkErrorCode(new String(deobfuscate(new int[]{-1975751530, 1216462349,
                                -1153494737, -2143826832, 1422734027, -2040348244, -1319517207, 1703510955, 964602427,
                                1147713547, -451312520, -1967533038, 1768266352, -1920456738},
                                new int[]{8, 10, 19, 15, 17, 20, 23, 24, 23, 16, 10, 15, 6, 21})));
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    } else if (isErrorExists == 0) {
                        //request gagal
                        String msg = jArrayOutput.getString(1);
                        // The listener gets the raw code first; the toast then shows its mapped
                        // message, looked up on this instance rather than through getInstance().
                        SDKMethods.getInstance().signOffListener.isSignOffFailed(msg);

                        msg = SDKMethods.this.checkErrorCode(msg);
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }, urlToReadContents, typeget, jParamValue2);
    }

    /**
     * Posts a score to a leaderboard. The payload carries the leaderboard id, player name, score
     * and user code; a failure calls isSubmitLBFailed and flag 1 passes the whole unmasked array
     * to isSubmitLBSuccess. scoreListener must be set, as it is used without a null check.
     */
    public void submitScore(final String _userCode, final int leaderboardID, final String playerName, final long score) {
        String urlToReadContents = Connect.host + new String(deobfuscate(new int[]{972727664, -339625318, 1398502958, -1647561068,
                -13811770, 467941905, 2060608684, -97905161, 1487521289, -825841007, -349212733, 681361386, 1508651741,
                803051358, 1526124992, 1007797901, -631116261},
                new int[]{23, 7, 4, 7, 13, 7, 11, 11, 15, 17, 8, 14, 7, 7, 2, 4, 5}));

        JSONArray jArrayToSend = new JSONArray();
        JSONObject jobjToAddtoArray = new JSONObject();
        try {
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{1233276213, -1724509672, -1426826561, 1194768129, -1569089879,
                    202368228}, new int[]{5, 22, 23, 20, 10, 1})), leaderboardID);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-747857006, -1327271049, 521222583, 2121805967, -1986473766,
                    -1314844722}, new int[]{6, 23, 2, 7, 21, 15})), playerName);
            // score is put as a long, so the JSON number keeps its full 64-bit value.
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-1581649339, -926545030, 385272441, -2024359647, 1286435901},
                    new int[]{15, 17, 20, 7, 21})), score);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-1889135739, 267763961, 758790342, -1301558430, -934501786,
                    1239769640}, new int[]{12, 10, 21, 16, 13, 18})), _userCode);
            jArrayToSend.put(jobjToAddtoArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String k = randomString(25);

        String myparamtosend = xor_encrypt(jArrayToSend.toString(), k);

        String[] typeget = {new String(deobfuscate(new int[]{813911386, 485585895, 1985207266, -1955677049},
                new int[]{5, 22, 6, 16})), new String(deobfuscate(new int[]{359490203}, new int[]{13}))};
        String[] jParamValue2 = {myparamtosend, k};


        Connect.getDataWithPOSTJson(new AsyncResponse() {
            @Override
            public void processFinish(JSONArray output) throws JSONException {
                // A single-element reply is a failure; the return stops before element 1 is read
                // as a key, which would throw on a one-element array.
                if (output.length() == 1) {
                    //request gagal
                    SDKMethods.getInstance().scoreListener.isSubmitLBFailed(output.getString(0));
                    return;
                }
                String k = output.getString(1);
                String jOutput = output.getString(0);


                String myOutput = xor_decrypt(jOutput,k);
                JSONArray jArray = new JSONArray(myOutput);
                int isErrorExists = jArray.getInt(0);
                if (isErrorExists == 0) {
                    String msg = jArray.getString(1);
                    SDKMethods.getInstance().scoreListener.isSubmitLBFailed(msg);
                } else if (isErrorExists == 1) {
                    SDKMethods.getInstance().scoreListener.isSubmitLBSuccess(jArray);
                }

            }
        }, urlToReadContents, typeget, jParamValue2);
    }

    /**
     * Fetches one page of leaderboard scores for a game code and language. Flag 1 passes the full
     * unmasked array, flag at position 0 included, to loadLBScore; flag 0 passes element 1 to
     * isGetLBScoreFailed.
     */
    public void getScore(final String _userCode, final String _gameCode, final int _page, final String _lang) {
        String urlToReadContents = Connect.host + new String(deobfuscate(new int[]{-1281904111, -648216124, 1118687884, -1001620853,
                1351114428, 1138025061, -792301212, -1649766925, -1551000424, -875705159, 2056446126, 843516813,
                949932214, -1422075454}, new int[]{23, 22, 10, 16, 22, 14, 17, 5, 6, 5, 12, 12, 9, 2}));
        JSONArray jArrayToSend = new JSONArray();
        JSONObject jobjToAddtoArray = new JSONObject();
        try {
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{1233276213, -1724509672, -1426826561, 1194768129, -1569089879,
                    202368228}, new int[]{5, 22, 23, 20, 10, 1})), _page);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-1889135739, 267763961, 758790342, -1301558430, -934501786,
                    1239769640}, new int[]{12, 10, 21, 16, 13, 18})), _userCode);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-747857006, -1327271049, 521222583, 2121805967, -1986473766,
                    -1314844722}, new int[]{6, 23, 2, 7, 21, 15})), _gameCode);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{1763519676, 399723836, -450465651, 1498237692, 1160808138,
                    -1705919435, 1554797172, 1958591800}, new int[]{14, 11, 8, 22, 20, 10, 22, 24})), _lang);
            jArrayToSend.put(jobjToAddtoArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String k = randomString(25);

        String myparamtosend = xor_encrypt(jArrayToSend.toString(), k);

        String[] typeget = {new String(deobfuscate(new int[]{813911386, 485585895, 1985207266, -1955677049},
                new int[]{5, 22, 6, 16})), new String(deobfuscate(new int[]{359490203}, new int[]{13}))};
        String[] jParamValue2 = {myparamtosend, k};

        Connect.getDataWithPOSTJson(new AsyncResponse() {
            @Override
            public void processFinish(JSONArray output) throws JSONException {
                if (output.length() == 1) {
                    //request gagal
                    SDKMethods.getInstance().scoreListener.isGetLBScoreFailed(output.getString(0));
                    return;
                }
                String k = output.getString(1);
                String jOutput = output.getString(0);


                String myOutput = xor_decrypt(jOutput,k);
                JSONArray jArray = new JSONArray(myOutput);
                int isErrorExists = jArray.getInt(0);

                if (isErrorExists == 0) {
                    String msg = jArray.getString(1);
                    SDKMethods.getInstance().scoreListener.isGetLBScoreFailed(msg);
                } else if (isErrorExists == 1) {
                    SDKMethods.getInstance().scoreListener.loadLBScore(jArray);
                }

            }
        }, urlToReadContents, typeget, jParamValue2);
    }

    /**
     * Same request shape as getScore, with the fields put in a different order and sent to its own
     * endpoint; results go to loadUserScore or isGetUserScoreFailed on scoreListener.
     */
    public void getUserScore(final String _userCode, final String _gameCode, final int _page, final String _lang) {
        String urlToReadContents = Connect.host + new String(deobfuscate(new int[]{859308388, -1722530527, 1766452892, -2136282840,
                1403939615, -1207514314, -1761724062, 1399550395, 2032817351, 246181822, 840741145, 934464565,
                388340365, -1528804458, 827821264, 1773016749},
                new int[]{19, 22, 5, 15, 13, 9, 7, 24, 1, 8, 14, 15, 23, 17, 1, 13}));
        JSONArray jArrayToSend = new JSONArray();
        JSONObject jobjToAddtoArray = new JSONObject();
        try {
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-1889135739, 267763961, 758790342, -1301558430, -934501786,
                    1239769640}, new int[]{12, 10, 21, 16, 13, 18})), _userCode);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-747857006, -1327271049, 521222583, 2121805967, -1986473766,
                    -1314844722}, new int[]{6, 23, 2, 7, 21, 15})), _gameCode);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{1233276213, -1724509672, -1426826561, 1194768129, -1569089879,
                    202368228}, new int[]{5, 22, 23, 20, 10, 1})), _page);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{1763519676, 399723836, -450465651, 1498237692, 1160808138,
                    -1705919435, 1554797172, 1958591800}, new int[]{14, 11, 8, 22, 20, 10, 22, 24})), _lang);
            jArrayToSend.put(jobjToAddtoArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String k = randomString(25);

        String myparamtosend = xor_encrypt(jArrayToSend.toString(), k);

        String[] typeget = {new String(deobfuscate(new int[]{813911386, 485585895, 1985207266, -1955677049},
                new int[]{5, 22, 6, 16})), new String(deobfuscate(new int[]{359490203}, new int[]{13}))};
        String[] jParamValue2 = {myparamtosend, k};

        Connect.getDataWithPOSTJson(new AsyncResponse() {
            @Override
            public void processFinish(JSONArray output) throws JSONException {
                if (output.length() == 1) {
                    //request gagal
                    SDKMethods.getInstance().scoreListener.isGetUserScoreFailed(output.getString(0));
                    return;
                }
                String k = output.getString(1);
                String jOutput = output.getString(0);


                String myOutput = xor_decrypt(jOutput,k);
                JSONArray jArray = new JSONArray(myOutput);
                int isErrorExists = jArray.getInt(0);

                if (isErrorExists == 0) {
                    String msg = jArray.getString(1);
                    SDKMethods.getInstance().scoreListener.isGetUserScoreFailed(msg);
                } else if (isErrorExists == 1) {
                    SDKMethods.getInstance().scoreListener.loadUserScore(jArray);
                }

            }
        }, urlToReadContents, typeget, jParamValue2);

    }

    /**
     * Uploads saved game data for a user and game. _jSaved must be JSON array text, because it is
     * parsed before anything else is added. Outcomes go to savedDataListener, which must be
     * registered.
     */
    public void sendSavedData2(final String _userCode, final String _gameCode, final String _jSaved) {
        String k = randomString(25);

        String urlToReadContents = Connect.host + new String(deobfuscate(new int[]{-1435953857, 1308828535, -249443102, -929031819,
                -594752222, 639100747, 808680780, -916371054, -1579446174, -1966415085, -1229829957, 10826822,
                -1834248115, 1950414979, -154972589, -1336694599, 17124227, 1760467550, 236712666},
                new int[]{16, 3, 10, 6, 22, 4, 2, 16, 18, 17, 15, 4, 6, 24, 17, 2, 3, 24, 21}));
        JSONArray jArrayToSend = new JSONArray();
        JSONObject jobjToAddtoArray = new JSONObject();
        try {
            // Parsing first means malformed save text aborts the whole payload: the JSONException
            // skips every later put and the request carries just [].
            JSONArray jSaved = new JSONArray(_jSaved);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{1269790631, 1482480664, -431183431, -1183948689, 117317903,
                    -512298666, -1004123971, 1203444067}, new int[]{19, 14, 13, 23, 2, 12, 12, 6})), _gameCode);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{135812005, 235810745, 1638308136, -147539106, -1789077136,
                    -313025519}, new int[]{14, 21, 18, 3, 6, 12})), _userCode);
            // Position 0 holds the parsed save data and position 1 the id object, unlike the
            // single-object payloads of the other requests.
            jArrayToSend.put(jSaved);
            jArrayToSend.put(jobjToAddtoArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This endpoint uses the two-stage scheme: xor_encrypt_2 Base64-encodes before and after
        // the XOR, and the reply is opened with xor_decrypt_2.
        String myparamtosend = xor_encrypt_2(jArrayToSend.toString(), k);

        String[] typeget = {new String(deobfuscate(new int[]{1788426957, -1092112965, -1514218227, -650705181},
                new int[]{24, 17, 18, 4})), new String(deobfuscate(new int[]{-1209476689}, new int[]{2}))};
        String[] jParamValue2 = {myparamtosend, k};

        Connect.getDataWithPOSTJsonWithoutLoading(new AsyncResponse() {
            @Override
            public void processFinish(JSONArray output) throws JSONException {
                if (output.length() == 1) {
                    //request gagal
                    String msg = output.getString(0);
                    SDKMethods.getInstance().savedDataListener.isSendSavedDataFailed(msg);
                }
                else {
                    String k = output.getString(1);
                    String jOutput = output.getString(0);

                    String myOutput = xor_decrypt_2(jOutput,k);
                    JSONArray jArray = new JSONArray(myOutput);
                    int isErrorExists = jArray.getInt(0);


                    if (isErrorExists == 0) {
                        String msg = jArray.getString(1);
                        SDKMethods.getInstance().savedDataListener.isSendSavedDataFailed(msg);
                    } else if (isErrorExists == 1) {
                        SDKMethods.getInstance().savedDataListener.isSendSavedDataSuccess(jArray);
                    }
                }

            }
        }, urlToReadContents, typeget, jParamValue2);
    }

    /**
     * Downloads saved data for a user and game with the two-stage scheme. On flag 1, element 1 is
     * a string: one fixed marker value is wrapped in a one-element array, anything else is parsed
     * as array text, so loadSavedData always receives a JSONArray.
     */
    public void getSavedData2(final String _userCode, final String _gameCode) {
        String k = randomString(25);

        String urlToReadContents = Connect.host + new String(deobfuscate(new int[]{1399821942, -964481040, 899725923, 697986384,
                634940966, -1519949360, 1764929666, 1055476873, -1906751354, -1967603007, -1024890502, 1343770075,
                564515899, 862848912, -1287600439, 1891300127},
                new int[]{4, 11, 7, 23, 14, 12, 15, 5, 5, 9, 17, 14, 13, 13, 19, 24}));
        JSONArray jArrayToSend = new JSONArray();
        JSONObject jobjToAddtoArray = new JSONObject();
        try {
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{1993741697, 19796259, -1277211348, 2081142148, -1362372262,
                    1269273736}, new int[]{12, 13, 5, 7, 17, 12})), _userCode);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{1372753586, -963266757, 1824305100, 596919025, 1092257641,
                    -1828251202, 145896295, 1702108354}, new int[]{5, 4, 21, 19, 9, 2, 15, 24})), _gameCode);
            jArrayToSend.put(jobjToAddtoArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String myparamtosend = xor_encrypt_2(jArrayToSend.toString(), k);

        String[] typeget = {new String(deobfuscate(new int[]{23937872, 1093068785, 1759404659, 551391027},
                new int[]{3, 9, 17, 17})), new String(deobfuscate(new int[]{1264738734}, new int[]{2}))};
        String[] jParamValue2 = {myparamtosend, k};

        Connect.getDataWithPOSTJsonWithoutLoading(new AsyncResponse() {
            @Override
            public void processFinish(JSONArray output) throws JSONException {
                if (output.length() == 1) {
                    //request gagal
                    String msg = output.getString(0);
                    SDKMethods.getInstance().savedDataListener.isGetSavedDataFailed(msg);
                }
                else {
                    String k = output.getString(1);
                    String jOutput = output.getString(0);

                    String myOutput = xor_decrypt_2(jOutput,k);
                    JSONArray jArray = new JSONArray(myOutput);
                    int isErrorExists = jArray.getInt(0);

                    if (isErrorExists == 0) {
                        String msg = jArray.getString(1);
                        SDKMethods.getInstance().savedDataListener.isGetSavedDataFailed(msg);
                    } else if (isErrorExists == 1) {
                        String checkLoad = jArray.getString(1);
                        if (checkLoad.equals(new String(deobfuscate(new int[]{1521325951, -1569895358, 1892011972},
                                new int[]{10, 16, 24})))) {
                            JSONArray jOut = new JSONArray();
                            jOut.put(checkLoad);
                            SDKMethods.getInstance().savedDataListener.loadSavedData(jOut);
                        }
                        else
                        {
                            // A string at position 1 that is neither the marker nor valid array
                            // text makes this constructor throw JSONException out of
                            // processFinish.
                            JSONArray jOut = new JSONArray(checkLoad);
                            SDKMethods.getInstance().savedDataListener.loadSavedData(jOut);
                        }
                    }
                }

            }
        }, urlToReadContents, typeget, jParamValue2);
    }

    /**
     * Reports an in-app purchase with reference id, item, device code, quantity, currency and
     * price exactly as the caller supplies them. The request is sealed with xor_encrypt_2, while
     * the reply is opened with xor_decrypt, the single-stage scheme. Both outcomes go to
     * iapListener, which must be registered.
     */
    public void sendIAP(final String refId, final String _userCode, final String _gameCode, final String itemID, final String deviceCode, final int quantity, final String currency, final String price){
        String k = randomString(25);

        String urlToReadContents = Connect.host + new String(deobfuscate(new int[]{1282634746, -324104702, -766256231, 1009459269,
                518601392, 518209796, 155847434, -1952240087, 802661253, -2004662385, 1046218179},
                new int[]{8, 21, 6, 11, 13, 8, 13, 22, 3, 11, 14}));
        System.out.println("PRINT URL SENDIAP " + urlToReadContents);
        JSONArray jArrayToSend = new JSONArray();
        JSONObject jobjToAddtoArray = new JSONObject();
        try {
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-1889135739, 267763961, 758790342, -1301558430, -934501786,
                    1239769640}, new int[]{12, 10, 21, 16, 13, 18})), _gameCode);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{887290034, 1265188361, -1349969562, -662908153, -1797598902,
                    -1648877744}, new int[]{23, 19, 6, 9, 9, 15})), itemID);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{1709913277, -18291222, 147456015, -1780620069},
                    new int[]{7, 17, 17, 1})), deviceCode);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-282688197, -190740841, -1791425963, 179558304, -351657985},
                    new int[]{12, 10, 15, 15, 19})), quantity);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{70378892, -48879147, -963058236, -1755004188, -1289014183,
                    923239854, 1956038618, -1470596852}, new int[]{2, 2, 9, 1, 19, 23, 9, 8})), currency);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-1305217627, 629897708, 1500176128, -1311119406, -709782487,
                    -1494549716, 1675417771, 1995790040, 910398706, 489227053},
                    new int[]{15, 11, 9, 14, 18, 3, 24, 20, 20, 3})), price);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{925669665, -1016720963, -805878493, 1448989450},
                    new int[]{13, 12, 12, 3})), refId);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-1386099712, -526860892, 217274481, 596276082, -856850749,
                    795296111, -1423030443, 1918243399, -1248571130}, new int[]{10, 2, 21, 3, 1, 12, 4, 24, 18})), _userCode);
            jArrayToSend.put(jobjToAddtoArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String myparamtosend = xor_encrypt_2(jArrayToSend.toString(), k);
        String[] typeget = {new String(deobfuscate(new int[]{813911386, 485585895, 1985207266, -1955677049},
                new int[]{5, 22, 6, 16})), new String(deobfuscate(new int[]{359490203}, new int[]{13}))};
        String[] jParamValue2 = {myparamtosend, k};

        Connect.getDataWithPOSTJson(new AsyncResponse() {
            @Override
            public void processFinish(JSONArray output) throws JSONException {
                if (output.length() == 1) {
                    //request gagal
                    String msg = output.getString(0);
                    SDKMethods.getInstance().iapListener.isSendIAPFailed(msg);
                }
                else {
                    String k = output.getString(1);
                    String jOutput = output.getString(0);

                    String myOutput = xor_decrypt(jOutput,k);
                    JSONArray jArray = new JSONArray(myOutput);
                    int isErrorExists = jArray.getInt(0);

                    if (isErrorExists == 0) {
                        String msg = jArray.getString(1);
                        SDKMethods.getInstance().iapListener.isSendIAPFailed(msg);
                    } else if (isErrorExists == 1) {
                        SDKMethods.getInstance().iapListener.isSendIAPSuccess(jArray);
                    }
                }

            }
        }, urlToReadContents, typeget, jParamValue2);

    }

    /**
     * Same payload and reply handling as sendIAP; only the Connect method differs,
     * getDataWithPOSTJsonWithoutLoading instead of getDataWithPOSTJson.
     */
    public void sendIAPWithoutLoading(final String refId, final String _userCode, final String _gameCode, final String itemID, final String deviceCode, final int quantity, final String currency, final String price){
        String k = randomString(25);

        String urlToReadContents = Connect.host + new String(deobfuscate(new int[]{1282634746, -324104702, -766256231, 1009459269,
                518601392, 518209796, 155847434, -1952240087, 802661253, -2004662385, 1046218179},
                new int[]{8, 21, 6, 11, 13, 8, 13, 22, 3, 11, 14}));
        JSONArray jArrayToSend = new JSONArray();
        JSONObject jobjToAddtoArray = new JSONObject();
        try {
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-1889135739, 267763961, 758790342, -1301558430, -934501786,
                    1239769640}, new int[]{12, 10, 21, 16, 13, 18})), _gameCode);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{887290034, 1265188361, -1349969562, -662908153, -1797598902,
                    -1648877744}, new int[]{23, 19, 6, 9, 9, 15})), itemID);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{1709913277, -18291222, 147456015, -1780620069},
                    new int[]{7, 17, 17, 1})), deviceCode);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-282688197, -190740841, -1791425963, 179558304, -351657985},
                    new int[]{12, 10, 15, 15, 19})), quantity);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{70378892, -48879147, -963058236, -1755004188, -1289014183,
                    923239854, 1956038618, -1470596852}, new int[]{2, 2, 9, 1, 19, 23, 9, 8})), currency);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-1305217627, 629897708, 1500176128, -1311119406, -709782487,
                    -1494549716, 1675417771, 1995790040, 910398706, 489227053},
                    new int[]{15, 11, 9, 14, 18, 3, 24, 20, 20, 3})), price);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{925669665, -1016720963, -805878493, 1448989450},
                    new int[]{13, 12, 12, 3})), refId);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-1386099712, -526860892, 217274481, 596276082, -856850749,
                    795296111, -1423030443, 1918243399, -1248571130}, new int[]{10, 2, 21, 3, 1, 12, 4, 24, 18})), _userCode);
            jArrayToSend.put(jobjToAddtoArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String myparamtosend = xor_encrypt_2(jArrayToSend.toString(), k);
        String[] typeget = {new String(deobfuscate(new int[]{813911386, 485585895, 1985207266, -1955677049},
                new int[]{5, 22, 6, 16})), new String(deobfuscate(new int[]{359490203}, new int[]{13}))};
        String[] jParamValue2 = {myparamtosend, k};

        Connect.getDataWithPOSTJsonWithoutLoading(new AsyncResponse() {
            @Override
            public void processFinish(JSONArray output) throws JSONException {
                if (output.length() == 1) {
                    //request gagal
                    String msg = output.getString(0);
                    SDKMethods.getInstance().iapListener.isSendIAPFailed(msg);
                }
                else {
                    String k = output.getString(1);
                    String jOutput = output.getString(0);

                    String myOutput = xor_decrypt(jOutput,k);
                    JSONArray jArray = new JSONArray(myOutput);
                    int isErrorExists = jArray.getInt(0);

                    if (isErrorExists == 0) {
                        String msg = jArray.getString(1);
                        SDKMethods.getInstance().iapListener.isSendIAPFailed(msg);
                    } else if (isErrorExists == 1) {
                        SDKMethods.getInstance().iapListener.isSendIAPSuccess(jArray);
                    }
                }

            }
        }, urlToReadContents, typeget, jParamValue2);

    }

    /**
     * Requests purchase data for a user and game with the single-stage scheme in both directions;
     * flag 1 hands the whole unmasked array to loadIAPData on iapListener.
     */
    public void getIAPData(final String _userCode, final String _gameCode) {
        String k = randomString(25);

        String urlToReadContents = Connect.host + new String(deobfuscate(new int[]{832413889, 886747806, 626479000, 1514838921,
                99104253, 672320844, 779875976, 1558894698, -1683784440, 1484194102, -1182024582, -1172988887,
                -1262300741, -826351371}, new int[]{18, 7, 12, 19, 13, 23, 1, 6, 19, 22, 14, 6, 9, 9}));
        JSONArray jArrayToSend = new JSONArray();
        JSONObject jobjToAddtoArray = new JSONObject();
        try {
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-1889135739, 267763961, 758790342, -1301558430, -934501786,
                    1239769640}, new int[]{12, 10, 21, 16, 13, 18})), _userCode);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-289474516, 221892045, 258295707, 1925482197, 608114389,
                    1195437553, -703543124, 1529829207}, new int[]{21, 10, 16, 24, 20, 5, 9, 19})), _gameCode);
            jArrayToSend.put(jobjToAddtoArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String myparamtosend = xor_encrypt(jArrayToSend.toString(), k);

        String[] typeget = {new String(deobfuscate(new int[]{813911386, 485585895, 1985207266, -1955677049},
                new int[]{5, 22, 6, 16})), new String(deobfuscate(new int[]{359490203}, new int[]{13}))};
        String[] jParamValue2 = {myparamtosend, k};

        Connect.getDataWithPOSTJson(new AsyncResponse() {
            @Override
            public void processFinish(JSONArray output) throws JSONException {
                if (output.length() == 1) {
                    //request gagal
                    String msg = output.getString(0);
                    SDKMethods.getInstance().iapListener.isGetIAPDataFailed(msg);
                }
                else {
                    String k = output.getString(1);
                    String jOutput = output.getString(0);

                    String myOutput = xor_decrypt(jOutput,k);
                    JSONArray jArray = new JSONArray(myOutput);
                    int isErrorExists = jArray.getInt(0);

                    if (isErrorExists == 0) {
                        String msg = jArray.getString(1);
                        SDKMethods.getInstance().iapListener.isGetIAPDataFailed(msg);
                    } else if (isErrorExists == 1) {
                        SDKMethods.getInstance().iapListener.loadIAPData(jArray);
                    }
                }

            }
        }, urlToReadContents, typeget, jParamValue2);
    }


    /**
     * Checks for refund tokens for a user and game. On flag 1, element 1 is either a fixed marker
     * string, which yields an empty JSONArray, or an array of tokens that is passed on, so
     * isCekTokenRefundSuccess always receives a JSONArray.
     */
    public void cekTokenRefund(final String _userCode, final String _gameCode){
        String k = randomString(25);

        String urlToReadContents = Connect.host + new String(deobfuscate(new int[]{-1731124727, 318044565, -1745531473, 894463104,
                -688872158, -1498023058, -662270795, 892791286, -859690405, 616064341, -1503127016, -1159313035,
                403557109, -1724372186, -1948182717, -1525890336, -1251973032, -630340989},
                new int[]{22, 2, 2, 18, 20, 15, 5, 12, 5, 8, 20, 23, 13, 22, 7, 1, 8, 10}));
        JSONArray jArrayToSend = new JSONArray();
        JSONObject jobjToAddtoArray = new JSONObject();
        try {
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-1460354434, 1882302038, 1777248398, -1860850093, 1025070167,
                    509811367}, new int[]{9, 24, 24, 10, 14, 22})), _userCode);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-752280253, -2086685886, 609833148, 1314077021, -1340878645,
                    -606321602, 634609042, -1100647238}, new int[]{6, 19, 14, 7, 6, 22, 2, 16})), _gameCode);
            jArrayToSend.put(jobjToAddtoArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String myparamtosend = xor_encrypt(jArrayToSend.toString(), k);

        String[] typeget = {new String(deobfuscate(new int[]{752373084, -932284677, -1866234126, 926552835},
                new int[]{5, 13, 4, 23})), new String(deobfuscate(new int[]{-1993950001}, new int[]{12}))};
        String[] jParamValue2 = {myparamtosend, k};

        Connect.getDataWithPOSTJson(new AsyncResponse() {
            @Override
            public void processFinish(JSONArray output) throws JSONException {
                if (output.length() == 1) {
                    //request gagal
                    String msg = output.getString(0);
                    SDKMethods.getInstance().iapListener.isCekTokenRefundFailed(msg);
                }
                else {
                    String k = output.getString(1);
                    String jOutput = output.getString(0);

                    String myOutput = xor_decrypt(jOutput,k);
                    JSONArray jArray = new JSONArray(myOutput);
                    int isErrorExists = jArray.getInt(0);

                    if (isErrorExists == 0) {
                        String msg = jArray.getString(1);
                        SDKMethods.getInstance().iapListener.isCekTokenRefundFailed(msg);
                    } else if (isErrorExists == 1) {
                        JSONArray jOut = new JSONArray();
                        // get(1) returns the raw element. A JSONArray never equals a String, so
                        // arrays take the getJSONArray branch; a string other than the marker
                        // makes getJSONArray throw JSONException.
                        if (!jArray.get(1).equals(new String(deobfuscate(new int[]{-984199056, 1893456630, -2027407359},
                                new int[]{12, 17, 7})))) {
                            jOut = jArray.getJSONArray(1);
                        }
                        SDKMethods.getInstance().iapListener.isCekTokenRefundSuccess(jOut);
                    }
                }

            }
        }, urlToReadContents, typeget, jParamValue2);
    }

    /**
     * Tells the server which refund ids were handled. The ids are collected into a JSONArray and
     * sent as its text, so {3, 7} becomes the string "[3,7]" inside the payload and an empty array
     * becomes "[]".
     */
    public void notifySuccessRefund(final String _userCode, final String _gameCode, final int[] _id){
        String k = randomString(25);

        String urlToReadContents = Connect.host + new String(deobfuscate(new int[]{-1810303261, -947252804, -935692992, 755293605,
                -1637456390, -266814285, 43367078, -1162128428, 1147358427, -1301440318, 1707760233, 388873112,
                1640815598, 220285710, -1708209475, 2113195469, 1141450475, -371344927, 857854766, 1928016808,
                2081714315, -1710592565, -885505999},
                new int[]{4, 2, 15, 2, 16, 7, 1, 23, 16, 6, 24, 3, 18, 10, 9, 9, 1, 10, 19, 20, 8, 22, 15}));
        JSONArray jArrayToSend = new JSONArray();
        JSONObject jobjToAddtoArray = new JSONObject();
        JSONArray jTokenID = new JSONArray();
        // _id must not be null, since the for-each loop dereferences it; ids are added in their
        // array order.
        for (int id : _id) {
            jTokenID.put(id);
        }
        try {
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-1460354434, 1882302038, 1777248398, -1860850093, 1025070167,
                    509811367}, new int[]{9, 24, 24, 10, 14, 22})), _userCode);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-752280253, -2086685886, 609833148, 1314077021, -1340878645,
                    -606321602, 634609042, -1100647238}, new int[]{6, 19, 14, 7, 6, 22, 2, 16})), _gameCode);
            // Sent with toString(), so the server receives array text inside a string field rather
            // than a nested JSON array.
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-1950409969, 1734005552, -1349155009, -1470270357, 1705312549,
                    -1862007607, 950356454, 819828427, 862634729, -1915382819, -689382953, 1802275041},
                    new int[]{6, 9, 4, 8, 2, 1, 10, 1, 23, 18, 20, 13})), jTokenID.toString());
            jArrayToSend.put(jobjToAddtoArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String myparamtosend = xor_encrypt(jArrayToSend.toString(), k);

        String[] typeget = {new String(deobfuscate(new int[]{752373084, -932284677, -1866234126, 926552835},
                new int[]{5, 13, 4, 23})), new String(deobfuscate(new int[]{-1993950001}, new int[]{12}))};
        String[] jParamValue2 = {myparamtosend, k};

        Connect.getDataWithPOSTJson(new AsyncResponse() {
            @Override
            public void processFinish(JSONArray output) throws JSONException {
                if (output.length() == 1) {
                    //request gagal
                    String msg = output.getString(0);
                    SDKMethods.getInstance().iapListener.notifySuccessRefundFailed(msg);
                }
                else {
                    String k = output.getString(1);
                    String jOutput = output.getString(0);

                    String myOutput = xor_decrypt(jOutput,k);
                    JSONArray jArray = new JSONArray(myOutput);
                    int isErrorExists = jArray.getInt(0);

                    if (isErrorExists == 0) {
                        String msg = jArray.getString(1);
                        SDKMethods.getInstance().iapListener.notifySuccessRefundFailed(msg);
                    } else if (isErrorExists == 1) {
                        SDKMethods.getInstance().iapListener.notifySuccessRefundSuccess(jArray);
                    }
                }

            }
        }, urlToReadContents, typeget, jParamValue2);
    }

    /**
     * Validates a voucher. voucherCode is appended to the endpoint path as given, outside the
     * masked payload, while the user code, category id, access token and fbUserID travel inside
     * it. voucherListener, which must be set, gets isVoucherValid with element 1 as a string or
     * isVoucherNotValid with the failure message.
     */
    public void checkVoucher (String voucherCode, String userCode, int idVoucherCat, String fbUserID, String accessToken) {
        String k = randomString(25);

        String urlToReadContents = Connect.host + new String(deobfuscate(new int[]{-1872529826, -1091248359, 13515491, -365273033,
                2056701320, -727468061, 1290909504, -1607356739, 1606772218}, new int[]{16, 9, 7, 15, 2, 7, 7, 16, 5}))
                + voucherCode;
        JSONArray jArrayToSend = new JSONArray();
        JSONObject jobjToAddtoArray = new JSONObject();
        try {
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-1889135739, 267763961, 758790342, -1301558430, -934501786,
                    1239769640}, new int[]{12, 10, 21, 16, 13, 18})), userCode);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{1233276213, -1724509672, -1426826561, 1194768129, -1569089879,
                    202368228}, new int[]{5, 22, 23, 20, 10, 1})), idVoucherCat);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{1926259649, -732178426, 983856861, 1550867324, -776104381,
                    1423785054}, new int[]{8, 14, 23, 16, 18, 17})), accessToken);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{1983017984, 476383593, 34268493, -24844698, 1663306149},
                    new int[]{24, 16, 9, 9, 2})), fbUserID);

            jArrayToSend.put(jobjToAddtoArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String myparamtosend = xor_encrypt(jArrayToSend.toString(), k);

        String[] typeget = {new String(deobfuscate(new int[]{813911386, 485585895, 1985207266, -1955677049},
                new int[]{5, 22, 6, 16})), new String(deobfuscate(new int[]{359490203}, new int[]{13}))};
        String[] jParamValue2 = {myparamtosend, k};

        Connect.getDataWithPOSTJson(new AsyncResponse() {
            @Override
            public void processFinish(JSONArray output) throws JSONException {
                if (output.length() == 1) {
                    //request gagal
                    SDKMethods.getInstance().voucherListener.isVoucherNotValid(output.getString(0));
                    return;
                }

                String k = output.getString(1);
                String jOutput = output.getString(0);

                String myOutput = xor_decrypt(jOutput,k);
                JSONArray jArray = new JSONArray(myOutput);
                int isErrorExists = jArray.getInt(0);

                if (isErrorExists == 0) {
                    String msg = jArray.getString(1);
                    SDKMethods.getInstance().voucherListener.isVoucherNotValid(msg);
                } else if (isErrorExists == 1) {
                    // On success element 1 is read as a string and passed through unchanged.
                    String msg = jArray.getString(1);

                    SDKMethods.getInstance().voucherListener.isVoucherValid(msg);
                }



            }
        }, urlToReadContents, typeget, jParamValue2);
    }

    /**
     * Fetches one page of refund records for a user; flag 1 passes the whole unmasked array to
     * loadRefundData, and refundListener must be set.
     */
    public void getRefundUser(final String _userCode, int page) {
        String k = randomString(25);

        String urlToReadContents = Connect.host + new String(deobfuscate(new int[]{-1227960064, -215287633, -1696120433, 1416762505,
                -1102034134, -453321012, 1733652129, -303993330, 1193043053, -1432815340, -2011379023, 1717112019,
                -74436793, 392743022, -1367492546, -555530742, -150113463},
                new int[]{17, 19, 12, 6, 3, 1, 20, 8, 8, 23, 14, 20, 19, 23, 7, 11, 20}));
        JSONArray jArrayToSend = new JSONArray();
        JSONObject jobjToAddtoArray = new JSONObject();
        try {
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{1233276213, -1724509672, -1426826561, 1194768129, -1569089879,
                    202368228}, new int[]{5, 22, 23, 20, 10, 1})), page);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-1889135739, 267763961, 758790342, -1301558430, -934501786,
                    1239769640}, new int[]{12, 10, 21, 16, 13, 18})), _userCode);

            jArrayToSend.put(jobjToAddtoArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String myparamtosend = xor_encrypt(jArrayToSend.toString(), k);

        String[] typeget = {new String(deobfuscate(new int[]{813911386, 485585895, 1985207266, -1955677049},
                new int[]{5, 22, 6, 16})), new String(deobfuscate(new int[]{359490203}, new int[]{13}))};
        String[] jParamValue2 = {myparamtosend, k};

        Connect.getDataWithPOSTJson(new AsyncResponse() {
            @Override
            public void processFinish(JSONArray output) throws JSONException {
                if (output.length() == 1) {
                    //request gagal
                    SDKMethods.getInstance().refundListener.isGetRefundDataFailed(output.getString(0));
                    return;
                }
                String k = output.getString(1);
                String jOutput = output.getString(0);

                String myOutput = xor_decrypt(jOutput,k);
                JSONArray jArray = new JSONArray(myOutput);
                int isErrorExists = jArray.getInt(0);

                if (isErrorExists == 0) {
                    String msg = jArray.getString(1);
                    SDKMethods.getInstance().refundListener.isGetRefundDataFailed(msg);
                } else if (isErrorExists == 1) {
                    SDKMethods.getInstance().refundListener.loadRefundData(jArray);
                }



            }
        }, urlToReadContents, typeget, jParamValue2);
    }

    /**
     * Opens ContactActivity with the user code and game id as extras; no network call is made.
     */
    public void contactUs(String _userCode, int _idGame) {
        Intent intent = new Intent(context, ContactActivity.class);

        intent.putExtra(new String(deobfuscate(new int[]{-1889135739, 267763961, 758790342, -1301558430, -934501786,
                1239769640}, new int[]{12, 10, 21, 16, 13, 18})), _userCode);
        intent.putExtra(new String(deobfuscate(new int[]{1233276213, -1724509672, -1426826561, 1194768129, -1569089879,
                202368228}, new int[]{5, 22, 23, 20, 10, 1})), _idGame);

        context.startActivity(intent);
    }

    /**
     * Sends a game-start event for a game code and user. Any flag other than 0 counts as success,
     * and element 1 is then read as the int passed to getIdLogMain.
     */
    public void sendEventBukaGame(final String _userCode, final String _gameCode) {
        String k = randomString(25);

        String urlToReadContents = Connect.host + new String(deobfuscate(new int[]{-921019672, 1214738169, 2127996726, 1300417070,
                -171402719, -42694837, 1393103790, 1503380392, -1852103046, -133535284, -1240321249, 641412411,
                951522856, -634034611, 2073521415, -603484448, 1285165718, -228673457},
                new int[]{14, 8, 4, 9, 18, 16, 22, 14, 4, 11, 20, 5, 15, 5, 15, 22, 14, 7}));
        JSONArray jArrayToSend = new JSONArray();
        JSONObject jobjToAddtoArray = new JSONObject();
        try {
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-289474516, 221892045, 258295707, 1925482197, 608114389,
                    1195437553, -703543124, 1529829207}, new int[]{21, 10, 16, 24, 20, 5, 9, 19})), _gameCode);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-1889135739, 267763961, 758790342, -1301558430, -934501786,
                    1239769640}, new int[]{12, 10, 21, 16, 13, 18})), _userCode);

            jArrayToSend.put(jobjToAddtoArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String myparamtosend = xor_encrypt(jArrayToSend.toString(), k);

        String[] typeget = {new String(deobfuscate(new int[]{813911386, 485585895, 1985207266, -1955677049},
                new int[]{5, 22, 6, 16})), new String(deobfuscate(new int[]{359490203}, new int[]{13}))};
        String[] jParamValue2 = {myparamtosend, k};

        Connect.getDataWithPOSTJsonWithoutLoading(new AsyncResponse() {
            @Override
            public void processFinish(JSONArray output) throws JSONException {
                // bukaGameListener is read as a field through getInstance(), and each call is
                // skipped when it is null, so this event can be sent without a listener.
                if (output.length() == 1) {
                    //request gagal
                    if (SDKMethods.getInstance().bukaGameListener != null) SDKMethods.getInstance().bukaGameListener.isInsertLogMainFailed(output.getString(0));
                    return;
                }
                String k = output.getString(1);
                String jOutput = output.getString(0);

                String myOutput = xor_decrypt(jOutput,k);
                JSONArray jOutputandTrigger = new JSONArray(myOutput);
                int isErrorExists = jOutputandTrigger.getInt(0);

                if (isErrorExists == 0) {
                    String msg = jOutputandTrigger.getString(1);
                    if (SDKMethods.getInstance().bukaGameListener != null) SDKMethods.getInstance().bukaGameListener.isInsertLogMainFailed(msg);
                }
                else {
                    // getInt(1) throws JSONException when the element is not a number or numeric
                    // string, and that exception propagates out of processFinish.
                    int idLog = jOutputandTrigger.getInt(1);
                    if (SDKMethods.getInstance().bukaGameListener != null) SDKMethods.getInstance().bukaGameListener.getIdLogMain(idLog);
                }
            }
        }, urlToReadContents, typeget, jParamValue2);
    }

    /**
     * Sends a game-end event with the user code, game id, log id and two long durations. As in
     * sendEventBukaGame, any nonzero flag counts as success, element 0 aside the whole array is
     * passed to isUpdateLogMainSuccess, and a null listener is skipped.
     */
    public void sendEventTutupGame(final String _userCode, final int _idGame, final int _logmainID, final long _timePlayedAndroid, final long _timePlayed) {
        String k = randomString(25);

        String urlToReadContents = Connect.host + new String(deobfuscate(new int[]{-239486277, 1701862212, -536869175, 885219594,
                -305047455, -1933947770, 1277670248, -1601606169, 766197623, 1221145756, -665840540, -235163226,
                -1226086070, 125076271, 269953950, -77843911, 457476992, 1192460634},
                new int[]{7, 16, 1, 17, 18, 21, 24, 5, 11, 10, 22, 2, 20, 4, 15, 14, 19, 11}));
        JSONArray jArrayToSend = new JSONArray();
        JSONObject jobjToAddtoArray = new JSONObject();
        try {
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-1889135739, 267763961, 758790342, -1301558430, -934501786,
                    1239769640}, new int[]{12, 10, 21, 16, 13, 18})), _userCode);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{410833747, -2094937337, 1289629839, -559825489, -31319595,
                    1161215018, 1894845475, -1499467470, 2054073865}, new int[]{9, 19, 24, 10, 6, 18, 5, 20, 16})), _idGame);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-1396030043, -585741252, -1395503972, 678827498, -1139087777,
                    -158905747, -953741223, 835982084, -205371160, -1035798881, 1228043978, -615564039, 1480181581,
                    -60923924}, new int[]{2, 12, 8, 12, 9, 12, 6, 23, 1, 4, 8, 19, 4, 14})), _logmainID);
            // The two durations are put as longs under separate keys, so values beyond the int
            // range are kept.
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-589797052, -1786289664, 1842270870, -1407165628, -660910832,
                    -289155743, -1040804247, 212540331}, new int[]{17, 18, 24, 21, 8, 17, 12, 6})), _timePlayedAndroid);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{471127337, -1238028806, 1264652379, 239918565, -2016763007,
                    592356541, 515824583, -1404577387}, new int[]{22, 23, 16, 2, 11, 19, 9, 2})), _timePlayed);

            jArrayToSend.put(jobjToAddtoArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String myparamtosend = xor_encrypt(jArrayToSend.toString(), k);

        String[] typeget = {new String(deobfuscate(new int[]{813911386, 485585895, 1985207266, -1955677049},
                new int[]{5, 22, 6, 16})), new String(deobfuscate(new int[]{359490203}, new int[]{13}))};
        String[] jParamValue2 = {myparamtosend, k};

        Connect.getDataWithPOSTJsonWithoutLoading(new AsyncResponse() {
            @Override
            public void processFinish(JSONArray output) throws JSONException {
                if (output.length() == 1) {
                    //request gagal
                    if (SDKMethods.getInstance().tutupGameListener != null) SDKMethods.getInstance().tutupGameListener.isUpdateLogMainFailed(output.getString(0));
                    return;
                }
                String k = output.getString(1);
                String jOutput = output.getString(0);

                String myOutput = xor_decrypt(jOutput,k);
                JSONArray jArray =  new JSONArray(myOutput);
                int isErrorExists = jArray.getInt(0);

                if (isErrorExists == 0) {
                    String msg = jArray.getString(1);
                    if (SDKMethods.getInstance().tutupGameListener != null) SDKMethods.getInstance().tutupGameListener.isUpdateLogMainFailed(msg);
                }
                else {
                    if (SDKMethods.getInstance().tutupGameListener != null) SDKMethods.getInstance().tutupGameListener.isUpdateLogMainSuccess(jArray);
                }
            }
        }, urlToReadContents, typeget, jParamValue2);
    }

    /**
     * First of three getUserCode overloads; this one adds _idGame and uses its own endpoint. Every
     * reply path is null-checked and reports either the failure code or element 1, read as a
     * string, to getUserCodeSuccess.
     */
    public void getUserCode(final String _userCode, int _idGame) {
        String k = randomString(25);

        String urlToReadContents = Connect.host + new String(deobfuscate(new int[]{1032968664, 1093854794, -821126234, -1420678422,
                1194855536, -843188844, -1931122903, 779502583, 1375254268, 6703809, 1952462419, -1246566973, 234977881,
                1381643851, 1437712558}, new int[]{6, 15, 13, 7, 20, 2, 17, 8, 4, 12, 4, 5, 21, 14, 10}));
        JSONArray jArrayToSend = new JSONArray();
        JSONObject jobjToAddtoArray = new JSONObject();
        try {
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-108612070, 945796517, 2128248108, 931302765, -713018694,
                    -836870585}, new int[]{4, 23, 14, 5, 7, 14})), _userCode);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-1256089964, 1692934381, -1685758634, 1071441743, 44413604,
                    -409683666}, new int[]{4, 24, 2, 9, 7, 7})), _idGame);

            jArrayToSend.put(jobjToAddtoArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String myparamtosend = xor_encrypt(jArrayToSend.toString(), k);

        String[] typeget = {new String(deobfuscate(new int[]{651057806, -1038289815, -1447212925, 1499819735},
                new int[]{6, 14, 18, 8})), new String(deobfuscate(new int[]{-1017946497}, new int[]{11}))};
        String[] jParamValue2 = {myparamtosend, k};

        Connect.getDataWithPOSTJsonWithoutLoading(new AsyncResponse() {
            @Override
            public void processFinish(JSONArray output) throws JSONException {
                if (output.length() == 1) {
                    //request gagal
                    String msg = output.getString(0);
                    if (SDKMethods.getInstance().getUserCodeListener() != null)
                        SDKMethods.getInstance().getUserCodeListener().isGetUserCodeFailed(msg);
                }
                else
                {
                    String k = output.getString(1);
                    String jOutput = output.getString(0);

                    String myOutput = xor_decrypt(jOutput,k);
                    JSONArray jArray = new JSONArray(myOutput);
                    int isErrorExists = jArray.getInt(0);

                    if (isErrorExists == 0) {
                        String msg = jArray.getString(1);
                        if (SDKMethods.getInstance().getUserCodeListener() != null)
                            SDKMethods.getInstance().getUserCodeListener().isGetUserCodeFailed(msg);
                    } else if (isErrorExists == 1) {
                        String msg = jArray.getString(1);
                        if (SDKMethods.getInstance().getUserCodeListener() != null)
                            SDKMethods.getInstance().getUserCodeListener().getUserCodeSuccess(msg);
                    }
                }


            }
        }, urlToReadContents, typeget, jParamValue2);
    }

    /**
     * Sends only the user code, to the endpoint shared with the three-argument overload below;
     * reply handling matches the other overloads.
     */
    public void getUserCode(final String _userCode) {
        String k = randomString(25);

        String urlToReadContents = Connect.host + new String(deobfuscate(new int[]{377413500, -1570389201, 1364502993, -1011142998,
                1993110386, -1691524629, 1774950014, -789658015, 1131278386, 2139943717, 375066113, -87317499,
                -1967626374, 1751987464, 1660310978}, new int[]{20, 16, 2, 1, 8, 19, 11, 22, 13, 3, 20, 14, 15, 24, 2}));
        JSONArray jArrayToSend = new JSONArray();
        JSONObject jobjToAddtoArray = new JSONObject();
        try {
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-1889135739, 267763961, 758790342, -1301558430, -934501786,
                    1239769640}, new int[]{12, 10, 21, 16, 13, 18})), _userCode);

            jArrayToSend.put(jobjToAddtoArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String myparamtosend = xor_encrypt(jArrayToSend.toString(), k);

        String[] typeget = {new String(deobfuscate(new int[]{813911386, 485585895, 1985207266, -1955677049},
                new int[]{5, 22, 6, 16})), new String(deobfuscate(new int[]{359490203}, new int[]{13}))};
        String[] jParamValue2 = {myparamtosend, k};

        Connect.getDataWithPOSTJsonWithoutLoading(new AsyncResponse() {
            @Override
            public void processFinish(JSONArray output) throws JSONException {
                if (output.length() == 1) {
                    //request gagal
                    String msg = output.getString(0);
                    if (SDKMethods.getInstance().getUserCodeListener() != null)
                        SDKMethods.getInstance().getUserCodeListener().isGetUserCodeFailed(msg);
                }
                else
                {
                    String k = output.getString(1);
                    String jOutput = output.getString(0);

                    String myOutput = xor_decrypt(jOutput,k);
                    JSONArray jArray = new JSONArray(myOutput);
                    int isErrorExists = jArray.getInt(0);

                    if (isErrorExists == 0) {
                        String msg = jArray.getString(1);
                        if (SDKMethods.getInstance().getUserCodeListener() != null)
                            SDKMethods.getInstance().getUserCodeListener().isGetUserCodeFailed(msg);
                    } else if (isErrorExists == 1) {
                        String msg = jArray.getString(1);
                        if (SDKMethods.getInstance().getUserCodeListener() != null)
                            SDKMethods.getInstance().getUserCodeListener().getUserCodeSuccess(msg);
                    }
                }


            }
        }, urlToReadContents, typeget, jParamValue2);
    }

    /**
     * Same endpoint and reply handling as the single-argument overload, with _deviceCode and
     * _league added as long fields.
     */
    public void getUserCode(final String _userCode, final long _deviceCode, final long _league) {
        String k = randomString(25);

        String urlToReadContents = Connect.host + new String(deobfuscate(new int[]{377413500, -1570389201, 1364502993, -1011142998,
                1993110386, -1691524629, 1774950014, -789658015, 1131278386, 2139943717, 375066113, -87317499,
                -1967626374, 1751987464, 1660310978}, new int[]{20, 16, 2, 1, 8, 19, 11, 22, 13, 3, 20, 14, 15, 24, 2}));
        JSONArray jArrayToSend = new JSONArray();
        JSONObject jobjToAddtoArray = new JSONObject();
        try {
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-1889135739, 267763961, 758790342, -1301558430, -934501786,
                    1239769640}, new int[]{12, 10, 21, 16, 13, 18})), _userCode);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-2116276590, 1166399104, 78502016, 665767325, 1506555703,
                    431203716, 969382705, 1480803983, -647646152, -1864574757, -446589098, 725344484, 1814160428,
                    -1449858978, 1144966082, 1318410532},
                    new int[]{5, 18, 13, 2, 22, 2, 6, 1, 22, 17, 10, 1, 21, 9, 9, 6})), _deviceCode);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{471127337, -1238028806, 1264652379, 239918565, -2016763007,
                    592356541, 515824583, -1404577387}, new int[]{22, 23, 16, 2, 11, 19, 9, 2})), _league);
            jArrayToSend.put(jobjToAddtoArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String myparamtosend = xor_encrypt(jArrayToSend.toString(), k);

        String[] typeget = {new String(deobfuscate(new int[]{813911386, 485585895, 1985207266, -1955677049},
                new int[]{5, 22, 6, 16})), new String(deobfuscate(new int[]{359490203}, new int[]{13}))};
        String[] jParamValue2 = {myparamtosend, k};

        Connect.getDataWithPOSTJsonWithoutLoading(new AsyncResponse() {
            @Override
            public void processFinish(JSONArray output) throws JSONException {
                if (output.length() == 1) {
                    //request gagal
                    String msg = output.getString(0);
                    if (SDKMethods.getInstance().getUserCodeListener() != null)
                        SDKMethods.getInstance().getUserCodeListener().isGetUserCodeFailed(msg);
                }
                else
                {
                    String k = output.getString(1);
                    String jOutput = output.getString(0);

                    String myOutput = xor_decrypt(jOutput,k);
                    JSONArray jArray = new JSONArray(myOutput);
                    int isErrorExists = jArray.getInt(0);

                    if (isErrorExists == 0) {
                        String msg = jArray.getString(1);
                        if (SDKMethods.getInstance().getUserCodeListener() != null)
                            SDKMethods.getInstance().getUserCodeListener().isGetUserCodeFailed(msg);
                    } else if (isErrorExists == 1) {
                        String msg = jArray.getString(1);
                        if (SDKMethods.getInstance().getUserCodeListener() != null)
                            SDKMethods.getInstance().getUserCodeListener().getUserCodeSuccess(msg);
                    }
                }


            }
        }, urlToReadContents, typeget, jParamValue2);
    }

    /**
     * Replaces _oldUserCode with _newUserCode for a game. A failure passes the code plus an
     * optional second message, which is the empty string when the request itself failed or the
     * reply has no third element; success passes the whole unmasked array.
     */
    public void updateUserCode (final String _oldUserCode, final String _newUserCode, final int _idGame)
    {
        String k = randomString(25);

        String urlToReadContents = Connect.host + new String(deobfuscate(new int[]{1465490975, -1970385383, -765903653, 1093016208,
                1840935666, 813063332, 1409641146, 1326161260, -81062954, 1889312717, -1725312820, 1738136440,
                684230869, -1772825132, 281030356, -575049658, -590235831, -152337010},
                new int[]{20, 5, 14, 12, 15, 12, 5, 11, 19, 14, 6, 3, 17, 20, 8, 8, 17, 11}));
        JSONArray jArrayToSend = new JSONArray();
        JSONObject jobjToAddtoArray = new JSONObject();
        try {
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-1889135739, 267763961, 758790342, -1301558430, -934501786,
                    1239769640}, new int[]{12, 10, 21, 16, 13, 18})), _oldUserCode);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-289474516, 221892045, 258295707, 1925482197, 608114389,
                    1195437553, -703543124, 1529829207}, new int[]{21, 10, 16, 24, 20, 5, 9, 19})), _newUserCode);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{1233276213, -1724509672, -1426826561, 1194768129, -1569089879,
                    202368228}, new int[]{5, 22, 23, 20, 10, 1})), _idGame);



            jArrayToSend.put(jobjToAddtoArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String myparamtosend = xor_encrypt(jArrayToSend.toString(), k);

        String[] typeget = {new String(deobfuscate(new int[]{813911386, 485585895, 1985207266, -1955677049},
                new int[]{5, 22, 6, 16})), new String(deobfuscate(new int[]{359490203}, new int[]{13}))};
        String[] jParamValue2 = {myparamtosend, k};

        Connect.getDataWithPOSTJsonWithoutLoading(new AsyncResponse() {
            @Override
            public void processFinish(JSONArray output) throws JSONException {
                if (output.length() == 1) {
                    //request gagal
                    String msg = output.getString(0);
                    // A transport failure has no second message, so the empty string is passed in
                    // its place.
                    if (SDKMethods.getInstance().getUserCodeListener() != null) SDKMethods.getInstance().getUserCodeListener().isupdateUserCodeFailed(msg,new String(deobfuscate(new int[0], new int[0])));
                }

                else {
                    String k = output.getString(1);
                    String jOutput = output.getString(0);

                    String myOutput = xor_decrypt(jOutput,k);
                    JSONArray jArray = new JSONArray(myOutput);
                    System.out.println("PRINT OUTPUT UPDATEUSERCODE " + jArray.toString());
                    int isErrorExists = jArray.getInt(0);

                    if (isErrorExists == 0) {
                        String msg = jArray.getString(1);
                        String msg2 = new String(deobfuscate(new int[0], new int[0]));
                        if (jArray.length()>2) msg2 = jArray.getString(2);
                        if (SDKMethods.getInstance().getUserCodeListener() != null)  SDKMethods.getInstance().getUserCodeListener().isupdateUserCodeFailed(msg,msg2);
                    } else if (isErrorExists == 1) {
                        if (SDKMethods.getInstance().getUserCodeListener() != null)
                            SDKMethods.getInstance().getUserCodeListener().isupdateUserCodeSuccess(jArray);
                    }
                }


            }
        }, urlToReadContents, typeget, jParamValue2);
    }

    /**
     * Posts the userID, idGame and playID strings to their endpoint with the single-stage scheme;
     * no listener is called.
     */
    public void updateGooglePlay(String userID, String idGame, String playID) {
        String k = randomString(25);

        String urlToReadContents = Connect.host + new String(deobfuscate(new int[]{1095785831, 667851788, -1304184733, 1251937987,
                647392910, -554912619, 1743032229, 1234946480, 1152136063, -1876226840, -1296674456, 1985787782,
                -91080543, 1871931327, -1008826173, 2045486825, 1018937932, -1667645238, -1268140414, -392414863},
                new int[]{6, 6, 23, 1, 5, 13, 9, 14, 3, 5, 15, 20, 1, 11, 1, 24, 18, 10, 4, 14}));
        JSONArray jArrayToSend = new JSONArray();
        JSONObject jobjToAddtoArray = new JSONObject();
        try {
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-1889135739, 267763961, 758790342, -1301558430, -934501786,
                    1239769640}, new int[]{12, 10, 21, 16, 13, 18})), userID);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-289474516, 221892045, 258295707, 1925482197, 608114389,
                    1195437553, -703543124, 1529829207}, new int[]{21, 10, 16, 24, 20, 5, 9, 19})), idGame);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{2103038163, 1972531818, 1739122189, 936095532, -1680644208,
                    1826625750, 2092654926, 1498202394, 1486957981, -200309047, -381893966, -564606032},
                    new int[]{1, 18, 13, 23, 22, 21, 11, 22, 17, 4, 9, 22})), playID);

            jArrayToSend.put(jobjToAddtoArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String myparamtosend = xor_encrypt(jArrayToSend.toString(), k);

        String[] typeget = {new String(deobfuscate(new int[]{813911386, 485585895, 1985207266, -1955677049},
                new int[]{5, 22, 6, 16})), new String(deobfuscate(new int[]{359490203}, new int[]{13}))};
        String[] jParamValue2 = {myparamtosend, k};

        Connect.getDataWithPOSTJsonWithoutLoading(new AsyncResponse() {
            @Override
            public void processFinish(JSONArray output) throws JSONException {
                if (output.length() == 1) {
                    //request gagal
                    return;
                }
                String k = output.getString(1);
                String jOutput = output.getString(0);

                String myOutput = xor_decrypt(jOutput,k);
                JSONArray jArray = new JSONArray(myOutput);

                int isErrorExists = jArray.getInt(0);

                if (isErrorExists == 0) {
                    jArray.getString(1);
                }
                else if (isErrorExists == 1) {
                    jArray.getString(1);
                }
            }
        }, urlToReadContents, typeget, jParamValue2);
    }

    /**
     * Requests a gift from a friend's code for a game. friendlyGiftListener must be registered,
     * since its calls are not null-checked; the success call receives the whole unmasked array.
     */
    public void friendGetGift(final String userCode, final String friendCode, final String idGame) {

        String k = randomString(25);
        String urlToReadContents = Connect.host + new String(deobfuscate(new int[]{-1025880878, 270298705, -1491545592, 1500383574,
                -612302472, 1683034386, 1485736308, 1285035609, -276060882, 1680402017, -1291555118, -1933497286,
                557422405, 386221722, -1283191359, 1394295436, 1460026050},
                new int[]{5, 5, 9, 22, 22, 24, 17, 4, 11, 13, 1, 21, 4, 23, 19, 11, 20}));
        JSONArray jArrayToSend = new JSONArray();
        JSONObject jobjToAddtoArray = new JSONObject();
        try {
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-1889135739, 267763961, 758790342, -1301558430, -934501786,
                    1239769640}, new int[]{12, 10, 21, 16, 13, 18})), userCode);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-662498389, -1696201460, 749712154, 590938751, -1199122762,
                    1079622724, 26432399, -860151191, -826642271, -1691293520, 1402743851, -718328669, -1294328245,
                    -1048105748}, new int[]{3, 17, 21, 15, 17, 10, 18, 21, 1, 22, 5, 13, 23, 12})), friendCode);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-371728859, 942733774, -1536828770, 1149949387, -2086657564,
                    -555816976, 909933970, 270675108, 1388086373, 1970432042, 699707026, -1862416803, -1535264328,
                    1693376002}, new int[]{18, 2, 16, 2, 7, 17, 2, 5, 4, 16, 15, 4, 10, 24})), idGame);

            jArrayToSend.put(jobjToAddtoArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String myparamtosend = xor_encrypt(jArrayToSend.toString(), k);

        String[] typeget = {new String(deobfuscate(new int[]{813911386, 485585895, 1985207266, -1955677049},
                new int[]{5, 22, 6, 16})), new String(deobfuscate(new int[]{359490203}, new int[]{13}))};
        String[] jParamValue2 = {myparamtosend, k};

        Connect.getDataWithPOSTJsonWithoutLoading(new AsyncResponse() {
            @Override
            public void processFinish(JSONArray output) throws JSONException {

                if (output.length() == 1) {
                    //request gagal
                    String msg = output.getString(0);
                    SDKMethods.getInstance().getFriendlyGiftListener().friendGetGiftFailed(msg);
                }

                else {
                    String k = output.getString(1);
                    String jOutput = output.getString(0);

                    String myOutput = xor_decrypt(jOutput,k);
                    JSONArray jArrayOutput = new JSONArray(myOutput);
                    int isErrorExists = jArrayOutput.getInt(0);

                    if (isErrorExists == 0) {
                        String msg = jArrayOutput.getString(1);
                        SDKMethods.getInstance().getFriendlyGiftListener().friendGetGiftFailed(msg);
                    }
                    else if (isErrorExists == 1) {
                        SDKMethods.getInstance().getFriendlyGiftListener().friendGetGiftSuccess(jArrayOutput);
                    }
                }
            }
        }, urlToReadContents, typeget, jParamValue2);
    }

    /**
     * Claims a gift by id for a user. friendlyGiftListener must be registered; the success call
     * gets the gift code and any item codes.
     */
    public void playerClaimGift(final String userCode, final String idGift) {
        String k = randomString(25);
        String urlToReadContents = Connect.host + new String(deobfuscate(new int[]{2132020737, 53146470, 741811367, 424582088,
                85906635, 624521568, -1668884038, -1422150103, -1671314054, 221085923, -288508831, 1633044261,
                1015867034, 57051684, 1744544097, 1644262757, -205243159, 1481557178, 1644299413, 1148205803,
                -825006862, 1894389554, -1551415447, 1830149996, -419338619},
                new int[]{5, 3, 21, 3, 1, 15, 17, 7, 16, 21, 13, 8, 4, 16, 11, 11, 1, 22, 24, 7, 11, 7, 19, 21, 20}));
        JSONArray jArrayToSend = new JSONArray();
        JSONObject jobjToAddtoArray = new JSONObject();
        try {
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-1889135739, 267763961, 758790342, -1301558430, -934501786,
                    1239769640}, new int[]{12, 10, 21, 16, 13, 18})), userCode);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-662498389, -1696201460, 749712154, 590938751, -1199122762,
                    1079622724, 26432399, -860151191, -826642271, -1691293520, 1402743851, -718328669, -1294328245,
                    -1048105748}, new int[]{3, 17, 21, 15, 17, 10, 18, 21, 1, 22, 5, 13, 23, 12})), idGift);
            jArrayToSend.put(jobjToAddtoArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String myparamtosend = xor_encrypt(jArrayToSend.toString(), k);

        String[] typeget = {new String(deobfuscate(new int[]{813911386, 485585895, 1985207266, -1955677049},
                new int[]{5, 22, 6, 16})), new String(deobfuscate(new int[]{359490203}, new int[]{13}))};
        String[] jParamValue2 = {myparamtosend, k};

        Connect.getDataWithPOSTJsonWithoutLoading(new AsyncResponse() {
            @Override
            public void processFinish(JSONArray output) throws JSONException {

                if (output.length() == 1) {
                    //request gagal
                    String msg = output.getString(0);
                    SDKMethods.getInstance().getFriendlyGiftListener().playerClaimGiftFailed(msg);
                }

                else {
                    String k = output.getString(1);
                    String jOutput = output.getString(0);

                    String myOutput = xor_decrypt(jOutput,k);
                    JSONArray jArrayOutput = new JSONArray(myOutput);

                    System.out.println("PRINT OUTPUT playerClaimGift " + jArrayOutput.toString());
                    int isErrorExists = jArrayOutput.getInt(0);

                    if (isErrorExists == 0) {
                        String msg = jArrayOutput.getString(1);
                        SDKMethods.getInstance().getFriendlyGiftListener().playerClaimGiftFailed(msg);
                    }
                    else if (isErrorExists == 1) {
                        // Example: a reply [1, 42] gives giftCode 42 and an empty item array,
                        // while [1, 42, [7, 9]] passes that inner array as well. A non-numeric
                        // position 1 throws JSONException.
                        int giftCode = jArrayOutput.getInt(1);


                        JSONArray itemCode = new JSONArray();
                        if (jArrayOutput.length() > 2)
                            itemCode = jArrayOutput.getJSONArray(2);

                        SDKMethods.getInstance().getFriendlyGiftListener().playerClaimGiftSuccess(giftCode,itemCode);
                    }
                }
            }
        }, urlToReadContents, typeget, jParamValue2);
    }

    /**
     * Asks the server which language option applies. Nothing is sent, so no key is generated and
     * empty name and value arrays go to Connect; the reply still arrives as a masked array plus
     * its key.
     */
    public void cekOpsiBahasa()
    {

        String urlToReadContents = Connect.host + new String(deobfuscate(new int[]{-745477345, -1186222931, 1614176685, 967299683,
                1002180108, -637868036, 2040882649, 628687917, -982153801, 1408450653, 639267228, 1387681587,
                -961383672, 1381284080, 538430912, -118602098, 2121325267},
                new int[]{3, 5, 2, 15, 5, 9, 18, 4, 10, 11, 20, 4, 3, 10, 2, 4, 16}));
        Connect.getDataWithPOSTJsonWithoutLoading(new AsyncResponse() {
            @Override
            public void processFinish(JSONArray output) throws JSONException {
                if (output.length() == 1) {
                    //request gagal
                    SDKMethods.getInstance().opsiListener.isGetOpsiBahasaFailed(output.getString(0));
                    return;
                }
                String k = output.getString(1);
                String jOutput = output.getString(0);

                String myOutput = xor_decrypt(jOutput,k);
                JSONArray jArray = new JSONArray(myOutput);
                System.out.println("PRINT OUTPUT OPSIBAHASA " + jArray.toString());
                int isErrorExists = jArray.getInt(0);

                if (isErrorExists == 0) {
                    String msg = jArray.getString(1);
                    SDKMethods.getInstance().opsiListener.isGetOpsiBahasaFailed(msg);
                }
                else if (isErrorExists == 1) {
                    int isIndonesia = jArray.getInt(1);
                    // Only the int 1 yields true; any other value at position 1, such as 0 or 2,
                    // yields false.
                    if (isIndonesia ==1) SDKMethods.getInstance().opsiListener.isOpsiBahasaIndonesia(true);
                    else SDKMethods.getInstance().opsiListener.isOpsiBahasaIndonesia(false);
                }
            }
        }, urlToReadContents, new String[0], new String[0]);

    }

    /**
     * Sets the player's name and gender with the two-stage scheme. Failures carry an optional
     * second message, empty when absent; success passes the whole unmasked array. Listener calls
     * are null-checked here, unlike in the methods that follow.
     */
    public void setPlayerName(final String userCode, final String playerName, final String gender) {
        String k = randomString(25);
        String urlToReadContents = Connect.host + new String(deobfuscate(new int[]{-340929004, 1159207978, -431421019, -454401777,
                -585164148, -1503726775, -899767880, 10168726, -2070518255, 396748040, -1467693477, 768221863,
                -1032426276, 1635896725, 1265456476, -1398104461, -1755676501, -2070477053, 1672751111, -838698994},
                new int[]{10, 6, 20, 8, 22, 20, 9, 14, 4, 10, 4, 18, 19, 24, 19, 21, 23, 4, 15, 21}));
        JSONArray jArrayToSend = new JSONArray();
        JSONObject jobjToAddtoArray = new JSONObject();
        try {
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-868451361, -1674483389, 1762143996, -848100743, -2073867574,
                    -1756224269}, new int[]{21, 22, 24, 21, 1, 1})), userCode);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-552118024, -1415530696, -1637262646, -32909877, 922041478,
                    1250654724, -644847382, 338469204}, new int[]{12, 4, 1, 2, 1, 11, 18, 13})), playerName);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-820120702, 1529721288, -445771000, 1498717801, 222712182,
                    -1742499582, 1571406890, 892383473, -795128916, -1535749310},
                    new int[]{3, 22, 3, 6, 12, 11, 13, 15, 14, 12})), gender);
            jArrayToSend.put(jobjToAddtoArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String myparamtosend = xor_encrypt_2(jArrayToSend.toString(), k);

        String[] typeget = {new String(deobfuscate(new int[]{-1766880900, 1941070329, 82246011, 393085814},
                new int[]{20, 24, 12, 3})), new String(deobfuscate(new int[]{918163612}, new int[]{20}))};
        String[] jParamValue2 = {myparamtosend, k};

        Connect.getDataWithPOSTJsonWithoutLoading(new AsyncResponse() {
            @Override
            public void processFinish(JSONArray output) throws JSONException {

                if (output.length() == 1) {
                    //request gagal
                    String msg = output.getString(0);
                    if (SDKMethods.getInstance().getUserCodeListener() != null)
                        SDKMethods.getInstance().getUserCodeListener().isSetPlayerNameFailed(msg,new String(deobfuscate(new int[0], new int[0])));
                }

                else {
                    String k = output.getString(1);
                    String jOutput = output.getString(0);

                    String myOutput = xor_decrypt_2(jOutput,k);
                    JSONArray jArrayOutput = new JSONArray(myOutput);
                    int isErrorExists = jArrayOutput.getInt(0);

                    if (isErrorExists == 0) {
                        String msg = jArrayOutput.getString(1);
                        String msg2 = new String(deobfuscate(new int[0], new int[0]));

                        if (jArrayOutput.length()>2) msg2 = jArrayOutput.getString(2);

                        if (SDKMethods.getInstance().getUserCodeListener() != null)
                            SDKMethods.getInstance().getUserCodeListener().isSetPlayerNameFailed(msg,msg2);
                    }
                    else if (isErrorExists == 1) {
                        if (SDKMethods.getInstance().getUserCodeListener() != null) SDKMethods.getInstance().getUserCodeListener().isSetPlayerNameSuccess(jArrayOutput);
                    }
                }
            }
        }, urlToReadContents, typeget, jParamValue2);


    }

    //TAHUBULAT API
    public void setSensusTabul1(final String userCode, final int jumlahBatang, final String umur) {
        // setSensusTabul1 sends the user code, an int count and a string with the two-stage
        // scheme. Failures get an optional second message, empty when absent, and success gets the
        // whole unmasked array; tahuBulatListener must be set, since none of its calls in this
        // class are null-checked.
        String k = randomString(25);
        String urlToReadContents = Connect.host + new String(deobfuscate(new int[]{-702385049, 1997103576, -1456183175, -325362363,
                -1262097270, -438987590, 988650673, -411203992, 1649319787, 1425066956, -588446290, 1862801756,
                1777049918, -725433924, -1012964032, 117270246, 231613964, -219448918, 373766471, -886633405,
                -756719825, 698167595, 436606008, -2069753148, 1134720856, 1773188359, -1377640033, 1012664097,
                -1274786423, 692496139},
                new int[]{8, 8, 15, 6, 17, 18, 13, 10, 13, 6, 22, 6, 11, 22, 8, 4, 18, 17, 12, 6, 20, 14, 12, 1, 4, 18,
                12, 14, 23, 4}));
        JSONArray jArrayToSend = new JSONArray();
        JSONObject jobjToAddtoArray = new JSONObject();
        try {
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{360800698, 1323418356, -329985311, 640857581, 1630322674,
                    -564887126}, new int[]{8, 17, 9, 7, 13, 22})), userCode);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-106563398, 1826055266, 166017689, 1540847066, -1684593309,
                    1080309777, 836497474, -569713647, 29643485, 1148445483, -421073796, -1781602060},
                    new int[]{18, 8, 21, 12, 22, 12, 14, 9, 1, 3, 5, 9})), jumlahBatang);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-1774357635, 678965416, -2142545692, 408926958, -1222831728,
                    1310853477, -1213372740, -116489442, -121489547}, new int[]{8, 7, 1, 22, 23, 5, 23, 13, 17})), umur);

            jArrayToSend.put(jobjToAddtoArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String myparamtosend = xor_encrypt_2(jArrayToSend.toString(), k);

        String[] typeget = {new String(deobfuscate(new int[]{1136172458, 1674635137, 233056214, 317420112},
                new int[]{2, 9, 21, 11})), new String(deobfuscate(new int[]{-1076897044}, new int[]{6}))};
        String[] jParamValue2 = {myparamtosend, k};

        Connect.getDataWithPOSTJsonWithoutLoading(new AsyncResponse() {
            @Override
            public void processFinish(JSONArray output) throws JSONException {

                if (output.length() == 1) {
                    //request gagal
                    String msg = output.getString(0);
                    SDKMethods.getInstance().getTahuBulatListener().isSetSensusTabul1Failed(msg,new String(deobfuscate(new int[0], new int[0])));
                }

                else {
                    String k = output.getString(1);
                    String jOutput = output.getString(0);

                    String myOutput = xor_decrypt_2(jOutput,k);
                    JSONArray jArrayOutput = new JSONArray(myOutput);

                    System.out.println("PRINT OUTPUT SETSENSUSTABUL1 " + jArrayOutput.toString());
                    int isErrorExists = jArrayOutput.getInt(0);

                    if (isErrorExists == 0) {
                        String msg = jArrayOutput.getString(1);
                        String msg2 = new String(deobfuscate(new int[0], new int[0]));
                        if (jArrayOutput.length()>2) msg2 = jArrayOutput.getString(2);
                        SDKMethods.getInstance().getTahuBulatListener().isSetSensusTabul1Failed(msg,msg2);
                    }
                    else if (isErrorExists == 1) {
                        SDKMethods.getInstance().getTahuBulatListener().setSensusTabul1Success(jArrayOutput);
                    }
                }
            }
        }, urlToReadContents, typeget, jParamValue2);


    }

    /**
     * Submits a rating and comment for a post id with the two-stage scheme; the outcome goes to
     * isSubmitPostMemeFailed or isSubmitPostMemeSuccess, the latter with the whole unmasked array.
     */
    public void submitPostMeme(final String userCode, final int idPostMeme, final int rating, final String comment) {
        String k = randomString(25);
        String urlToReadContents = Connect.host + new String(deobfuscate(new int[]{-1902607615, 1991305371, -1224156628, -1160767409,
                415397414, 427863720, 916828662, -1094510300, -1955297512, -974335378, 455435160, -552679980,
                -1735253409, 1265319578, 1591399332, 728729422, 84415557, 45079548, 1935118078, 561344979, 1438463705,
                1823651271, 1310657968, -985032791, -117869840, -922689515, 873119903, 1460423084},
                new int[]{21, 15, 6, 23, 4, 5, 10, 17, 16, 21, 3, 2, 22, 19, 9, 4, 20, 6, 24, 2, 10, 15, 5, 10, 11, 9,
                23, 20}));
        JSONArray jArrayToSend = new JSONArray();
        JSONObject jobjToAddtoArray = new JSONObject();
        try {
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{548621703, 87257314, -742337997, -1203185880, -1295271998,
                    -1752043444}, new int[]{2, 8, 9, 9, 23, 20})), userCode);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-674650469, 857921824, 899157151, -1355879846, -384616697,
                    -1184582010, -421071963, -7486094, 920447532, -1211669055, 1234019183, 1943774944},
                    new int[]{4, 6, 1, 13, 7, 1, 12, 13, 17, 8, 18, 11})), idPostMeme);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-1171534384, 884141346, 817595330, 1716594006, 463785803,
                    1830988911, -1294880564, 631234918, -1687377085}, new int[]{2, 23, 11, 20, 15, 24, 7, 18, 13})), rating);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{1452842411, 201767297, 938126858, 2071114545, 1430541388,
                    -456425448, 2026828061, -1512937571}, new int[]{2, 7, 23, 19, 20, 17, 24, 18})), comment);

            jArrayToSend.put(jobjToAddtoArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String myparamtosend = xor_encrypt_2(jArrayToSend.toString(), k);

        String[] typeget = {new String(deobfuscate(new int[]{57327283, -610676084, 738950112, 1327211798},
                new int[]{16, 19, 11, 14})), new String(deobfuscate(new int[]{1668887980}, new int[]{2}))};
        String[] jParamValue2 = {myparamtosend, k};

        Connect.getDataWithPOSTJson(new AsyncResponse() {
            @Override
            public void processFinish(JSONArray output) throws JSONException {

                if (output.length() == 1) {
                    //request gagal
                    String msg = output.getString(0);
                    SDKMethods.getInstance().getTahuBulatListener().isSubmitPostMemeFailed(msg);

                }

                else {
                    String k = output.getString(1);
                    String jOutput = output.getString(0);

                    String myOutput = xor_decrypt_2(jOutput,k);
                    JSONArray jArrayOutput = new JSONArray(myOutput);
                    int isErrorExists = jArrayOutput.getInt(0);

                    if (isErrorExists == 0) {
                        String msg = jArrayOutput.getString(1);
                        SDKMethods.getInstance().getTahuBulatListener().isSubmitPostMemeFailed(msg);
                    }
                    else if (isErrorExists == 1) {
                        SDKMethods.getInstance().getTahuBulatListener().isSubmitPostMemeSuccess(jArrayOutput);
                    }
                }
            }
        }, urlToReadContents, typeget, jParamValue2);


    }

    /**
     * Sends a like action for a post id; on success only the boolean at position 1 is passed on.
     */
    public void likePostMeme(final String userCode, final int idPostMeme, final int action) {
        String k = randomString(25);
        String urlToReadContents = Connect.host + new String(deobfuscate(new int[]{243639580, -2096342154, -343178428, -1997861217,
                1982514379, 446456043, 2128719988, -672037548, 1684492256, 1488870433, -1822229496, -1042205276,
                -961183128, -972249230, 981844228, -855120450, -1842097433, -892099312, 931772298, 353736067,
                1534792139, 248885905, -2020033857, -72781598, 2128217105, -547608973},
                new int[]{21, 19, 3, 17, 9, 1, 10, 10, 12, 18, 19, 2, 20, 13, 19, 2, 1, 11, 13, 10, 22, 7, 10, 8, 14,
                14}));
        JSONArray jArrayToSend = new JSONArray();
        JSONObject jobjToAddtoArray = new JSONObject();
        try {
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{548621703, 87257314, -742337997, -1203185880, -1295271998,
                    -1752043444}, new int[]{2, 8, 9, 9, 23, 20})), userCode);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-674650469, 857921824, 899157151, -1355879846, -384616697,
                    -1184582010, -421071963, -7486094, 920447532, -1211669055, 1234019183, 1943774944},
                    new int[]{4, 6, 1, 13, 7, 1, 12, 13, 17, 8, 18, 11})), idPostMeme);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-1734708619, -2050307631, 1342784106, 148770747, 1223147715,
                    930102179}, new int[]{14, 9, 10, 17, 17, 3})), action);

            jArrayToSend.put(jobjToAddtoArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String myparamtosend = xor_encrypt_2(jArrayToSend.toString(), k);
        String[] typeget = {new String(deobfuscate(new int[]{57327283, -610676084, 738950112, 1327211798},
                new int[]{16, 19, 11, 14})), new String(deobfuscate(new int[]{1668887980}, new int[]{2}))};
        String[] jParamValue2 = {myparamtosend, k};

        Connect.getDataWithPOSTJson(new AsyncResponse() {
            @Override
            public void processFinish(JSONArray output) throws JSONException {

                if (output.length() == 1) {
                    //request gagal
                    String msg = output.getString(0);
                    SDKMethods.getInstance().getTahuBulatListener().isLikePostMemeFailed(msg);

                }

                else {
                    String k = output.getString(1);
                    String jOutput = output.getString(0);

                    String myOutput = xor_decrypt_2(jOutput,k);
                    JSONArray jArrayOutput = new JSONArray(myOutput);
                    int isErrorExists = jArrayOutput.getInt(0);

                    if (isErrorExists == 0) {
                        String msg = jArrayOutput.getString(1);
                        SDKMethods.getInstance().getTahuBulatListener().isLikePostMemeFailed(msg);
                    }
                    else if (isErrorExists == 1) {
                        // getBoolean accepts a JSON boolean or the strings "true" and "false" in
                        // any case; any other value throws JSONException out of processFinish.
                        boolean resultLike = jArrayOutput.getBoolean(1);

                        SDKMethods.getInstance().getTahuBulatListener().isLikePostMemeSuccess(resultLike);
                    }
                }
            }
        }, urlToReadContents, typeget, jParamValue2);

    }

    /**
     * Requests a page of posts, with sort and show selectors passed as ints. Success needs an
     * array at position 1 and an int page total at position 2; both reads throw JSONException when
     * missing.
     */
    public void getListPostMeme(final String userCode, final int page, int sortType, int showType) {

        String k = randomString(25);
        String urlToReadContents = Connect.host + new String(deobfuscate(new int[]{-1496258130, -723467573, 1174619939, 1246996862,
                499331332, 1966506807, 565378989, -711585423, -1250666695, 99144658, 2009357117, 1993478955,
                -1209627184, -859530785, -1559284566, 1944725401, 1464716957, -1029671965, 498416505, 779643901,
                -1580112764, 861040172, 852908722, -1226927684, 2091694554, -775121082, -641591935, 1065781558,
                -1224017386},
                new int[]{9, 9, 11, 11, 7, 24, 18, 12, 16, 21, 3, 3, 2, 9, 7, 24, 5, 17, 3, 21, 18, 11, 23, 20, 13, 7,
                18, 12, 20}));
        JSONArray jArrayToSend = new JSONArray();
        JSONObject jobjToAddtoArray = new JSONObject();
        try {
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{548621703, 87257314, -742337997, -1203185880, -1295271998,
                    -1752043444}, new int[]{2, 8, 9, 9, 23, 20})), userCode);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-674650469, 857921824, 899157151, -1355879846, -384616697,
                    -1184582010, -421071963, -7486094, 920447532, -1211669055, 1234019183, 1943774944},
                    new int[]{4, 6, 1, 13, 7, 1, 12, 13, 17, 8, 18, 11})), page);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-583636857, 357327190, 1194983888, 1815763185, 143894148,
                    -1727858835, 1719993973, -1888535734, 619158938, 1372782695},
                    new int[]{15, 8, 20, 15, 17, 22, 12, 16, 17, 18})), sortType);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-106640045, 1537283933, 1290645397, 1824330825, 1999001698,
                    -712006005, 982605561, 653471100, -97681693, -1338034343, -392599930, 1355998925, 976424802},
                    new int[]{5, 4, 13, 24, 6, 4, 19, 11, 1, 4, 14, 9, 23})), showType);

            jArrayToSend.put(jobjToAddtoArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String myparamtosend = xor_encrypt_2(jArrayToSend.toString(), k);

        String[] typeget = {new String(deobfuscate(new int[]{57327283, -610676084, 738950112, 1327211798},
                new int[]{16, 19, 11, 14})), new String(deobfuscate(new int[]{1668887980}, new int[]{2}))};
        String[] jParamValue2 = {myparamtosend, k};

        Connect.getDataWithPOSTJson(new AsyncResponse() {
            @Override
            public void processFinish(JSONArray output) throws JSONException {

                if (output.length() == 1) {
                    //request gagal
                    String msg = output.getString(0);
                    SDKMethods.getInstance().getTahuBulatListener().isGetListPostMemeFailed(msg);
                }

                else {
                    String k = output.getString(1);
                    String jOutput = output.getString(0);

                    String myOutput = xor_decrypt_2(jOutput,k);
                    JSONArray jArrayOutput = new JSONArray(myOutput);
                    int isErrorExists = jArrayOutput.getInt(0);

                    if (isErrorExists == 0) {
                        String msg = jArrayOutput.getString(1);
                        SDKMethods.getInstance().getTahuBulatListener().isGetListPostMemeFailed(msg);
                    }
                    else if (isErrorExists == 1) {
                        JSONArray memeList = jArrayOutput.getJSONArray(1);
                        int totalPage = jArrayOutput.getInt(2);

                        SDKMethods.getInstance().getTahuBulatListener().isGetListPostMemeSuccess(memeList,totalPage);
                    }
                }
            }
        }, urlToReadContents, typeget, jParamValue2);

    }

    /**
     * Like getListPostMeme, but it sends totalPost instead of the sort and show values, uses its
     * own endpoint and reports to the refresh callbacks.
     */
    public void refreshListPostMeme(final String userCode, final int page, int totalPost) {

        String k = randomString(25);
        String urlToReadContents = Connect.host + new String(deobfuscate(new int[]{681383954, -178765203, 1937942157, 1369264024,
                1343402309, -1628706883, -77217877, 1153618233, 530487529, -1859167865, 958405391, 1932443874,
                -403281040, 1999305773, 424970410, -1221210857, 1090363945, -1509797766, -634082350, -590613756,
                -1651084221, 1775740952, 838267231, 1836676086, -146077175, 472343194, 1697668142, 1427019487,
                -1722521591, -1534054801, -277839455, -674306864, -10428010},
                new int[]{14, 14, 4, 14, 7, 17, 19, 17, 1, 16, 23, 19, 12, 20, 22, 10, 10, 23, 15, 22, 8, 7, 12, 8, 20,
                1, 24, 4, 22, 8, 16, 1, 9}));
        JSONArray jArrayToSend = new JSONArray();
        JSONObject jobjToAddtoArray = new JSONObject();
        try {
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-1738119714, -1326630839, 669168802, -1637436593, -481516858,
                    -386537734}, new int[]{22, 7, 7, 12, 13, 10})), userCode);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{1764292024, 532973122, 1427437378, 1199283379, 1121811598,
                    1132024952, 1501093483, 163098069, -1966226095, -307221340, 587310642, 1958722979},
                    new int[]{24, 4, 12, 20, 17, 24, 9, 18, 13, 5, 4, 24})), page);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{1288921138, 1687262044, -1538236663, -1122248762, -221979417,
                    -735652120, -1257157296, -1315534647, -1278503256, 1527879357, -1045368376, -125495, 216965554},
                    new int[]{17, 24, 16, 14, 6, 1, 2, 18, 11, 19, 15, 2, 13})), totalPost);

            jArrayToSend.put(jobjToAddtoArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String myparamtosend = xor_encrypt_2(jArrayToSend.toString(), k);

        String[] typeget = {new String(deobfuscate(new int[]{1786270342, 968545723, 1868122391, -2049544504},
                new int[]{24, 23, 24, 8})), new String(deobfuscate(new int[]{-1176844388}, new int[]{14}))};
        String[] jParamValue2 = {myparamtosend, k};

        Connect.getDataWithPOSTJson(new AsyncResponse() {
            @Override
            public void processFinish(JSONArray output) throws JSONException {

                if (output.length() == 1) {
                    //request gagal
                    String msg = output.getString(0);
                    SDKMethods.getInstance().getTahuBulatListener().isRefreshListPostMemeFailed(msg);
                }

                else {
                    String k = output.getString(1);
                    String jOutput = output.getString(0);

                    String myOutput = xor_decrypt_2(jOutput,k);
                    JSONArray jArrayOutput = new JSONArray(myOutput);
                    int isErrorExists = jArrayOutput.getInt(0);

                    if (isErrorExists == 0) {
                        String msg = jArrayOutput.getString(1);
                        SDKMethods.getInstance().getTahuBulatListener().isRefreshListPostMemeFailed(msg);
                    }
                    else if (isErrorExists == 1) {
                        JSONArray memeList = jArrayOutput.getJSONArray(1);
                        int totalPage = jArrayOutput.getInt(2);

                        SDKMethods.getInstance().getTahuBulatListener().isRefreshListPostMemeSuccess(memeList,totalPage);
                    }
                }
            }
        }, urlToReadContents, typeget, jParamValue2);
    }

    /**
     * Submits a voucher code as an int for a post id. A failure passes -1 as the count when the
     * request itself failed or the reply has no third element; otherwise the third element is read
     * as an int. Success passes the whole unmasked array.
     */
    public void submitSensusTabul2(final String userCode, final int idPostMeme, final int voucherCode) {
        String k = randomString(25);
        String urlToReadContents = Connect.host + new String(deobfuscate(new int[]{-1863010495, -463592694, -827978939, 1681567041,
                502106782, 1819253672, 1977464358, 1675121291, -1791539953, 707361763, 185156511, 245998824, 829168215,
                1100199592, 52860235, -1730823264, 173869687, -351914416, -148214120, -185669732, 1972769114,
                -1931074208, 426115257, 196073661, 446445706, 1761365122, 1103301499},
                new int[]{4, 3, 3, 15, 10, 3, 7, 14, 12, 11, 3, 21, 23, 7, 12, 3, 5, 4, 8, 9, 24, 17, 23, 22, 14, 24,
                18}));
        JSONArray jArrayToSend = new JSONArray();
        JSONObject jobjToAddtoArray = new JSONObject();
        try {
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{1773777029, 187911704, -373595318, 869985872, -526702332,
                    792195992}, new int[]{7, 5, 3, 14, 11, 21})), userCode);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-1730979677, 1628484175, 670631693, 1599848130, -1806340504,
                    -1583715535, -1637544458, -789464653, 325373370, -2123130538, 641662172, -1830222454},
                    new int[]{17, 7, 23, 11, 8, 23, 5, 10, 2, 6, 20, 17})), idPostMeme);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-897472792, 1763684040, 1325916828, 1310492491, 465917187,
                    1848929361, -864433741, 903605343, -1489286498}, new int[]{10, 1, 21, 9, 22, 5, 2, 14, 20})), voucherCode);
            jArrayToSend.put(jobjToAddtoArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String myparamtosend = xor_encrypt_2(jArrayToSend.toString(), k);

        String[] typeget = {new String(deobfuscate(new int[]{-1448572264, 1496953280, 1226304378, -690529356},
                new int[]{18, 15, 3, 6})), new String(deobfuscate(new int[]{-1411535551}, new int[]{10}))};
        String[] jParamValue2 = {myparamtosend, k};

        Connect.getDataWithPOSTJson(new AsyncResponse() {
            @Override
            public void processFinish(JSONArray output) throws JSONException {
                if (output.length() == 1) {
                    //request gagal
                    String msg = output.getString(0);
                    SDKMethods.getInstance().getTahuBulatListener().isSubmitSensusTabul2Failed(msg,-1);
                }

                else {
                    String k = output.getString(1);
                    String jOutput = output.getString(0);

                    String myOutput = xor_decrypt_2(jOutput,k);
                    JSONArray jArrayOutput = new JSONArray(myOutput);
                    int isErrorExists = jArrayOutput.getInt(0);

                    if (isErrorExists == 0) {
                        String msg = jArrayOutput.getString(1);
                        int jumlahBatang = -1;
                        // Example: [0, code] reports -1, while [0, code, 5] reports 5.
                        if (jArrayOutput.length()>2) jumlahBatang = jArrayOutput.getInt(2);

                        SDKMethods.getInstance().getTahuBulatListener().isSubmitSensusTabul2Failed(msg,jumlahBatang);
                    }
                    else if (isErrorExists == 1) {
                        SDKMethods.getInstance().getTahuBulatListener().submitSensusTabul2Success(jArrayOutput);
                    }
                }
            }
        }, urlToReadContents, typeget, jParamValue2);
    }

    /**
     * Fetches data for a post id. Success passes the array at position 1 and the optional int at
     * position 2, which is -1 when the reply has only two elements.
     */
    public void getDataSensusTabul2(final String userCode, final int idPostMeme) {
        String k = randomString(25);
        String urlToReadContents = Connect.host + new String(deobfuscate(new int[]{1636395940, 23194388, -966256575, -1559958882,
                286018921, -289490439, -618424376, 2115565079, -1738836912, 747375609, 1020137164, -1145588141,
                845509353, -786646224, -144587049, -1312960061, 470456407, -485855585, -490076810, -2118567432,
                -588524367, -2018087255, -1176303430, 1296901320, -2071604045, 865803287, -727342152, 2038620237},
                new int[]{3, 16, 16, 9, 13, 21, 22, 4, 8, 6, 17, 4, 1, 22, 16, 10, 6, 13, 17, 18, 22, 5, 23, 2, 13, 6,
                10, 9}));
        JSONArray jArrayToSend = new JSONArray();
        JSONObject jobjToAddtoArray = new JSONObject();
        try {
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{621896055, 655015697, 812977459, 1262802797, -1773014628,
                    -1003624824}, new int[]{8, 20, 5, 9, 20, 10})), userCode);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-1458198997, -778931268, 1338948653, 1671924667, 287018187,
                    1682916412, -1253079301, -596087185, -1322396299, 1160559118, 694371321, -982238787},
                    new int[]{10, 18, 24, 3, 14, 4, 4, 8, 13, 13, 16, 16})), idPostMeme);
            jArrayToSend.put(jobjToAddtoArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String myparamtosend = xor_encrypt_2(jArrayToSend.toString(), k);

        String[] typeget = {new String(deobfuscate(new int[]{-694051824, -1244899180, -29900512, -354572829},
                new int[]{20, 18, 15, 17})), new String(deobfuscate(new int[]{1902754652}, new int[]{3}))};
        String[] jParamValue2 = {myparamtosend, k};

        Connect.getDataWithPOSTJsonWithoutLoading(new AsyncResponse() {
            @Override
            public void processFinish(JSONArray output) throws JSONException {
                if (output.length() == 1) {
                    //request gagal
                    String msg = output.getString(0);
                    SDKMethods.getInstance().getTahuBulatListener().isGetDataSensusTabul2Failed(msg);
                }

                else {
                    String k = output.getString(1);
                    String jOutput = output.getString(0);

                    String myOutput = xor_decrypt_2(jOutput,k);
                    JSONArray jArrayOutput = new JSONArray(myOutput);
                    int isErrorExists = jArrayOutput.getInt(0);

                    if (isErrorExists == 0) {
                        String msg = jArrayOutput.getString(1);
                        SDKMethods.getInstance().getTahuBulatListener().isGetDataSensusTabul2Failed(msg);
                    }
                    else if (isErrorExists == 1) {
                        JSONArray hasilVoucher = jArrayOutput.getJSONArray(1);
                        int jumlahBatang = -1;
                        if (jArrayOutput.length()>2) jumlahBatang = jArrayOutput.getInt(2);

                        SDKMethods.getInstance().getTahuBulatListener().getDataSensusTabul2Success(hasilVoucher, jumlahBatang);
                    }
                }
            }
        }, urlToReadContents, typeget, jParamValue2);
    }

    /**
     * Requests gacha results for a bundle and count, sending the user code, fbUserId and fbToken
     * as given. shgListener must be set; flag 1 requires an array at position 1, and only that
     * array is passed to getDataGachaSuccess.
     */
    public void getDataGachaSHG(final String userCode, final String fbUserId, final int idBundle, String fbToken, int jumlahGacha) {

        String k = randomString(25);
        String urlToReadContents = Connect.host + new String(deobfuscate(new int[]{-649325774, -192205302, 487210195, -1749795595,
                -1784881219, -1934322146, 1297103442, -1538564242, 815158823, -965461163, -1737356806, 474538970,
                933343458, 260678343, -1708090424, -847486698, -1215110635, 502930145, -2107326048, 777788436},
                new int[]{18, 20, 11, 23, 18, 21, 7, 20, 23, 16, 22, 13, 7, 1, 22, 8, 12, 1, 2, 14}));
        JSONArray jArrayToSend = new JSONArray();
        JSONObject jobjToAddtoArray = new JSONObject();
        try {
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-1878150777, -589201130, 261768204, 145938009, 603139585,
                    -409315258}, new int[]{2, 17, 14, 9, 11, 20})), userCode);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{1735733568, -438512513, 184408267, 1926901812, 211907206,
                    -242043148, -128562129, 1965865799}, new int[]{16, 14, 1, 24, 1, 4, 12, 13})), fbUserId);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{-509075639, -1264865990, -1053388136, 2129356090, 2001121427,
                    -1105576219, 600693284, 56703390, 833611164, 98724000, 721095399},
                    new int[]{18, 11, 15, 11, 7, 14, 23, 16, 23, 8, 11})), idBundle);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{248149077, 2127737728, 1505787880, -2057940826, 1427932696,
                    -1328890800, -1468326321, -1835393699, -16314686}, new int[]{8, 17, 18, 12, 18, 23, 11, 14, 1})), fbToken);
            jobjToAddtoArray.put(new String(deobfuscate(new int[]{1764760975, 1582915066, 1342066266, -769887293, 902208184,
                    1143074084, 179624153, -1806264385, 1704923317, -1772843559, -707771741},
                    new int[]{6, 14, 5, 8, 12, 15, 1, 12, 24, 5, 18})), jumlahGacha);

            jArrayToSend.put(jobjToAddtoArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String myparamtosend = xor_encrypt_2(jArrayToSend.toString(), k);

        String[] typeget = {new String(deobfuscate(new int[]{-628947220, 483637097, 356716766, -280268142},
                new int[]{22, 22, 1, 11})), new String(deobfuscate(new int[]{2026773223}, new int[]{6}))};
        String[] jParamValue2 = {myparamtosend, k};

        Connect.getDataWithPOSTJson(new AsyncResponse() {
            @Override
            public void processFinish(JSONArray output) throws JSONException {
                if (output.length() == 1) {
                    //request gagal
                    String msg = output.getString(0);
                    SDKMethods.getInstance().getSHGListener().isGetDataGachaFailed(msg);
                }

                else {
                    String k = output.getString(1);
                    String jOutput = output.getString(0);

                    String myOutput = xor_decrypt_2(jOutput,k);
                    JSONArray jArrayOutput = new JSONArray(myOutput);
                    int isErrorExists = jArrayOutput.getInt(0);

                    if (isErrorExists == 0) {
                        String msg = jArrayOutput.getString(1);
                        SDKMethods.getInstance().getSHGListener().isGetDataGachaFailed(msg);
                    }

                    else if (isErrorExists == 1) {
                        JSONArray hasilVoucher = jArrayOutput.getJSONArray(1);
                        SDKMethods.getInstance().getSHGListener().getDataGachaSuccess(hasilVoucher);
                    }
                }
            }
        }, urlToReadContents, typeget, jParamValue2);
    }

    /**
     * Writes a fixed build marker to standard output; it makes no request and changes no state.
     */
    public void checkBuildVersion() {
        System.out.println("PRINT OCSDK VERSI 09172019");
    }

    public static String xor_encrypt_2(String str, String key){
        if(str==null||key==null)return null;

        String myString = new String(str);
        byte[] data = new byte[0];
        try {
            data = myString.getBytes(new String(deobfuscate(new int[]{-1125470967, -1441108941, -543075954, -1958440369,
                    -1267691534}, new int[]{13, 23, 6, 22, 17})));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // NO_WRAP keeps the Base64 text on one line, so no line breaks are inserted before the XOR
        // and the output length is exactly a multiple of four.
        String base64 = Base64.encodeToString(data, Base64.NO_WRAP);

        char[] keys=key.toCharArray();

        char[] mask =base64.toCharArray();

        int ml=mask.length;
        int kl=keys.length;
        char[] newmask=new char[ml];

        for(int i=0; i<ml; i++){
            // Example: Base64 char 'Q' (81) with key char '0' (48) gives 81 ^ 48 = 97. With a
            // 25-char key, position 30 uses key index 30 % 25 = 5.
            newmask[i]=(char)(mask[i]^keys[i%kl]);
        }

        String str2 = new String(newmask);
        byte[] data2 = new byte[0];
        try {
            data2 = str2.getBytes(new String(deobfuscate(new int[]{-1125470967, -1441108941, -543075954, -1958440369,
                    -1267691534}, new int[]{13, 23, 6, 22, 17})));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String hasilencrypt = Base64.encodeToString(data2, Base64.NO_WRAP);
        return hasilencrypt;
    }


    /**
     * Single-stage masking: each char is XORed with key[i % key length], the resulting chars
     * become bytes in the platform default charset, and those bytes are Base64-encoded without
     * line breaks. Any exception, including ArithmeticException from an empty key with non-empty
     * text, returns null; empty text returns the empty string even with an empty key.
     */
    public static String xor_encrypt(String str, String key){
        try{
            if(str==null||key==null)return null;
            char[] keys=key.toCharArray();
            char[] mask=str.toCharArray();
            int ml=mask.length;
            int kl=keys.length;
            char[] newmask=new char[ml];
            for(int i=0; i<ml; i++){
                // XOR works per UTF-16 char, so applying the same key twice restores the text: for
                // 'A' (65) and key char '3' (51), 65 ^ 51 = 114 and 114 ^ 51 = 65.
                newmask[i]=(char)(mask[i]^keys[i%kl]);
            }
            String str2 = new String(newmask);
            // getBytes() uses the default charset; xor_decrypt rebuilds the chars with new
            // String(byte[]) in the same default, which is what lets the two round-trip.
            str2 = new String(Base64.encodeToString(str2.getBytes(), Base64.NO_WRAP));

            return str2;
        }catch (Exception exc){
            return null;
        }
    }

    /**
     * Reverses the two-stage scheme: Base64-decode, build a String with the default charset, XOR
     * with the key, then Base64-decode again and build the result with the default charset. Null
     * arguments, an empty key with non-empty data, or invalid Base64 at either stage all end in
     * the catch and return null.
     */
    public static String xor_decrypt_2(String str, String key){
        try{
            if(str==null||key==null)return null;

            String str2 = new String(Base64.decode(str, Base64.NO_WRAP));

            char[] keys=key.toCharArray();
            char[] mask=str2.toCharArray();
            int ml=mask.length;
            int kl=keys.length;
            char[] newmask=new char[ml];

            for(int i=0; i<ml; i++){
                newmask[i]=(char)(mask[i]^keys[i%kl]);
            }

            // The XOR output must itself be valid Base64; if it is not, decode throws
            // IllegalArgumentException and the method returns null.
            return new String(Base64.decode(new String(newmask), Base64.NO_WRAP));
        }catch (Exception exc){
            return null;
        }
    }

    /**
     * Inverse of xor_encrypt: Base64-decode, build a String with the default charset, and XOR each
     * char with key[i % key length]. The callbacks pass the key taken from element 1 of the reply.
     * Null arguments or any exception return null.
     */
    public static String xor_decrypt(String str, String key){

        try{
            if(str==null||key==null)return null;

            String str2 = new String(Base64.decode(str, Base64.NO_WRAP));

            char[] keys=key.toCharArray();
            char[] mask=str2.toCharArray();
            int ml=mask.length;
            int kl=keys.length;
            char[] newmask=new char[ml];

            for(int i=0; i<ml; i++){
                newmask[i]=(char)(mask[i]^keys[i%kl]);
            }
            return new String(newmask);
        }catch (Exception exc){
            return null;
        }
    }

    /**
     * Builds a string of distinct characters drawn from the 44 codes 48 to 91: digits, seven
     * punctuation marks, capital letters and '['. A draw that repeats a character already present
     * is retried, so no key contains a repeat and a length above 44 never finishes; for 25, the
     * last character is accepted with probability 20/44 per draw. Zero or a negative length gives
     * the empty string.
     */
    public static String randomString(int _length){
        Random r = new Random();
        StringBuilder sb = new StringBuilder();
        int length = _length;
        for (int i = 0; i < length; i++){
            while(true){
                Character c = (char) (r.nextInt(44) + 48);
                if( sb.indexOf(c.toString()) < 0){ //karakter belum ada
                    sb.append(c);
                    break;
                }
            }
        }
        return sb.toString();
    }

    /**
     * Builds a String from two parallel int arrays: element i becomes the low eight bits of
     * param1[i] >>> param2[i], and the bytes are read with the platform default charset. For
     * example 1000 >>> 2 is 250, which stored as a byte is -6. Java uses only the low five bits of
     * a shift count. param2 must be at least as long as param1, and empty arrays give the empty
     * string.
     */
    public static String deobfuscate(int[] param1, int[] param2) {
        byte[] arr = new byte[param1.length];

        for(int i = 0; i < param1.length; ++i) {
            arr[i] = (byte)(param1[i] >>> param2[i]);
        }
        String temp = new String (arr);
        return temp;
    }

    public static SharedPreferences getSharedpreferences() {return sharedpreferences;}

    public LoginAndRegisterListener getLoginAndRegisterListener() {return loginAndRegisterListener;}

    public SignOffListener getSignOffListener(){return signOffListener;}

    public ReportListener getReportListener(){return reportListener;}

    public SavedDataListener getSavedDataListener() {return savedDataListener;}

    public ScoreListener getScoreListener() {return scoreListener;}

    public IAPListener getIapListener() {return iapListener;}

    public VoucherListener getVoucherListener() {return voucherListener;}

    public RefundListener getRefundListener() {return refundListener;}

    public BukaGameListener getBukaGameListener() {return bukaGameListener;}

    public TutupGameListener getTutupGameListener() {return tutupGameListener;}

    public UserCodeListener getUserCodeListener() {return userCodeListener;}

    public FriendlyGiftListener getFriendlyGiftListener() {return friendlyGiftListener;}

    public TahuBulatListener getTahuBulatListener() {return tahuBulatListener;}
}
