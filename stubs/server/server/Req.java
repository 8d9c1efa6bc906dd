// Part of the replacement for the remote server: one request as the handlers see it.
package server;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Req {

    public final String base, method, body;
    public final List<String> path;
    private final Map<String, String> params = new HashMap<>();

    Req(String base, String method, List<String> path, String query, String body) {
        this.base = base;
        this.method = method;
        this.path = path;
        this.body = body;
        form(query);
        String b = body.trim();
        JSONObject o = b.startsWith("{") ? json() : null;
        for (Iterator<String> i = o != null ? o.keys() : null; i != null && i.hasNext(); ) {
            String k = i.next();
            params.put(k, o.optString(k));
        }
        if (!b.startsWith("{") && !b.startsWith("<")) form(body);
    }

    private void form(String s) {
        if (s == null) return;
        for (String p : s.split("&")) {
            int i = p.indexOf('=');
            if (i > 0) params.put(decode(p.substring(0, i)), decode(p.substring(i + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    // A form, query or flat JSON value; "" when absent.
    public String param(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    // Path segment i after the method name; "" when absent.
    public String seg(int i) {
        return i < path.size() ? path.get(i) : "";
    }

    public JSONObject json() {
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            return null;
        }
    }
}
