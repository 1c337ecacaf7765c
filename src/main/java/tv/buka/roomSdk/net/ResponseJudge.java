/*
 * Reports whether a response string parses as a JSON object holding an errorcode key. Text that
 * fails to parse yields false.
 */
package tv.buka.roomSdk.net;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseJudge {
    /**
     * 判断接口返回数据中是否含有errorcode
     */
    public static boolean isIncludeErrcode(String response) {
        boolean isIncludErrcode = false;
        try {
            if (new JSONObject(response).has("errorcode")) {
                isIncludErrcode = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isIncludErrcode;
    }

}
