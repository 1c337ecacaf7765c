/*
 * Both helpers parse the answer text afresh with org.json and turn any parse failure into false or
 * null.
 */
package tv.buka.sdk.utils;

import org.json.JSONObject;

/**
 * The servers answer a JSON object whose "code" is 0 on success; data, when there is some, is
 * either in the object's own fields or in its "data" field.
 */
public class ResponseUtils {

    public static boolean isSuccessStr(String res) {
        try {
            // A missing or non-numeric "code" falls back to -1 and counts as failure: {"code":0}
            // passes, while {} and {"code":1} fail.
            return res != null && new JSONObject(res).optInt("code", -1) == 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static JSONObject getDataJSONObject(String res) {
        try {
            // Also null when "data" is missing or is not an object.
            return new JSONObject(res).getJSONObject("data");
        } catch (Exception e) {
            return null;
        }
    }
}
