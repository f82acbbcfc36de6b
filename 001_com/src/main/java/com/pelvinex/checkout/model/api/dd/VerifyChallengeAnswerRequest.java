/*
 * Challenge-answer request that extends ChallengeUserInfo with a user id, a RequestContext, a
 * lazily created AnswerList list and a grant_type. The constructor sets grant_type by decoding the
 * static byte table. There is no setter or getter for it, so every instance holds the same
 * interned value.
 */
package com.pelvinex.checkout.model.api.dd;

import java.util.ArrayList;
import java.util.List;

public class VerifyChallengeAnswerRequest extends ChallengeUserInfo {

    /**
     * Assigned only in the constructor.
     */
    private String grant_type;
    
    private String userId;
    
    private RequestContext context;

    // encoded string table read by decode()
    private static final byte[] ENCODED_STRINGS = {112, -41, -105, 23, -3, 8, 16, -7, 5, -2, -17, 5, -3, 19, -2, -20, 1, 12};
    private static int encodedMarker = 68;

    /**
     * Every construction repeats the decode, and intern() makes the instances share one String
     * object.
     */
    public VerifyChallengeAnswerRequest() {
        int seed = ENCODED_STRINGS[16] - 1;
        grant_type = decode(seed, seed, seed).intern();
    }

    // rebuilds a string from the encoded table, each byte derived from the previous one
    private static String decode(int seed, int offset, int length) {
        int index = 0;
        // For a seed s, the output has 3s + 15 bytes, starts at 3s + 116, and reads the table from
        // index 4s + 4 onward.
        length = 3 * length + 15;
        // Each later byte is the previous one minus ENCODED_STRINGS[offset].
        int value = 3 * seed + 116;
        offset = 4 * offset + 4;
        byte[] out = new byte[length];
        // The table must hold at least 7s + 18 entries, otherwise the reads throw
        // ArrayIndexOutOfBoundsException.
        int last = length - 1;
        while (true) {
            out[index] = (byte) value;
            if (index == last) {
                // Uses the hibyte constructor, so each byte becomes char (byte & 0xff).
                return new String(out, 0);
            }
            value = value - ENCODED_STRINGS[offset];
            offset++;
            index++;
        }
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


    public RequestContext getContext() {
        return context;
    }

    public void setContext(RequestContext context) {
        this.context = context;
    }

    /**
     * No setter; getAnswerList() creates the list on first call, and answers are added to the
     * returned list.
     */
    private List<AnswerList> answerList;

    public List<AnswerList> getAnswerList() {
        if (answerList == null) {
            answerList = new ArrayList<>();
        }

        return answerList;
    }

}
