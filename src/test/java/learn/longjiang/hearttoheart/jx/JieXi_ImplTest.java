/*
 * Feeds raw JSON replies through JieXi_Impl.sugar_getJson_ONE and records, in order, which
 * callback each reply reaches, so each test can compare the whole sequence as one string.
 */
package learn.longjiang.hearttoheart.jx;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class JieXi_ImplTest {

    /**
     * The first argument is passed as null, and each callback appends its own tag to calls, so an
     * empty list would mean no callback fired at all.
     */
    private static List<String> run(String json) throws Exception {
        final List<String> calls = new ArrayList<>();
        new JieXi_Impl().sugar_getJson_ONE(null, json, new JieXi_.sugar_JsonCallback() {
            @Override
            public void chongxin_login_hd() {
                calls.add("login");
            }

            @Override
            public void success_false_message(boolean success, String message) {
                calls.add(success + ":" + message);
            }

            @Override
            public void sugar_getJSON(JSONObject json) {
                calls.add("json:" + json.optString("data"));
            }
        });
        return calls;
    }

    @Test
    public void onlySuccessfulRepliesReachTheJsonCallback() throws Exception {
        // Only a reply with success true reaches sugar_getJSON; a false success goes to
        // success_false_message with its message.
        assertEquals("[json:x]", run("{\"success\":true,\"message\":\"ok\",\"data\":\"x\"}").toString());
        assertEquals("[false:已过期]", run("{\"success\":false,\"message\":\"已过期\"}").toString());
        // A reply with no success field is treated as a failure with an empty message, even though
        // it carries data.
        assertEquals("[false:]", run("{\"data\":\"x\"}").toString());
    }
}
