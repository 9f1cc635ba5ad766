/*
 * Stand-in for the voice-assistant clouds and their sign-ins (Alexa with its login, Baidu OAuth and
 * its voice service), under /alexa/ and /baidu/ of the stand-in server. It grants a token to each
 * sign-in flow the app runs; the user's part (the browser page) is a plain request with an
 * optional deny=1, which a browser would send when the user refuses.
 * Alexa, Login with Amazon in its code-pair form (alexa/MyAuthorizationManager):
 *   POST alexa/create/codepair  form response_type=device_code, client_id, scope
 *        200 {"device_code","user_code","verification_uri","expires_in","interval"}; 400 invalid_client
 *   GET  alexa/verify?cbl-code=<user_code>[&deny=1]   the page the app opens in the browser: the
 *        user approves (or denies) the code; 200 text/html, 404 for an unknown or expired code
 *   POST alexa/token  form grant_type=device_code, device_code, user_code
 *        200 {"access_token","token_type":"bearer","expires_in"}; 400 {"error"}: authorization_pending
 *        until the user has approved, access_denied, expired_token, invalid_grant
 * Baidu, OAuth 2.0 implicit grant (oauth/api/BaiduOauthImplicitGrant, shown in a WebView):
 *   GET  baidu/authorize?response_type=token&client_id=&redirect_uri=[&deny=1]
 *        302 to redirect_uri#access_token=..&expires_in=..&token_type=bearer, or
 *        redirect_uri#error=invalid_client|access_denied|unsupported_response_type&error_description=..;
 *        400 without redirect_uri
 * Speech (both clouds):
 *   POST <cloud>/speech        header "Authorization: Bearer <token>" (or ?access_token=), body the
 *        recorded 16 kHz 16-bit mono PCM (a WAV is accepted too);
 *        200 audio/wav: a short chime, then the recording echoed back; 401 when the token is unknown.
 * Each cloud keeps its own tokens.
 */
package stubserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import static stubserver.StubServer.m;

final class Voice {
    static final int CODE_LIFE_S = 600, TOKEN_LIFE_S = 3600;
    private final StubServer s;
    private final Map<String, Long> tokens = new HashMap<>();     // "<cloud>:<token>" -> expiry (ms)
    private final Map<String, CodePair> pairs = new HashMap<>();  // device code -> pair

    /** One Alexa code pair: waiting for the user, approved or denied. */
    private static final class CodePair {
        final String deviceCode, userCode;
        final long expiresAt = System.currentTimeMillis() + CODE_LIFE_S * 1000L;
        Boolean approved;   // null while the user has not answered

        CodePair(String deviceCode, String userCode) { this.deviceCode = deviceCode; this.userCode = userCode; }
        boolean expired() { return System.currentTimeMillis() > expiresAt; }
    }

    Voice(StubServer s) { this.s = s; }

    private static StubServer.Raw json(int status, Object o) {
        return new StubServer.Raw(status, "application/json", StubServer.GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static StubServer.Raw html(int status, String text) {
        return new StubServer.Raw(status, "text/html; charset=utf-8",
                ("<html><body><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private String grant(String cloud) {
        String t = s.newToken(null);
        tokens.put(cloud + ":" + t, System.currentTimeMillis() + TOKEN_LIFE_S * 1000L);
        return t;
    }

    Object route(StubServer.Req r) {
        String cloud = r.path.substring(0, r.path.indexOf('/')), op = r.path.substring(cloud.length() + 1);
        if (cloud.equals("alexa") && op.equals("verify")) return verify(r);
        if (cloud.equals("baidu") && op.equals("authorize")) return authorize(r);
        if (!r.method.equals("POST")) return json(405, m("error", "POST only"));
        if (cloud.equals("alexa") && op.equals("create/codepair")) {
            if (r.s("client_id").isEmpty()) return json(400, m("error", "invalid_client", "error_description", "client_id is required"));
            if (!r.s("response_type").equals("device_code")) return json(400, m("error", "unsupported_response_type"));
            CodePair p = new CodePair(s.newToken(null), Integer.toString(100000 + StubServer.RND.nextInt(900000)));
            pairs.put(p.deviceCode, p);
            return m("device_code", p.deviceCode, "user_code", p.userCode, "verification_uri", r.base + "alexa/verify",
                    "expires_in", CODE_LIFE_S, "interval", 1);
        }
        if (cloud.equals("alexa") && op.equals("token")) {
            CodePair p = pairs.get(r.s("device_code"));
            if (!r.s("grant_type").equals("device_code") || p == null || !p.userCode.equals(r.s("user_code")))
                return json(400, m("error", "invalid_grant"));
            if (p.expired()) { pairs.remove(p.deviceCode); return json(400, m("error", "expired_token")); }
            if (p.approved == null) return json(400, m("error", "authorization_pending"));
            pairs.remove(p.deviceCode);
            if (!p.approved) return json(400, m("error", "access_denied", "error_description", "the user denied the request"));
            return m("access_token", grant(cloud), "token_type", "bearer", "expires_in", TOKEN_LIFE_S);
        }
        if (op.equals("speech")) {
            String auth = r.header("Authorization").replaceFirst("(?i)^bearer\\s+", "");
            if (auth.isEmpty()) auth = r.s("access_token");
            Long until = tokens.get(cloud + ":" + auth);
            if (until == null || until < System.currentTimeMillis()) return json(401, m("error", "unauthorized"));
            byte[] pcm = r.body;
            if (pcm.length > 44 && new String(pcm, 0, 4, StandardCharsets.US_ASCII).equals("RIFF")) pcm = java.util.Arrays.copyOfRange(pcm, 44, pcm.length);
            if (pcm.length < 2) return json(400, m("error", "no audio"));
            // The reply is a chime followed by the caller's own recording, where Alexa Voice
            // Service would answer with its own spoken reply and directives.
            byte[] chime = StubServer.tone(880, 150, 16000), out = new byte[chime.length + (pcm.length & ~1)];
            System.arraycopy(chime, 0, out, 0, chime.length);
            System.arraycopy(pcm, 0, out, chime.length, pcm.length & ~1);
            return new StubServer.Raw(200, "audio/wav", StubServer.wav(out, 16000));
        }
        return null;
    }

    /** The browser page of the code pair: the user approves it, or denies it with deny=1. */
    private Object verify(StubServer.Req r) {
        CodePair p = null;
        for (CodePair c : pairs.values()) if (c.userCode.equals(r.s("cbl-code")) && !c.expired()) p = c;
        if (p == null) return html(404, "Unknown or expired code.");
        p.approved = !r.s("deny").equals("1");
        return html(200, p.approved ? "The device is signed in. You can go back to the app." : "The sign-in was refused.");
    }

    /** The sign-in page the WebView loads: answers at once with the redirect the app waits for. */
    private Object authorize(StubServer.Req r) {
        // This page answers at once, with no sign-in or consent page, unlike Baidu's authorize
        // page, which waits for the user to log in and agree.
        String redirect = r.s("redirect_uri");
        if (redirect.isEmpty()) return html(400, "redirect_uri is required.");
        String fragment;
        if (r.s("client_id").isEmpty()) fragment = "error=invalid_client&error_description=" + enc("client_id is required");
        else if (!r.s("response_type").equals("token")) fragment = "error=unsupported_response_type&error_description=" + enc("only token is offered");
        else if (r.s("deny").equals("1")) fragment = "error=access_denied&error_description=" + enc("the user denied the request");
        else fragment = "access_token=" + grant("baidu") + "&expires_in=" + TOKEN_LIFE_S + "&token_type=bearer&scope=basic";
        // A 3xx answer's body is its Location (StubServer.handle).
        return new StubServer.Raw(302, "text/plain", (redirect + "#" + fragment).getBytes(StandardCharsets.UTF_8));
    }

    private static String enc(String v) { return URLEncoder.encode(v, StandardCharsets.UTF_8); }
}
