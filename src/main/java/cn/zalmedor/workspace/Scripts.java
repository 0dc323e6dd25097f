package cn.zalmedor.workspace;

import org.json.JSONObject;

final class Scripts {
    private Scripts() {
    }

    public static String confirmedGlobal(String name, String body, String thrownEncoded) {
        String thrownExpr = JSONObject.quote(thrownEncoded);
        return wrap(name, ProtectedStrings.decrypt(""),
                ProtectedStrings.decrypt(""), body)
                + ProtectedStrings.decrypt("")
                + JSONObject.quote(name)
                + ProtectedStrings.decrypt("")
                + thrownExpr
                + ProtectedStrings.decrypt("");
    }

    public static String wrap(String name, String body, String marker, String thrownExpr) {
        String quotedName = JSONObject.quote(name);
        String quotedBody = JSONObject.quote(body);
        String quotedMarker = JSONObject.quote(ProtectedStrings.decrypt("")
                + marker
                + ProtectedStrings.decrypt(""));
        return ProtectedStrings.decrypt("")
                + quotedName
                + ProtectedStrings.decrypt("")
                + JSONObject.quote(ProtectedStrings.decrypt(""))
                + ProtectedStrings.decrypt("")
                + "246"
                + ProtectedStrings.decrypt("")
                + quotedBody
                + ProtectedStrings.decrypt("")
                + thrownExpr
                + ProtectedStrings.decrypt("")
                + quotedName
                + ProtectedStrings.decrypt("")
                + quotedBody
                + ProtectedStrings.decrypt("")
                + quotedMarker
                + ProtectedStrings.decrypt("");
    }
}
