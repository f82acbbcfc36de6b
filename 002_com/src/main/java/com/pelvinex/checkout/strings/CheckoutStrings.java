/*
 * Holds string constants in two groups: public strings rebuilt from a packed byte table when the
 * class initializes, and literal server paths, query parts and placeholders. Each rebuilt string
 * comes from decode, which takes a start offset into the table, a value that sets the length and a
 * value that sets the first character, then walks the table's deltas. Some rebuilt strings join a
 * decoded piece to an earlier constant, so they depend on Java running static initializers in
 * textual order. The literal paths do not use the table.
 */
package com.pelvinex.checkout.strings;

/**
 * Has only static members and is final; with no constructor declared, the implicit public one
 * still exists.
 */
public final class CheckoutStrings {
    /**
     * Read only by decode and by the argument expressions below; decode treats entries as signed
     * deltas, starting four past the offset it is given, and the caller sets how many are read. It
     * must stay declared above the decodedConstant fields, or they would read a null array during
     * class initialization.
     */
    private static final byte[] encodedBytes = {109,103,-25,-123,-70,24,-9,2,9,-13,73,-68,16,-11,-2,15,8,0,-12,72,-72,20,5,53,-63,9,60,-48,0,2,-10,-4,9,-4,71,-16,-15,7,8,-12,14,7,23,-63,17,-22,14,10,-7,-4,13,-3,-3,1,4,-1,10,10,-7,-4,71,-15,10,-11,17,-3,9,-11,-4,21,-13,9,0,8,-18,29,-50,-10,3,-3,0,10,10,-11,71,-50,-13,9,60,-69,71,4,-59,-1,2,6,-8,7,29,-28,16,-11,38,-17,-10,10,-50,-10,3,-3,0,10,10,-11,71,-50,-13,9,60,-69,71,4,-56,-8,2,0,18,-11,69,-50,4,-15,16,5,-15,0,71,-48,0,2,-10,-4,9,-4,71,-16,-15,7,8,-12,14,7,-50,-10,3,-3,0,10,10,-11,71,-50,-13,9,60,-69,71,4,-59,-1,10,0,-3,-13,9,0,8,-18,-50,-10,3,-3,0,10,10,-11,71,-50,-13,9,60,-69,70,5,-48,0,2,-10,-4,9,-4,71,-16,-15,7,8,-12,14,7,23,-50,-3,9,-9,2,9,-7,9,4,56,-69,19,-11,11,5,-17,38,-28,16,-11,49,-35,9,-9,2,9,-7,9,4,38,-43,-3,-2,20,-11,-50,0,5,11,-1,-1,9,25,-17,-10,10,41,-70,24,-9,2,9,-13,73,-68,16,-11,-2,15,8,0,-12,72,-72,20,5,53,-48,0,2,-10,-4,9,-4,71,-16,-15,7,8,-12,14,7,23,-48,-1,2,-12,15,-12,2,-43,-3,-4,17,-7,-4,13,7,40,-11,-5,-10,-4,9,-4,4,-5,29,17,-63,17,-4,4,-12,70,-52,-5,9,4,-15,4,5,3,7,8,6,-2,-10,4,2,-6,9,7,8,4,-17,13,-4,3,49,-34,-10,-4,9,-4,4,-5,62,3,-5,-10,-4,9,-4,4,-5,29,26,-68,-1,14,4,-9,9,42,3,-14,-1,14,4,-9,9,9,26,-60,-3,-8,5,6,13,-22,62,-56,16,7,-1,4,-13,-70,24,-9,2,9,-13,73,-68,16,-11,-2,15,8,0,-12,72,-72,20,5,53,-63,9,60,-48,0,2,-10,-4,9,-4,71,-16,-15,7,8,-12,14,7,23,-63,17,-22,14,10,-7,-4,13,-3,-3,1,4,-1,10,10,-7,-4,-70,24,-9,2,9,-13,73,-68,16,-11,-2,15,8,0,-12,72,-72,20,5,53,-71,11,66,-49,-17,3,2,7,3,66,-64,4,9,42,-50,1,-3,15,9,42,26,-10,15,-77,79,-75,12,-15,23,42,26,-11,16,-77,79,-68,-1,14,4,-9,9,42,26,-12,17,-77,79,-59,4,-15,16,36,-46,19,-11,12,-13,56,26,-13,18,-77,79,-79,16,7,-14,14,45,26,-14,19,-77,79,-64,5,-2,4,1,-10,57,26,-15,20,-77,79,-59,-10,5,-1,-1,55,26,-16,21,-77,-11,-5,-10,-4,9,-4,4,-5,29,17,-63,17,-4,4,-12,70,-67,17,-11,7,-4,54,-34,-10,-4,9,-4,4,-5,62,3,-5,-10,-4,9,-4,4,-5,29,26,-68,-1,14,4,-9,9,42,3,-14,-1,14,4,-9,9,9,26,-60,-3,-8,5,6,13,-22,62,-56,16,7,-1,4,-13,-50,-10,3,-3,0,10,10,-11,71,-50,-13,9,60,-69,71,4,-48,0,2,-10,-4,9,-4,71,-16,-15,7,8,-12,14,7,23,-48,0,2,0,-9,-2,17,3,18,-15,-11,7,-4,52,-43,12,35,-42,3,12,-3,-9,13,-4,3,-3,70,-66,16,-11,-2,15,8,0,56,-69,11,10,-50,-10,3,-3,0,10,10,-11,71,-50,-13,9,60,-69,71,4,-59,-1,-2,1,38,-15,-16,2,-2,10,-1,16,-59,-1,10,2,0,-3,9,58,-59,-1,10,36,-47,19,-7,-4,0,5,11,-1,-1,9,25,-17,-10,10,42,-70,24,-9,2,9,-13,73,-68,16,-11,-2,15,8,0,-12,72,-72,20,5,53,-71,11,66,-56,-3,-4,17,-7,-4,71,-60,0,15,-5,-1,9,58,-68,17,-5,64,-71,19,-11,1,12,-4,3,65,-70,24,-9,2,9,-13,73,-68,16,-11,-2,15,8,0,-12,72,-72,20,5,53,-48,0,2,-10,-4,9,-4,71,-16,-15,7,8,-12,14,7,23,-48,-1,2,-12,15,-12,2,70,-11,-5,-10,-4,9,-4,4,-5,29,17,-63,17,-4,4,-12,70,-63,0,11,-11,23,0,-20,60,-34,-10,-4,9,-4,4,-5,62,3,-5,-10,-4,9,-4,4,-5,29,26,-68,-1,14,4,-9,9,42,3,-14,-1,14,4,-9,9,9,26,-60,-3,-8,5,6,13,-22,62,-56,16,7,-1,4,-13,-59,9,0,8,-9,63,-63,3,5,5,8,-20,28,-20,7,14,5,-17,17,-12,54,-35,-3,-8,5,6,13,-22,62,-56,16,7,-1,4,-13,-50,-10,3,-3,0,10,10,-11,71,-50,-13,9,60,-69,71,4,-48,0,2,-10,-4,9,-4,71,-16,-15,7,8,-12,14,7,-35,-1,2,-12,15,-12,2,44,-25,40,-50,-3,5,4,-6,-2,-4,3,73,-72,16,7,-1,4,-13,71,-48,-11,12,-12,5,8,7,-12,15,-12,0,11,-6,3,70,-50,9,34,-25,40,-70,24,-9,2,9,-13,73,-68,16,-11,-2,15,8,0,-12,72,-72,20,5,53,-71,11,66,-48,0,2,-10,-4,9,-4,71,-16,-15,7,8,-12,14,7,23,-56,-3,-4,17,-7,-4,-70,24,-9,2,9,-13,73,-68,16,-11,-2,15,8,0,-12,72,-72,20,5,53,-60,10,-11,17,-3,9,-11,-4,-50,-10,3,-3,0,10,10,-11,71,-50,-13,9,60,-69,71,4,-67,17,-11,7,-4,52,-43,12,35,-42,3,12,-3,-9,13,-4,3,-3,70,-66,16,-11,-2,15,8,0,56,-69,11,10,56,-50,-10,-4,9,-4,4,-5,76,12,-10,15,-77,70,-59,13,-11,9,-12,22,-4,4,56,12,-11,16,-77,-50,-3,5,4,-6,-2,-4,3,73,-72,16,7,-1,4,-13,71,-48,-11,12,-12,5,8,7,-14,14,-8,15,2,3,-13,3,15,3,-3,-7,15,4,-15,-50,-10,3,-3,0,10,10,-11,71,-50,-13,9,60,-69,71,4,-65,15,1,-10,15,-12,13,-12,4,7,6,8,-7};

    /**
     * Not final, but only read here by initializers that mask it: 250 & 0x16f is 106, 250 & 0x16c
     * is 104 and 250 & 0x15c is 88. Declared above them, it already holds 250 when they run; if
     * moved below, they would see 0 and every mask would give 0.
     */
    private static int key = 250;

    /**
     * The second argument gives the length as 117 minus it, so 101 yields a 16-character string;
     * the third sets the first character, and the first plus 4 is where the deltas start.
     */
    public static String decodedConstant01 = decode(encodedBytes[554], 101, encodedBytes[685]);
    /**
     * 106 + 1 is 107, so the result has 10 characters, built from the 9 deltas at indexes 300 to
     * 308.
     */
    public static String decodedConstant02 = decode(296, 106 + 1, encodedBytes[685]);
    public static String decodedConstant03 = decode(1033, 110 + 1, encodedBytes[685]);
    /**
     * key & 0x16f is 106, giving 11 characters from the deltas at 996 to 1005.
     */
    public static String decodedConstant04 = decode(992, key & 0x16f, encodedBytes[685]);
    public static String decodedConstant05 = decode(241, key & 0x16c, encodedBytes[685]);
    public static String decodedConstant06 = decode(169, 111, encodedBytes[15]);
    /**
     * With 116 as the length argument each decode call yields a single character, 112 minus the
     * third argument, and reads no deltas; decodedConstant06 and decodedConstant01 are already set
     * because they are declared above.
     */
    public static String decodedConstant07 = decode(1222, 116 , encodedBytes[230]) + decodedConstant06 + decode(1222, 116, encodedBytes[685] - 1) + decodedConstant01;
    public static String decodedConstant08 = decode(750, 105 , encodedBytes[17]) + decodedConstant05;
    /**
     * key & 0x15c is 88, so the result has 29 characters from the 28 deltas at 1087 to 1114.
     */
    public static String decodedConstant09 = decode(1083, key & 0x15c , encodedBytes[813]);
    public static String decodedConstant10 = decode(147 + 1, 94 + 1, encodedBytes[813]);
    public static String decodedConstant11 = decode(961, 84 + 1, encodedBytes[813]);
    public static String decodedConstant12 = decode(706, key & 0x15c, encodedBytes[813]);
    public static String decodedConstant13 = decode(1111, -encodedBytes[240], encodedBytes[813]);
    public static String decodedConstant14 = decode(636, -encodedBytes[526], encodedBytes[813]);
    public static String decodedConstant15 = decode(800 + 10, encodedBytes[19 + 0], encodedBytes[813]) + decodedConstant04;
    public static String decodedConstant16 = decode(key + 2 + 1, encodedBytes[10], encodedBytes[813]);
    /**
     * Same expression as decodedConstant15, so the two hold equal strings, though the runtime
     * concatenation makes them separate objects.
     */
    public static String decodedConstant17 = decode(800 + 10, encodedBytes[19 + 0], encodedBytes[813]) + decodedConstant04;
    public static String decodedConstant18 = decode(174, encodedBytes[230], encodedBytes[813]);
    public static String decodedConstant19 = decode(1038, encodedBytes[34], encodedBytes[813]);
    public static String decodedConstant20 = decode(761, 85 + 1, encodedBytes[813]) + decodedConstant02;
    public static String decodedConstant21 = decode(761, 85 + 1, encodedBytes[813]) + decodedConstant02;
    public static String decodedConstant22 = decode(394, encodedBytes[13 + 13], encodedBytes[813]);
    public static String decodedConstant23 = decode(encodedBytes[16 + 1], -encodedBytes[92], encodedBytes[813]) + decodedConstant03;
    public static String decodedConstant24 = decode(encodedBytes[16 + 1], -encodedBytes[92], encodedBytes[813]) + decodedConstant03;
    public static String decodedConstant25 = decode(734, 99 + 1, encodedBytes[813]);
    public static String decodedConstant26 = decode(1222, 86 + 1, encodedBytes[813]);
    public static String decodedConstant27 = decode(encodedBytes[1] - 2 + 1, encodedBytes[192], encodedBytes[813]);
    public static String decodedConstant28 = decode(450, encodedBytes[17], encodedBytes[813]);
    public static String decodedConstant29 = decode(566, -encodedBytes[526], encodedBytes[813]);
    public static String decodedConstant30 = decode(854, encodedBytes[1003], encodedBytes[813]);
    public static String decodedConstant31 = decode(305, encodedBytes[942] - 1, encodedBytes[813]);
    public static String decodedConstant32 = decode(926, 80 + 1, encodedBytes[813]);
    public static String decodedConstant33 = decode(encodedBytes[19], 85 + 1, encodedBytes[813]);
    public static String decodedConstant34 = decode(791, 96 + 1, encodedBytes[813]);
    public static String decodedConstant35 = decode(1002, 84 + 1, encodedBytes[813]);
    public static String decodedConstant36 = decode(1184, encodedBytes[498] - 1, encodedBytes[813]);

    /**
     * Server paths, appended to the services base URL, and the query parts and placeholders the
     * requests fill in.
     */
    public static final String QUERY_PLACEHOLDER = "{apikey}";
    /**
     * This and the other static final literals below are compile-time constants, so javac copies
     * their values into any class that reads them; a change needs those classes recompiled.
     */
    public static final String QUERY_PARAM = "?apikey=" + QUERY_PLACEHOLDER;
    public static final String QUERY_SUFFIX = QUERY_PARAM;
    public static final String QUERY_SEPARATOR = "?";
    public static final String CALLBACK_PLACEHOLDER = "{profileName}";
    public static final String CALLBACK_PARAM = "profileName=" + CALLBACK_PLACEHOLDER;
    /**
     * Several names alias one value: this and primaryPlaceholder equal QUERY_PLACEHOLDER, and
     * SESSION_PATH_SUFFIX and primarySuffix equal QUERY_PARAM.
     */
    public static final String SESSION_ID_PLACEHOLDER = QUERY_PLACEHOLDER;
    public static final String SESSION_PATH_SUFFIX = QUERY_PARAM;
    public static final String primaryPlaceholder = QUERY_PLACEHOLDER;
    public static final String primarySuffix = QUERY_PARAM;
    public static final String ID_PLACEHOLDER = "{id}";
    public static final String PATH_PLACEHOLDER = ID_PLACEHOLDER;
    public static final String idPlaceholder = ID_PLACEHOLDER;
    public static final String typePlaceholder = ID_PLACEHOLDER;

    public static final String URL_PATH = "/wallet-services-web/merchant";
    public static final String STATUS_PATH = "/mobile-sdk-version/";
    public static final String CARD_LOOKUP_PATH = "/consumer-api/v1/refreshvtoken";
    public static final String LOGIN_PATH = "/consumer-api/v1/login";
    public static final String ENROLLMENT_PATH = "/logging/logEvent";
    /**
     * ARMGUID is bare text, unlike the braced placeholders above, and recurs in several paths
     * below.
     */
    public static final String CONFIRM_PATH = "/wallet-services-web/xo/account/ARMGUID/intent";
    public static final String CHECKOUT_PATH = "/consumer-api/v2/account/ARMGUID/challenge/verifyUserChallengeAnswer";
    public static final String ACTIVITY_SERVICE_PATH = "/consumer-api/v1/account/ARMGUID/acceptedTermsAndConditions/service/vme";
    public static final String PAYMENT_PATH = "/consumer-api/v1/lostPassword";
    public static final String CONSUMER_LOOKUP_PATH = "/consumer-api/v1/account/ARMGUID";
    public static final String WALLET_PATH = "/consumer-api/v1/lookupUserName";
    /**
     * Holds two %s specifiers, so String.format needs two arguments, filled in path order.
     */
    public static final String CALLBACK_PATH = "/consumer-api/v1/termsAndConditions/service/vme/country/%s/language/%s";
    public static final String TERMS_AND_CONDITIONS_URL = "/consumer-api/v1/termsAndConditions/service/vme";
    /**
     * profilePath and serviceUrlPath are equal strings ending in the {id} placeholder.
     */
    public static final String profilePath = "/wallet-services-web/xo/intent/" + idPlaceholder;
    public static final String serviceUrlPath = "/wallet-services-web/xo/intent/" + idPlaceholder;
    public static final String jsonRequestPath = "/wallet-services-web/pi/account/ARMGUID/paymentinstrument";
    /**
     * SERVICE_PATH and activityPath are equal, since PATH_PLACEHOLDER and typePlaceholder both
     * alias ID_PLACEHOLDER.
     */
    public static final String SERVICE_PATH = jsonRequestPath + "/" + PATH_PLACEHOLDER;
    public static final String activityPath = jsonRequestPath + "/" + typePlaceholder;
    public static final String PROFILE_PATH = "/wallet-services-web/account/ARMGUID/address";
    public static final String PROFILE_ID_PATH = PROFILE_PATH + "/" + ID_PLACEHOLDER;
    /**
     * Equal to PROFILE_ID_PATH.
     */
    public static final String CARD_PATH = PROFILE_PATH + "/" + ID_PLACEHOLDER;
    public static final String THREE_DS_RETURN_PATH = "/wallet-services-web/xo/threeds/return";
    public static final String THREE_DS_COMPLETE_PATH = "/wallet-services-web/xo/threeds/complete";
    /**
     * Seven %s specifiers fill the query values in order from transactionId to currency; the path
     * already contains its own ?, so further parameters would follow with &.
     */
    public static final String TOKEN_PATH = "/wallet-services-web/xo/token?transactionId=%s&amount=%s&payerId=%s&billingId=%s&reference=%s&shippingId=%s&currency=%s";
    public static final String SERVICE_EVENT_PATH = "/marketing/v1/marketing/campaign";

    // Each output byte is the previous one minus the next table delta, plus 2.
    private static String decode(int fromJ, int toJ, int inc) {
        // The output length is 117 minus the argument and must be at least 1, because the loop
        // writes rv[0] before any check: 117 gives an empty array and an index error, larger
        // values a negative array size, and either one thrown during class initialization surfaces
        // as ExceptionInInitializerError.
        toJ = 117 - toJ;
        byte[] rv = new byte[toJ];
        // i only supplies the fixed offset of 4 added to fromJ.
        int i = 4;
        // Starting at -1 lets the pre-increment in the loop write index 0 first.
        int j = -1;
        int c = 112 - inc;
        fromJ += i;
        while (true) {
            // The cast keeps only the low 8 bits, so c may drift outside 0 to 255 without error.
            rv[++j] = (byte)c;
            // Stopping right after the last index means a length-n result reads n - 1 deltas, from
            // fromJ + 4 through fromJ + n + 2; a run that passes the table's end throws
            // ArrayIndexOutOfBoundsException.
            if (j == toJ - 1) {
                break;
            }
            int a = (int)encodedBytes[fromJ++];
            // For example, with c at 100 and a delta of -3 the next c is 100 + 3 + 2 = 105.
            c = c+(-a) + 2;
        }
        // String(byte[], int) with a high byte of 0 maps each byte's unsigned value to one char,
        // so negative bytes become chars 128 to 255; intern returns the pooled instance, so equal
        // decoded results are the same object.
        return (new String(rv, 0)).intern();
    }
}
