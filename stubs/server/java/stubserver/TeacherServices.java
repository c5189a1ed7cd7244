/* Part of the replacement backend (stubs/server): the teachers' screens' services. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import stubserver.ReplacementServer.BizError;

/**
 * The teachers' screens: their classes and children, leaves, the daily comment with score labels, habits and photos,
 * homework scores, interest-class and week feedback, sign-in and pick-up, the teacher's profile, and registration.
 * <p>
 * Data (data.json and what the app saves): "classes" (classOpenId, classType "0" culture / "1" interest with
 * artTypeId and lesson "weekdays" 1..7, schedulingId, courseName, childrenIds), "teacherProfiles" (classIds decide
 * which classes a teacher's lists show), "educations", "labels", "habits", "leaves", and the records written here:
 * "dayRecords", "habitRecords", "courseRecords", "artRecords", "weekRecords" (recordDate = Monday of the week),
 * "signRecords", "registerCodes". "momentMessages" (recordType, recordId, messageId, userId, userName, userPhotoUrl,
 * messageContent, messageTime, replyToMessageId, replyToUserId) is read for the records' message threads.
 */
class TeacherServices {

    private static final String BLUE = "#53BFFF";
    private static final String ORANGE = "#FF9F40";
    private static final String GREY = "#EEEEEE";
    private static final String WHITE = "#FFFFFF";
    private static final String HINT = "#999999";
    private static final String[] WEEK_NAMES = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private static final String[] LEVEL_NAMES = {"暂无", "一般", "良好", "优秀", "超赞"};

    static void register(final ReplacementServer server) {
        final Store store = server.store;

        // ---- T2 children of the teacher's classes, a child's profile

        server.register("getchildrenlist", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                String today = today();
                JsonArray classList = new JsonArray();
                for (JsonObject cls : teacherClasses(store, Store.text(body, "teacherId"), null)) {
                    JsonArray children = new JsonArray();
                    for (JsonObject child : classChildren(store, cls)) {
                        JsonObject item = new JsonObject();
                        item.addProperty("childrenId", Store.text(child, "childrenId"));
                        item.addProperty("name", Store.text(child, "name"));
                        item.addProperty("classOpenName", Store.text(cls, "classOpenName"));
                        item.addProperty("artTypeId", Store.text(cls, "artTypeId"));
                        item.addProperty("itemType", Store.text(cls, "itemType"));
                        item.addProperty("classType", Store.text(cls, "classType"));
                        item.addProperty("recordDate", today);
                        item.addProperty("photoUrl", Store.text(child, "photoUrl"));
                        item.add("personalityLabelList", labelsOf(child));
                        item.add("parentsList", parentsOf(store, child));
                        children.add(item);
                    }
                    if (children.size() > 0) {
                        JsonObject entry = new JsonObject();
                        entry.addProperty("classOpenName", Store.text(cls, "classOpenName"));
                        entry.add("childrenList", children);
                        classList.add(entry);
                    }
                }
                if (classList.size() == 0) {
                    throw new BizError("0001", "查无结果");
                }
                JsonObject result = new JsonObject();
                result.add("childrenClassList", classList);
                return result;
            }
        });

        server.register("getchildreninfo", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                JsonObject child = store.find("children", "childrenId", Store.text(body, "childrenId"));
                if (child == null) {
                    throw new BizError("0001", "查无此孩子");
                }
                JsonObject result = new JsonObject();
                for (String field : new String[]{"childrenId", "name", "sex", "currentSchool", "currentGrade",
                        "birthday", "photoUrl", "address", "expect", "relationName", "characteristic"}) {
                    result.addProperty(field, Store.text(child, field));
                }
                result.add("personalityLabelList", labelsOf(child));
                return result;
            }
        });

        // ---- T3 a child's leaves

        server.register("getchildrenleaverecordlist", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) {
                List<JsonObject> leaves = store.where("leaves", "childrenId", Store.text(body, "childrenId"));
                Collections.sort(leaves, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return Store.text(b, "beginTime").compareTo(Store.text(a, "beginTime"));
                    }
                });
                JsonArray list = new JsonArray();
                for (JsonObject leave : leaves) {
                    JsonObject item = new JsonObject();
                    for (String field : new String[]{"name", "beginTime", "endTime", "content", "leaveRecordId",
                            "valid"}) {
                        item.addProperty(field, Store.text(leave, field));
                    }
                    long days = LocalDate.parse(Store.text(leave, "endTime")).toEpochDay()
                            - LocalDate.parse(Store.text(leave, "beginTime")).toEpochDay() + 1;
                    item.addProperty("duration", days + "天");
                    list.add(item);
                }
                JsonObject result = new JsonObject();
                result.add("childrenLeaveRecordList", list);
                return result;
            }
        });

        server.register("savecancelleave", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                JsonObject leave = store.find("leaves", "leaveRecordId", Store.text(body, "leaveRecordId"));
                if (leave == null || !Store.text(leave, "childrenId").equals(Store.text(body, "childrenId"))) {
                    throw new BizError("1301", "请假记录不存在");
                }
                if (!"1".equals(Store.text(leave, "valid"))) {
                    throw new BizError("1302", "该请假已销假");
                }
                if (Store.text(leave, "endTime").compareTo(today()) < 0) {
                    throw new BizError("1303", "请假已结束，不能销假");
                }
                leave.addProperty("valid", "0");
                return new JsonObject();
            }
        });

        server.register("getsignupcourse", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                String begin = Store.text(body, "startTime");
                String end = Store.text(body, "endTime");
                JsonArray list = new JsonArray();
                for (JsonObject cls : childClasses(store, Store.text(body, "childrenId"))) {
                    if (hasLessonBetween(cls, begin, end)) {
                        JsonObject item = new JsonObject();
                        item.addProperty("value", Store.text(cls, "schedulingId"));
                        item.addProperty("name", Store.text(cls, "courseName"));
                        list.add(item);
                    }
                }
                if (list.size() == 0) {
                    throw new BizError("0001", "所选日期没有课程");
                }
                JsonObject result = new JsonObject();
                result.add("signUpCourseList", list);
                return result;
            }
        });

        server.register("savechildrenleaverecord", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                String childId = Store.text(body, "childrenId");
                String begin = Store.text(body, "beginTime");
                String end = Store.text(body, "endTime");
                String schedulingId = Store.text(body, "schedulingId");
                if (parseDate(begin) == null || parseDate(end) == null || end.compareTo(begin) < 0) {
                    throw new BizError("1304", "请假日期不正确");
                }
                String name = "全部课程";
                if (!"0".equals(schedulingId)) {
                    JsonObject cls = store.find("classes", "schedulingId", schedulingId);
                    if (cls == null || !childClasses(store, childId).contains(cls)) {
                        throw new BizError("1305", "请选择请假的课程");
                    }
                    name = Store.text(cls, "courseName");
                }
                for (JsonObject leave : store.where("leaves", "childrenId", childId)) {
                    boolean sameCourse = "0".equals(schedulingId) || "0".equals(Store.text(leave, "schedulingId"))
                            || schedulingId.equals(Store.text(leave, "schedulingId"));
                    if ("1".equals(Store.text(leave, "valid")) && sameCourse
                            && Store.text(leave, "beginTime").compareTo(end) <= 0
                            && Store.text(leave, "endTime").compareTo(begin) >= 0) {
                        throw new BizError("1306", "该时间段已请过假");
                    }
                }
                JsonObject leave = new JsonObject();
                leave.addProperty("leaveRecordId", store.nextId());
                leave.addProperty("childrenId", childId);
                leave.addProperty("schedulingId", schedulingId);
                leave.addProperty("name", name);
                leave.addProperty("beginTime", begin);
                leave.addProperty("endTime", end);
                String content = Store.text(body, "content");
                leave.addProperty("content", content == null ? "" : content);
                leave.addProperty("valid", "1");
                leave.addProperty("userId", Store.text(body, "userId"));
                leave.addProperty("userType", Store.text(body, "userType"));
                store.list("leaves").add(leave);
                return new JsonObject();
            }
        });

        // ---- T4 daily situation; T7 the week list is the same service with recordType "2"

        server.register("getdayrecordchildrenlist", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                LocalDate date = requireDate(Store.text(body, "recordDate"));
                boolean week = "2".equals(Store.text(body, "recordType"));
                if (week) {
                    date = monday(date);
                }
                JsonArray classList = new JsonArray();
                for (JsonObject cls : teacherClasses(store, Store.text(body, "userId"), "0")) {
                    JsonArray children = new JsonArray();
                    for (JsonObject child : classChildren(store, cls)) {
                        JsonObject item = childItem(store, child, cls, date.toString());
                        item.add("operateList", week ? weekOperations(store, child, date)
                                : dayOperations(store, child, date));
                        children.add(item);
                    }
                    classList.add(classItem(cls, children));
                }
                if (classList.size() == 0) {
                    throw new BizError("0001", "查无结果");
                }
                JsonObject result = new JsonObject();
                result.addProperty("recordId", "");
                result.add("childrenClassList", classList);
                result.add("weekList", weekList(date));
                return result;
            }
        });

        server.register("getlabellist", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                JsonArray list = new JsonArray();
                for (JsonObject label : store.where("labels", "labelType", Store.text(body, "labelType"))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("labelId", Store.text(label, "labelId"));
                    item.addProperty("name", Store.text(label, "name"));
                    item.addProperty("labelName", Store.text(label, "name"));
                    item.addProperty("stars", Store.text(label, "stars"));
                    list.add(item);
                }
                if (list.size() == 0) {
                    throw new BizError("0001", "暂无标签");
                }
                JsonObject result = new JsonObject();
                result.add("labelList", list);
                return result;
            }
        });

        server.register("getchlidrenhabitlist", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                JsonObject result = new JsonObject();
                result.add("childHabitScoreList", habitScores(store, Store.text(body, "childrenId"),
                        requireDate(Store.text(body, "recordDate")).toString()));
                return result;
            }
        });

        server.register("uploadimage", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                String data = Store.text(body, "photoData");
                byte[] bytes;
                try {
                    bytes = data == null ? new byte[0] : Base64.getMimeDecoder().decode(data);
                } catch (IllegalArgumentException e) {
                    throw new BizError("1501", "图片数据不正确");
                }
                if (bytes.length == 0) {
                    throw new BizError("1501", "图片数据不正确");
                }
                JsonObject result = new JsonObject();
                result.addProperty("photoUrl", "http://" + server.domain() + "/photo/" + store.savePhoto(bytes));
                return result;
            }
        });

        server.register("savechildrendayrecord", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                String childId = Store.text(body, "childrenId");
                LocalDate date = requireDate(Store.text(body, "recordDate"));
                requireChildOfTeacher(store, Store.text(body, "userId"), childId);
                if (onLeave(store, childId, date.toString(), null)) {
                    throw new BizError("1401", "孩子当天请假，不能点评");
                }
                int score = HomeServices.parse(Store.text(body, "score"), 0);
                if (score < 1 || score > 5) {
                    throw new BizError("1402", "评分应为1到5星");
                }
                String comment = Store.text(body, "comment");
                if (comment == null || comment.trim().isEmpty()) {
                    throw new BizError("1403", "请填写点评");
                }
                JsonArray labels = new JsonArray();
                for (JsonObject label : objects(body, "labelList")) {
                    String name = Store.text(label, "labelName");
                    if (name != null && !name.isEmpty()) {
                        JsonObject item = new JsonObject();
                        item.addProperty("labelName", name);
                        labels.add(item);
                    }
                }
                JsonObject record = upsert(store, "dayRecords", childId, date.toString(), null);
                record.addProperty("score", String.valueOf(score));
                record.addProperty("comment", comment);
                record.addProperty("schedulingId", Store.text(body, "schedulingId"));
                record.addProperty("teacherId", Store.text(body, "userId"));
                record.add("labelList", labels);
                record.add("photoList", photoUrls(body));
                for (JsonObject habit : objects(body, "habitList")) {
                    JsonObject habitRecord = null;
                    for (JsonObject saved : store.where("habitRecords", "childrenId", childId)) {
                        if (date.toString().equals(Store.text(saved, "recordDate"))
                                && Store.text(habit, "habitId").equals(Store.text(saved, "habitId"))) {
                            habitRecord = saved;
                        }
                    }
                    if (habitRecord == null) {
                        habitRecord = new JsonObject();
                        habitRecord.addProperty("childrenId", childId);
                        habitRecord.addProperty("habitId", Store.text(habit, "habitId"));
                        habitRecord.addProperty("recordDate", date.toString());
                        store.list("habitRecords").add(habitRecord);
                    }
                    habitRecord.addProperty("isFinish", "1".equals(Store.text(habit, "isFinish")) ? "1" : "0");
                }
                return new JsonObject();
            }
        });

        server.register("getchildrendayrecord", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                String childId = Store.text(body, "childrenId");
                JsonObject child = store.find("children", "childrenId", childId);
                if (child == null) {
                    throw new BizError("0001", "查无此孩子");
                }
                String date = requireDate(Store.text(body, "recordDate")).toString();
                JsonObject record = record(store, "dayRecords", childId, date, null);
                JsonObject result = new JsonObject();
                result.addProperty("isLeave", onLeave(store, childId, date, null) ? "1" : "0");
                result.addProperty("result", record == null ? "0" : "1");
                result.addProperty("recordId", record == null ? "" : Store.text(record, "recordId"));
                result.add("courseDayList", courseDays(date, null));
                result.add("teacherInfo", teacherOf(store, childClasses(store, childId)));
                result.add("childHabitScoreList", habitScores(store, childId, date));
                JsonObject scoreInfo = new JsonObject();
                scoreInfo.addProperty("title", "今日表现");
                scoreInfo.addProperty("score", record == null ? "" : Store.text(record, "score"));
                scoreInfo.add("labelList", record == null ? new JsonArray() : record.getAsJsonArray("labelList").deepCopy());
                result.add("scoreInfo", scoreInfo);
                result.add("photoInfo", photoInfo("今日照片", record));
                result.add("commentInfo", commentInfo("老师点评", record));
                return result;
            }
        });

        server.register("getmomentmessagelist", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) {
                List<JsonObject> messages = new ArrayList<>();
                for (JsonObject message : store.where("momentMessages", "recordType", Store.text(body, "recordType"))) {
                    if (Store.text(message, "recordId") != null
                            && Store.text(message, "recordId").equals(Store.text(body, "recordId"))) {
                        messages.add(message);
                    }
                }
                JsonArray list = new JsonArray();
                for (JsonObject message : messages) {
                    if (Store.text(message, "replyToMessageId") != null) {
                        continue;
                    }
                    JsonObject item = messageItem(message, Store.text(body, "userId"));
                    JsonArray replies = new JsonArray();
                    for (JsonObject reply : messages) {
                        if (Store.text(message, "messageId").equals(Store.text(reply, "replyToMessageId"))) {
                            JsonObject replyItem = messageItem(reply, Store.text(body, "userId"));
                            JsonObject replyInfo = new JsonObject();
                            replyInfo.addProperty("replyToMessageId", Store.text(reply, "replyToMessageId"));
                            replyInfo.addProperty("replyToUserId", Store.text(reply, "replyToUserId"));
                            JsonObject to = store.find("users", "userId", Store.text(reply, "replyToUserId"));
                            replyInfo.addProperty("replyToUserName", Store.text(to, "userRealName"));
                            replyInfo.addProperty("replyToUserPhotoUrl", Store.text(to, "userPhotoUrl"));
                            replyItem.add("replyInfo", replyInfo);
                            replies.add(replyItem);
                        }
                    }
                    item.add("replyMessageList", replies);
                    list.add(item);
                }
                JsonObject result = new JsonObject();
                result.add("momentMessageList", list);
                return result;
            }
        });

        // ---- T5 homework scores

        server.register("getcourserecordchildrenlist", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                LocalDate date = requireDate(Store.text(body, "recordDate"));
                JsonArray classList = new JsonArray();
                for (JsonObject cls : teacherClasses(store, Store.text(body, "userId"), "0")) {
                    JsonArray children = new JsonArray();
                    for (JsonObject child : classChildren(store, cls)) {
                        JsonObject item = childItem(store, child, cls, date.toString());
                        JsonArray operations = new JsonArray();
                        // homework is given on school days only
                        if (date.getDayOfWeek().getValue() <= 5) {
                            operations.add(scoreOperation(store, child, date, "修改查看"));
                        }
                        item.add("operateList", operations);
                        children.add(item);
                    }
                    classList.add(classItem(cls, children));
                }
                if (classList.size() == 0) {
                    throw new BizError("0001", "查无结果");
                }
                JsonObject result = new JsonObject();
                result.add("childrenClassList", classList);
                return result;
            }
        });

        server.register("getchildrendaycourse", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                String date = requireDate(Store.text(body, "recordDate")).toString();
                JsonObject record = record(store, "courseRecords", Store.text(body, "childrenId"), date, null);
                if (record == null) {
                    throw new BizError("0001", "当天还没有录入成绩");
                }
                JsonArray list = new JsonArray();
                int right = 0;
                int total = 0;
                for (JsonElement element : store.object("processConfig").getAsJsonArray("subjectList")) {
                    JsonObject subject = element.getAsJsonObject();
                    JsonObject item = new JsonObject();
                    item.addProperty("subjectId", Store.text(subject, "subjectId"));
                    item.addProperty("subjectName", Store.text(subject, "subjectName"));
                    item.addProperty("subjectDesc", Store.text(subject, "subjectDesc"));
                    item.addProperty("subjectRight", "");
                    item.addProperty("subjectTotal", "");
                    item.addProperty("subjectPercent", "");
                    for (JsonObject saved : objects(record, "subjectList")) {
                        if (Store.text(subject, "subjectId").equals(Store.text(saved, "subjectId"))) {
                            int savedRight = HomeServices.parse(Store.text(saved, "subjectRight"), 0);
                            int savedTotal = HomeServices.parse(Store.text(saved, "subjectTotal"), 0);
                            item.addProperty("subjectRight", String.valueOf(savedRight));
                            item.addProperty("subjectTotal", String.valueOf(savedTotal));
                            item.addProperty("subjectPercent", String.valueOf(Math.round(savedRight * 100.0 / savedTotal)));
                            right += savedRight;
                            total += savedTotal;
                        }
                    }
                    list.add(item);
                }
                JsonObject result = new JsonObject();
                result.add("subjectList", list);
                result.addProperty("subjectTotalRatio", total == 0 ? "0" : String.valueOf(right * 100.0 / total));
                return result;
            }
        });

        server.register("savechildrendaycourse", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                String childId = Store.text(body, "childrenId");
                LocalDate date = requireDate(Store.text(body, "recordDate"));
                requireChildOfTeacher(store, Store.text(body, "userId"), childId);
                if (onLeave(store, childId, date.toString(), null)) {
                    throw new BizError("1601", "孩子当天请假，不能录入成绩");
                }
                JsonArray subjects = new JsonArray();
                for (JsonObject subject : objects(body, "subjectList")) {
                    String right = Store.text(subject, "subjectRight");
                    String total = Store.text(subject, "subjectTotal");
                    if ((right == null || right.isEmpty()) && (total == null || total.isEmpty())) {
                        continue;
                    }
                    int rightCount = HomeServices.parse(right, -1);
                    int totalCount = HomeServices.parse(total, -1);
                    if (rightCount < 0 || totalCount <= 0 || totalCount > 100) {
                        throw new BizError("1602", "请填写作业题目总数和正确数");
                    }
                    if (rightCount > totalCount) {
                        throw new BizError("1603", "正确数不能大于题目总数");
                    }
                    JsonObject item = new JsonObject();
                    item.addProperty("subjectId", Store.text(subject, "subjectId"));
                    item.addProperty("subjectRight", String.valueOf(rightCount));
                    item.addProperty("subjectTotal", String.valueOf(totalCount));
                    subjects.add(item);
                }
                if (subjects.size() == 0) {
                    throw new BizError("1602", "请填写作业题目总数和正确数");
                }
                JsonObject record = upsert(store, "courseRecords", childId, date.toString(), null);
                record.add("subjectList", subjects);
                record.addProperty("teacherId", Store.text(body, "userId"));
                return new JsonObject();
            }
        });

        // ---- T6 interest classes

        server.register("getartrecordchildrenlist", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                LocalDate date = requireDate(Store.text(body, "recordDate"));
                JsonArray classList = new JsonArray();
                for (JsonObject cls : teacherClasses(store, Store.text(body, "userId"), "1")) {
                    JsonArray children = new JsonArray();
                    for (JsonObject child : classChildren(store, cls)) {
                        JsonObject item = childItem(store, child, cls, date.toString());
                        JsonArray operations = new JsonArray();
                        if (hasLesson(cls, date)) {
                            operations.add(artOperation(store, child, cls, date));
                        }
                        item.add("operateList", operations);
                        children.add(item);
                    }
                    JsonObject entry = classItem(cls, children);
                    entry.addProperty("artTypeId", Store.text(cls, "artTypeId"));
                    classList.add(entry);
                }
                if (classList.size() == 0) {
                    throw new BizError("0001", "查无结果");
                }
                JsonObject result = new JsonObject();
                result.add("artChildrenClassList", classList);
                return result;
            }
        });

        server.register("getartchildrenrecord", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                String childId = Store.text(body, "childrenId");
                JsonObject cls = artClass(store, childId, Store.text(body, "artTypeId"));
                if (cls == null) {
                    throw new BizError("0001", "查无结果");
                }
                String date = requireDate(Store.text(body, "recordDate")).toString();
                String artTypeId = Store.text(cls, "artTypeId");
                JsonObject record = record(store, "artRecords", childId, date, artTypeId);
                JsonObject result = new JsonObject();
                result.addProperty("isLeave", onLeave(store, childId, date, Store.text(cls, "schedulingId")) ? "1" : "0");
                result.addProperty("result", record == null ? "0" : "1");
                result.addProperty("recordId", record == null ? "" : Store.text(record, "recordId"));
                result.add("courseDayList", courseDays(date, cls));
                List<JsonObject> classes = new ArrayList<>();
                classes.add(cls);
                result.add("teacherInfo", teacherOf(store, classes));
                JsonObject courseInfo = new JsonObject();
                courseInfo.addProperty("courseTitle", Store.text(cls, "itemType"));
                courseInfo.addProperty("courseTarget", "");
                courseInfo.addProperty("courseContent", "");
                result.add("courseInfo", courseInfo);
                JsonObject scoreInfo = new JsonObject();
                scoreInfo.addProperty("title", "课堂表现");
                scoreInfo.addProperty("score", record == null ? "" : Store.text(record, "score"));
                result.add("scoreInfo", scoreInfo);
                result.add("photoInfo", photoInfo("宝贝作品", record));
                result.add("commentInfo", commentInfo("老师反馈", record));
                return result;
            }
        });

        server.register("savechildrenartrecord", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                String childId = Store.text(body, "childrenId");
                JsonObject cls = artClass(store, childId, Store.text(body, "artTypeId"));
                if (cls == null) {
                    throw new BizError("1701", "孩子不在该兴趣班");
                }
                LocalDate date = requireDate(Store.text(body, "recordDate"));
                if (!hasLesson(cls, date)) {
                    throw new BizError("1702", "当天没有兴趣课");
                }
                if (onLeave(store, childId, date.toString(), Store.text(cls, "schedulingId"))) {
                    throw new BizError("1703", "孩子当天请假，不能反馈");
                }
                int score = HomeServices.parse(Store.text(body, "score"), 0);
                if (score < 1 || score > 5) {
                    throw new BizError("1704", "评分应为1到5星");
                }
                String comment = Store.text(body, "comment");
                if (comment == null || comment.trim().isEmpty()) {
                    throw new BizError("1705", "请填写反馈");
                }
                JsonObject record = upsert(store, "artRecords", childId, date.toString(), Store.text(cls, "artTypeId"));
                record.addProperty("classOpenId", Store.text(cls, "classOpenId"));
                record.addProperty("score", String.valueOf(score));
                record.addProperty("comment", comment);
                record.addProperty("teacherId", Store.text(body, "userId"));
                record.add("photoList", photoUrls(body));
                return new JsonObject();
            }
        });

        // ---- T7 week feedback

        server.register("getchildrenweekrecord", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                String childId = Store.text(body, "childrenId");
                if (store.find("children", "childrenId", childId) == null) {
                    throw new BizError("0001", "查无此孩子");
                }
                LocalDate monday = monday(requireDate(Store.text(body, "recordDate")));
                JsonObject record = record(store, "weekRecords", childId, monday.toString(), null);
                JsonArray scoreList = new JsonArray();
                List<String> labelNames = new ArrayList<>();
                List<Integer> counts = new ArrayList<>();
                int sum = 0;
                int scored = 0;
                boolean leaveAllWeek = true;
                for (int i = 0; i < 5; i++) {
                    String day = monday.plusDays(i).toString();
                    leaveAllWeek &= onLeave(store, childId, day, null);
                    JsonObject dayRecord = record(store, "dayRecords", childId, day, null);
                    JsonObject point = new JsonObject();
                    point.addProperty("weekName", WEEK_NAMES[i]);
                    point.addProperty("dayScore", dayRecord == null ? "0" : Store.text(dayRecord, "score"));
                    scoreList.add(point);
                    if (dayRecord != null) {
                        sum += HomeServices.parse(Store.text(dayRecord, "score"), 0);
                        scored++;
                        for (JsonObject label : objects(dayRecord, "labelList")) {
                            int index = labelNames.indexOf(Store.text(label, "labelName"));
                            if (index < 0) {
                                labelNames.add(Store.text(label, "labelName"));
                                counts.add(1);
                            } else {
                                counts.set(index, counts.get(index) + 1);
                            }
                        }
                    }
                }
                JsonArray labels = new JsonArray();
                for (int i = 0; i < labelNames.size(); i++) {
                    JsonObject label = new JsonObject();
                    label.addProperty("labelName", labelNames.get(i) + "×" + counts.get(i));
                    label.addProperty("count", String.valueOf(counts.get(i)));
                    labels.add(label);
                }
                JsonObject result = new JsonObject();
                result.addProperty("result", record != null || scored > 0 ? "1" : "0");
                result.addProperty("isLeave", leaveAllWeek ? "1" : "0");
                result.addProperty("recordId", record == null ? "" : Store.text(record, "recordId"));
                JsonObject scoreInfo = new JsonObject();
                scoreInfo.addProperty("title", "本周表现");
                scoreInfo.addProperty("score", scored == 0 ? "" : String.valueOf(Math.round(sum / (float) scored)));
                scoreInfo.add("scoreList", scoreList);
                scoreInfo.add("labelList", labels);
                result.add("scoreInfo", scoreInfo);
                result.add("photoInfo", photoInfo("本周照片", record));
                result.add("commentInfo", commentInfo("本周反馈", record));
                result.add("weekList", weekList(monday));
                result.add("teacherInfo", teacherOf(store, childClasses(store, childId)));
                return result;
            }
        });

        server.register("savechildrenweekrecord", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                String childId = Store.text(body, "childrenId");
                requireChildOfTeacher(store, Store.text(body, "userId"), childId);
                LocalDate monday = monday(requireDate(Store.text(body, "recordDate")));
                if (monday.isAfter(LocalDate.now())) {
                    throw new BizError("1901", "本周还没有开始");
                }
                String comment = Store.text(body, "comment");
                if (comment == null || comment.trim().isEmpty()) {
                    throw new BizError("1902", "请填写反馈和评语");
                }
                JsonObject record = upsert(store, "weekRecords", childId, monday.toString(), null);
                record.addProperty("comment", comment);
                record.addProperty("teacherId", Store.text(body, "userId"));
                record.add("photoList", photoUrls(body));
                return new JsonObject();
            }
        });

        // ---- T8 sign-in ("0") and pick-up ("1")

        server.register("getreceivechildrenlist", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                return receiveList(store, Store.text(body, "userId"), "1".equals(Store.text(body, "receiveType")) ? "1" : "0");
            }
        });

        server.register("updatechildrenflag", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                String teacherId = Store.text(body, "userId");
                String type = "1".equals(Store.text(body, "receiveType")) ? "1" : "0";
                String flag = Store.text(body, "flag");
                String ids = Store.text(body, "childrenIds");
                if (ids == null || ids.isEmpty()) {
                    throw new BizError("2001", "请选择孩子");
                }
                String today = today();
                List<String> childIds = new ArrayList<>();
                for (String id : ids.split(",")) {
                    JsonObject child = requireChildOfTeacher(store, teacherId, id.trim());
                    if (!allowed(store, child, type, flag, today)) {
                        throw new BizError("2002", Store.text(child, "name") + "的状态已变化，请刷新后再试");
                    }
                    childIds.add(id.trim());
                }
                for (String id : childIds) {
                    JsonObject sign = new JsonObject();
                    sign.addProperty("childrenId", id);
                    sign.addProperty("recordDate", today);
                    sign.addProperty("receiveType", type);
                    sign.addProperty("flag", flag);
                    sign.addProperty("classOpenId", Store.text(body, "classOpenId"));
                    sign.addProperty("teacherId", teacherId);
                    sign.addProperty("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
                    store.list("signRecords").add(sign);
                }
                return receiveList(store, teacherId, type);
            }
        });

        // ---- T9, T10 the teacher's profile and credential photos

        server.register("getteacherinfo", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                String teacherId = Store.text(body, "teacherId");
                JsonObject user = store.find("users", "userId", teacherId);
                JsonObject profile = store.find("teacherProfiles", "teacherId", teacherId);
                if (user == null || profile == null) {
                    throw new BizError("0001", "查无此老师");
                }
                JsonObject result = new JsonObject();
                result.addProperty("name", Store.text(user, "userRealName"));
                result.addProperty("headUrl", Store.text(user, "userPhotoUrl"));
                for (String field : new String[]{"sex", "birthday", "educationId", "introduce", "goodSubjects",
                        "hasTeacherCertification"}) {
                    result.addProperty(field, Store.text(profile, field));
                }
                JsonObject education = store.find("educations", "educationId", Store.text(profile, "educationId"));
                result.addProperty("educationName", Store.text(education, "educationName"));
                JsonArray photos = new JsonArray();
                for (JsonObject photo : objects(profile, "photoList")) {
                    JsonObject item = new JsonObject();
                    item.addProperty("photoUrl", Store.text(photo, "photoUrl"));
                    item.addProperty("photoUrlSmall", Store.text(photo, "photoUrl"));
                    item.addProperty("photoDesc", Store.text(photo, "photoDesc"));
                    photos.add(item);
                }
                result.add("photoList", photos);
                JsonArray stores = new JsonArray();
                for (JsonElement id : user.getAsJsonArray("storeIds")) {
                    stores.add(storeItem(store.find("stores", "storeId", id.getAsString())));
                }
                result.add("storeList", stores);
                JsonArray classes = new JsonArray();
                for (JsonElement id : profile.getAsJsonArray("classIds")) {
                    classes.add(classObj(store.find("classes", "classOpenId", id.getAsString())));
                }
                result.add("storeClassList", classes);
                return result;
            }
        });

        server.register("updateteacherinfo", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                String teacherId = Store.text(body, "teacherId");
                JsonObject user = store.find("users", "userId", teacherId);
                JsonObject profile = store.find("teacherProfiles", "teacherId", teacherId);
                if (user == null || profile == null) {
                    throw new BizError("0001", "查无此老师");
                }
                String type = Store.text(body, "updateType");
                String value = Store.text(body, "updateValue");
                String text = value == null ? "" : value.trim();
                if ("1".equals(type)) {
                    byte[] bytes;
                    try {
                        bytes = Base64.getMimeDecoder().decode(text);
                    } catch (IllegalArgumentException e) {
                        bytes = new byte[0];
                    }
                    if (bytes.length == 0) {
                        throw new BizError("1801", "头像数据不正确");
                    }
                    user.addProperty("userPhotoUrl", "http://" + server.domain() + "/photo/" + store.savePhoto(bytes));
                } else if ("3".equals(type) || "9".equals(type)) {
                    if (!"0".equals(text) && !"1".equals(text)) {
                        throw new BizError("1802", "修改的值不正确");
                    }
                    profile.addProperty("3".equals(type) ? "sex" : "hasTeacherCertification", text);
                } else if ("4".equals(type)) {
                    LocalDate birthday = parseDate(text);
                    if (birthday == null || birthday.isAfter(LocalDate.now()) || birthday.getYear() < 1900) {
                        throw new BizError("1803", "生日不正确");
                    }
                    profile.addProperty("birthday", birthday.toString());
                } else if ("5".equals(type)) {
                    if (text.length() < 10 || text.length() > 200) {
                        throw new BizError("1804", "个人简介应为10到200个字");
                    }
                    profile.addProperty("introduce", text);
                } else if ("8".equals(type)) {
                    if (text.isEmpty() || text.length() > 50) {
                        throw new BizError("1805", "擅长科目应为1到50个字");
                    }
                    profile.addProperty("goodSubjects", text);
                } else if ("10".equals(type)) {
                    if (store.find("educations", "educationId", text) == null) {
                        throw new BizError("1806", "请选择学历");
                    }
                    profile.addProperty("educationId", text);
                } else if ("6".equals(type)) {
                    JsonArray storeIds = new JsonArray();
                    for (JsonObject item : objects(body, "storeList")) {
                        if (store.find("stores", "storeId", Store.text(item, "storeId")) == null) {
                            throw new BizError("1807", "校区不存在");
                        }
                        storeIds.add(Store.text(item, "storeId"));
                    }
                    if (storeIds.size() == 0) {
                        throw new BizError("1808", "请至少选择一个校区");
                    }
                    user.add("storeIds", storeIds);
                    // classes of stores no longer chosen are dropped
                    JsonArray classIds = new JsonArray();
                    for (JsonElement id : profile.getAsJsonArray("classIds")) {
                        JsonObject cls = store.find("classes", "classOpenId", id.getAsString());
                        if (storeIds.contains(cls.get("storeId"))) {
                            classIds.add(id.getAsString());
                        }
                    }
                    profile.add("classIds", classIds);
                } else if ("7".equals(type)) {
                    JsonArray classIds = new JsonArray();
                    for (JsonObject item : objects(body, "storeClassList")) {
                        JsonObject cls = store.find("classes", "classOpenId", Store.text(item, "classId"));
                        if (cls == null || !user.getAsJsonArray("storeIds").contains(cls.get("storeId"))) {
                            throw new BizError("1809", "班级不在所选校区");
                        }
                        classIds.add(Store.text(item, "classId"));
                    }
                    profile.add("classIds", classIds);
                } else if ("11".equals(type)) {
                    JsonArray photos = new JsonArray();
                    for (JsonObject item : objects(body, "photoList")) {
                        String url = Store.text(item, "photoUrl");
                        if (url == null || !url.startsWith("http")) {
                            throw new BizError("1810", "证件照未上传");
                        }
                        JsonObject photo = new JsonObject();
                        photo.addProperty("photoUrl", url);
                        photo.addProperty("photoDesc", Store.text(item, "photoDesc"));
                        photos.add(photo);
                    }
                    profile.add("photoList", photos);
                } else {
                    throw new BizError("1811", "不支持的修改类型");
                }
                return new JsonObject();
            }
        });

        server.register("geteducationlist", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) {
                JsonObject result = new JsonObject();
                result.add("educationList", store.list("educations").deepCopy());
                return result;
            }
        });

        server.register("getstorelist", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) {
                JsonArray stores = new JsonArray();
                for (JsonElement element : store.list("stores")) {
                    stores.add(storeItem(element.getAsJsonObject()));
                }
                JsonObject result = new JsonObject();
                result.add("storeList", stores);
                return result;
            }
        });

        server.register("getstoreclasslist", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                String ids = Store.text(body, "storeId");
                if (ids == null || ids.isEmpty()) {
                    throw new BizError("0001", "未选择校区");
                }
                JsonArray classes = new JsonArray();
                for (String id : ids.split(",")) {
                    for (JsonObject cls : store.where("classes", "storeId", id.trim())) {
                        classes.add(classObj(cls));
                    }
                }
                JsonObject result = new JsonObject();
                result.add("storeClassList", classes);
                return result;
            }
        });

        // ---- T11 registration

        server.register("getregistervalidatecode", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                String mobile = requireMobile(Store.text(body, "mobile"));
                JsonObject result = new JsonObject();
                result.addProperty("mobile", mobile);
                if (store.find("users", "mobile", mobile) != null) {
                    result.addProperty("isRegisted", "1");
                    return result;
                }
                // a code stays the same until it is used, so a resend sends it again
                JsonObject code = store.find("registerCodes", "mobile", mobile);
                if (code == null) {
                    code = new JsonObject();
                    code.addProperty("mobile", mobile);
                    code.addProperty("validateCode", String.format("%06d", new Random().nextInt(1000000)));
                    code.addProperty("verified", "0");
                    store.list("registerCodes").add(code);
                }
                System.out.println("[server] sms to " + mobile + ": 验证码 " + Store.text(code, "validateCode"));
                result.addProperty("isRegisted", "0");
                result.addProperty("validateCode", Store.text(code, "validateCode"));
                return result;
            }
        });

        server.register("checkregistervalidatecode", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                JsonObject code = store.find("registerCodes", "mobile", Store.text(body, "mobile"));
                if (code == null || !Store.text(code, "validateCode").equals(Store.text(body, "validateCode"))) {
                    throw new BizError("1201", "验证码错误");
                }
                code.addProperty("verified", "1");
                return new JsonObject();
            }
        });

        server.register("registeraccount", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                String mobile = requireMobile(Store.text(body, "mobile"));
                JsonObject code = store.find("registerCodes", "mobile", mobile);
                if (code == null || !"1".equals(Store.text(code, "verified"))) {
                    throw new BizError("1202", "请先验证手机号码");
                }
                if (store.find("users", "mobile", mobile) != null) {
                    throw new BizError("1203", "该手机号码已注册");
                }
                String password = Store.text(body, "password");
                if (password == null || !password.matches("[0-9a-fA-F]{32}")) {
                    throw new BizError("1204", "密码不正确");
                }
                JsonObject user = new JsonObject();
                user.addProperty("userId", store.nextId());
                user.addProperty("mobile", mobile);
                user.addProperty("passwordMd5", password.toLowerCase());
                user.addProperty("userType", "2");
                user.addProperty("userRealName", "");
                user.addProperty("userPhotoUrl", "");
                user.addProperty("isSignedUp", "0");
                user.addProperty("storeId", "");
                user.add("children", new JsonArray());
                store.list("users").add(user);
                store.list("registerCodes").remove(code);
                return new JsonObject();
            }
        });
    }

    // ---- classes and children

    /** The teacher's classes (profile classIds) of the given type ("0" culture, "1" interest, null all). */
    private static List<JsonObject> teacherClasses(Store store, String teacherId, String classType) {
        List<JsonObject> classes = new ArrayList<>();
        JsonObject profile = store.find("teacherProfiles", "teacherId", teacherId);
        if (profile != null) {
            for (JsonElement id : profile.getAsJsonArray("classIds")) {
                JsonObject cls = store.find("classes", "classOpenId", id.getAsString());
                if (cls != null && (classType == null || classType.equals(Store.text(cls, "classType")))) {
                    classes.add(cls);
                }
            }
        }
        return classes;
    }

    private static List<JsonObject> classChildren(Store store, JsonObject cls) {
        List<JsonObject> children = new ArrayList<>();
        for (JsonElement id : cls.getAsJsonArray("childrenIds")) {
            JsonObject child = store.find("children", "childrenId", id.getAsString());
            if (child != null) {
                children.add(child);
            }
        }
        return children;
    }

    private static List<JsonObject> childClasses(Store store, String childId) {
        List<JsonObject> classes = new ArrayList<>();
        for (JsonElement element : store.list("classes")) {
            JsonObject cls = element.getAsJsonObject();
            if (childId != null && cls.getAsJsonArray("childrenIds").contains(new com.google.gson.JsonPrimitive(childId))) {
                classes.add(cls);
            }
        }
        return classes;
    }

    /** The child's interest class of that art type (any of them when artTypeId is empty). */
    private static JsonObject artClass(Store store, String childId, String artTypeId) {
        for (JsonObject cls : childClasses(store, childId)) {
            if ("1".equals(Store.text(cls, "classType"))
                    && (artTypeId == null || artTypeId.isEmpty() || artTypeId.equals(Store.text(cls, "artTypeId")))) {
                return cls;
            }
        }
        return null;
    }

    private static JsonObject requireChildOfTeacher(Store store, String teacherId, String childId) throws BizError {
        for (JsonObject cls : teacherClasses(store, teacherId, null)) {
            for (JsonObject child : classChildren(store, cls)) {
                if (Store.text(child, "childrenId").equals(childId)) {
                    return child;
                }
            }
        }
        throw new BizError("1101", "不是您班上的孩子");
    }

    private static JsonArray labelsOf(JsonObject child) {
        JsonArray labels = new JsonArray();
        for (JsonObject label : objects(child, "personalityLabelList")) {
            JsonObject item = new JsonObject();
            item.addProperty("labelName", Store.text(label, "labelName"));
            labels.add(item);
        }
        return labels;
    }

    /** The parents whose children include the child. */
    private static JsonArray parentsOf(Store store, JsonObject child) {
        JsonArray parents = new JsonArray();
        for (JsonElement element : store.list("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.has("children") && user.getAsJsonArray("children").contains(child.get("childrenId"))) {
                JsonObject parent = new JsonObject();
                parent.addProperty("parentsId", Store.text(user, "userId"));
                parent.addProperty("parentsName", Store.text(user, "userRealName"));
                parent.addProperty("relationName", Store.text(child, "relationName"));
                parent.addProperty("mobile", Store.text(user, "mobile"));
                parents.add(parent);
            }
        }
        return parents;
    }

    /** A child row of the teacher's lists (ChildrenListObject). */
    private static JsonObject childItem(Store store, JsonObject child, JsonObject cls, String date) {
        JsonObject item = new JsonObject();
        item.addProperty("childrenId", Store.text(child, "childrenId"));
        item.addProperty("classOpenId", Store.text(cls, "classOpenId"));
        item.addProperty("classOpenName", Store.text(cls, "classOpenName"));
        item.addProperty("artTypeId", Store.text(cls, "artTypeId"));
        item.addProperty("photoUrl", Store.text(child, "photoUrl"));
        item.addProperty("recordDate", date);
        item.addProperty("storeId", Store.text(cls, "storeId"));
        item.addProperty("name", Store.text(child, "name"));
        item.addProperty("schedulingId", Store.text(cls, "schedulingId"));
        item.add("parentsList", parentsOf(store, child));
        item.add("personalityLabelList", labelsOf(child));
        return item;
    }

    private static JsonObject classItem(JsonObject cls, JsonArray children) {
        JsonObject entry = new JsonObject();
        entry.addProperty("classOpenName", Store.text(cls, "classOpenName"));
        entry.add("childrenList", children);
        return entry;
    }

    private static JsonObject teacherOf(Store store, List<JsonObject> classes) {
        JsonObject info = new JsonObject();
        for (JsonElement element : store.list("teacherProfiles")) {
            JsonObject profile = element.getAsJsonObject();
            for (JsonObject cls : classes) {
                if (profile.getAsJsonArray("classIds").contains(cls.get("classOpenId"))) {
                    JsonObject user = store.find("users", "userId", Store.text(profile, "teacherId"));
                    info.addProperty("teacherId", Store.text(user, "userId"));
                    info.addProperty("teacherName", Store.text(user, "userRealName"));
                    info.addProperty("teacherMobile", Store.text(user, "mobile"));
                    return info;
                }
            }
        }
        return info;
    }

    private static JsonObject storeItem(JsonObject record) {
        JsonObject item = new JsonObject();
        item.addProperty("storeId", Store.text(record, "storeId"));
        item.addProperty("storeName", Store.text(record, "storeName"));
        return item;
    }

    private static JsonObject classObj(JsonObject cls) {
        JsonObject item = new JsonObject();
        item.addProperty("classId", Store.text(cls, "classOpenId"));
        item.addProperty("className", Store.text(cls, "classOpenName"));
        return item;
    }

    // ---- lessons and leaves

    /** Interest classes meet on their "weekdays" (1 Monday .. 7 Sunday); culture classes every day. */
    private static boolean hasLesson(JsonObject cls, LocalDate date) {
        if (!cls.has("weekdays")) {
            return true;
        }
        for (JsonElement day : cls.getAsJsonArray("weekdays")) {
            if (day.getAsInt() == date.getDayOfWeek().getValue()) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasLessonBetween(JsonObject cls, String begin, String end) {
        LocalDate from = parseDate(begin);
        LocalDate to = parseDate(end);
        if (from == null || to == null) {
            return false;
        }
        for (LocalDate day = from; !day.isAfter(to) && day.isBefore(from.plusDays(31)); day = day.plusDays(1)) {
            if (hasLesson(cls, day)) {
                return true;
            }
        }
        return false;
    }

    /** A valid leave covers the day, for that course (schedulingId) or for all ("0"; null asks for any). */
    private static boolean onLeave(Store store, String childId, String date, String schedulingId) {
        for (JsonObject leave : store.where("leaves", "childrenId", childId)) {
            if ("1".equals(Store.text(leave, "valid")) && Store.text(leave, "beginTime").compareTo(date) <= 0
                    && Store.text(leave, "endTime").compareTo(date) >= 0
                    && (schedulingId == null || "0".equals(Store.text(leave, "schedulingId"))
                    || schedulingId.equals(Store.text(leave, "schedulingId")))) {
                return true;
            }
        }
        return false;
    }

    // ---- the lists' buttons (OperateListObject)

    private static JsonObject operation(String flag, String desc, boolean canOperate, String descColor, String bgColor) {
        JsonObject op = new JsonObject();
        op.addProperty("operateFlag", flag);
        op.addProperty("operateDesc", desc);
        op.addProperty("isCanOperate", canOperate ? "1" : "0");
        op.addProperty("operateDescColor", descColor);
        op.addProperty("operateBgColor", bgColor);
        return op;
    }

    private static JsonObject leaveOperation() {
        return operation("0", "请假", false, HINT, WHITE);
    }

    /** Write (none yet), change (today's) or view (an earlier day's). */
    private static JsonObject recordOperation(JsonObject record, LocalDate date, String write, String change, String view) {
        if (record == null) {
            return operation("1", write, true, WHITE, BLUE);
        }
        return date.equals(LocalDate.now()) ? operation("2", change, true, WHITE, ORANGE)
                : operation("3", view, true, BLUE, GREY);
    }

    /** Daily list: [grade, comment], or one "请假" entry on a leave day. */
    private static JsonArray dayOperations(Store store, JsonObject child, LocalDate date) {
        JsonArray operations = new JsonArray();
        String childId = Store.text(child, "childrenId");
        if (onLeave(store, childId, date.toString(), null)) {
            operations.add(leaveOperation());
            return operations;
        }
        operations.add(scoreOperation(store, child, date, "修改成绩"));
        operations.add(recordOperation(record(store, "dayRecords", childId, date.toString(), null), date,
                "写点评", "修改点评", "查看点评"));
        return operations;
    }

    private static JsonObject scoreOperation(Store store, JsonObject child, LocalDate date, String change) {
        String childId = Store.text(child, "childrenId");
        if (onLeave(store, childId, date.toString(), null)) {
            return leaveOperation();
        }
        return recordOperation(record(store, "courseRecords", childId, date.toString(), null), date, "录入成绩",
                change, "查看成绩");
    }

    private static JsonObject artOperation(Store store, JsonObject child, JsonObject cls, LocalDate date) {
        String childId = Store.text(child, "childrenId");
        if (onLeave(store, childId, date.toString(), Store.text(cls, "schedulingId"))) {
            return leaveOperation();
        }
        return recordOperation(record(store, "artRecords", childId, date.toString(), Store.text(cls, "artTypeId")),
                date, "写反馈", "修改查看", "查看");
    }

    /** Week list: one entry; a week's comment can be changed until the next one is written. */
    private static JsonArray weekOperations(Store store, JsonObject child, LocalDate monday) {
        JsonArray operations = new JsonArray();
        String childId = Store.text(child, "childrenId");
        boolean leaveAllWeek = true;
        for (int i = 0; i < 5; i++) {
            leaveAllWeek &= onLeave(store, childId, monday.plusDays(i).toString(), null);
        }
        if (leaveAllWeek) {
            operations.add(leaveOperation());
        } else if (record(store, "weekRecords", childId, monday.toString(), null) == null) {
            operations.add(operation("1", "写反馈", true, WHITE, BLUE));
        } else {
            operations.add(operation("2", "修改查看", true, WHITE, ORANGE));
        }
        return operations;
    }

    // ---- sign-in and pick-up

    private static String state(Store store, String childId, String type, String date, String... flags) {
        String state = null;
        for (JsonObject sign : store.where("signRecords", "childrenId", childId)) {
            if (date.equals(Store.text(sign, "recordDate")) && type.equals(Store.text(sign, "receiveType"))
                    && java.util.Arrays.asList(flags).contains(Store.text(sign, "flag"))) {
                state = Store.text(sign, "flag");
            }
        }
        return state;
    }

    private static JsonArray receiveOperations(Store store, JsonObject child, String type, String date) {
        JsonArray operations = new JsonArray();
        String childId = Store.text(child, "childrenId");
        JsonObject call = operation("200", "联系家长", true, WHITE, BLUE);
        if (onLeave(store, childId, date, null)) {
            operations.add(operation("99", "已请假", false, HINT, WHITE));
            operations.add(call);
        } else if ("0".equals(type)) {
            String state = state(store, childId, "0", date, "1", "10");
            if ("1".equals(state)) {
                operations.add(operation("1", "已签到", false, HINT, WHITE));
                operations.add(call);
            } else if ("10".equals(state)) {
                operations.add(operation("1", "补签到", true, WHITE, BLUE));
                operations.add(call);
            } else {
                operations.add(operation("1", "签到", true, WHITE, BLUE));
                operations.add(operation("10", "未到", true, WHITE, "#FF667F"));
                operations.add(operation("99", "请假", true, WHITE, ORANGE));
            }
        } else {
            String state = state(store, childId, "1", date, "5", "2");
            if ("2".equals(state)) {
                operations.add(operation("2", "已到达", false, HINT, WHITE));
                operations.add(call);
            } else if ("5".equals(state)) {
                operations.add(operation("2", "到达", true, WHITE, BLUE));
                operations.add(state(store, childId, "1", date, "300") == null
                        ? operation("300", "通知家长", true, WHITE, ORANGE) : operation("300", "已通知", false, HINT, WHITE));
            } else {
                operations.add(operation("5", "出发接送", true, WHITE, BLUE));
            }
        }
        return operations;
    }

    private static boolean allowed(Store store, JsonObject child, String type, String flag, String date) {
        for (JsonObject op : objects(receiveOperations(store, child, type, date))) {
            if (Store.text(op, "operateFlag").equals(flag) && "1".equals(Store.text(op, "isCanOperate"))) {
                return !"200".equals(flag) && !"99".equals(flag);
            }
        }
        return false;
    }

    private static JsonObject receiveList(Store store, String teacherId, String type) throws BizError {
        String today = today();
        JsonArray classList = new JsonArray();
        for (JsonObject cls : teacherClasses(store, teacherId, "0")) {
            JsonArray children = new JsonArray();
            for (JsonObject child : classChildren(store, cls)) {
                JsonObject item = new JsonObject();
                item.addProperty("childrenId", Store.text(child, "childrenId"));
                item.addProperty("photoUrl", Store.text(child, "photoUrl"));
                item.addProperty("name", Store.text(child, "name"));
                item.addProperty("classOpenId", Store.text(cls, "classOpenId"));
                item.addProperty("classOpenName", Store.text(cls, "classOpenName"));
                item.add("operateList", receiveOperations(store, child, type, today));
                item.add("parentsList", parentsOf(store, child));
                item.add("personalityLabelList", labelsOf(child));
                children.add(item);
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("classOpenId", Store.text(cls, "classOpenId"));
            entry.addProperty("classOpenName", Store.text(cls, "classOpenName"));
            entry.add("childrenList", children);
            classList.add(entry);
        }
        if (classList.size() == 0) {
            throw new BizError("0001", "查无结果");
        }
        JsonObject button = new JsonObject();
        button.addProperty("receiveType", "0".equals(type) ? "1" : "0");
        button.addProperty("buttonTitle", "0".equals(type) ? "接送" : "签到");
        JsonObject result = new JsonObject();
        result.addProperty("isShowTopRightButton", "1");
        result.add("topRightButton", button);
        result.add("childrenClassList", classList);
        return result;
    }

    // ---- records

    /** The child's record of that date (of that art type for "artRecords"), or null. */
    private static JsonObject record(Store store, String list, String childId, String date, String artTypeId) {
        for (JsonObject record : store.where(list, "childrenId", childId)) {
            if (date.equals(Store.text(record, "recordDate"))
                    && (artTypeId == null || artTypeId.equals(Store.text(record, "artTypeId")))) {
                return record;
            }
        }
        return null;
    }

    private static JsonObject upsert(Store store, String list, String childId, String date, String artTypeId) {
        JsonObject record = record(store, list, childId, date, artTypeId);
        if (record == null) {
            record = new JsonObject();
            record.addProperty("recordId", store.nextId());
            record.addProperty("childrenId", childId);
            record.addProperty("recordDate", date);
            if (artTypeId != null) {
                record.addProperty("artTypeId", artTypeId);
            }
            store.list(list).add(record);
        }
        return record;
    }

    private static JsonArray photoUrls(JsonObject body) throws BizError {
        JsonArray photos = new JsonArray();
        for (JsonObject photo : objects(body, "photoList")) {
            String url = Store.text(photo, "photoUrl");
            if (url == null || !url.startsWith("http")) {
                throw new BizError("1502", "照片未上传");
            }
            JsonObject item = new JsonObject();
            item.addProperty("photoUrl", url);
            photos.add(item);
        }
        return photos;
    }

    private static JsonObject photoInfo(String title, JsonObject record) {
        JsonArray photos = new JsonArray();
        for (JsonObject photo : objects(record, "photoList")) {
            JsonObject item = new JsonObject();
            item.addProperty("photoUrl", Store.text(photo, "photoUrl"));
            item.addProperty("photoUrlSmall", Store.text(photo, "photoUrl"));
            item.addProperty("photoDesc", "");
            item.addProperty("photoDate", Store.text(record, "recordDate"));
            photos.add(item);
        }
        JsonObject info = new JsonObject();
        info.addProperty("title", title);
        info.add("photoList", photos);
        return info;
    }

    private static JsonObject commentInfo(String title, JsonObject record) {
        JsonObject info = new JsonObject();
        info.addProperty("title", title);
        info.addProperty("comment", record == null ? "" : Store.text(record, "comment"));
        return info;
    }

    private static JsonObject messageItem(JsonObject message, String userId) {
        JsonObject userInfo = new JsonObject();
        userInfo.addProperty("userId", Store.text(message, "userId"));
        userInfo.addProperty("userName", Store.text(message, "userName"));
        userInfo.addProperty("userPhotoUrl", Store.text(message, "userPhotoUrl"));
        JsonObject messageInfo = new JsonObject();
        messageInfo.addProperty("messageId", Store.text(message, "messageId"));
        messageInfo.addProperty("messageContent", Store.text(message, "messageContent"));
        messageInfo.addProperty("messageTime", Store.text(message, "messageTime"));
        messageInfo.addProperty("canDelete", Store.text(message, "userId").equals(userId) ? "1" : "0");
        JsonObject item = new JsonObject();
        item.add("userInfo", userInfo);
        item.add("messageInfo", messageInfo);
        return item;
    }

    /** The habits with the child's finished days up to the date (HabitScore). */
    private static JsonArray habitScores(Store store, String childId, String date) {
        JsonArray list = new JsonArray();
        for (JsonElement element : store.list("habits")) {
            JsonObject habit = element.getAsJsonObject();
            int finished = 0;
            boolean finishedToday = false;
            for (JsonObject saved : store.where("habitRecords", "childrenId", childId)) {
                if (Store.text(habit, "habitId").equals(Store.text(saved, "habitId"))
                        && "1".equals(Store.text(saved, "isFinish")) && Store.text(saved, "recordDate").compareTo(date) <= 0) {
                    finished++;
                    finishedToday |= date.equals(Store.text(saved, "recordDate"));
                }
            }
            int level = finished == 0 ? 0 : Math.min(4, 1 + finished / 10);
            JsonObject labelInfo = new JsonObject();
            labelInfo.addProperty("labelDisplay", "1");
            labelInfo.addProperty("labelMarkId", Store.text(habit, "habitId"));
            labelInfo.addProperty("labelTitle", Store.text(habit, "labelTitle"));
            labelInfo.addProperty("labelValue", "1");
            labelInfo.addProperty("labelFinish", finishedToday ? "1" : "0");
            labelInfo.addProperty("unFinishTitle", Store.text(habit, "unFinishTitle"));
            JsonObject scoreInfo = new JsonObject();
            scoreInfo.addProperty("current", String.valueOf(finished));
            scoreInfo.addProperty("total", "120");
            JsonObject levelInfo = new JsonObject();
            levelInfo.addProperty("levelMarkId", String.valueOf(level));
            levelInfo.addProperty("levelName", LEVEL_NAMES[level]);
            levelInfo.addProperty("levelTips", "已坚持" + finished + "天");
            levelInfo.addProperty("levelNumber", String.valueOf(level));
            JsonObject item = new JsonObject();
            item.addProperty("habitId", Store.text(habit, "habitId"));
            item.addProperty("title", Store.text(habit, "title"));
            item.add("labelInfo", labelInfo);
            item.add("scoreInfo", scoreInfo);
            item.add("levelInfo", levelInfo);
            list.add(item);
        }
        return list;
    }

    // ---- dates

    private static String today() {
        return LocalDate.now().toString();
    }

    private static LocalDate parseDate(String text) {
        try {
            return text == null ? null : LocalDate.parse(text);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static LocalDate requireDate(String text) throws BizError {
        LocalDate date = parseDate(text);
        if (date == null) {
            throw new BizError("1001", "日期不正确");
        }
        if (date.isAfter(LocalDate.now())) {
            throw new BizError("0001", "所选日期还没有记录");
        }
        return date;
    }

    private static LocalDate monday(LocalDate date) {
        return date.with(DayOfWeek.MONDAY);
    }

    /** The previous ("1"), shown ("0") and next ("2") course days; a future day is not active. */
    private static JsonArray courseDays(String date, JsonObject cls) {
        LocalDate day = LocalDate.parse(date);
        LocalDate previous = day.minusDays(1);
        LocalDate next = day.plusDays(1);
        if (cls != null) {
            while (!hasLesson(cls, previous)) {
                previous = previous.minusDays(1);
            }
            while (!hasLesson(cls, next)) {
                next = next.plusDays(1);
            }
        }
        JsonArray list = new JsonArray();
        String[][] days = {{"1", previous.toString()}, {"0", date}, {"2", next.toString()}};
        for (String[] entry : days) {
            JsonObject item = new JsonObject();
            item.addProperty("courseDayCode", entry[0]);
            item.addProperty("courseDay", entry[1]);
            item.addProperty("isActive", LocalDate.parse(entry[1]).isAfter(LocalDate.now()) ? "0" : "1");
            list.add(item);
        }
        return list;
    }

    /** The shown week ("0"), the one before ("1") and after ("2"); weeks not begun or over 12 weeks ago are not active. */
    private static JsonArray weekList(LocalDate date) {
        LocalDate monday = monday(date);
        LocalDate thisMonday = monday(LocalDate.now());
        JsonArray list = new JsonArray();
        String[] codes = {"1", "0", "2"};
        for (int i = 0; i < 3; i++) {
            LocalDate begin = monday.plusWeeks(i - 1);
            LocalDate end = begin.plusDays(6);
            JsonObject week = new JsonObject();
            week.addProperty("weekCode", codes[i]);
            week.addProperty("weekDesc", begin.format(DateTimeFormatter.ofPattern("MM.dd")) + "-"
                    + end.format(DateTimeFormatter.ofPattern("MM.dd")));
            week.addProperty("beginDate", begin.toString());
            week.addProperty("endDate", end.toString());
            week.addProperty("isCurrentWeek", begin.equals(thisMonday) ? "1" : "0");
            week.addProperty("isActive", begin.isAfter(thisMonday) || begin.isBefore(thisMonday.minusWeeks(12)) ? "0" : "1");
            list.add(week);
        }
        return list;
    }

    // ---- json

    private static List<JsonObject> objects(JsonObject record, String field) {
        JsonElement element = record == null ? null : record.get(field);
        return element != null && element.isJsonArray() ? objects(element.getAsJsonArray()) : new ArrayList<JsonObject>();
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : array) {
            if (element.isJsonObject()) {
                list.add(element.getAsJsonObject());
            }
        }
        return list;
    }

    private static String requireMobile(String mobile) throws BizError {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw new BizError("1205", "手机号码不正确");
        }
        return mobile;
    }
}
