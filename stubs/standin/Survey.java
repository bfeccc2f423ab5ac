// Stand-in for the survey service (see StandIn): POST https://survey.example/api/v11/sessions/transient,
// which the drawer's survey (NavigationDrawerFragment through SurveySessionTask) sends with the
// SurveyId, the InviteeId (the customer id), the language and the invitee's segments. It opens a
// survey session and answers its guid ({"guid"}); a request without a survey, a customer id or
// segments gets 400 with {"Message", "SupportId"}. Sessions are kept for the stand-in's life.
package standin;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class Survey {

    private final Map<String, JSONObject> sessions = new ConcurrentHashMap<>();

    void register(StandIn standIn) {
        standIn.onJson("/sessions/transient", this::open);
    }

    private int open(JSONObject request, String[] answer) throws Exception {
        JSONObject out = new JSONObject();
        String invitee = request.optString("InviteeId");
        if (request.optInt("SurveyId") <= 0 || !invitee.matches("[0-9]+") || request.optJSONArray("InviteeSegments") == null) {
            out.put("Message", request.optInt("SurveyId") <= 0 ? "Unknown survey" : !invitee.matches("[0-9]+") ? "Unknown invitee" : "Invitee segments missing");
            out.put("SupportId", UUID.randomUUID().toString());
            answer[0] = out.toString();
            return 400;
        }
        String guid = UUID.randomUUID().toString();
        sessions.put(guid, request);
        out.put("guid", guid);
        answer[0] = out.toString();
        return 200;
    }
}
