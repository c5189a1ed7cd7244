/* Part of the replacement backend (stubs/server): the home screens' services. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import stubserver.ReplacementServer.BizError;

/** Home modules, the store's course list, nearby stores, the study-chart config and the unread count. */
class HomeServices {

    static void register(final ReplacementServer server) {
        final Store store = server.store;

        server.register("gethometemplatecodelist", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                JsonObject user = store.find("users", "userId", Store.text(body, "userId"));
                String userType = user == null ? "2" : Store.text(user, "userType");
                JsonObject home = store.object("home");
                JsonArray modules = home.getAsJsonObject("modules").getAsJsonArray(userType);
                if (modules == null || modules.size() == 0) {
                    throw new BizError("0001", "暂无首页数据");
                }
                JsonObject result = new JsonObject();
                result.addProperty("templateCode", userType);
                result.add("introduceUrl", home.get("introduceUrl"));
                result.add("moduleList", modules.deepCopy());
                result.add("advertList", home.getAsJsonArray("advertList").deepCopy());
                return result;
            }
        });

        server.register("gethomestore", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                JsonObject storeRecord = store.find("stores", "storeId", Store.text(body, "storeId"));
                if (storeRecord == null) {
                    JsonObject user = store.find("users", "userId", Store.text(body, "userId"));
                    storeRecord = store.find("stores", "storeId", Store.text(user, "storeId"));
                }
                if (storeRecord == null) {
                    storeRecord = nearest(store, body).get(0);
                }
                List<JsonObject> courses = store.where("courses", "storeId", Store.text(storeRecord, "storeId"));
                JsonObject result = page(courses, body, "courseList");
                result.add("store", storeInfo(storeRecord, body));
                return result;
            }
        });

        server.register("getnearbystorelist", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) {
                List<JsonObject> stores = new ArrayList<>();
                for (JsonObject record : nearest(store, body)) {
                    stores.add(storeInfo(record, body));
                }
                return page(stores, body, "storeList");
            }
        });

        server.register("indexconfig", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) {
                return store.object("processConfig").deepCopy();
            }
        });

        server.register("getmessageredpoint", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) {
                int count = 0;
                for (JsonObject message : store.where("messages", "userId", Store.text(body, "userId"))) {
                    if ("1".equals(Store.text(message, "isNewMessage"))) {
                        count++;
                    }
                }
                JsonObject result = new JsonObject();
                result.addProperty("intervalSeconds", "60");
                result.addProperty("newMessageCount", String.valueOf(count));
                return result;
            }
        });
    }

    /** One page of the records ("page" from 1, "pageSize" default 10) under the given name, with totalPage. */
    static JsonObject page(List<JsonObject> records, JsonObject body, String listName) {
        int page = Math.max(1, parse(Store.text(body, "page"), 1));
        int size = Math.max(1, parse(Store.text(body, "pageSize"), 10));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(records.size(), page * size); i++) {
            list.add(records.get(i).deepCopy());
        }
        JsonObject result = new JsonObject();
        result.addProperty("totalPage", String.valueOf(Math.max(1, (records.size() + size - 1) / size)));
        result.add(listName, list);
        return result;
    }

    static int parse(String text, int defaultValue) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** The stores, nearest first to the request's latitude/longitude (in list order without them). */
    static List<JsonObject> nearest(Store store, final JsonObject body) {
        List<JsonObject> stores = new ArrayList<>();
        for (JsonElement element : store.list("stores")) {
            stores.add(element.getAsJsonObject());
        }
        if (hasPosition(body)) {
            Collections.sort(stores, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Double.compare(distance(a, body), distance(b, body));
                }
            });
        }
        return stores;
    }

    static JsonObject storeInfo(JsonObject record, JsonObject body) {
        JsonObject info = record.deepCopy();
        if (hasPosition(body)) {
            info.addProperty("storeDistance", String.valueOf(Math.round(distance(record, body))));
        }
        return info;
    }

    private static boolean hasPosition(JsonObject body) {
        double lat = parseDouble(Store.text(body, "latitude"));
        double lng = parseDouble(Store.text(body, "longitude"));
        return lat != 0 || lng != 0;
    }

    /** Great-circle distance in metres. */
    static double distance(JsonObject record, JsonObject body) {
        double lat1 = Math.toRadians(parseDouble(Store.text(record, "latitude")));
        double lat2 = Math.toRadians(parseDouble(Store.text(body, "latitude")));
        double dLng = Math.toRadians(parseDouble(Store.text(record, "longitude"))
                - parseDouble(Store.text(body, "longitude")));
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private static double parseDouble(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }
}
