package oms.mmc.server;

import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the app's config service: the online parameters (/app/parameter) and the version
 * check (/app/version), answered from the "parameters" and "version" that server-data.json beside
 * this class holds. The version check tells the app to update when the newest version is above the
 * version it sends. The newest version's package (its appUrl) is served from the placeholder file of
 * that name beside server-data.json (app.apk), which stands for the new version's package.
 */
public class ConfigService {

    private final String baseUrl;
    private final JSONObject parameters;
    private final JSONObject newest;

    ConfigService(String baseUrl, JSONObject data) throws JSONException {
        this.baseUrl = baseUrl;
        parameters = data.getJSONObject("parameters");
        newest = data.getJSONObject("version");
    }

    void register(StandInServer server) {
        server.handle("/app/parameter", exchange -> {
            StandInServer.params(exchange);
            StandInServer.reply(exchange, 200, parameters());
        });
        server.handle("/app/version", exchange -> {
            String version = StandInServer.params(exchange).get("version");
            try {
                StandInServer.reply(exchange, 200, version(version));
            } catch (JSONException e) {
                StandInServer.reply(exchange, 500, "{}");
            }
        });
        server.handle(newest.optString("appUrl"), exchange -> {
            String path = exchange.getRequestURI().getPath();
            InputStream in = ConfigService.class.getResourceAsStream(path.substring(path.lastIndexOf('/') + 1));
            if (in == null) {
                StandInServer.reply(exchange, 404, "{}");
                return;
            }
            byte[] apk = PayHost.readAll(in);
            in.close();
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            exchange.sendResponseHeaders(200, apk.length);
            OutputStream out = exchange.getResponseBody();
            out.write(apk);
            out.close();
        });
    }

    /**
     * Changes a held online parameter.
     */
    public synchronized void setParameter(String key, String value) throws JSONException {
        parameters.put(key, value);
    }

    private synchronized String parameters() {
        return parameters.toString();
    }

    private synchronized String version(String appVersion) throws JSONException {
        JSONObject answer = new JSONObject(newest.toString());
        answer.put("isUpdate", compare(newest.getString("appVerion"), appVersion) > 0 ? 1 : 0);
        answer.put("appUrl", baseUrl + newest.getString("appUrl"));
        return answer.toString();
    }

    /**
     * Compares dotted versions part by part as numbers; a missing or unreadable part counts as 0.
     */
    static int compare(String a, String b) {
        String[] left = String.valueOf(a).split("\\.");
        String[] right = String.valueOf(b).split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int diff = Integer.compare(part(left, i), part(right, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
