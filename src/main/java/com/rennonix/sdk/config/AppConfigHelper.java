/*
 * Loads a properties resource through the class loader the first time getInstance is called and
 * keeps the values in a process-wide singleton. Building it overwrites ApiUrls.baseUrl and
 * backupUrl, and request code then calls fillParams or buildQuery to add client_id and version.
 */
package com.rennonix.sdk.config;

import android.content.Context;

import com.rennonix.sdk.ApiUrls;
import com.rennonix.xutils.http.RequestParams;

import java.io.InputStream;
import java.util.Properties;

/**
 * The game's settings, read once from rennonix-sdk.properties on the class path: client_id,
 * version, and the server addresses base_url and backup_url.
 */
public class AppConfigHelper {

    private static final String FILE = "rennonix-sdk.properties";
    private static AppConfigHelper instance;

    public final String clientId;
    public final String version;

    private AppConfigHelper(Properties props) {
        clientId = props.getProperty("client_id", "");
        version = props.getProperty("version", "");
        ApiUrls.baseUrl = props.getProperty("base_url", ApiUrls.BASE_URL);
        // backup_url defaults to the base address just set, so a file giving only base_url sends
        // primary and backup requests to the same place.
        ApiUrls.backupUrl = props.getProperty("backup_url", ApiUrls.baseUrl);
    }

    public static synchronized AppConfigHelper getInstance(Context context) {
        if (instance == null) {
            Properties props = new Properties();
            try (InputStream in = AppConfigHelper.class.getClassLoader().getResourceAsStream(FILE)) {
                // A missing file or a failed load leaves the properties empty: clientId and
                // version become empty strings and the default address stays.
                if (in != null) {
                    props.load(in);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            instance = new AppConfigHelper(props);
        }
        return instance;
    }

    public static AppConfigHelper get(Context context) {
        return getInstance(context);
    }

    public String buildQuery() {
        return "client_id=" + clientId + "&version=" + version;
    }

    public void fillParams(RequestParams params) {
        params.a("client_id", clientId);
        params.a("version", version);
    }
}
