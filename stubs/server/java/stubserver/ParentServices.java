/* Part of the replacement backend (stubs/server): the parents' child, record, album and live services. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.ReplacementServer.BizError;

/**
 * Registers the parents' screens' services. The child's profile and the day, week and interest-class records are
 * those the teacher's screens read and write too (TeacherServices): one record per child and day (week, class).
 */
class ParentServices {

    static void register(final ReplacementServer server) {
        final Store store = server.store;

        // ---- Switch child, child info and traits, daily / week / interest-class records and their
        // messages, live video, photo album and favourites.
        renderSeedPhotos(server);

        server.register("switchchild", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                String childId = Store.text(body, "childId");
                JsonObject user = requireParent(store, Store.text(body, "parentId"), childId, "该宝贝不在您的账号下");
                user.addProperty("activeChild", childId);
                return new JsonObject();
            }
        });

        server.register("getchildreninfo", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                String childrenId = Store.text(body, "childrenId");
                JsonObject child = store.find("children", "childrenId", childrenId);
                if (child == null) {
                    throw new BizError("0001", "暂无宝贝信息");
                }
                JsonObject result = new JsonObject();
                for (String field : new String[]{"childrenId", "name", "sex", "birthday", "photoUrl", "relationName",
                        "currentSchool", "address", "expect", "characteristic"}) {
                    result.addProperty(field, Store.text(child, field));
                }
                result.addProperty("currentGrade",
                        Store.text(store.find("grades", "gradeId", Store.text(child, "gradeId")), "name"));
                JsonArray labels = new JsonArray();
                if (child.has("personalityLabelList")) {
                    for (JsonElement element : child.getAsJsonArray("personalityLabelList")) {
                        JsonObject label = element.getAsJsonObject().deepCopy();
                        label.addProperty("name", Store.text(label, "labelName"));
                        labels.add(label);
                    }
                }
                result.add("personalityLabelList", labels);
                return result;
            }
        });

        server.register("updatechildreninfo", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                String childrenId = Store.text(body, "childrenId");
                JsonObject user = requireParent(store, Store.text(body, "userId"), childrenId, "无权修改该宝贝的资料");
                JsonObject child = store.find("children", "childrenId", childrenId);
                String value = Store.text(body, "updateValue");
                String type = String.valueOf(Store.text(body, "updateType"));
                switch (type) {
                    case "1":
                        child.addProperty("photoUrl", savePhoto(server, value, "1001", "头像图片无法识别"));
                        break;
                    case "2":
                        if (store.find("grades", "gradeId", value) == null) {
                            throw new BizError("1001", "年级不存在");
                        }
                        child.addProperty("gradeId", value);
                        break;
                    case "3":
                        child.addProperty("currentSchool", value);
                        break;
                    case "4":
                        child.addProperty("address", value);
                        user.addProperty("address", value);
                        break;
                    case "5":
                        child.addProperty("relationName", value);
                        break;
                    case "6":
                        child.addProperty("expect", value);
                        break;
                    case "7":
                        child.addProperty("sex", value);
                        break;
                    case "8":
                        LocalDate birthday = date(value);
                        if (birthday == null) {
                            throw new BizError("1001", "生日格式不正确");
                        }
                        if (birthday.isAfter(LocalDate.now())) {
                            throw new BizError("1001", "生日不能晚于今天");
                        }
                        child.addProperty("birthday", value);
                        break;
                    case "9":
                        child.addProperty("name", value);
                        break;
                    default:
                        throw new BizError("1001", "不支持的修改类型");
                }
                return new JsonObject();
            }
        });

        server.register("getschoollist", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) {
                String name = String.valueOf(Store.text(body, "schoolName")).trim();
                JsonArray schools = new JsonArray();
                for (JsonElement element : store.list("schools")) {
                    if (!name.isEmpty() && String.valueOf(Store.text(element.getAsJsonObject(), "name")).contains(name)) {
                        schools.add(element.deepCopy());
                    }
                }
                return answer("schoolList", schools);
            }
        });

        server.register("getgradelist", listService(store, "grades", "gradeList"));
        server.register("getrelationnamelist", listService(store, "relationNames", "relationNameList"));

        server.register("savepersonalitylabel", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                String childrenId = Store.text(body, "childrenId");
                requireParent(store, Store.text(body, "userId"), childrenId, "无权修改该宝贝的资料");
                String characteristic = Store.text(body, "characteristic");
                if (characteristic != null && characteristic.length() > 20) {
                    throw new BizError("1001", "个性描述最多20个字");
                }
                JsonArray labels = new JsonArray();
                if (body.has("personalityLabelList") && body.get("personalityLabelList").isJsonArray()) {
                    for (JsonElement element : body.getAsJsonArray("personalityLabelList")) {
                        JsonObject label = new JsonObject();
                        label.addProperty("labelId", Store.text(element.getAsJsonObject(), "labelId"));
                        label.addProperty("labelName", Store.text(element.getAsJsonObject(), "labelName"));
                        labels.add(label);
                    }
                }
                if (labels.size() == 0) {
                    throw new BizError("1001", "请至少选择一个标签");
                }
                JsonObject child = store.find("children", "childrenId", childrenId);
                child.addProperty("characteristic", characteristic == null ? "" : characteristic);
                child.add("personalityLabelList", labels);
                return new JsonObject();
            }
        });

        server.register("getchildrendaycalender", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) {
                JsonArray days = new JsonArray();
                for (String day : dayDates(store, Store.text(body, "childrenId"))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("childrenDay", day);
                    days.add(item);
                }
                return answer("calenderList", days);
            }
        });

        server.register("getchildrendayrecord", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                String childrenId = Store.text(body, "childrenId");
                if (store.find("children", "childrenId", childrenId) == null) {
                    throw new BizError("0001", "查无此孩子");
                }
                String day = Store.text(body, "recordDate");
                JsonObject record = sameDate(store.where("dayRecords", "childrenId", childrenId), day);
                JsonObject result = recordPage(store, dayDates(store, childrenId), day, record, childrenId);
                boolean leave = ParentCourseServices.onLeave(store, childrenId, date(day), null);
                result.addProperty("isLeave", leave ? "1" : "0");
                JsonObject score = titled("今日表现");
                score.addProperty("score", Store.text(record, "score"));
                score.add("labelList", record != null && record.has("labelList")
                        ? record.getAsJsonArray("labelList").deepCopy() : new JsonArray());
                recordInfo(result, score, "老师评语", "今日照片", record, day);
                result.add("childHabitScoreList", habitScores(store, childrenId, day));
                return result;
            }
        });

        server.register("getchildrenweekrecord", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                String childrenId = Store.text(body, "childrenId");
                LocalDate asked = date(Store.text(body, "recordDate"));
                if (asked == null) {
                    throw new BizError("1001", "日期格式不正确");
                }
                LocalDate monday = asked.with(DayOfWeek.MONDAY);
                JsonObject week = sameDate(store.where("weekRecords", "childrenId", childrenId), monday.toString());
                List<JsonObject> records = store.where("dayRecords", "childrenId", childrenId);
                // a point for each day commented, and each school day on leave at 0
                JsonArray scoreList = new JsonArray();
                Map<String, Integer> labelCounts = new LinkedHashMap<>();
                JsonObject firstDay = null;
                boolean allLeave = true;
                int total = 0;
                int scored = 0;
                for (int i = 0; i < 7; i++) {
                    LocalDate day = monday.plusDays(i);
                    boolean leave = ParentCourseServices.onLeave(store, childrenId, day, null);
                    JsonObject record = leave ? null : sameDate(records, day.toString());
                    allLeave &= leave || i >= 5;
                    if (record == null && !(leave && i < 5)) {
                        continue;
                    }
                    JsonObject point = new JsonObject();
                    point.addProperty("dayScore", leave ? "0" : Store.text(record, "score"));
                    point.addProperty("weekName", weekName(day));
                    scoreList.add(point);
                    if (!leave) {
                        firstDay = firstDay == null ? record : firstDay;
                        total += HomeServices.parse(Store.text(record, "score"), 0);
                        scored++;
                        for (JsonObject label : objects(record, "labelList")) {
                            String name = Store.text(label, "labelName");
                            labelCounts.put(name, labelCounts.containsKey(name) ? labelCounts.get(name) + 1 : 1);
                        }
                    }
                }
                JsonObject child = store.find("children", "childrenId", childrenId);
                LocalDate first = date(Store.text(child, "firstRecordDate"));
                JsonArray weekList = new JsonArray();
                weekList.add(weekDate("0", monday, true));
                weekList.add(weekDate("1", monday.minusWeeks(1), first == null || !monday.minusDays(1).isBefore(first)));
                weekList.add(weekDate("2", monday.plusWeeks(1), !monday.plusWeeks(1).isAfter(LocalDate.now())));
                JsonObject result = new JsonObject();
                result.add("weekList", weekList);
                result.add("teacherInfo", teacherInfo(store, week != null ? week : firstDay, childrenId));
                result.addProperty("result", week == null && scoreList.size() == 0 ? "0" : "1");
                result.addProperty("isLeave", allLeave ? "1" : "0");
                result.addProperty("recordId", week != null ? Store.text(week, "recordId")
                        : "w" + childrenId + "-" + monday.format(DateTimeFormatter.BASIC_ISO_DATE));
                JsonObject score = titled("本周表现");
                score.addProperty("score", scored == 0 ? "" : String.valueOf(Math.round((float) total / scored)));
                score.add("scoreList", scoreList);
                JsonArray labels = new JsonArray();
                for (Map.Entry<String, Integer> entry : labelCounts.entrySet()) {
                    JsonObject label = new JsonObject();
                    label.addProperty("labelName", entry.getKey());
                    label.addProperty("count", String.valueOf(entry.getValue()));
                    labels.add(label);
                }
                score.add("labelList", labels);
                return recordInfo(result, score, "本周评语", "本周照片", week, monday.toString());
            }
        });

        server.register("getcourseday", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                List<JsonObject> records = store.where("artRecords", "childrenId", Store.text(body, "childrenId"));
                List<JsonObject> types = new ArrayList<>();
                for (JsonElement element : store.list("artTypes")) {
                    if (sameValue(records, "artTypeId", Store.text(element.getAsJsonObject(), "artTypeId"))) {
                        types.add(element.getAsJsonObject());
                    }
                }
                if (types.isEmpty()) {
                    throw new BizError("0001", "暂无兴趣班");
                }
                String active = Store.text(types.get(0), "artTypeId");
                for (JsonObject type : types) {
                    if (Store.text(type, "artTypeId").equals(Store.text(body, "artTypeId"))) {
                        active = Store.text(type, "artTypeId");
                    }
                }
                JsonArray typeList = new JsonArray();
                for (JsonObject type : types) {
                    JsonObject item = new JsonObject();
                    item.addProperty("artTypeId", Store.text(type, "artTypeId"));
                    item.addProperty("artTypeName", Store.text(type, "artTypeName"));
                    item.addProperty("isActive", active.equals(Store.text(type, "artTypeId")) ? "1" : "0");
                    typeList.add(item);
                }
                JsonArray days = new JsonArray();
                for (String day : recordDates(filter(records, "artTypeId", active))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("courseDay", day);
                    days.add(item);
                }
                JsonObject result = new JsonObject();
                result.add("courseTimeList", days);
                result.add("artTypeList", typeList);
                return result;
            }
        });

        server.register("getartchildrenrecord", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                String childrenId = Store.text(body, "childrenId");
                String day = Store.text(body, "recordDate");
                // without an art type (a pushed record), the child's first interest class
                String artTypeId = Store.text(body, "artTypeId");
                JsonObject cls = TeacherServices.artClass(store, childrenId, artTypeId);
                if (artTypeId == null || artTypeId.isEmpty()) {
                    if (cls == null) {
                        throw new BizError("0001", "暂无兴趣班");
                    }
                    artTypeId = Store.text(cls, "artTypeId");
                }
                List<JsonObject> records = filter(store.where("artRecords", "childrenId", childrenId), "artTypeId",
                        artTypeId);
                JsonObject record = sameDate(records, day);
                JsonObject result = recordPage(store, recordDates(records), day, record, childrenId);
                result.addProperty("isLeave", ParentCourseServices.onLeave(store, childrenId, date(day),
                        cls == null ? null : Store.text(cls, "schedulingId")) ? "1" : "0");
                // a record the app saved has no lesson of its own: the class's item stands for it
                JsonObject course = new JsonObject();
                String title = Store.text(record, "courseTitle");
                course.addProperty("courseTitle", title != null ? title
                        : Store.text(store.find("artTypes", "artTypeId", artTypeId), "artTypeName"));
                course.addProperty("courseTarget", Store.text(record, "courseTarget"));
                course.addProperty("courseContent", Store.text(record, "courseContent"));
                result.add("courseInfo", course);
                JsonObject score = titled("课堂表现");
                score.addProperty("score", Store.text(record, "score"));
                return recordInfo(result, score, "老师评语", "课堂照片", record, day);
            }
        });

        server.register("getmomentmessagelist", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) {
                String userId = Store.text(body, "userId");
                JsonArray list = new JsonArray();
                for (JsonObject main : recordMessages(store, body)) {
                    if (Store.text(main, "mainMessageId") != null) {
                        continue;
                    }
                    JsonObject item = message(store, main, userId);
                    JsonArray replies = new JsonArray();
                    for (JsonObject reply : store.where("momentMessages", "mainMessageId", Store.text(main, "messageId"))) {
                        JsonObject replyItem = message(store, reply, userId);
                        JsonObject target = store.find("momentMessages", "messageId", Store.text(reply, "replyToMessageId"));
                        JsonObject replyInfo = new JsonObject();
                        replyInfo.addProperty("replyToMessageId", Store.text(reply, "replyToMessageId"));
                        replyInfo.addProperty("replyToUserId", Store.text(reply, "replyToUserId"));
                        replyInfo.addProperty("replyToUserName", Store.text(target, "userName"));
                        replyInfo.addProperty("replyToUserPhotoUrl", userPhoto(store, Store.text(reply, "replyToUserId")));
                        replyItem.add("replyInfo", replyInfo);
                        replies.add(replyItem);
                    }
                    item.add("replyMessageList", replies);
                    list.add(item);
                }
                return answer("momentMessageList", list);
            }
        });

        server.register("savemomentmessage", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                String content = Store.text(body, "messageContent");
                if (content == null || content.trim().isEmpty()) {
                    throw new BizError("1001", "留言内容不能为空");
                }
                if (content.length() > 200) {
                    throw new BizError("1001", "留言最多200个字");
                }
                JsonObject user = store.find("users", "userId", Store.text(body, "userId"));
                if (user == null) {
                    throw new BizError("1001", "请先登录");
                }
                JsonObject message = new JsonObject();
                message.addProperty("messageId", store.nextId());
                for (String field : new String[]{"recordType", "recordId", "recordDate", "childrenId", "userId", "teacherId"}) {
                    message.addProperty(field, Store.text(body, field));
                }
                String name = Store.text(body, "userName");
                message.addProperty("userName", name == null || name.isEmpty() ? Store.text(user, "userRealName") : name);
                message.addProperty("content", content);
                message.addProperty("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
                String replyTo = Store.text(body, "replyToMessageId");
                if (replyTo != null && !replyTo.isEmpty()) {
                    JsonObject target = store.find("momentMessages", "messageId", replyTo);
                    if (target == null) {
                        throw new BizError("0001", "留言已删除");
                    }
                    String main = Store.text(target, "mainMessageId");
                    message.addProperty("mainMessageId", main == null ? replyTo : main);
                    message.addProperty("replyToMessageId", replyTo);
                    message.addProperty("replyToUserId", Store.text(target, "userId"));
                    for (String field : new String[]{"recordType", "recordId", "recordDate", "childrenId"}) {
                        message.addProperty(field, Store.text(target, field));
                    }
                }
                store.list("momentMessages").add(message);
                JsonObject result = new JsonObject();
                result.addProperty("messageId", Store.text(message, "messageId"));
                return result;
            }
        });

        server.register("deletemomentmessage", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                String messageId = Store.text(body, "messageId");
                JsonObject message = store.find("momentMessages", "messageId", messageId);
                if (message == null) {
                    throw new BizError("0001", "留言已删除");
                }
                if (!Store.text(message, "userId").equals(Store.text(body, "userId"))) {
                    throw new BizError("1001", "只能删除自己的留言");
                }
                JsonArray messages = store.list("momentMessages");
                for (int i = messages.size() - 1; i >= 0; i--) {
                    JsonObject item = messages.get(i).getAsJsonObject();
                    if (messageId.equals(Store.text(item, "messageId")) || messageId.equals(Store.text(item, "mainMessageId"))) {
                        messages.remove(i);
                    }
                }
                return new JsonObject();
            }
        });

        server.register("getonlinevideo", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                JsonObject video = store.find("liveVideos", "storeId", Store.text(body, "storeId"));
                if (video == null) {
                    throw new BizError("0001", "该校区暂未开通直播");
                }
                JsonObject result = new JsonObject();
                result.addProperty("onLineUrl", Store.text(video, "onLineUrl"));
                return result;
            }
        });

        server.register("getchilerenphotolist", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) {
                String childrenId = Store.text(body, "childrenId");
                boolean favouritesOnly = "1".equals(Store.text(body, "isFavorite"));
                List<JsonObject> all = albumPhotos(store, childrenId);
                int favourites = 0;
                Map<String, JsonArray> groups = new LinkedHashMap<>();
                for (JsonObject photo : all) {
                    boolean favourite = isFavourite(store, childrenId, Store.text(photo, "photoId"));
                    photo.addProperty("favorite", favourite ? "1" : "0");
                    if (favourite) {
                        favourites++;
                    }
                    if (favouritesOnly && !favourite) {
                        continue;
                    }
                    LocalDate day = date(Store.text(photo, "photoDate"));
                    String group = day.getYear() + "年" + day.getMonthValue() + "月";
                    if (!groups.containsKey(group)) {
                        groups.put(group, new JsonArray());
                    }
                    groups.get(group).add(photo);
                }
                JsonArray list = new JsonArray();
                for (Map.Entry<String, JsonArray> entry : groups.entrySet()) {
                    JsonObject group = new JsonObject();
                    group.addProperty("groupDesc", entry.getKey());
                    group.addProperty("countDesc", String.valueOf(entry.getValue().size()));
                    group.add("photoList", entry.getValue());
                    list.add(group);
                }
                JsonObject result = new JsonObject();
                result.addProperty("allCount", String.valueOf(all.size()));
                result.addProperty("favCount", String.valueOf(favourites));
                result.add("chilerenPhotoList", list);
                return result;
            }
        });

        server.register("childrenphotofavorite", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                String childrenId = Store.text(body, "childrenId");
                String photoId = Store.text(body, "photoId");
                boolean known = false;
                for (JsonObject photo : albumPhotos(store, childrenId)) {
                    known |= Store.text(photo, "photoId").equals(photoId);
                }
                if (!known) {
                    throw new BizError("0001", "照片不存在");
                }
                JsonArray favourites = store.list("photoFavorites");
                for (int i = favourites.size() - 1; i >= 0; i--) {
                    JsonObject item = favourites.get(i).getAsJsonObject();
                    if (childrenId.equals(Store.text(item, "childrenId")) && photoId.equals(Store.text(item, "photoId"))) {
                        favourites.remove(i);
                    }
                }
                boolean add = "1".equals(Store.text(body, "type"));
                if (add) {
                    JsonObject item = new JsonObject();
                    item.addProperty("childrenId", childrenId);
                    item.addProperty("photoId", photoId);
                    item.addProperty("userId", Store.text(body, "userId"));
                    favourites.add(item);
                }
                JsonObject result = new JsonObject();
                result.addProperty("issuccess", "1");
                result.addProperty("content", add ? "收藏成功" : "已取消收藏");
                return result;
            }
        });
        // ---- End of the parents' services
    }

    // ---- Helpers

    private static final String[] WEEK_NAMES = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private static final String[] LEVEL_NAMES = {"暂无", "一般", "良好", "优秀", "超赞"};

    /** A service's answer: the one field. */
    static JsonObject answer(String field, JsonElement value) {
        JsonObject result = new JsonObject();
        result.add(field, value);
        return result;
    }

    /** A service answering a copy of the data's list under the field. */
    static ReplacementServer.Service listService(final Store store, final String list, final String field) {
        return new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) {
                return answer(field, store.list(list).deepCopy());
            }
        };
    }

    /** The user, a parent of the child; else the error. */
    private static JsonObject requireParent(Store store, String userId, String childrenId, String desc)
            throws BizError {
        JsonObject user = store.find("users", "userId", userId);
        if (!isParentOf(user, childrenId)) {
            throw new BizError("1001", desc);
        }
        return user;
    }

    private static boolean isParentOf(JsonObject user, String childrenId) {
        if (user == null || childrenId == null || !user.has("children")) {
            return false;
        }
        for (JsonElement id : user.getAsJsonArray("children")) {
            if (childrenId.equals(id.getAsString())) {
                return true;
            }
        }
        return false;
    }

    static LocalDate date(String text) {
        try {
            return text == null ? null : LocalDate.parse(text.length() > 10 ? text.substring(0, 10) : text);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static void sortByDate(List<JsonObject> records) {
        Collections.sort(records, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return String.valueOf(Store.text(a, "recordDate")).compareTo(String.valueOf(Store.text(b, "recordDate")));
            }
        });
    }

    private static List<String> recordDates(List<JsonObject> records) {
        List<JsonObject> sorted = new ArrayList<>(records);
        sortByDate(sorted);
        List<String> dates = new ArrayList<>();
        for (JsonObject record : sorted) {
            if (!dates.contains(Store.text(record, "recordDate"))) {
                dates.add(Store.text(record, "recordDate"));
            }
        }
        return dates;
    }

    /** The days of the child's daily page: the days commented and the days on leave, up to today. */
    private static List<String> dayDates(Store store, String childrenId) {
        List<JsonObject> days = new ArrayList<>(store.where("dayRecords", "childrenId", childrenId));
        for (JsonObject leave : store.where("leaves", "childrenId", childrenId)) {
            LocalDate end = date(Store.text(leave, "endTime"));
            for (LocalDate day = date(Store.text(leave, "beginTime")); "1".equals(Store.text(leave, "valid"))
                    && !day.isAfter(end) && !day.isAfter(LocalDate.now()); day = day.plusDays(1)) {
                JsonObject item = new JsonObject();
                item.addProperty("recordDate", day.toString());
                days.add(item);
            }
        }
        return recordDates(days);
    }

    private static JsonObject sameDate(List<JsonObject> records, String day) {
        for (JsonObject record : records) {
            if (day != null && day.equals(Store.text(record, "recordDate"))) {
                return record;
            }
        }
        return null;
    }

    private static List<JsonObject> filter(List<JsonObject> records, String field, String value) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject record : records) {
            if (value != null && value.equals(Store.text(record, field))) {
                result.add(record);
            }
        }
        return result;
    }

    private static boolean sameValue(List<JsonObject> records, String field, String value) {
        return !filter(records, field, value).isEmpty();
    }

    /** The previous ("1"), shown ("0") and next ("2") record days around the asked day; a missing one is inactive. */
    private static JsonArray courseDays(List<String> dates, String day) {
        String previous = null;
        String next = null;
        for (String date : dates) {
            if (day != null && date.compareTo(day) < 0) {
                previous = date;
            } else if (day != null && date.compareTo(day) > 0 && next == null) {
                next = date;
            }
        }
        JsonArray list = new JsonArray();
        list.add(courseDay(previous, "1"));
        list.add(courseDay(day, "0"));
        list.add(courseDay(next, "2"));
        return list;
    }

    /** A record page's start: the record days around the day, the record's teacher, whether it is there, its id. */
    private static JsonObject recordPage(Store store, List<String> dates, String day, JsonObject record,
            String childrenId) {
        JsonObject result = new JsonObject();
        result.add("courseDayList", courseDays(dates, day));
        result.add("teacherInfo", teacherInfo(store, record, childrenId));
        result.addProperty("result", record == null ? "0" : "1");
        result.addProperty("recordId", record == null ? "" : Store.text(record, "recordId"));
        return result;
    }

    /** A record page's score, the record's comment and its photos of the day. */
    private static JsonObject recordInfo(JsonObject result, JsonObject score, String commentTitle, String photoTitle,
            JsonObject record, String day) {
        result.add("scoreInfo", score);
        result.add("commentInfo", comment(commentTitle, Store.text(record, "comment")));
        result.add("photoInfo", photos(photoTitle, record, day, null));
        return result;
    }

    private static JsonObject courseDay(String day, String code) {
        JsonObject item = new JsonObject();
        item.addProperty("courseDay", day == null ? "" : day);
        item.addProperty("courseDayCode", code);
        item.addProperty("isActive", day == null ? "0" : "1");
        return item;
    }

    private static JsonObject weekDate(String code, LocalDate monday, boolean active) {
        LocalDate sunday = monday.plusDays(6);
        LocalDate today = LocalDate.now();
        JsonObject week = new JsonObject();
        week.addProperty("weekCode", code);
        week.addProperty("weekDesc", monday.getYear() + "年" + monday.getMonthValue() + "月第"
                + ((monday.getDayOfMonth() - 1) / 7 + 1) + "周");
        week.addProperty("beginDate", monday.toString());
        week.addProperty("endDate", sunday.toString());
        week.addProperty("isCurrentWeek", !today.isBefore(monday) && !today.isAfter(sunday) ? "1" : "0");
        week.addProperty("isActive", active ? "1" : "0");
        return week;
    }

    private static String weekName(LocalDate day) {
        return day == null ? "" : WEEK_NAMES[day.getDayOfWeek().getValue() - 1];
    }

    private static JsonObject titled(String title) {
        JsonObject object = new JsonObject();
        object.addProperty("title", title);
        return object;
    }

    private static JsonObject comment(String title, String comment) {
        JsonObject object = titled(title);
        object.addProperty("comment", comment);
        return object;
    }

    private static List<JsonObject> objects(JsonObject record, String field) {
        List<JsonObject> values = new ArrayList<>();
        if (record != null && record.has(field) && record.get(field).isJsonArray()) {
            for (JsonElement element : record.getAsJsonArray(field)) {
                values.add(element.getAsJsonObject());
            }
        }
        return values;
    }

    /** The record's photos as the screens read them; the date is the record's. */
    private static JsonObject photos(String title, JsonObject record, String day, String photoTitle) {
        JsonObject info = titled(title);
        JsonArray list = new JsonArray();
        for (JsonObject photo : objects(record, "photoList")) {
            list.add(photo(photo, day, photoTitle));
        }
        info.add("photoList", list);
        return info;
    }

    private static JsonObject photo(JsonObject seed, String day, String title) {
        JsonObject photo = new JsonObject();
        photo.addProperty("photoId", seed.has("photoId") ? Store.text(seed, "photoId") : Store.text(seed, "photoUrl"));
        photo.addProperty("photoDesc", Store.text(seed, "photoDesc"));
        photo.addProperty("photoUrl", Store.text(seed, "photoUrl"));
        photo.addProperty("photoUrlSmall", Store.text(seed, "photoUrl"));
        photo.addProperty("photoDate", day);
        if (title != null) {
            photo.addProperty("photoTitle", title);
        }
        return photo;
    }

    /** Every photo of the child's day, week and interest-class records, newest first. */
    private static List<JsonObject> albumPhotos(Store store, String childrenId) {
        List<JsonObject> photos = new ArrayList<>();
        String[][] kinds = {{"dayRecords", "每日情况"}, {"weekRecords", "每周反馈"}, {"artRecords", "兴趣班"}};
        for (String[] kind : kinds) {
            for (JsonObject record : store.where(kind[0], "childrenId", childrenId)) {
                String title = kind[1];
                JsonObject artType = store.find("artTypes", "artTypeId", Store.text(record, "artTypeId"));
                if (artType != null) {
                    title = title + "·" + Store.text(artType, "artTypeName");
                }
                for (JsonElement element : photos(title, record, Store.text(record, "recordDate"), title)
                        .getAsJsonArray("photoList")) {
                    photos.add(element.getAsJsonObject());
                }
            }
        }
        Collections.sort(photos, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return String.valueOf(Store.text(b, "photoDate")).compareTo(String.valueOf(Store.text(a, "photoDate")));
            }
        });
        return photos;
    }

    private static boolean isFavourite(Store store, String childrenId, String photoId) {
        for (JsonObject item : store.where("photoFavorites", "photoId", photoId)) {
            if (childrenId != null && childrenId.equals(Store.text(item, "childrenId"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The habit rows of a child's day: each habit's finished days up to that day on top of the child's start, and
     * whether that day's record marks it done.
     */
    static JsonArray habitScores(Store store, String childrenId, String day) {
        List<JsonObject> records = store.where("dayRecords", "childrenId", childrenId);
        JsonObject record = sameDate(records, day);
        JsonObject child = store.find("children", "childrenId", childrenId);
        JsonObject start = child != null && child.has("habitStart") ? child.getAsJsonObject("habitStart")
                : new JsonObject();
        JsonArray list = new JsonArray();
        for (JsonElement element : store.list("habits")) {
            JsonObject habit = element.getAsJsonObject();
            String habitId = Store.text(habit, "habitId");
            String finish = finished(record, habitId) ? "1" : "0";
            int current = HomeServices.parse(Store.text(start, habitId), 0);
            for (JsonObject done : records) {
                if (day != null && Store.text(done, "recordDate").compareTo(day) <= 0 && finished(done, habitId)) {
                    current++;
                }
            }
            int level = current == 0 ? 0 : Math.min(4, 1 + current / 30);
            JsonObject item = new JsonObject();
            item.addProperty("habitId", habitId);
            item.addProperty("title", Store.text(habit, "title"));
            JsonObject label = new JsonObject();
            label.addProperty("labelDisplay", "1");
            label.addProperty("labelMarkId", childrenId + "-" + day + "-" + habitId);
            label.addProperty("labelTitle", Store.text(habit, "labelTitle"));
            label.addProperty("labelValue", finish);
            label.addProperty("labelFinish", finish);
            label.addProperty("unFinishTitle", Store.text(habit, "unFinishTitle"));
            item.add("labelInfo", label);
            JsonObject score = new JsonObject();
            score.addProperty("current", String.valueOf(current));
            score.addProperty("total", "120");
            item.add("scoreInfo", score);
            JsonObject levelInfo = new JsonObject();
            levelInfo.addProperty("levelMarkId", habitId + "-" + level);
            levelInfo.addProperty("levelName", LEVEL_NAMES[level]);
            levelInfo.addProperty("levelTips", Store.text(habit, "tips"));
            levelInfo.addProperty("levelNumber", String.valueOf(level));
            item.add("levelInfo", levelInfo);
            list.add(item);
        }
        return list;
    }

    private static boolean finished(JsonObject record, String habitId) {
        for (JsonObject habit : objects(record, "habitList")) {
            if (habitId.equals(Store.text(habit, "habitId")) && "1".equals(Store.text(habit, "isFinish"))) {
                return true;
            }
        }
        return false;
    }

    /** The teacher who wrote the record, or else the first teacher of the child's store. */
    private static JsonObject teacherInfo(Store store, JsonObject record, String childrenId) {
        JsonObject teacher = store.find("users", "userId", Store.text(record, "teacherId"));
        if (teacher == null) {
            String storeId = Store.text(store.find("children", "childrenId", childrenId), "storeId");
            for (JsonObject user : store.where("users", "userType", "1")) {
                if (teacher == null && user.has("storeIds")) {
                    for (JsonElement id : user.getAsJsonArray("storeIds")) {
                        if (id.getAsString().equals(storeId)) {
                            teacher = user;
                        }
                    }
                }
            }
        }
        if (teacher == null) {
            return null;
        }
        JsonObject info = new JsonObject();
        info.addProperty("teacherId", Store.text(teacher, "userId"));
        info.addProperty("teacherMobile", Store.text(teacher, "mobile"));
        info.addProperty("teacherName", Store.text(teacher, "userRealName"));
        return info;
    }

    /** The messages of one record (its type and id), oldest first. */
    private static List<JsonObject> recordMessages(Store store, JsonObject body) {
        List<JsonObject> messages = new ArrayList<>();
        String recordId = Store.text(body, "recordId");
        for (JsonObject message : store.where("momentMessages", "recordType", Store.text(body, "recordType"))) {
            if (recordId != null && recordId.equals(Store.text(message, "recordId"))) {
                messages.add(message);
            }
        }
        return messages;
    }

    private static JsonObject message(Store store, JsonObject message, String userId) {
        JsonObject user = new JsonObject();
        user.addProperty("userId", Store.text(message, "userId"));
        user.addProperty("userName", Store.text(message, "userName"));
        user.addProperty("userPhotoUrl", userPhoto(store, Store.text(message, "userId")));
        JsonObject info = new JsonObject();
        info.addProperty("messageId", Store.text(message, "messageId"));
        info.addProperty("messageContent", Store.text(message, "content"));
        info.addProperty("messageTime", Store.text(message, "time"));
        info.addProperty("canDelete", Store.text(message, "userId").equals(userId) ? "1" : "0");
        JsonObject item = new JsonObject();
        item.add("userInfo", user);
        item.add("messageInfo", info);
        return item;
    }

    private static String userPhoto(Store store, String userId) {
        return Store.text(store.find("users", "userId", userId), "userPhotoUrl");
    }

    /** Saves the Base64 photo; its url. Nothing or not Base64: the error. */
    static String savePhoto(ReplacementServer server, String base64, String code, String desc) throws BizError {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(base64 == null ? "" : base64);
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        if (bytes.length == 0) {
            throw new BizError(code, desc);
        }
        return photoUrl(server, server.store.savePhoto(bytes));
    }

    static String photoUrl(ReplacementServer server, String photoId) {
        return "http://" + server.domain() + "/photo/" + photoId;
    }

    /** Seed photos are given as a colour: each is drawn once as a small JPEG and served like an uploaded one. */
    private static void renderSeedPhotos(ReplacementServer server) {
        for (String kind : new String[]{"dayRecords", "weekRecords", "artRecords"}) {
            for (JsonElement element : server.store.list(kind)) {
                JsonObject record = element.getAsJsonObject();
                for (JsonObject photo : objects(record, "photoList")) {
                    if (photo.has("photoUrl") || !photo.has("color")) {
                        continue;
                    }
                    BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
                    Graphics2D graphics = image.createGraphics();
                    graphics.setColor(Color.decode(Store.text(photo, "color")));
                    graphics.fillRect(0, 0, 96, 96);
                    graphics.dispose();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    try {
                        ImageIO.write(image, "jpg", out);
                    } catch (IOException e) {
                        throw new IllegalStateException(e);
                    }
                    photo.addProperty("photoUrl", photoUrl(server, server.store.savePhoto(out.toByteArray())));
                }
            }
        }
    }
}
