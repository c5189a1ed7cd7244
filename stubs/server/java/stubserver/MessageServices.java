/* Part of the replacement backend (stubs/server): the message centre, contacts and IM account services. */
package stubserver;

import com.alibaba.mobileim.YWAPI;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import stubserver.ReplacementServer.BizError;

/**
 * Registers the message centre, contacts and IM account services: the messages of education/MessageManageHandler.ashx,
 * the relation list of ChildrenManageHandler.ashx and the IM accounts, profiles and remarks of
 * InstantMessagingHandler.ashx. A member's IM account is "edu" + its user id, opened in the IM service (the OpenIM
 * stand-in in stubs/src) under the name the app gives.
 */
class MessageServices {

    private static final String IM_PREFIX = "edu";

    static void register(final ReplacementServer server) {
        final Store store = server.store;

        server.register("getmessagesummarylist", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                List<JsonObject> messages = latestFirst(store.where("messages", "userId", Store.text(body, "userId")));
                Map<String, List<JsonObject>> byType = new LinkedHashMap<>();
                for (JsonElement element : store.list("messageTypes")) {
                    byType.put(Store.text(element.getAsJsonObject(), "messageType"), new ArrayList<JsonObject>());
                }
                for (JsonObject message : messages) {
                    String type = Store.text(message, "messageType");
                    if (!byType.containsKey(type)) {
                        byType.put(type, new ArrayList<JsonObject>());
                    }
                    byType.get(type).add(message);
                }
                JsonArray summaries = new JsonArray();
                for (Map.Entry<String, List<JsonObject>> entry : byType.entrySet()) {
                    if (entry.getValue().isEmpty()) {
                        continue;
                    }
                    JsonObject latest = entry.getValue().get(0);
                    int unread = 0;
                    for (JsonObject message : entry.getValue()) {
                        if ("1".equals(Store.text(message, "isNewMessage"))) {
                            unread++;
                        }
                    }
                    JsonObject type = store.find("messageTypes", "messageType", entry.getKey());
                    JsonObject summary = new JsonObject();
                    summary.addProperty("messageType", entry.getKey());
                    summary.addProperty("messageTypeDesc", type == null ? "消息" : Store.text(type, "messageTypeDesc"));
                    summary.addProperty("messageTypeIcon", type == null ? "" : Store.text(type, "messageTypeIcon"));
                    summary.addProperty("messageNewCount", String.valueOf(unread));
                    summary.addProperty("messageReceiveTime", Store.text(latest, "messageReceiveTime"));
                    summary.addProperty("messageTitle", Store.text(latest, "messageTitle"));
                    summary.addProperty("messageContent", Store.text(latest, "messageIntroduce"));
                    summary.addProperty("isNewMessage", unread > 0 ? "1" : "0");
                    summaries.add(summary);
                }
                if (summaries.size() == 0) {
                    throw new BizError("0001", "暂无消息");
                }
                return ParentServices.answer("messageSummaryList", summaries);
            }
        });

        server.register("getmessagelist", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                JsonArray list = new JsonArray();
                for (JsonObject message : latestFirst(messagesOfType(store, body))) {
                    JsonObject detail = new JsonObject();
                    for (String field : new String[]{"messageId", "messageTitle", "messageContent",
                            "messageReceiveTime", "messageIntroduce", "messageIcon"}) {
                        detail.addProperty(field, Store.text(message, field));
                    }
                    list.add(detail);
                }
                if (list.size() == 0) {
                    throw new BizError("0001", "暂无消息");
                }
                return ParentServices.answer("messageList", list);
            }
        });

        server.register("updatemessageflag", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) {
                String ids = Store.text(body, "messageIds");
                for (JsonObject message : messagesOfType(store, body)) {
                    if (ids == null || ids.isEmpty()
                            || ("," + ids + ",").contains("," + Store.text(message, "messageId") + ",")) {
                        message.addProperty("isNewMessage", "0");
                    }
                }
                return new JsonObject();
            }
        });

        server.register("deletemessage", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                String userId = Store.text(body, "userId");
                String messageId = Store.text(body, "messageId");
                String messageType = Store.text(body, "messageType");
                boolean byId = messageId != null && !messageId.isEmpty();
                JsonArray messages = store.list("messages");
                int removed = 0;
                for (int i = messages.size() - 1; i >= 0; i--) {
                    JsonObject message = messages.get(i).getAsJsonObject();
                    if (userId != null && userId.equals(Store.text(message, "userId"))
                            && (byId ? messageId.equals(Store.text(message, "messageId"))
                            : messageType != null && messageType.equals(Store.text(message, "messageType")))) {
                        messages.remove(i);
                        removed++;
                    }
                }
                if (removed == 0) {
                    throw new BizError("1001", "消息不存在或已删除");
                }
                return new JsonObject();
            }
        });

        server.register("getrelationlist", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                JsonObject user = store.find("users", "userId", Store.text(body, "userId"));
                if (user == null) {
                    throw new BizError("0001", "暂无联系人");
                }
                List<JsonObject> contacts = new ArrayList<>();
                if ("2".equals(Store.text(user, "userType"))) {
                    String storeId = childStore(store, user, Store.text(body, "childrenId"));
                    if (storeId == null) {
                        storeId = Store.text(body, "storeId");
                    }
                    if (storeId == null || storeId.isEmpty()) {
                        storeId = Store.text(user, "storeId");
                    }
                    for (JsonObject teacher : store.where("users", "userType", "1")) {
                        if (teaches(teacher, storeId)) {
                            contacts.add(teacher);
                        }
                    }
                } else {
                    for (JsonObject parent : store.where("users", "userType", "2")) {
                        if (related(store, user, parent)) {
                            contacts.add(parent);
                        }
                    }
                }
                Map<String, JsonArray> sections = new TreeMap<>();
                for (JsonObject contact : contacts) {
                    String letter = Store.text(contact, "spellFirst");
                    letter = letter == null || letter.isEmpty() ? "#" : letter.substring(0, 1).toUpperCase();
                    if (!sections.containsKey(letter)) {
                        sections.put(letter, new JsonArray());
                    }
                    JsonObject item = new JsonObject();
                    item.addProperty("userId", Store.text(contact, "userId"));
                    item.addProperty("name", Store.text(contact, "userRealName"));
                    item.addProperty("photoUrl", Store.text(contact, "userPhotoUrl"));
                    sections.get(letter).add(item);
                }
                if (sections.isEmpty()) {
                    throw new BizError("0001", "暂无联系人");
                }
                JsonArray relationList = new JsonArray();
                for (Map.Entry<String, JsonArray> entry : sections.entrySet()) {
                    JsonObject group = new JsonObject();
                    group.addProperty("spellFirst", entry.getKey());
                    group.add("relationGroupList", entry.getValue());
                    relationList.add(group);
                }
                return ParentServices.answer("relationList", relationList);
            }
        });

        server.register("getimaccount", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                String userId = Store.text(body, "userId");
                JsonObject user = store.find("users", "userId", userId);
                if (user == null) {
                    throw new BizError("1001", "用户不存在，无法开通在线沟通");
                }
                JsonObject account = store.find("imAccounts", "userId", userId);
                if (account == null) {
                    account = new JsonObject();
                    account.addProperty("userId", userId);
                    account.addProperty("imAccount", IM_PREFIX + userId);
                    account.addProperty("imPassword", Store.md5("im:" + userId).substring(0, 16));
                    store.list("imAccounts").add(account);
                }
                for (String field : new String[]{"userType", "trueName", "mobile", "iconUrl"}) {
                    account.addProperty(field, Store.text(body, field));
                }
                // the IM service opens the account under the name the app gives
                YWAPI.registerAccount(Store.text(account, "imAccount"), Store.text(account, "trueName"));
                JsonObject result = new JsonObject();
                result.addProperty("isCache", "0");
                result.addProperty("imAccount", Store.text(account, "imAccount"));
                result.addProperty("imPassword", Store.text(account, "imPassword"));
                result.add("plugins", new JsonArray());
                return result;
            }
        });

        server.register("getimuserinfobymemberid", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                JsonObject user = store.find("users", "userId", Store.text(body, "userId"));
                if (user == null) {
                    throw new BizError("0001", "该用户暂未开通在线沟通");
                }
                JsonObject result = new JsonObject();
                result.addProperty("imAccount", IM_PREFIX + Store.text(user, "userId"));
                result.addProperty("name", nickName(store, user));
                result.addProperty("iconUrl", iconUrl(store, user));
                result.addProperty("mobile", Store.text(user, "mobile"));
                result.addProperty("userType", "1".equals(Store.text(user, "userType")) ? "101" : "102");
                return result;
            }
        });

        server.register("gettargetimuserinfo", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                JsonObject target = userOfIMAccount(store, Store.text(body, "targetIMId"));
                if (target == null) {
                    throw new BizError("0001", "未找到该用户");
                }
                JsonObject me = store.find("users", "userId", Store.text(body, "memberId"));
                JsonObject result = new JsonObject();
                result.addProperty("memberId", Store.text(target, "userId"));
                result.addProperty("nickName", nickName(store, target));
                result.addProperty("iconUrl", iconUrl(store, target));
                result.addProperty("mobile", Store.text(target, "mobile"));
                result.addProperty("name", Store.text(target, "userRealName"));
                result.addProperty("gender", "");
                result.addProperty("birth", "");
                result.addProperty("residence", Store.text(target, "address"));
                result.addProperty("memberType", related(store, me, target) ? "101" : "");
                return result;
            }
        });

        server.register("getimuserremarks", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) {
                List<String> targets = ids(body.get("targetIMIds"));
                JsonArray models = new JsonArray();
                for (JsonObject remark : store.where("imRemarks", "memberId", Store.text(body, "memberId"))) {
                    if (targets.contains(Store.text(remark, "targetIMId"))) {
                        JsonObject model = new JsonObject();
                        model.addProperty("imId", Store.text(remark, "targetIMId"));
                        model.addProperty("remark", Store.text(remark, "remark"));
                        model.addProperty("remarkDesc", Store.text(remark, "remarkDesc"));
                        models.add(model);
                    }
                }
                return ParentServices.answer("getIMUserRemarkModel", models);
            }
        });

        server.register("addormodifyimuserremark", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                String memberId = Store.text(body, "memberId");
                String targetIMId = Store.text(body, "targetIMId");
                if (store.find("users", "userId", memberId) == null || userOfIMAccount(store, targetIMId) == null) {
                    throw new BizError("0001", "未找到该用户，备注保存失败");
                }
                JsonObject remark = null;
                for (JsonObject saved : store.where("imRemarks", "memberId", memberId)) {
                    if (targetIMId.equals(Store.text(saved, "targetIMId"))) {
                        remark = saved;
                    }
                }
                if (remark == null) {
                    remark = new JsonObject();
                    remark.addProperty("memberId", memberId);
                    remark.addProperty("targetIMId", targetIMId);
                    store.list("imRemarks").add(remark);
                }
                for (String field : new String[]{"storeId", "sourceIMId", "remark", "remarkDesc"}) {
                    remark.addProperty(field, Store.text(body, field));
                }
                JsonObject result = new JsonObject();
                result.addProperty("message", "备注已保存");
                return result;
            }
        });

        server.register("gettargetimusertypes", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) {
                JsonObject me = store.find("users", "userId", Store.text(body, "memberId"));
                JsonArray models = new JsonArray();
                for (String imId : ids(body.get("targetIMIds"))) {
                    JsonObject target = userOfIMAccount(store, imId);
                    if (target != null) {
                        JsonObject model = new JsonObject();
                        model.addProperty("imId", imId);
                        model.addProperty("memberId", Store.text(target, "userId"));
                        model.addProperty("memberType", related(store, me, target) ? "101" : "");
                        model.addProperty("mobile", Store.text(target, "mobile"));
                        models.add(model);
                    }
                }
                return ParentServices.answer("getIMUserTypesModel", models);
            }
        });
    }

    /** The user's messages of the request's messageType. */
    private static List<JsonObject> messagesOfType(Store store, JsonObject body) {
        List<JsonObject> result = new ArrayList<>();
        String type = Store.text(body, "messageType");
        for (JsonObject message : store.where("messages", "userId", Store.text(body, "userId"))) {
            if (type != null && type.equals(Store.text(message, "messageType"))) {
                result.add(message);
            }
        }
        return result;
    }

    private static List<JsonObject> latestFirst(List<JsonObject> messages) {
        List<JsonObject> sorted = new ArrayList<>(messages);
        Collections.sort(sorted, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return String.valueOf(Store.text(b, "messageReceiveTime"))
                        .compareTo(String.valueOf(Store.text(a, "messageReceiveTime")));
            }
        });
        return sorted;
    }

    /** The store of the parent's child with that id, or null when it is not one of the parent's children. */
    private static String childStore(Store store, JsonObject parent, String childrenId) {
        if (childrenId == null || !parent.has("children")) {
            return null;
        }
        for (JsonElement id : parent.getAsJsonArray("children")) {
            if (childrenId.equals(id.getAsString())) {
                return Store.text(store.find("children", "childrenId", childrenId), "storeId");
            }
        }
        return null;
    }

    private static boolean teaches(JsonObject teacher, String storeId) {
        if (storeId == null || !teacher.has("storeIds")) {
            return false;
        }
        for (JsonElement id : teacher.getAsJsonArray("storeIds")) {
            if (storeId.equals(id.getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** Whether one is a teacher of a store where a child of the other (a parent) is. */
    private static boolean related(Store store, JsonObject a, JsonObject b) {
        if (a == null || b == null) {
            return false;
        }
        JsonObject teacher = "1".equals(Store.text(a, "userType")) ? a : b;
        JsonObject parent = teacher == a ? b : a;
        if (!"1".equals(Store.text(teacher, "userType")) || !"2".equals(Store.text(parent, "userType"))
                || !parent.has("children")) {
            return false;
        }
        for (JsonElement id : parent.getAsJsonArray("children")) {
            JsonObject child = store.find("children", "childrenId", id.getAsString());
            if (teaches(teacher, Store.text(child, "storeId"))) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject userOfIMAccount(Store store, String imId) {
        if (imId == null || !imId.startsWith(IM_PREFIX)) {
            return null;
        }
        return store.find("users", "userId", imId.substring(IM_PREFIX.length()));
    }

    /** The name the member gave when its IM account was opened, else its display name. */
    private static String nickName(Store store, JsonObject user) {
        JsonObject account = store.find("imAccounts", "userId", Store.text(user, "userId"));
        String name = Store.text(account, "trueName");
        if (name == null || name.isEmpty()) {
            name = Store.text(user, "imDisplayName");
        }
        return name == null || name.isEmpty() ? Store.text(user, "userRealName") : name;
    }

    private static String iconUrl(Store store, JsonObject user) {
        JsonObject account = store.find("imAccounts", "userId", Store.text(user, "userId"));
        String icon = Store.text(account, "iconUrl");
        return icon == null || icon.isEmpty() ? Store.text(user, "userPhotoUrl") : icon;
    }

    /** IM ids sent as a JSON array, or as one comma-separated string. */
    private static List<String> ids(JsonElement element) {
        List<String> ids = new ArrayList<>();
        if (element == null || element.isJsonNull()) {
            return ids;
        }
        if (element.isJsonArray()) {
            for (JsonElement id : element.getAsJsonArray()) {
                ids.add(id.getAsString());
            }
        } else {
            for (String id : element.getAsString().split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
        }
        return ids;
    }
}
