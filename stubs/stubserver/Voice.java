/*
 * Stand-in for the voice-assistant clouds and their sign-ins (Alexa with its login, Baidu OAuth and
 * its voice service), under /alexa/ and /baidu/ of the stand-in server:
 *   POST <cloud>/oauth/token   form client_id, username, password (an account of this server)
 *        200 {"access_token","token_type":"bearer","expires_in"}; 400 invalid_client; 401 invalid_grant
 *   POST <cloud>/speech        header "Authorization: Bearer <token>" (or ?access_token=), body the
 *        recorded 16 kHz 16-bit mono PCM (a WAV is accepted too);
 *        200 audio/wav: a short chime, then the recording echoed back; 401 when the token is unknown.
 * Each cloud keeps its own tokens.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import static stubserver.StubServer.m;

final class Voice {
    private final StubServer s;
    private final Map<String, String> tokens = new HashMap<>();   // "<cloud>:<token>" -> user name

    Voice(StubServer s) { this.s = s; }

    private static StubServer.Raw json(int status, Object o) {
        return new StubServer.Raw(status, "application/json", StubServer.GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    Object route(StubServer.Req r) {
        String cloud = r.path.substring(0, r.path.indexOf('/')), op = r.path.substring(cloud.length() + 1);
        if (!r.method.equals("POST")) return json(405, m("error", "POST only"));
        if (op.equals("oauth/token")) {
            if (r.s("client_id").isEmpty()) return json(400, m("error", "invalid_client", "error_description", "client_id is required"));
            StubServer.User u = s.checkLogin(r.s("username"), r.q.getOrDefault("password", ""));
            if (u == null) return json(401, m("error", "invalid_grant", "error_description", "wrong user name or password"));
            String t = s.newToken(null);
            tokens.put(cloud + ":" + t, u.username);
            return m("access_token", t, "token_type", "bearer", "expires_in", 3600, "user", u.username);
        }
        if (op.equals("speech")) {
            String auth = r.header("Authorization").replaceFirst("(?i)^bearer\\s+", "");
            if (auth.isEmpty()) auth = r.s("access_token");
            if (!tokens.containsKey(cloud + ":" + auth)) return json(401, m("error", "unauthorized"));
            byte[] pcm = r.body;
            if (pcm.length > 44 && new String(pcm, 0, 4, StandardCharsets.US_ASCII).equals("RIFF")) pcm = java.util.Arrays.copyOfRange(pcm, 44, pcm.length);
            if (pcm.length < 2) return json(400, m("error", "no audio"));
            byte[] chime = StubServer.tone(880, 150, 16000), out = new byte[chime.length + (pcm.length & ~1)];
            System.arraycopy(chime, 0, out, 0, chime.length);
            System.arraycopy(pcm, 0, out, chime.length, pcm.length & ~1);
            return new StubServer.Raw(200, "audio/wav", StubServer.wav(out, 16000));
        }
        return null;
    }
}
