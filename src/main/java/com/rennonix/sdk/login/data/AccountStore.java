/*
 * Keeps the account list as one JSON array string under a single key. The list is read once in the
 * constructor and written whole on every addAccount. Other slots each hold one account as a JSON
 * object under their own key. getAccounts returns the live in-memory list, so callers see later
 * additions without reloading. save only stages the quick-register values, and nothing is stored
 * until commit. saveToAlbum draws the staged password, so it needs save first. The
 * declined-binding flags are static and keyed by user id.
 */
package com.rennonix.sdk.login.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The saved accounts, keyed slots such as the main account, the quick-register credentials and
 * the users who declined phone binding, in SharedPreferences.
 */
public class AccountStore {

    /**
     * One preferences file holds the list, the slots, the staged credentials and the static
     * declined flags.
     */
    private static final String PREFS = "rennonix_accounts";
    private static final String ACCOUNTS = "accounts";
    private static final String DECLINED = "declined_bind_";

    private final SharedPreferences prefs;
    private final ArrayList<Account> accounts = new ArrayList<>();
    /**
     * Holds the staged quick-register values; it is null before any save and after commit.
     */
    private SharedPreferences.Editor pending;
    private String pendingPassword;

    public AccountStore(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        try {
            // A missing key reads as an empty array, so the first run starts with no accounts.
            JSONArray list = new JSONArray(prefs.getString(ACCOUNTS, "[]"));
            for (int i = 0; i < list.length(); i++) {
                accounts.add(fromJson(list.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The saved accounts, newest first; the list stays current as accounts are added. */
    public ArrayList<Account> getAccounts() {
        return accounts;
    }

    /** Saves the account first in the list, in place of an earlier one of the same user. */
    public void addAccount(Account account) {
        // Walks backwards so that removing an entry doesn't skip the next one. An entry matches on
        // either uid or username. With "" + a null field becomes the text "null" and never equals
        // a stored null. For example, with [(1, bob), (2, amy)], adding (2, bob) removes both
        // entries.
        for (int i = accounts.size() - 1; i >= 0; i--) {
            Account old = accounts.get(i);
            if (("" + account.uid).equals(old.uid) || ("" + account.username).equals(old.username)) {
                accounts.remove(i);
            }
        }
        // The newest account goes to index 0.
        accounts.add(0, account);
        JSONArray list = new JSONArray();
        for (Account a : accounts) {
            list.put(toJson(a));
        }
        // apply writes in the background, and the in-memory list is already current.
        prefs.edit().putString(ACCOUNTS, list.toString()).apply();
    }

    public Account getAccount(String key) {
        try {
            String json = prefs.getString(key, null);
            // An empty slot and unreadable JSON both return null.
            return json == null ? null : fromJson(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    /** A null account empties the slot. */
    public void setAccount(Account account, String key) {
        if (account == null) {
            prefs.edit().remove(key).apply();
        } else {
            prefs.edit().putString(key, toJson(account).toString()).apply();
        }
    }

    /** Stages quick-register credentials; commit() writes them. */
    public void save(String username, String password) {
        // Nothing is written yet; a second save replaces the staged editor and password.
        pending = prefs.edit().putString("reg_username", username).putString("reg_password", password);
        pendingPassword = password;
    }

    public void commit() {
        if (pending != null) {
            // Unlike the apply calls elsewhere, commit writes at once. pendingPassword is not
            // cleared, so saveToAlbum can still use it.
            pending.commit();
            pending = null;
        }
    }

    /** Saves a picture of the account name and its staged password to the device's pictures. */
    public boolean saveToAlbum(String key, Context context, String username) {
        // A fixed 600 by 240 white image, with two text lines at baselines 100 and 170.
        Bitmap bitmap = Bitmap.createBitmap(600, 240, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(36);
        canvas.drawText("账号：" + username, 40, 100, paint);
        canvas.drawText("密码：" + pendingPassword, 40, 170, paint);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // The file is named key_username.png. Any exception while opening or writing returns
        // false.
        try (FileOutputStream out = new FileOutputStream(new File(dir, key + "_" + username + ".png"))) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Remembers that this user declined phone binding. */
    public static void saveBindingDeclined(Context context, String userId) {
        // The key is the prefix plus the user id, so each user has a separate flag.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(DECLINED + userId, true).apply();
    }

    public static boolean hasDeclinedBinding(Context context, String userId) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(DECLINED + userId, false);
    }

    private static JSONObject toJson(Account account) {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", account.uid).put("token", account.token).put("username", account.username);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private static Account fromJson(JSONObject json) {
        Account account = new Account();
        // A missing field stays null. toJson's put with a null value leaves the key out, so null
        // fields come back as null.
        account.uid = json.optString("uid", null);
        account.token = json.optString("token", null);
        account.username = json.optString("username", null);
        return account;
    }
}
