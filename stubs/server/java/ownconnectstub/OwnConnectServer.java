// Stands in for the OwnConnect game server, which can't be had. A small HTTP server on the loopback
// address answers each request that SDKMethods (and ContactActivity's logout, which shares logoff's
// path) makes, in the shape its reply code reads, from the request and from state kept in memory.
// Paths, field names, markers and error codes are the SDK's own expressions; the protocol is the
// SDK's xor_encrypt / xor_decrypt.
package ownconnectstub;

import com.android.billingclient.api.Purchase;
import com.dratatec.ownconnectsdk.SDKMethods;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

/**
 * A request goes through handle: the path picks an Endpoint, the form's payload is decrypted into
 * a JSON array whose last object holds the fields, the handler answers under this object's lock,
 * and the reply is encrypted back with a fresh key. All state lives in plain maps and lists, so it
 * lasts only as long as the instance and starts empty each time.
 */
public class OwnConnectServer {

    /** The game id the server gives in a login reply. */
    public static final int GAME_ID = 1;
    /**
     * Rows per page in page(): page 1 is rows 0 to 9, page 2 rows 10 to 19, and so on.
     */
    private static final int PAGE_SIZE = 10;

    // The SDK's own expressions: the two form fields (every request uses the same two), the fields
    // that several endpoints read, and the error codes the server answers with.
    private static final String PAYLOAD = new String(SDKMethods.deobfuscate(new int[]{813911386, 485585895, 1985207266, -1955677049},
            new int[]{5, 22, 6, 16}));
    /**
     * The form field whose value handle passes as the key, together with the PAYLOAD field's text,
     * to the SDK's decrypt method.
     */
    private static final String KEY = new String(SDKMethods.deobfuscate(new int[]{359490203}, new int[]{13}));
    /**
     * Most handlers look this field's value up in codes, so it must be a handed-out user code;
     * logoff also takes an account name here, and login only echoes it back.
     */
    private static final String USER = new String(SDKMethods.deobfuscate(new int[]{-1889135739, 267763961, 758790342, -1301558430, -934501786,
            1239769640}, new int[]{12, 10, 21, 16, 13, 18}));
    /**
     * Read as a number: the account id in userCode, the board in submitScore, the voucher category
     * in checkVoucher, and the page number in the score and refund lists.
     */
    private static final String ID = new String(SDKMethods.deobfuscate(new int[]{1233276213, -1724509672, -1426826561, 1194768129, -1569089879,
            202368228}, new int[]{5, 22, 23, 20, 10, 1}));
    /**
     * The display name submitScore stores with the entry; each submit overwrites the one before.
     */
    private static final String NAME = new String(SDKMethods.deobfuscate(new int[]{-747857006, -1327271049, 521222583, 2121805967, -1986473766,
            -1314844722}, new int[]{6, 23, 2, 7, 21, 15}));
    /**
     * In updateUserCode, the new user code to move to.
     */
    private static final String GAME = new String(SDKMethods.deobfuscate(new int[]{-289474516, 221892045, 258295707, 1925482197, 608114389,
            1195437553, -703543124, 1529829207}, new int[]{21, 10, 16, 24, 20, 5, 9, 19}));
    /**
     * The friend's user code in friendGetGift; playerClaimGift reads the same field as a number,
     * the gift id that friendGetGift answered.
     */
    private static final String FRIEND = new String(SDKMethods.deobfuscate(new int[]{-662498389, -1696201460, 749712154, 590938751, -1199122762,
            1079622724, 26432399, -860151191, -826642271, -1691293520, 1402743851, -718328669, -1294328245,
            -1048105748}, new int[]{3, 17, 21, 15, 17, 10, 18, 21, 1, 22, 5, 13, 23, 12}));
    /**
     * The user key of the refund map as cekTokenRefund and notifySuccessRefund read it; the refund
     * history reads USER instead, and both must equal the userCode given to addRefund.
     */
    private static final String REFUND_USER = new String(SDKMethods.deobfuscate(new int[]{-1460354434, 1882302038, 1777248398, -1860850093, 1025070167,
            509811367}, new int[]{9, 24, 24, 10, 14, 22}));
    /**
     * The caller's user code in the post handlers.
     */
    private static final String MEME_USER = new String(SDKMethods.deobfuscate(new int[]{548621703, 87257314, -742337997, -1203185880, -1295271998,
            -1752043444}, new int[]{2, 8, 9, 9, 23, 20}));
    /**
     * The meme number on submit, the post id on like, and the page number in getListPostMeme.
     */
    private static final String MEME_ID = new String(SDKMethods.deobfuscate(new int[]{-674650469, 857921824, 899157151, -1355879846, -384616697,
            -1184582010, -421071963, -7486094, 920447532, -1211669055, 1234019183, 1943774944},
            new int[]{4, 6, 1, 13, 7, 1, 12, 13, 17, 8, 18, 11}));
    /** Unknown account, password or user code. */
    private static final String ERROR_ACCOUNT = new String(SDKMethods.deobfuscate(new int[]{528459353, 379069139, 215502044, 1812565222},
            new int[]{4, 20, 1, 6}));
    /** Any other refusal: a purchase, voucher, log, gift, post or value the server doesn't accept. */
    private static final String ERROR_REFUSED = new String(SDKMethods.deobfuscate(new int[]{-1787861551, 416473065, -754230367, -858683168},
            new int[]{8, 17, 6, 18}));
    /**
     * Answered to every call while maintenance is set, without running the handler, so no state
     * changes.
     */
    private static final String ERROR_MAINTENANCE = new String(SDKMethods.deobfuscate(new int[]{431275513, 1107355822, 1622500751},
            new int[]{18, 9, 2}));

    /**
     * in is the request's last JSON object (an empty one when there is none), request the whole
     * decrypted array, and rest the path left after the voucher prefix (empty for other
     * endpoints).
     */
    private interface Handler {
        JSONArray answer(JSONObject in, JSONArray request, String rest) throws JSONException;
    }

    /**
     * in2 picks xor_decrypt_2 over xor_decrypt for the request, out2 picks xor_encrypt_2 over
     * xor_encrypt for the reply; each flag must match the variant the SDK uses on that path.
     */
    private static final class Endpoint {
        final boolean in2, out2;
        final Handler handler;

        Endpoint(boolean in2, boolean out2, Handler handler) {
            this.in2 = in2; this.out2 = out2; this.handler = handler;
        }
    }

    /**
     * code is the linked user code, null until linked; status is the SDK's login marker for a
     * banned or not activated account, null otherwise, and login answers it in place of the code.
     */
    private static final class Account {
        final String name, password;
        final int id;
        String code, status;

        Account(String name, String password, int id) {
            this.name = name; this.password = password; this.id = id;
        }
    }

    /**
     * code is the author's user code; likes holds the user codes that like the post, each at most
     * once, since likePostMeme removes before it adds.
     */
    private static final class Post {
        final int id, meme, rating;
        final String code, comment;
        final List<String> likes = new ArrayList<>();

        Post(int id, String code, int meme, int rating, String comment) {
            this.id = id; this.code = code; this.meme = meme; this.rating = rating; this.comment = comment;
        }
    }

    private final HttpServer http;
    /**
     * Keyed by path without leading slashes and with its query, since handle looks up the stripped
     * path plus query exactly.
     */
    private final Map<String, Endpoint> endpoints = new LinkedHashMap<>();
    /**
     * A prefix rather than a full path: handle tries it only when no exact endpoint matches, and
     * passes what follows it as the voucher code.
     */
    private final String voucherPath;
    private final Endpoint voucher;

    /**
     * One counter for every id and number handed out: account, refund, purchase, log, gift and
     * post ids and the digits of new user codes, so each is unique across kinds and none is 0.
     */
    private int lastId;
    /**
     * maintenance is checked in handle before any handler runs; indonesian only feeds the
     * language-option answer.
     */
    private boolean maintenance, indonesian;
    private final Map<String, Account> accounts = new HashMap<>();
    /** Every user code handed out, with the account it belongs to (null for none yet). */
    private final Map<String, Account> codes = new HashMap<>();
    /**
     * Device id to the code userCode gave it, so the same device gets the same code back.
     */
    private final Map<String, String> deviceCodes = new HashMap<>();
    /**
     * User code to player name; setPlayerName keeps names unique across codes.
     */
    private final Map<String, String> playerNames = new HashMap<>();
    /**
     * Each entry is {user code, board Integer, name, best Long}, one per user and board.
     */
    private final List<Object[]> scores = new ArrayList<>();
    /**
     * Keyed by user code, a newline, then the second request field; the value is the saved JSON
     * array's text.
     */
    private final Map<String, String> saved = new HashMap<>();
    /**
     * Purchase data text to the id it got, so sending the same purchase again answers the same id
     * and adds no row.
     */
    private final Map<String, Integer> purchaseIds = new HashMap<>();
    /**
     * User to rows of a purchase id followed by four request fields, in arrival order.
     */
    private final Map<String, JSONArray> purchases = new HashMap<>();
    /**
     * User code to rows {id, item, state}; state 0 is pending and notifySuccessRefund sets it to
     * 1.
     */
    private final Map<String, JSONArray> refunds = new HashMap<>();
    /**
     * Code to {category Integer, reward}; checkVoucher removes an entry once it is used.
     */
    private final Map<String, Object[]> vouchers = new HashMap<>();
    /**
     * Open log id to its user code; closeGame removes the entry, so a log closes once.
     */
    private final Map<Integer, String> openLogs = new HashMap<>();
    /**
     * User code to the sum of the times closeGame has been given.
     */
    private final Map<String, Long> timePlayed = new HashMap<>();
    /**
     * Gift id to {sender code, receiver code}.
     */
    private final Map<Integer, String[]> gifts = new HashMap<>();
    /**
     * User code to the count setSensusTabul1 stored last.
     */
    private final Map<String, Integer> census = new HashMap<>();
    /**
     * Post id to (user code to number), users in submission order.
     */
    private final Map<Integer, Map<String, Integer>> census2 = new HashMap<>();
    private final List<Post> posts = new ArrayList<>();
    /**
     * User code, newline, bundle to the number of items drawn so far, which seeds the next draw.
     */
    private final Map<String, Integer> gachaDraws = new HashMap<>();

    private OwnConnectServer() throws IOException {
        // Port 0 takes any free port, which url() reads back; backlog 0 leaves the system default.
        // Binding the loopback address makes the server reachable only from this host.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // One context for every path: handle does the routing, so paths not in endpoints still
        // reach it and get a 404.
        http.createContext("/", this::handle);

        // Each on() call maps a path from the SDK's expressions to its handler, and the two flags
        // pick the cipher variants; the account calls here use the first variants both ways.
        on(new String(SDKMethods.deobfuscate(new int[]{182139492, -1213773201, -2074030147, 160560548,
                -628527475, 1120633963, -588531103, 2059603647, -832427213, 2095818613, 886683339, -2132423075,
                -804221435, 932290603, 1884233572}, new int[]{14, 23, 9, 2, 8, 14, 7, 11, 16, 17, 4, 13, 5, 10, 24})),
                false, false, this::login);
        on(new String(SDKMethods.deobfuscate(new int[]{1361326874, -1273055536, 213107086, 586881951,
                1800770525, -1722475633, 121036755, -1213419911, 166249363, -7185786, -1209143730, -1608967051,
                -281267567, 1021578845, -955647970, -909949085, 822451651},
                new int[]{3, 1, 21, 11, 24, 18, 20, 13, 3, 1, 23, 14, 7, 1, 20, 11, 2})),
                false, false, this::checkUserCode);
        on(new String(SDKMethods.deobfuscate(new int[]{1313463509, -804567008, 1505947451, 1231933627,
                970597631, -2126027164, 414409507, -1638042026, 1880735224, 1296590974, -1309118443},
                new int[]{6, 11, 22, 13, 4, 8, 15, 17, 24, 8, 8})),
                false, false, this::logoff);

        on(new String(SDKMethods.deobfuscate(new int[]{972727664, -339625318, 1398502958, -1647561068,
                -13811770, 467941905, 2060608684, -97905161, 1487521289, -825841007, -349212733, 681361386, 1508651741,
                803051358, 1526124992, 1007797901, -631116261},
                new int[]{23, 7, 4, 7, 13, 7, 11, 11, 15, 17, 8, 14, 7, 7, 2, 4, 5})),
                false, false, this::submitScore);
        // These two share scoreList and differ only in whether the list is cut to the caller's own
        // entries.
        on(new String(SDKMethods.deobfuscate(new int[]{-1281904111, -648216124, 1118687884, -1001620853,
                1351114428, 1138025061, -792301212, -1649766925, -1551000424, -875705159, 2056446126, 843516813,
                949932214, -1422075454}, new int[]{23, 22, 10, 16, 22, 14, 17, 5, 6, 5, 12, 12, 9, 2})),
                false, false, (in, r, rest) -> scoreList(in, false));
        on(new String(SDKMethods.deobfuscate(new int[]{859308388, -1722530527, 1766452892, -2136282840,
                1403939615, -1207514314, -1761724062, 1399550395, 2032817351, 246181822, 840741145, 934464565,
                388340365, -1528804458, 827821264, 1773016749},
                new int[]{19, 22, 5, 15, 13, 9, 7, 24, 1, 8, 14, 15, 23, 17, 1, 13})),
                false, false, (in, r, rest) -> scoreList(in, true));

        // The saved-data pair uses the second cipher variants both ways, as does every endpoint
        // from setPlayerName on.
        on(new String(SDKMethods.deobfuscate(new int[]{-1435953857, 1308828535, -249443102, -929031819,
                -594752222, 639100747, 808680780, -916371054, -1579446174, -1966415085, -1229829957, 10826822,
                -1834248115, 1950414979, -154972589, -1336694599, 17124227, 1760467550, 236712666},
                new int[]{16, 3, 10, 6, 22, 4, 2, 16, 18, 17, 15, 4, 6, 24, 17, 2, 3, 24, 21})),
                true, true, this::sendSavedData);
        on(new String(SDKMethods.deobfuscate(new int[]{1399821942, -964481040, 899725923, 697986384,
                634940966, -1519949360, 1764929666, 1055476873, -1906751354, -1967603007, -1024890502, 1343770075,
                564515899, 862848912, -1287600439, 1891300127},
                new int[]{4, 11, 7, 23, 14, 12, 15, 5, 5, 9, 17, 14, 13, 13, 19, 24})),
                true, true, this::getSavedData);

        // The purchase check decrypts with the second variant but answers with the first.
        on(new String(SDKMethods.deobfuscate(new int[]{1282634746, -324104702, -766256231, 1009459269,
                518601392, 518209796, 155847434, -1952240087, 802661253, -2004662385, 1046218179},
                new int[]{8, 21, 6, 11, 13, 8, 13, 22, 3, 11, 14})),
                true, false, this::sendIAP);
        // The user's purchases as one array, not paged; a missing user field is an account error,
        // an unknown user an empty array.
        on(new String(SDKMethods.deobfuscate(new int[]{832413889, 886747806, 626479000, 1514838921,
                99104253, 672320844, 779875976, 1558894698, -1683784440, 1484194102, -1182024582, -1172988887,
                -1262300741, -826351371}, new int[]{18, 7, 12, 19, 13, 23, 1, 6, 19, 22, 14, 6, 9, 9})),
                false, false, (in, r, rest) -> !in.has(USER) ? error(ERROR_ACCOUNT)
                        : ok(purchases.getOrDefault(in.getString(USER), new JSONArray())));
        on(new String(SDKMethods.deobfuscate(new int[]{-1731124727, 318044565, -1745531473, 894463104,
                -688872158, -1498023058, -662270795, 892791286, -859690405, 616064341, -1503127016, -1159313035,
                403557109, -1724372186, -1948182717, -1525890336, -1251973032, -630340989},
                new int[]{22, 2, 2, 18, 20, 15, 5, 12, 5, 8, 20, 23, 13, 22, 7, 1, 8, 10})),
                false, false, this::cekTokenRefund);
        on(new String(SDKMethods.deobfuscate(new int[]{-1810303261, -947252804, -935692992, 755293605,
                -1637456390, -266814285, 43367078, -1162128428, 1147358427, -1301440318, 1707760233, 388873112,
                1640815598, 220285710, -1708209475, 2113195469, 1141450475, -371344927, 857854766, 1928016808,
                2081714315, -1710592565, -885505999},
                new int[]{4, 2, 15, 2, 16, 7, 1, 23, 16, 6, 24, 3, 18, 10, 9, 9, 1, 10, 19, 20, 8, 22, 15})),
                false, false, this::notifySuccessRefund);
        // The refund history: every refund of the user, pending or done, as {id, item, state}
        // rows, paged by the ID field.
        on(new String(SDKMethods.deobfuscate(new int[]{-1227960064, -215287633, -1696120433, 1416762505,
                -1102034134, -453321012, 1733652129, -303993330, 1193043053, -1432815340, -2011379023, 1717112019,
                -74436793, 392743022, -1367492546, -555530742, -150113463},
                new int[]{17, 19, 12, 6, 3, 1, 20, 8, 8, 23, 14, 20, 19, 23, 7, 11, 20})),
                false, false, (in, r, rest) -> !in.has(USER) ? error(ERROR_ACCOUNT)
                        : page(list(refunds.get(in.getString(USER))), in.optInt(ID)));
        // Kept out of endpoints because the voucher code follows it in the path; strip drops the
        // leading slashes so it lines up with handle's stripped path.
        voucherPath = strip(new String(SDKMethods.deobfuscate(new int[]{-1872529826, -1091248359, 13515491, -365273033,
                2056701320, -727468061, 1290909504, -1607356739, 1606772218}, new int[]{16, 9, 7, 15, 2, 7, 7, 16, 5})));
        voucher = new Endpoint(false, false, this::checkVoucher);

        on(new String(SDKMethods.deobfuscate(new int[]{-921019672, 1214738169, 2127996726, 1300417070,
                -171402719, -42694837, 1393103790, 1503380392, -1852103046, -133535284, -1240321249, 641412411,
                951522856, -634034611, 2073521415, -603484448, 1285165718, -228673457},
                new int[]{14, 8, 4, 9, 18, 16, 22, 14, 4, 11, 20, 5, 15, 5, 15, 22, 14, 7})),
                false, false, this::openGame);
        on(new String(SDKMethods.deobfuscate(new int[]{-239486277, 1701862212, -536869175, 885219594,
                -305047455, -1933947770, 1277670248, -1601606169, 766197623, 1221145756, -665840540, -235163226,
                -1226086070, 125076271, 269953950, -77843911, 457476992, 1192460634},
                new int[]{7, 16, 1, 17, 18, 21, 24, 5, 11, 10, 22, 2, 20, 4, 15, 14, 19, 11})),
                false, false, this::closeGame);

        on(new String(SDKMethods.deobfuscate(new int[]{377413500, -1570389201, 1364502993, -1011142998,
                1993110386, -1691524629, 1774950014, -789658015, 1131278386, 2139943717, 375066113, -87317499,
                -1967626374, 1751987464, 1660310978}, new int[]{20, 16, 2, 1, 8, 19, 11, 22, 13, 3, 20, 14, 15, 24, 2})),
                false, false, this::userCode);
        on(new String(SDKMethods.deobfuscate(new int[]{1465490975, -1970385383, -765903653, 1093016208,
                1840935666, 813063332, 1409641146, 1326161260, -81062954, 1889312717, -1725312820, 1738136440,
                684230869, -1772825132, 281030356, -575049658, -590235831, -152337010},
                new int[]{20, 5, 14, 12, 15, 12, 5, 11, 19, 14, 6, 3, 17, 20, 8, 8, 17, 11})),
                false, false, this::updateUserCode);
        // Echoes one request field back unchanged when the user code is known; nothing is stored.
        on(new String(SDKMethods.deobfuscate(new int[]{1095785831, 667851788, -1304184733, 1251937987,
                647392910, -554912619, 1743032229, 1234946480, 1152136063, -1876226840, -1296674456, 1985787782,
                -91080543, 1871931327, -1008826173, 2045486825, 1018937932, -1667645238, -1268140414, -392414863},
                new int[]{6, 6, 23, 1, 5, 13, 9, 14, 3, 5, 15, 20, 1, 11, 1, 24, 18, 10, 4, 14})),
                false, false, (in, r, rest) -> codes.containsKey(in.optString(USER, null))
                        ? ok(in.optString(new String(SDKMethods.deobfuscate(new int[]{2103038163, 1972531818, 1739122189, 936095532, -1680644208,
                        1826625750, 2092654926, 1498202394, 1486957981, -200309047, -381893966, -564606032},
                        new int[]{1, 18, 13, 23, 22, 21, 11, 22, 17, 4, 9, 22})))) : error(ERROR_ACCOUNT));
        on(new String(SDKMethods.deobfuscate(new int[]{-1025880878, 270298705, -1491545592, 1500383574,
                -612302472, 1683034386, 1485736308, 1285035609, -276060882, 1680402017, -1291555118, -1933497286,
                557422405, 386221722, -1283191359, 1394295436, 1460026050},
                new int[]{5, 5, 9, 22, 22, 24, 17, 4, 11, 13, 1, 21, 4, 23, 19, 11, 20})),
                false, false, this::friendGetGift);
        on(new String(SDKMethods.deobfuscate(new int[]{2132020737, 53146470, 741811367, 424582088,
                85906635, 624521568, -1668884038, -1422150103, -1671314054, 221085923, -288508831, 1633044261,
                1015867034, 57051684, 1744544097, 1644262757, -205243159, 1481557178, 1644299413, 1148205803,
                -825006862, 1894389554, -1551415447, 1830149996, -419338619},
                new int[]{5, 3, 21, 3, 1, 15, 17, 7, 16, 21, 13, 8, 4, 16, 11, 11, 1, 22, 24, 7, 11, 7, 19, 21, 20})),
                false, false, this::playerClaimGift);
        // The language option: 1 after setIndonesian(true), else 0.
        on(new String(SDKMethods.deobfuscate(new int[]{-745477345, -1186222931, 1614176685, 967299683,
                1002180108, -637868036, 2040882649, 628687917, -982153801, 1408450653, 639267228, 1387681587,
                -961383672, 1381284080, 538430912, -118602098, 2121325267},
                new int[]{3, 5, 2, 15, 5, 9, 18, 4, 10, 11, 20, 4, 3, 10, 2, 4, 16})),
                false, false, (in, r, rest) -> ok(indonesian ? 1 : 0));
        on(new String(SDKMethods.deobfuscate(new int[]{-340929004, 1159207978, -431421019, -454401777,
                -585164148, -1503726775, -899767880, 10168726, -2070518255, 396748040, -1467693477, 768221863,
                -1032426276, 1635896725, 1265456476, -1398104461, -1755676501, -2070477053, 1672751111, -838698994},
                new int[]{10, 6, 20, 8, 22, 20, 9, 14, 4, 10, 4, 18, 19, 24, 19, 21, 23, 4, 15, 21})),
                true, true, this::setPlayerName);

        on(new String(SDKMethods.deobfuscate(new int[]{-702385049, 1997103576, -1456183175, -325362363,
                -1262097270, -438987590, 988650673, -411203992, 1649319787, 1425066956, -588446290, 1862801756,
                1777049918, -725433924, -1012964032, 117270246, 231613964, -219448918, 373766471, -886633405,
                -756719825, 698167595, 436606008, -2069753148, 1134720856, 1773188359, -1377640033, 1012664097,
                -1274786423, 692496139},
                new int[]{8, 8, 15, 6, 17, 18, 13, 10, 13, 6, 22, 6, 11, 22, 8, 4, 18, 17, 12, 6, 20, 14, 12, 1, 4, 18,
                12, 14, 23, 4})),
                true, true, this::setSensusTabul1);
        on(new String(SDKMethods.deobfuscate(new int[]{-1902607615, 1991305371, -1224156628, -1160767409,
                415397414, 427863720, 916828662, -1094510300, -1955297512, -974335378, 455435160, -552679980,
                -1735253409, 1265319578, 1591399332, 728729422, 84415557, 45079548, 1935118078, 561344979, 1438463705,
                1823651271, 1310657968, -985032791, -117869840, -922689515, 873119903, 1460423084},
                new int[]{21, 15, 6, 23, 4, 5, 10, 17, 16, 21, 3, 2, 22, 19, 9, 4, 20, 6, 24, 2, 10, 15, 5, 10, 11, 9,
                23, 20})),
                true, true, this::submitPostMeme);
        on(new String(SDKMethods.deobfuscate(new int[]{243639580, -2096342154, -343178428, -1997861217,
                1982514379, 446456043, 2128719988, -672037548, 1684492256, 1488870433, -1822229496, -1042205276,
                -961183128, -972249230, 981844228, -855120450, -1842097433, -892099312, 931772298, 353736067,
                1534792139, 248885905, -2020033857, -72781598, 2128217105, -547608973},
                new int[]{21, 19, 3, 17, 9, 1, 10, 10, 12, 18, 19, 2, 20, 13, 19, 2, 1, 11, 13, 10, 22, 7, 10, 8, 14,
                14})),
                true, true, this::likePostMeme);
        on(new String(SDKMethods.deobfuscate(new int[]{-1496258130, -723467573, 1174619939, 1246996862,
                499331332, 1966506807, 565378989, -711585423, -1250666695, 99144658, 2009357117, 1993478955,
                -1209627184, -859530785, -1559284566, 1944725401, 1464716957, -1029671965, 498416505, 779643901,
                -1580112764, 861040172, 852908722, -1226927684, 2091694554, -775121082, -641591935, 1065781558,
                -1224017386},
                new int[]{9, 9, 11, 11, 7, 24, 18, 12, 16, 21, 3, 3, 2, 9, 7, 24, 5, 17, 3, 21, 18, 11, 23, 20, 13, 7,
                18, 12, 20})),
                true, true, this::getListPostMeme);
        on(new String(SDKMethods.deobfuscate(new int[]{681383954, -178765203, 1937942157, 1369264024,
                1343402309, -1628706883, -77217877, 1153618233, 530487529, -1859167865, 958405391, 1932443874,
                -403281040, 1999305773, 424970410, -1221210857, 1090363945, -1509797766, -634082350, -590613756,
                -1651084221, 1775740952, 838267231, 1836676086, -146077175, 472343194, 1697668142, 1427019487,
                -1722521591, -1534054801, -277839455, -674306864, -10428010},
                new int[]{14, 14, 4, 14, 7, 17, 19, 17, 1, 16, 23, 19, 12, 20, 22, 10, 10, 23, 15, 22, 8, 7, 12, 8, 20,
                1, 24, 4, 22, 8, 16, 1, 9})),
                true, true, this::refreshListPostMeme);
        on(new String(SDKMethods.deobfuscate(new int[]{-1863010495, -463592694, -827978939, 1681567041,
                502106782, 1819253672, 1977464358, 1675121291, -1791539953, 707361763, 185156511, 245998824, 829168215,
                1100199592, 52860235, -1730823264, 173869687, -351914416, -148214120, -185669732, 1972769114,
                -1931074208, 426115257, 196073661, 446445706, 1761365122, 1103301499},
                new int[]{4, 3, 3, 15, 10, 3, 7, 14, 12, 11, 3, 21, 23, 7, 12, 3, 5, 4, 8, 9, 24, 17, 23, 22, 14, 24,
                18})),
                true, true, this::submitSensusTabul2);
        on(new String(SDKMethods.deobfuscate(new int[]{1636395940, 23194388, -966256575, -1559958882,
                286018921, -289490439, -618424376, 2115565079, -1738836912, 747375609, 1020137164, -1145588141,
                845509353, -786646224, -144587049, -1312960061, 470456407, -485855585, -490076810, -2118567432,
                -588524367, -2018087255, -1176303430, 1296901320, -2071604045, 865803287, -727342152, 2038620237},
                new int[]{3, 16, 16, 9, 13, 21, 22, 4, 8, 6, 17, 4, 1, 22, 16, 10, 6, 13, 17, 18, 22, 5, 23, 2, 13, 6,
                10, 9})),
                true, true, this::getDataSensusTabul2);
        on(new String(SDKMethods.deobfuscate(new int[]{-649325774, -192205302, 487210195, -1749795595,
                -1784881219, -1934322146, 1297103442, -1538564242, 815158823, -965461163, -1737356806, 474538970,
                933343458, 260678343, -1708090424, -847486698, -1215110635, 502930145, -2107326048, 777788436},
                new int[]{18, 20, 11, 23, 18, 21, 7, 20, 23, 16, 22, 13, 7, 1, 22, 8, 12, 1, 2, 14})),
                true, true, this::getDataGachaSHG);
    }

    /**
     * An IOException from binding comes back as IllegalStateException, so callers need no checked
     * exception.
     */
    public static OwnConnectServer start() {
        try {
            OwnConnectServer server = new OwnConnectServer();
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        // Ends in a slash, so a client appends endpoint paths to it; the port is the one chosen at
        // bind time.
        return "http://localhost:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        // Delay 0 stops at once without waiting for exchanges in progress.
        http.stop(0);
    }

    // What exists on the server before a call: runs and tests seed it here.

    /** Registers an activated account and its user code (null for none); gives the account's user id. */
    public synchronized int register(String name, String password, String userCode) {
        // Takes the next id from the shared counter; a second account with the same name replaces
        // the first in accounts.
        Account account = new Account(name, password, ++lastId);
        accounts.put(name, account);
        // A user code given here is linked at once; otherwise login links one only under the
        // conditions it checks.
        if (userCode != null) link(account, userCode);
        return account.id;
    }

    /** Marks an account not activated or banned (the SDK's login markers) or neither. */
    public synchronized void setStatus(String name, boolean activated, boolean banned) {
        // Banned wins over not activated; activated and not banned leaves status null, so login
        // answers the code. An unregistered name makes accounts.get null and the assignment throws
        // NullPointerException.
        accounts.get(name).status = banned ? new String(SDKMethods.deobfuscate(new int[]{-1289121108, -1216965970,
                -304462505, 279124156}, new int[]{19, 12, 21, 7}))
                : activated ? null : new String(SDKMethods.deobfuscate(new int[]{321842527, -1044166133, -1038805279,
                -1557974113}, new int[]{19, 11, 4, 20}));
    }

    /** Adds a one-time voucher of a category; a valid check answers with its reward. */
    public synchronized void addVoucher(String code, int category, String reward) {
        // A second voucher with the same code replaces the first.
        vouchers.put(code, new Object[]{category, reward});
    }

    /** Records a refund that the store made for a user's item; gives its id. */
    public synchronized int addRefund(String userCode, String itemId) {
        int id = ++lastId;
        // Each refund row is {id, item, 0}; 0 keeps it pending for cekTokenRefund until
        // notifySuccessRefund sets it to 1.
        refunds.computeIfAbsent(userCode, u -> new JSONArray()).put(new JSONArray().put(id).put(itemId).put(0));
        return id;
    }

    /** The language option that cekOpsiBahasa reads. */
    public synchronized void setIndonesian(boolean indonesian) {
        this.indonesian = indonesian;
    }

    /** While set, every call answers with the SDK's maintenance code. */
    public synchronized void setMaintenance(boolean maintenance) {
        // handle reads this under the same lock, so a change applies from the next request.
        this.maintenance = maintenance;
    }

    // The endpoints.

    private JSONArray login(JSONObject in, JSONArray r, String rest) throws JSONException {
        // Looks the account up by one field and compares another with its password; an unknown
        // account and a wrong password both answer ERROR_ACCOUNT.
        Account a = accounts.get(in.optString(new String(SDKMethods.deobfuscate(new int[]{1327617974, 1784913295, -1933653314, -1141865578,
                -1941775250, -1809367869, 1370338622, 426975426}, new int[]{10, 11, 21, 3, 9, 1, 10, 22}))));
        if (a == null || !a.password.equals(in.optString(new String(SDKMethods.deobfuscate(new int[]{467229702, 1321457247, -353946348, -1554194686, -1407782976,
                1100061675, -1907882434, 1693367961}, new int[]{6, 17, 12, 14, 9, 6, 21, 24}))))) {
            return error(ERROR_ACCOUNT);
        }
        String code = in.optString(new String(SDKMethods.deobfuscate(new int[]{-637372936, -1177366941, 1663921794, -712221541, 578044680,
                1874108551, 2509880, 1920501333}, new int[]{8, 23, 19, 6, 8, 24, 12, 4})));
        // Links the code sent only when the account has no code and no status marker and the code
        // is known but not yet linked; a code that belongs to another account is left alone.
        if (a.code == null && a.status == null && codes.containsKey(code) && codes.get(code) == null) link(a, code);
        // The reply wraps one array: name, id as text, an empty slot, the user field echoed,
        // GAME_ID, then the status marker if any, else the code, else empty. Account 3 with code
        // U100004 answers [1, [name, "3", "", user, 1, "U100004"]].
        return ok(new JSONArray().put(a.name).put(String.valueOf(a.id)).put("").put(in.optString(USER)).put(GAME_ID)
                .put(a.status != null ? a.status : a.code != null ? a.code : ""));
    }

    private JSONArray checkUserCode(JSONObject in, JSONArray r, String rest) {
        String code = in.optString(new String(SDKMethods.deobfuscate(new int[]{-1298949207, 723558862, 490098843, 365621711, -1060993053,
                -1128679683, -43718064, -552233544}, new int[]{3, 2, 12, 18, 9, 4, 16, 10})), null);
        // A code absent from codes, including a missing field, is an account error.
        if (!codes.containsKey(code)) return error(ERROR_ACCOUNT);
        // One SDK marker when the code is linked to an account, the other when it is still free.
        return ok(codes.get(code) != null ? new String(SDKMethods.deobfuscate(new int[]{1663579903, 854250280,
                1969578832, 268900763}, new int[]{19, 17, 8, 7}))
                : new String(SDKMethods.deobfuscate(new int[]{-2081639854, -1554448938,
                394748686, 662521449}, new int[]{13, 2, 8, 1})));
    }

    /** SDKMethods.logoff sends a user code, the contact screen's logout the user it was opened with. */
    private JSONArray logoff(JSONObject in, JSONArray r, String rest) {
        String user = in.optString(USER, null);
        // Either form passes and nothing changes, as the server keeps no session.
        return codes.containsKey(user) || accounts.containsKey(user) ? ok() : error(ERROR_ACCOUNT);
    }

    private JSONArray submitScore(JSONObject in, JSONArray r, String rest) {
        String code = in.optString(USER, null);
        if (!codes.containsKey(code)) return error(ERROR_ACCOUNT);
        // The ID field is the board; each user keeps one entry per board.
        int board = in.optInt(ID);
        long score = in.optLong(new String(SDKMethods.deobfuscate(new int[]{-1581649339, -926545030, 385272441, -2024359647, 1286435901},
                new int[]{15, 17, 20, 7, 21})));
        Object[] entry = null;
        // Boards are boxed Integers, so equals compares their values.
        for (Object[] s : scores) if (s[0].equals(code) && s[1].equals(board)) entry = s;
        // A new entry starts with an empty name; the name and best are both set below.
        if (entry == null) scores.add(entry = new Object[]{code, board, "", score});
        entry[2] = in.optString(NAME);
        // Only the best is kept: with a best of 80, a submit of 60 leaves 80 and the reply still
        // answers 80.
        entry[3] = Math.max((Long) entry[3], score);
        // Replies board, best and the best's rank on that board.
        return ok(board, entry[3], rank(entry));
    }

    /** getScore: every best score, highest first; getUserScore: the user's own, each with its rank on its board. */
    private JSONArray scoreList(JSONObject in, boolean own) {
        String code = in.optString(USER, null);
        if (!codes.containsKey(code)) return error(ERROR_ACCOUNT);
        List<Object[]> sorted = new ArrayList<>(scores);
        // Highest best first over all boards together; List.sort is stable, so equal bests keep
        // the order their entries were created in.
        sorted.sort((a, b) -> Long.compare((Long) b[3], (Long) a[3]));
        JSONArray rows = new JSONArray();
        for (Object[] s : sorted) {
            // Each row is {board, name, best, rank}; with own set only the caller's entries are
            // kept.
            if (!own || s[0].equals(code)) rows.put(new JSONArray().put(s[1]).put(s[2]).put(s[3]).put(rank(s)));
        }
        // The ID field is the page number.
        return page(rows, in.optInt(ID));
    }

    /**
     * Rank is 1 plus the entries on the same board with a strictly higher best, so the entry never
     * counts itself and ties share a rank: bests 90, 80, 80 rank 1, 2, 2.
     */
    private int rank(Object[] entry) {
        int rank = 1;
        for (Object[] s : scores) if (s[1].equals(entry[1]) && (Long) s[3] > (Long) entry[3]) rank++;
        return rank;
    }

    private JSONArray sendSavedData(JSONObject in, JSONArray r, String rest) {
        String code = in.optString(new String(SDKMethods.deobfuscate(new int[]{135812005, 235810745, 1638308136, -147539106, -1789077136,
                -313025519}, new int[]{14, 21, 18, 3, 6, 12})), null);
        // The data must be a JSON array as the request's first element; without it the answer is
        // an account error, as for an unknown code.
        JSONArray data = r.optJSONArray(0);
        if (!codes.containsKey(code) || data == null) return error(ERROR_ACCOUNT);
        // The newline joins the user code and the second field into one key, so a new send under
        // the same pair replaces the old text.
        saved.put(code + '\n' + in.optString(new String(SDKMethods.deobfuscate(new int[]{1269790631, 1482480664, -431183431, -1183948689, 117317903,
                -512298666, -1004123971, 1203444067}, new int[]{19, 14, 13, 23, 2, 12, 12, 6}))), data.toString());
        // Answers how many elements were stored.
        return ok(data.length());
    }

    private JSONArray getSavedData(JSONObject in, JSONArray r, String rest) {
        String code = in.optString(new String(SDKMethods.deobfuscate(new int[]{1993741697, 19796259, -1277211348, 2081142148, -1362372262,
                1269273736}, new int[]{12, 13, 5, 7, 17, 12})), null);
        if (!codes.containsKey(code)) return error(ERROR_ACCOUNT);
        String data = saved.get(code + '\n' + in.optString(new String(SDKMethods.deobfuscate(new int[]{1372753586, -963266757, 1824305100, 596919025, 1092257641,
                -1828251202, 145896295, 1702108354}, new int[]{5, 4, 21, 19, 9, 2, 15, 24}))));
        // The stored text goes back as a string, not parsed; with nothing stored the SDK's empty
        // marker is answered.
        return ok(data != null ? data : new String(SDKMethods.deobfuscate(new int[]{1521325951, -1569895358, 1892011972},
                new int[]{10, 16, 24})));
    }

    /**
     * The purchase check: the SDK's caller sends the purchase data under the ref-id field and its
     * signature under the user-code field. Only a purchase that the billing service issued passes.
     */
    private JSONArray sendIAP(JSONObject in, JSONArray r, String rest) throws JSONException {
        String data = in.optString(new String(SDKMethods.deobfuscate(new int[]{925669665, -1016720963, -805878493, 1448989450},
                new int[]{13, 12, 12, 3})), null);
        String signature = in.optString(new String(SDKMethods.deobfuscate(new int[]{-1386099712, -526860892, 217274481, 596276082, -856850749,
                795296111, -1423030443, 1918243399, -1248571130}, new int[]{10, 2, 21, 3, 1, 12, 4, 24, 18})), null);
        // Purchase.verify decides whether data and signature pass; a missing field is refused
        // before it is called.
        if (data == null || signature == null || !Purchase.verify(data, signature)) return error(ERROR_REFUSED);
        Integer id = purchaseIds.get(data);
        if (id == null) {
            purchaseIds.put(data, id = ++lastId);
            // The row goes under the user field's value, an empty string when the field is
            // missing.
            purchases.computeIfAbsent(in.optString(USER), u -> new JSONArray()).put(new JSONArray().put(id)
                    .put(in.optString(new String(SDKMethods.deobfuscate(new int[]{887290034, 1265188361, -1349969562, -662908153, -1797598902,
                    -1648877744}, new int[]{23, 19, 6, 9, 9, 15}))))
                    .put(in.optInt(new String(SDKMethods.deobfuscate(new int[]{-282688197, -190740841, -1791425963, 179558304, -351657985},
                    new int[]{12, 10, 15, 15, 19}))))
                    .put(in.optString(new String(SDKMethods.deobfuscate(new int[]{70378892, -48879147, -963058236, -1755004188, -1289014183,
                    923239854, 1956038618, -1470596852}, new int[]{2, 2, 9, 1, 19, 23, 9, 8}))))
                    .put(in.optString(new String(SDKMethods.deobfuscate(new int[]{-1305217627, 629897708, 1500176128, -1311119406, -709782487,
                    -1494549716, 1675417771, 1995790040, 910398706, 489227053},
                    new int[]{15, 11, 9, 14, 18, 3, 24, 20, 20, 3})))));
        }
        return ok(id);
    }

    private JSONArray cekTokenRefund(JSONObject in, JSONArray r, String rest) throws JSONException {
        // A missing user field is an account error, but a user with no refunds just gets the empty
        // answer below.
        if (!in.has(REFUND_USER)) return error(ERROR_ACCOUNT);
        JSONArray pending = new JSONArray();
        JSONArray all = list(refunds.get(in.getString(REFUND_USER)));
        for (int i = 0; i < all.length(); i++) {
            JSONArray refund = all.getJSONArray(i);
            // Only pending refunds (state 0) are listed, as {id, item}.
            if (refund.getInt(2) == 0) pending.put(new JSONArray().put(refund.get(0)).put(refund.get(1)));
        }
        // With none pending, the SDK's marker string takes the array's place.
        return ok(pending.length() > 0 ? pending : new String(SDKMethods.deobfuscate(new int[]{-984199056, 1893456630, -2027407359},
                new int[]{12, 17, 7})));
    }

    private JSONArray notifySuccessRefund(JSONObject in, JSONArray r, String rest) throws JSONException {
        // The ids come as JSON array text; a missing field gives "[]", and text that is not an
        // array throws JSONException, which handle rethrows as IOException.
        JSONArray ids = new JSONArray(in.optString(new String(SDKMethods.deobfuscate(new int[]{-1950409969, 1734005552, -1349155009, -1470270357, 1705312549,
                -1862007607, 950356454, 819828427, 862634729, -1915382819, -689382953, 1802275041},
                new int[]{6, 9, 4, 8, 2, 1, 10, 1, 23, 18, 20, 13})), "[]"));
        JSONArray done = new JSONArray();
        JSONArray all = list(refunds.get(in.optString(REFUND_USER)));
        for (int i = 0; i < all.length(); i++) {
            JSONArray refund = all.getJSONArray(i);
            for (int j = 0; j < ids.length(); j++) {
                // Marks each matching pending refund done and lists its id; since the state is
                // checked first, an id repeated in the request is listed once and a refund already
                // done is skipped.
                if (refund.getInt(2) == 0 && refund.getInt(0) == ids.getInt(j)) done.put(refund.put(2, 1).get(0));
            }
        }
        // Refused when nothing matched, e.g. a second notify with the same ids.
        return done.length() > 0 ? ok(done) : error(ERROR_REFUSED);
    }

    private JSONArray checkVoucher(JSONObject in, JSONArray r, String code) {
        // code here is rest, the path after the voucher prefix.
        if (!codes.containsKey(in.optString(USER, null))) return error(ERROR_ACCOUNT);
        Object[] v = vouchers.get(code);
        // The ID field must equal the voucher's category; both sides are boxed Integers, so equals
        // compares numbers.
        if (v == null || !v[0].equals(in.optInt(ID))) return error(ERROR_REFUSED);
        // Removed on first success, so each voucher pays out once.
        vouchers.remove(code);
        return ok(v[1]);
    }

    private JSONArray openGame(JSONObject in, JSONArray r, String rest) {
        String code = in.optString(USER, null);
        if (!codes.containsKey(code)) return error(ERROR_ACCOUNT);
        // The id comes from the shared counter; closeGame needs it back with the same user code.
        openLogs.put(++lastId, code);
        return ok(lastId);
    }

    private JSONArray closeGame(JSONObject in, JSONArray r, String rest) {
        String code = in.optString(USER, null);
        int log = in.optInt(new String(SDKMethods.deobfuscate(new int[]{-1396030043, -585741252, -1395503972, 678827498, -1139087777,
                -158905747, -953741223, 835982084, -205371160, -1035798881, 1228043978, -615564039, 1480181581,
                -60923924}, new int[]{2, 12, 8, 12, 9, 12, 6, 23, 1, 4, 8, 19, 4, 14})));
        // The log must be open and opened by this user code; a closed or unknown log is refused.
        if (code == null || !code.equals(openLogs.get(log))) return error(ERROR_REFUSED);
        openLogs.remove(log);
        // merge adds the time field to the user's total and returns it: closing logs with 30 and
        // then 45 answers 75 the second time.
        return ok(log, timePlayed.merge(code, in.optLong(new String(SDKMethods.deobfuscate(new int[]{471127337, -1238028806, 1264652379, 239918565, -2016763007,
                592356541, 515824583, -1404577387}, new int[]{22, 23, 16, 2, 11, 19, 9, 2}))), Long::sum));
    }

    /**
     * The user code of the account with the id given (the id login gave), else the code given if
     * known, else the code handed out before to the device given, else a new one.
     */
    private JSONArray userCode(JSONObject in, JSONArray r, String rest) {
        // A missing ID gives 0, which no account has, so the loop finds nothing and the code field
        // is tried next.
        for (Account a : accounts.values()) {
            // An account without a code gets a fresh one linked to it.
            if (a.id == in.optInt(ID)) return ok(a.code != null ? a.code : link(a, newCode()));
        }
        String code = in.optString(USER, null);
        if (code == null) return error(ERROR_ACCOUNT);
        // A known code comes back unchanged, linked or not.
        if (codes.containsKey(code)) return ok(code);
        String device = in.optString(new String(SDKMethods.deobfuscate(new int[]{-2116276590, 1166399104, 78502016, 665767325, 1506555703,
                431203716, 969382705, 1480803983, -647646152, -1864574757, -446589098, 725344484, 1814160428,
                -1449858978, 1144966082, 1318410532},
                new int[]{5, 18, 13, 2, 22, 2, 6, 1, 22, 17, 10, 1, 21, 9, 9, 6})), null);
        // Without a device field each call hands out a new code; with one, the device's first code
        // is kept and given again.
        if (device == null) return ok(newCode());
        if (!deviceCodes.containsKey(device)) deviceCodes.put(device, newCode());
        return ok(deviceCodes.get(device));
    }

    private JSONArray updateUserCode(JSONObject in, JSONArray r, String rest) {
        // old is the current code and code the new one; a missing GAME field gives an empty
        // string, which is refused below.
        String old = in.optString(USER, null), code = in.optString(GAME);
        if (!codes.containsKey(old)) return error(ERROR_ACCOUNT);
        if (code.isEmpty() || codes.containsKey(code)) return error(ERROR_REFUSED);
        // Moves the link: the old code leaves codes, so later calls with it are account errors,
        // and a linked account takes the new code.
        Account a = codes.remove(old);
        codes.put(code, a);
        if (a != null) a.code = code;
        return ok(code);
    }

    private JSONArray friendGetGift(JSONObject in, JSONArray r, String rest) {
        String code = in.optString(USER, null), friend = in.optString(FRIEND, null);
        // Both codes must be known and must differ; the gift is stored as {sender, receiver} under
        // a new id.
        if (!codes.containsKey(code) || !codes.containsKey(friend)) return error(ERROR_ACCOUNT);
        if (code.equals(friend)) return error(ERROR_REFUSED);
        gifts.put(++lastId, new String[]{code, friend});
        return ok(lastId);
    }

    private JSONArray playerClaimGift(JSONObject in, JSONArray r, String rest) {
        String code = in.optString(USER, null);
        if (!codes.containsKey(code)) return error(ERROR_ACCOUNT);
        // The FRIEND field carries the gift id here.
        int id = in.optInt(FRIEND);
        String[] gift = gifts.get(id);
        // Only the receiver can claim; the gift is removed on claim, so a second claim is refused.
        if (gift == null || !gift[1].equals(code)) return error(ERROR_REFUSED);
        gifts.remove(id);
        // Replies the gift id and an array holding the sender's code.
        return ok(id, new JSONArray().put(gift[0]));
    }

    private JSONArray setPlayerName(JSONObject in, JSONArray r, String rest) {
        String code = in.optString(new String(SDKMethods.deobfuscate(new int[]{-868451361, -1674483389, 1762143996, -848100743, -2073867574,
                -1756224269}, new int[]{21, 22, 24, 21, 1, 1})), null);
        String name = in.optString(new String(SDKMethods.deobfuscate(new int[]{-552118024, -1415530696, -1637262646, -32909877, 922041478,
                1250654724, -644847382, 338469204}, new int[]{12, 4, 1, 2, 1, 11, 18, 13})));
        if (!codes.containsKey(code)) return error(ERROR_ACCOUNT);
        // A name held by another code is refused; the same code setting its own name again passes.
        for (Map.Entry<String, String> e : playerNames.entrySet()) {
            if (e.getValue().equals(name) && !e.getKey().equals(code)) return error(ERROR_REFUSED);
        }
        // An empty name, which a missing field also gives, is refused.
        if (name.isEmpty()) return error(ERROR_REFUSED);
        playerNames.put(code, name);
        // Replies code, name and a third request field echoed back.
        return ok(code, name, in.optString(new String(SDKMethods.deobfuscate(new int[]{-820120702, 1529721288, -445771000, 1498717801, 222712182,
                -1742499582, 1571406890, 892383473, -795128916, -1535749310},
                new int[]{3, 22, 3, 6, 12, 11, 13, 15, 14, 12}))));
    }

    /** Records the user's count; answers the total of all counts and how many users gave one. */
    private JSONArray setSensusTabul1(JSONObject in, JSONArray r, String rest) {
        String code = in.optString(new String(SDKMethods.deobfuscate(new int[]{360800698, 1323418356, -329985311, 640857581, 1630322674,
                -564887126}, new int[]{8, 17, 9, 7, 13, 22})), null);
        // Default -1 makes a missing count fail the check below.
        int count = in.optInt(new String(SDKMethods.deobfuscate(new int[]{-106563398, 1826055266, 166017689, 1540847066, -1684593309,
                1080309777, 836497474, -569713647, 29643485, 1148445483, -421073796, -1781602060},
                new int[]{18, 8, 21, 12, 22, 12, 14, 9, 1, 3, 5, 9})), -1);
        if (!codes.containsKey(code)) return error(ERROR_ACCOUNT);
        if (count < 0) return error(ERROR_REFUSED);
        // A user's new count replaces the old: counts A 3 and B 5 answer total 8 from 2 users; A
        // then sending 1 answers 6 from 2.
        census.put(code, count);
        int total = 0;
        for (int c : census.values()) total += c;
        return ok(total, census.size());
    }

    private JSONArray submitPostMeme(JSONObject in, JSONArray r, String rest) {
        String code = in.optString(MEME_USER, null);
        if (!codes.containsKey(code)) return error(ERROR_ACCOUNT);
        // The post gets a new id, the MEME_ID field as its meme number, then rating and comment;
        // posts stays in submission order, which both lists rely on.
        posts.add(new Post(++lastId, code, in.optInt(MEME_ID), in.optInt(new String(SDKMethods.deobfuscate(new int[]{-1171534384, 884141346, 817595330, 1716594006, 463785803,
                1830988911, -1294880564, 631234918, -1687377085}, new int[]{2, 23, 11, 20, 15, 24, 7, 18, 13}))),
                in.optString(new String(SDKMethods.deobfuscate(new int[]{1452842411, 201767297, 938126858, 2071114545, 1430541388,
                -456425448, 2026828061, -1512937571}, new int[]{2, 7, 23, 19, 20, 17, 24, 18})))));
        return ok(lastId);
    }

    /** Action 1 likes the post, any other takes the like back; answers whether the user likes it now. */
    private JSONArray likePostMeme(JSONObject in, JSONArray r, String rest) {
        String code = in.optString(MEME_USER, null);
        if (!codes.containsKey(code)) return error(ERROR_ACCOUNT);
        for (Post p : posts) {
            // MEME_ID is the post id here.
            if (p.id != in.optInt(MEME_ID)) continue;
            // Removing first keeps one like per user; action 1 adds it back, any other value
            // leaves it removed.
            p.likes.remove(code);
            if (in.optInt(new String(SDKMethods.deobfuscate(new int[]{-1734708619, -2050307631, 1342784106, 148770747, 1223147715,
                    930102179}, new int[]{14, 9, 10, 17, 17, 3}))) == 1) p.likes.add(code);
            return ok(p.likes.contains(code));
        }
        // An unknown post id is refused.
        return error(ERROR_REFUSED);
    }

    /** Sort 1: most liked first, else newest first. Show 1: the user's own posts only. */
    private JSONArray getListPostMeme(JSONObject in, JSONArray r, String rest) {
        String code = in.optString(MEME_USER, null);
        if (!codes.containsKey(code)) return error(ERROR_ACCOUNT);
        List<Post> list = new ArrayList<>();
        for (Post p : posts) {
            // Inserting at index 0 reverses posts, so the list is newest first; with the show
            // field at 1 only the caller's posts enter.
            if (in.optInt(new String(SDKMethods.deobfuscate(new int[]{-106640045, 1537283933, 1290645397, 1824330825, 1999001698,
                    -712006005, 982605561, 653471100, -97681693, -1338034343, -392599930, 1355998925, 976424802},
                    new int[]{5, 4, 13, 24, 6, 4, 19, 11, 1, 4, 14, 9, 23}))) != 1 || p.code.equals(code)) list.add(0, p);
        }
        if (in.optInt(new String(SDKMethods.deobfuscate(new int[]{-583636857, 357327190, 1194983888, 1815763185, 143894148,
                -1727858835, 1719993973, -1888535734, 619158938, 1372782695},
                new int[]{15, 8, 20, 15, 17, 22, 12, 16, 17, 18}))) == 1) {
            // A stable sort by like count, most first, so posts with equal likes stay newest
            // first.
            list.sort((a, b) -> b.likes.size() - a.likes.size());
        }
        // MEME_ID is read as the page number here.
        return page(rows(list, code), in.optInt(MEME_ID));
    }

    /** The posts made since the client loaded the given number of them, newest first. */
    private JSONArray refreshListPostMeme(JSONObject in, JSONArray r, String rest) {
        String code = in.optString(new String(SDKMethods.deobfuscate(new int[]{-1738119714, -1326630839, 669168802, -1637436593, -481516858,
                -386537734}, new int[]{22, 7, 7, 12, 13, 10})), null);
        if (!codes.containsKey(code)) return error(ERROR_ACCOUNT);
        // How many posts the client already has, counted from the oldest.
        int known = in.optInt(new String(SDKMethods.deobfuscate(new int[]{1288921138, 1687262044, -1538236663, -1122248762, -221979417,
                -735652120, -1257157296, -1315534647, -1278503256, 1527879357, -1045368376, -125495, 216965554},
                new int[]{17, 24, 16, 14, 6, 1, 2, 18, 11, 19, 15, 2, 13})));
        List<Post> list = new ArrayList<>();
        // Walks from the newest down to index known: with 12 posts and known 10 it lists posts 11
        // and 10; a negative known counts as 0 and lists all, and known at or past the count lists
        // none.
        for (int i = posts.size() - 1; i >= Math.max(0, known); i--) list.add(posts.get(i));
        // The page number comes from its own field.
        return page(rows(list, code), in.optInt(new String(SDKMethods.deobfuscate(new int[]{1764292024, 532973122, 1427437378, 1199283379, 1121811598,
                1132024952, 1501093483, 163098069, -1966226095, -307221340, 587310642, 1958722979},
                new int[]{24, 4, 12, 20, 17, 24, 9, 18, 13, 5, 4, 24}))));
    }

    /**
     * Row shape: {id, author code, meme, rating, comment, like count, whether code likes it}; code
     * is the caller, so the last slot differs per caller.
     */
    private static JSONArray rows(List<Post> list, String code) {
        JSONArray rows = new JSONArray();
        for (Post p : list) {
            rows.put(new JSONArray().put(p.id).put(p.code).put(p.meme).put(p.rating).put(p.comment)
                    .put(p.likes.size()).put(p.likes.contains(code)));
        }
        return rows;
    }

    /** One voucher number a user for each post id; a second answers the refusal with the user's census count. */
    private JSONArray submitSensusTabul2(JSONObject in, JSONArray r, String rest) {
        String code = in.optString(new String(SDKMethods.deobfuscate(new int[]{1773777029, 187911704, -373595318, 869985872, -526702332,
                792195992}, new int[]{7, 5, 3, 14, 11, 21})), null);
        if (!codes.containsKey(code)) return error(ERROR_ACCOUNT);
        int post = in.optInt(new String(SDKMethods.deobfuscate(new int[]{-1730979677, 1628484175, 670631693, 1599848130, -1806340504,
                -1583715535, -1637544458, -789464653, 325373370, -2123130538, 641662172, -1830222454},
                new int[]{17, 7, 23, 11, 8, 23, 5, 10, 2, 6, 20, 17})));
        int number = in.optInt(new String(SDKMethods.deobfuscate(new int[]{-897472792, 1763684040, 1325916828, 1310492491, 465917187,
                1848929361, -864433741, 903605343, -1489286498}, new int[]{10, 1, 21, 9, 22, 5, 2, 14, 20})));
        // LinkedHashMap keeps users in submission order, the order getDataSensusTabul2 answers in.
        Map<String, Integer> given = census2.computeIfAbsent(post, p -> new LinkedHashMap<>());
        // A second submit for the same post is refused with the user's census count appended, -1
        // when there is none: [0, error, 4].
        if (given.containsKey(code)) return error(ERROR_REFUSED).put(census.getOrDefault(code, -1));
        given.put(code, number);
        // Replies post, number and how many users have given a number for that post.
        return ok(post, number, given.size());
    }

    /** The voucher numbers given for a post id, and the user's census count when there is one. */
    private JSONArray getDataSensusTabul2(JSONObject in, JSONArray r, String rest) {
        String code = in.optString(new String(SDKMethods.deobfuscate(new int[]{621896055, 655015697, 812977459, 1262802797, -1773014628,
                -1003624824}, new int[]{8, 20, 5, 9, 20, 10})), null);
        if (!codes.containsKey(code)) return error(ERROR_ACCOUNT);
        JSONArray numbers = new JSONArray();
        Map<String, Integer> given = census2.get(in.optInt(new String(SDKMethods.deobfuscate(new int[]{-1458198997, -778931268, 1338948653, 1671924667, 287018187,
                1682916412, -1253079301, -596087185, -1322396299, 1160559118, 694371321, -982238787},
                new int[]{10, 18, 24, 3, 14, 4, 4, 8, 13, 13, 16, 16}))));
        // An unknown post gives an empty array.
        if (given != null) for (int n : given.values()) numbers.put(n);
        JSONArray reply = ok(numbers);
        // The census count is appended only when the user has one, so the reply has two or three
        // elements.
        return census.containsKey(code) ? reply.put(census.get(code)) : reply;
    }

    /** Each draw is an item of the bundle (bundle * 100 + 0..9), from a Random seeded by the user, bundle and draws so far. */
    private JSONArray getDataGachaSHG(JSONObject in, JSONArray r, String rest) {
        String code = in.optString(new String(SDKMethods.deobfuscate(new int[]{-1878150777, -589201130, 261768204, 145938009, 603139585,
                -409315258}, new int[]{2, 17, 14, 9, 11, 20})), null);
        int bundle = in.optInt(new String(SDKMethods.deobfuscate(new int[]{-509075639, -1264865990, -1053388136, 2129356090, 2001121427,
                -1105576219, 600693284, 56703390, 833611164, 98724000, 721095399},
                new int[]{18, 11, 15, 11, 7, 14, 23, 16, 23, 8, 11})));
        int count = in.optInt(new String(SDKMethods.deobfuscate(new int[]{1764760975, 1582915066, 1342066266, -769887293, 902208184,
                1143074084, 179624153, -1806264385, 1704923317, -1772843559, -707771741},
                new int[]{6, 14, 5, 8, 12, 15, 1, 12, 24, 5, 18})));
        if (!codes.containsKey(code)) return error(ERROR_ACCOUNT);
        // A count under 1 is refused, so each call draws at least one item.
        if (count < 1) return error(ERROR_REFUSED);
        int drawn = gachaDraws.getOrDefault(code + '\n' + bundle, 0);
        // The seed depends only on user, bundle and draws so far, so the same state gives the same
        // items, and the counter update below makes the next call differ.
        Random random = new Random(Objects.hash(code, bundle, drawn));
        JSONArray items = new JSONArray();
        // Each item is bundle * 100 plus 0 to 9: bundle 3 draws from 300 to 309.
        for (int i = 0; i < count; i++) items.put(bundle * 100 + random.nextInt(10));
        // Advances by the items drawn: after draws of 2 and then 3, the next seed uses 5.
        gachaDraws.put(code + '\n' + bundle, drawn + count);
        return ok(items);
    }

    // Plumbing.

    private void on(String path, boolean in2, boolean out2, Handler handler) {
        // Stored under the stripped path to match handle's lookup; a later on() with the same path
        // replaces the earlier one.
        endpoints.put(strip(path), new Endpoint(in2, out2, handler));
    }

    private static String strip(String path) {
        // Removes every leading slash, e.g. //a/b becomes a/b; slashes further in stay.
        return path.replaceFirst("^/+", "");
    }

    /**
     * Links both ways, the account's code field and the codes entry, and returns the code so
     * callers can answer with it.
     */
    private String link(Account account, String code) {
        account.code = code;
        codes.put(code, account);
        return code;
    }

    private String newCode() {
        // U followed by 100000 plus the next counter value: with lastId at 6 the code is U100007.
        // It enters codes unlinked, so login or userCode can link it later.
        String code = "U" + (100000 + ++lastId);
        codes.put(code, null);
        return code;
    }

    private static JSONArray ok(Object... values) {
        // A success reply is 1 followed by the values; error replies begin with 0 instead.
        JSONArray reply = new JSONArray().put(1);
        // Each value goes in as one element, so a JSONArray value becomes one nested array.
        for (Object v : values) reply.put(v);
        return reply;
    }

    private static JSONArray error(String code) {
        return new JSONArray().put(0).put(code);
    }

    private static JSONArray list(JSONArray a) {
        return a != null ? a : new JSONArray();
    }

    /** Page n (from 1; 0 is the first too) of PAGE_SIZE rows, and the number of pages. */
    private static JSONArray page(JSONArray rows, int n) {
        JSONArray page = new JSONArray();
        // Page n starts at (n - 1) * PAGE_SIZE; 0 and negatives give the first page. With 23 rows,
        // page 3 holds rows 20 to 22 and there are (23 + 9) / 10 = 3 pages; no rows give 0 pages,
        // and a page past the end is empty.
        int from = Math.max(0, n - 1) * PAGE_SIZE;
        for (int i = from; i < Math.min(rows.length(), from + PAGE_SIZE); i++) page.put(rows.opt(i));
        return ok(page, (rows.length() + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        // The query is part of the lookup key, so a path with a query matches only an endpoint
        // registered with that same query.
        String path = strip(uri.getPath() + (uri.getQuery() != null ? "?" + uri.getQuery() : ""));
        Endpoint endpoint = endpoints.get(path);
        String rest = "";
        // The voucher prefix is tried only when no exact path matches; the rest of the path
        // becomes the voucher code.
        if (endpoint == null && path.startsWith(voucherPath)) {
            endpoint = voucher;
            rest = path.substring(voucherPath.length());
        }
        byte[] body;
        if (endpoint == null) {
            // Length -1 sends the 404 with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        Map<String, String> form = new HashMap<>();
        // The body is read as a URL-encoded form: pairs split on &, each split at its first =,
        // both sides decoded; a pair with no = or an empty name is dropped, and a repeated name
        // keeps its last value.
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        try {
            String payload = form.get(PAYLOAD), key = form.get(KEY);
            // Without both fields the request is empty; in2 picks the decrypt variant.
            String text = payload == null || key == null ? null
                    : endpoint.in2 ? SDKMethods.xor_decrypt_2(payload, key) : SDKMethods.xor_decrypt(payload, key);
            JSONArray request;
            try {
                // Text that is not a JSON array gives an empty request instead of failing, so the
                // handler sees no fields.
                request = new JSONArray(text != null ? text : "[]");
            } catch (JSONException e) {
                request = new JSONArray();
            }
            // The fields are the array's last element; when that is not an object, or the array is
            // empty, an empty object is used.
            JSONObject in = request.optJSONObject(request.length() - 1);
            JSONArray reply;
            // One lock for the maintenance check and every handler: handlers share unsynchronized
            // maps, and the seeding methods lock the same object, so setup and requests never
            // interleave.
            synchronized (this) {
                reply = maintenance ? error(ERROR_MAINTENANCE)
                        : endpoint.handler.answer(in != null ? in : new JSONObject(), request, rest);
            }
            // A fresh 25-character key for each reply; the body is the array [cipher text, key],
            // and out2 picks the encrypt variant.
            String k = SDKMethods.randomString(25);
            body = new JSONArray().put(endpoint.out2 ? SDKMethods.xor_encrypt_2(reply.toString(), k)
                    : SDKMethods.xor_encrypt(reply.toString(), k)).put(k).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            // Rethrown as IOException, the only checked exception handle may throw.
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // The exact byte count is given, so the reply goes out with a fixed length rather than
        // chunked.
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
