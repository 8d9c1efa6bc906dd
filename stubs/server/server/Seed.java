// Part of the replacement for the remote server: its data, loaded from seed.json and changed by writes.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Seed {

    private static Map<String, List<JSONObject>> tables = new HashMap<>();

    static synchronized void load() {
        try (InputStream in = Seed.class.getResourceAsStream("/server/seed.json")) {
            JSONObject o = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            Map<String, List<JSONObject>> t = new HashMap<>();
            for (Iterator<String> i = o.keys(); i.hasNext(); ) {
                String k = i.next();
                JSONArray a = o.optJSONArray(k);
                if (a == null) continue;
                List<JSONObject> rows = new ArrayList<>();
                for (int j = 0; j < a.length(); j++) rows.add(a.getJSONObject(j));
                t.put(k, rows);
            }
            tables = t;
        } catch (Exception e) {
            throw new IllegalStateException("seed.json: " + e, e);
        }
    }

    // The live rows of a table; add to or change them to write.
    public static List<JSONObject> rows(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    // Rows whose fields equal the given key, value pairs.
    public static List<JSONObject> where(String table, String... keyValues) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject o : rows(table)) {
            boolean match = true;
            for (int i = 0; i < keyValues.length; i += 2) {
                match &= o.optString(keyValues[i]).equals(keyValues[i + 1]);
            }
            if (match) found.add(o);
        }
        return found;
    }

    public static JSONObject first(String table, String... keyValues) {
        List<JSONObject> found = where(table, keyValues);
        return found.isEmpty() ? null : found.get(0);
    }

    public static JSONObject add(String table, JSONObject row) {
        rows(table).add(row);
        return row;
    }

    // New rows holding, per out, in pair, the field in under the name out.
    public static List<JSONObject> select(List<JSONObject> rows, String... outIn) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : rows) {
            JSONObject n = new JSONObject();
            for (int i = 0; i < outIn.length; i += 2) n.put(outIn[i], o.optString(outIn[i + 1]));
            out.add(n);
        }
        return out;
    }

    // {"key":[rows]}
    public static String list(String key, List<JSONObject> rows) throws JSONException {
        return new JSONObject().put(key, new JSONArray(rows)).toString();
    }
}
