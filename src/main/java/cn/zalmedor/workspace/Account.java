package cn.zalmedor.workspace;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public final class Account {
    public String id;
    public String name;
    public String url;
    public String cdk;
    public int slot;

    public Account() {
    }

    public Account(String id, String name, String url, String cdk, int slot) {
        this.id = id;
        this.name = name;
        this.url = url == null ? "" : url;
        this.cdk = cdk == null ? "" : cdk;
        this.slot = slot;
    }

    public static Account fromJson(JSONObject o) {
        Account account = new Account();
        account.id = o.optString("", "");
        account.name = o.optString(ProtectedStrings.decrypt(""), "");
        account.url = o.optString("url", "");
        account.cdk = o.optString("", "");
        account.slot = o.optInt(ProtectedStrings.decrypt(""), -1);
        return account;
    }

    public String host() {
        if (this.isCdk()) {
            return ProtectedStrings.decrypt("");
        }
        try {
            String host = Uri.parse(this.url).getHost();
            if (host != null && !host.isEmpty()) {
                return host;
            }
        } catch (Exception ignored) {
        }
        return this.url == null ? "" : this.url;
    }

    public boolean isCdk() {
        return this.cdk != null && !this.cdk.trim().isEmpty();
    }

    public JSONObject toJson() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("", this.id);
        o.put(ProtectedStrings.decrypt(""), this.name);
        o.put("url", this.url);
        o.put("", this.cdk);
        o.put(ProtectedStrings.decrypt(""), this.slot);
        return o;
    }
}
