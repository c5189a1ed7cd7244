/* Part of the replacement backend (stubs/server): the account services of education/AccountHandler.ashx. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.ReplacementServer.BizError;

/** Log in, device tokens and the version check. */
class AccountServices {

    static void register(final ReplacementServer server) {
        final Store store = server.store;

        server.register("memberlogin", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                JsonObject user = store.find("users", "mobile", Store.text(body, "userName"));
                if (user == null) {
                    throw new BizError("1002", "该账号不存在");
                }
                String password = Store.text(body, "password");
                if (password == null || !CommonServices.passwordMd5(user).equalsIgnoreCase(password)) {
                    throw new BizError("1003", "密码错误，请重新输入");
                }
                return account(store, user);
            }
        });

        ReplacementServer.Service saveToken = new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) {
                JsonObject user = store.find("users", "userId", Store.text(body, "userId"));
                if (user != null) {
                    user.addProperty("deviceToken", Store.text(body, "deviceToken"));
                }
                return new JsonObject();
            }
        };
        server.register("saveuserdevicerelation", saveToken);

        server.register("cleanuserdevicerelation", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) {
                JsonObject user = store.find("users", "userId", Store.text(body, "userId"));
                if (user != null) {
                    user.remove("deviceToken");
                }
                return new JsonObject();
            }
        });

        server.register("getversioninfo", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) {
                // the latest release; an upgrade is needed when the app's version (eduVersionNumber) is behind it
                JsonObject release = store.object("version").deepCopy();
                String client = Store.text(body, "eduVersionNumber");
                boolean behind = compareVersions(client, Store.text(release, "lateastVersionNum")) < 0;
                release.addProperty("isNeedUpgrade", behind ? "1" : "0");
                return release;
            }
        });
    }

    /** Compares dotted versions part by part, "2.4.0" before "2.6.1"; a missing part counts as 0. */
    static int compareVersions(String first, String second) {
        String[] a = first == null ? new String[0] : first.split("\\.");
        String[] b = second == null ? new String[0] : second.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int difference = HomeServices.parse(i < a.length ? a[i] : "0", 0)
                    - HomeServices.parse(i < b.length ? b[i] : "0", 0);
            if (difference != 0) {
                return difference;
            }
        }
        return 0;
    }

    /** The Account the app keeps after log in: the user with its children and, for a teacher, its stores. */
    static JsonObject account(Store store, JsonObject user) {
        JsonObject account = new JsonObject();
        for (String field : new String[]{"userId", "storeId", "userType", "userRealName", "userPhotoUrl", "address",
                "mobile", "parentType", "isSignedUp", "teacherType", "imDisplayName", "radiusThreshold"}) {
            if (user.has(field)) {
                account.add(field, user.get(field));
            }
        }
        account.addProperty("memberId", Store.text(user, "userId"));
        account.addProperty("externalMemberId", Store.text(user, "userId"));
        JsonArray children = new JsonArray();
        if (user.has("children")) {
            for (JsonElement id : user.getAsJsonArray("children")) {
                JsonObject child = store.find("children", "childrenId", id.getAsString());
                JsonObject info = new JsonObject();
                for (String field : new String[]{"childrenId", "firstRecordDate", "name", "photoUrl", "relationName",
                        "sex", "birthday", "imDisplayName"}) {
                    if (child.has(field)) {
                        info.add(field, child.get(field));
                    }
                }
                JsonObject childStore = store.find("stores", "storeId", Store.text(child, "storeId"));
                info.addProperty("storeName", Store.text(childStore, "storeName"));
                info.addProperty("activity", id.getAsString().equals(Store.text(user, "activeChild")) ? "1" : "0");
                children.add(info);
            }
        }
        account.add("childrenList", children);
        if (user.has("storeIds")) {
            JsonArray stores = new JsonArray();
            for (JsonElement id : user.getAsJsonArray("storeIds")) {
                JsonObject storeRecord = store.find("stores", "storeId", id.getAsString());
                JsonObject storeObj = new JsonObject();
                storeObj.addProperty("storeId", id.getAsString());
                storeObj.addProperty("storeName", Store.text(storeRecord, "storeName"));
                stores.add(storeObj);
            }
            JsonObject teacherInfo = new JsonObject();
            teacherInfo.add("storeList", stores);
            account.add("teacherInfo", teacherInfo);
        }
        return account;
    }
}
