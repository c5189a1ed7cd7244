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
 * artTypeId, schedulingId, courseId and courseName, the lessons' beginDate, endDate, "weekdays" "1,3,5" (1 Monday ..
 * 7 Sunday), time and roomName, childrenIds: a child's courses are the classes it is in), "teacherProfiles" (classIds
 * decide which classes a teacher's lists show), "educations", "leaves" (also a parent's, see ParentCourseServices),
 * and the records written here, which the parents' screens read (ParentServices): "dayRecords" (score, comment,
 * labelList, photoList, habitList), "courseRecords" (subjectList), "artRecords" (artTypeId, classOpenId, score,
 * comment, photoList), "weekRecords" (recordDate = Monday of the week; comment, photoList); then "signRecords",
 * "registerCodes".
 */
class TeacherServices {

    private static final String BLUE = "#53BFFF";
    private static final String ORANGE = "#FF9F40";
    private static final String GREY = "#EEEEEE";
    private static final String WHITE = "#FFFFFF";
    private static final String HINT = "#999999";

    static void register(final ReplacementServer server) {
        final Store store = server.store;

        // ---- Children of the teacher's classes (a child's profile: getchildreninfo in ParentServices)

        server.register("getchildrenlist", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                final String today = today();
                JsonArray classList = classList(store, Store.text(body, "teacherId"), null, new Rows() {
                    @Override
                    JsonObject row(JsonObject child, JsonObject cls) {
                        JsonObject item = new JsonObject();
                        item.addProperty("childrenId", Store.text(child, "childrenId"));
                        item.addProperty("name", Store.text(child, "name"));
                        item.addProperty("classOpenName", Store.text(cls, "classOpenName"));
                        item.addProperty("artTypeId", Store.text(cls, "artTypeId"));
                        item.addProperty("itemType", Store.text(store.find("artTypes", "artTypeId",
                                Store.text(cls, "artTypeId")), "artTypeName"));
                        item.addProperty("classType", Store.text(cls, "classType"));
                        item.addProperty("recordDate", today);
                        item.addProperty("photoUrl", Store.text(child, "photoUrl"));
                        item.add("personalityLabelList", labelsOf(child));
                        item.add("parentsList", parentsOf(store, child));
                        return item;
                    }

                    @Override
                    JsonObject entry(JsonObject cls, JsonArray children) {
                        return children.size() > 0 ? classItem(cls, children) : null;
                    }
                });
                return ParentServices.answer("childrenClassList", classList);
            }
        });

        // ---- A child's leaves (the leave asked for: savechildrenleaverecord in ParentCourseServices)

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
                return ParentServices.answer("childrenLeaveRecordList", list);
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

        // ---- Daily situation; the week list is the same service with recordType "2"

        server.register("getdayrecordchildrenlist", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                LocalDate asked = requireDate(Store.text(body, "recordDate"));
                final boolean week = "2".equals(Store.text(body, "recordType"));
                final LocalDate date = week ? monday(asked) : asked;
                JsonArray classList = classList(store, Store.text(body, "userId"), "0", new Rows() {
                    @Override
                    JsonObject row(JsonObject child, JsonObject cls) {
                        return childItem(store, child, cls, date, week ? weekOperations(store, child, date)
                                : dayOperations(store, child, date));
                    }
                });
                JsonObject result = new JsonObject();
                result.addProperty("recordId", "");
                result.add("childrenClassList", classList);
                result.add("weekList", weekList(date));
                return result;
            }
        });

        server.register("getchlidrenhabitlist", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                return ParentServices.answer("childHabitScoreList", ParentServices.habitScores(store,
                        Store.text(body, "childrenId"), requireDate(Store.text(body, "recordDate")).toString()));
            }
        });

        server.register("savechildrendayrecord", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                String childId = Store.text(body, "childrenId");
                LocalDate date = recordDay(store, body, "1401", "孩子当天请假，不能点评");
                int score = requireScore(body, "1402");
                String comment = requireComment(body, "1403", "请填写点评");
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
                record.add("photoList", photoUrls(body, "1502", "照片未上传"));
                JsonArray habits = new JsonArray();
                for (JsonObject habit : objects(body, "habitList")) {
                    JsonObject item = new JsonObject();
                    item.addProperty("habitId", Store.text(habit, "habitId"));
                    item.addProperty("isFinish", "1".equals(Store.text(habit, "isFinish")) ? "1" : "0");
                    habits.add(item);
                }
                record.add("habitList", habits);
                return new JsonObject();
            }
        });

        // ---- Homework scores

        server.register("getcourserecordchildrenlist", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                final LocalDate date = requireDate(Store.text(body, "recordDate"));
                JsonArray classList = classList(store, Store.text(body, "userId"), "0", new Rows() {
                    @Override
                    JsonObject row(JsonObject child, JsonObject cls) {
                        // homework is given on school days only
                        return childItem(store, child, cls, date, buttons(date.getDayOfWeek().getValue() <= 5
                                ? scoreOperation(store, child, date, "修改查看") : null));
                    }
                });
                return ParentServices.answer("childrenClassList", classList);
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
                LocalDate date = recordDay(store, body, "1601", "孩子当天请假，不能录入成绩");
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

        // ---- Interest classes

        server.register("getartrecordchildrenlist", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                final LocalDate date = requireDate(Store.text(body, "recordDate"));
                JsonArray classList = classList(store, Store.text(body, "userId"), "1", new Rows() {
                    @Override
                    JsonObject row(JsonObject child, JsonObject cls) {
                        return childItem(store, child, cls, date,
                                buttons(hasLesson(cls, date) ? artOperation(store, child, cls, date) : null));
                    }

                    @Override
                    JsonObject entry(JsonObject cls, JsonArray children) {
                        JsonObject entry = classItem(cls, children);
                        entry.addProperty("artTypeId", Store.text(cls, "artTypeId"));
                        return entry;
                    }
                });
                return ParentServices.answer("artChildrenClassList", classList);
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
                int score = requireScore(body, "1704");
                String comment = requireComment(body, "1705", "请填写反馈");
                JsonObject record = upsert(store, "artRecords", childId, date.toString(), Store.text(cls, "artTypeId"));
                record.addProperty("classOpenId", Store.text(cls, "classOpenId"));
                record.addProperty("score", String.valueOf(score));
                return commented(record, body, comment);
            }
        });

        // ---- Week feedback

        server.register("savechildrenweekrecord", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                String childId = Store.text(body, "childrenId");
                requireChildOfTeacher(store, Store.text(body, "userId"), childId);
                LocalDate monday = monday(requireDate(Store.text(body, "recordDate")));
                if (monday.isAfter(LocalDate.now())) {
                    throw new BizError("1901", "本周还没有开始");
                }
                String comment = requireComment(body, "1902", "请填写反馈和评语");
                JsonObject record = upsert(store, "weekRecords", childId, monday.toString(), null);
                return commented(record, body, comment);
            }
        });

        // ---- Sign-in ("0") and pick-up ("1")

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

        // ---- The teacher's profile and credential photos

        server.register("getteacherinfo", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                JsonObject user = store.find("users", "userId", Store.text(body, "teacherId"));
                JsonObject profile = requireProfile(store, user);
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
                JsonObject user = store.find("users", "userId", Store.text(body, "teacherId"));
                JsonObject profile = requireProfile(store, user);
                String type = Store.text(body, "updateType");
                String value = Store.text(body, "updateValue");
                String text = value == null ? "" : value.trim();
                if ("1".equals(type)) {
                    user.addProperty("userPhotoUrl", ParentServices.savePhoto(server, text, "1801", "头像数据不正确"));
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
                    profile.add("photoList", photoUrls(body, "1810", "证件照未上传", "photoDesc"));
                } else {
                    throw new BizError("1811", "不支持的修改类型");
                }
                return new JsonObject();
            }
        });

        server.register("geteducationlist", ParentServices.listService(store, "educations", "educationList"));

        server.register("getstorelist", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) {
                JsonArray stores = new JsonArray();
                for (JsonElement element : store.list("stores")) {
                    stores.add(storeItem(element.getAsJsonObject()));
                }
                return ParentServices.answer("storeList", stores);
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
                return ParentServices.answer("storeClassList", classes);
            }
        });

        // ---- Registration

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

    /** The classes the child is in: its courses. */
    static List<JsonObject> childClasses(Store store, String childId) {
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
    static JsonObject artClass(Store store, String childId, String artTypeId) {
        for (JsonObject cls : childClasses(store, childId)) {
            if ("1".equals(Store.text(cls, "classType"))
                    && (artTypeId == null || artTypeId.isEmpty() || artTypeId.equals(Store.text(cls, "artTypeId")))) {
                return cls;
            }
        }
        return null;
    }

    /** The teacher's profile; none, or no user: "查无此老师". */
    private static JsonObject requireProfile(Store store, JsonObject user) throws BizError {
        JsonObject profile = store.find("teacherProfiles", "teacherId", Store.text(user, "userId"));
        if (user == null || profile == null) {
            throw new BizError("0001", "查无此老师");
        }
        return profile;
    }

    static JsonObject requireChildOfTeacher(Store store, String teacherId, String childId) throws BizError {
        for (JsonObject cls : teacherClasses(store, teacherId, null)) {
            for (JsonObject child : classChildren(store, cls)) {
                if (Store.text(child, "childrenId").equals(childId)) {
                    return child;
                }
            }
        }
        throw new BizError("1101", "不是您班上的孩子");
    }

    /** A class of the teacher's lists: a child's row, and the class's entry (null leaves the class out). */
    private abstract static class Rows {
        abstract JsonObject row(JsonObject child, JsonObject cls);

        JsonObject entry(JsonObject cls, JsonArray children) {
            return classItem(cls, children);
        }
    }

    /** The teacher's classes of the type (as teacherClasses) with their children's rows; none: "查无结果". */
    private static JsonArray classList(Store store, String teacherId, String classType, Rows rows) throws BizError {
        JsonArray classList = new JsonArray();
        for (JsonObject cls : teacherClasses(store, teacherId, classType)) {
            JsonArray children = new JsonArray();
            for (JsonObject child : classChildren(store, cls)) {
                children.add(rows.row(child, cls));
            }
            JsonObject entry = rows.entry(cls, children);
            if (entry != null) {
                classList.add(entry);
            }
        }
        if (classList.size() == 0) {
            throw new BizError("0001", "查无结果");
        }
        return classList;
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

    /** A child row of the teacher's lists (ChildrenListObject) with its buttons. */
    private static JsonObject childItem(Store store, JsonObject child, JsonObject cls, LocalDate date,
            JsonArray operations) {
        JsonObject item = new JsonObject();
        item.addProperty("childrenId", Store.text(child, "childrenId"));
        item.addProperty("classOpenId", Store.text(cls, "classOpenId"));
        item.addProperty("classOpenName", Store.text(cls, "classOpenName"));
        item.addProperty("artTypeId", Store.text(cls, "artTypeId"));
        item.addProperty("photoUrl", Store.text(child, "photoUrl"));
        item.addProperty("recordDate", date.toString());
        item.addProperty("storeId", Store.text(cls, "storeId"));
        item.addProperty("name", Store.text(child, "name"));
        item.addProperty("schedulingId", Store.text(cls, "schedulingId"));
        item.add("parentsList", parentsOf(store, child));
        item.add("personalityLabelList", labelsOf(child));
        item.add("operateList", operations);
        return item;
    }

    private static JsonObject classItem(JsonObject cls, JsonArray children) {
        JsonObject entry = new JsonObject();
        entry.addProperty("classOpenName", Store.text(cls, "classOpenName"));
        entry.add("childrenList", children);
        return entry;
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

    // ---- lessons and leaves: the rules of ParentCourseServices (weekdays within the term; one list of leaves)

    private static boolean hasLesson(JsonObject cls, LocalDate date) {
        return !ParentCourseServices.sessions(cls, date, date).isEmpty();
    }

    private static boolean onLeave(Store store, String childId, String date, String schedulingId) {
        return ParentCourseServices.onLeave(store, childId, LocalDate.parse(date), schedulingId);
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

    /** The one button, or none for null. */
    private static JsonArray buttons(JsonObject operation) {
        JsonArray operations = new JsonArray();
        if (operation != null) {
            operations.add(operation);
        }
        return operations;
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
        String childId = Store.text(child, "childrenId");
        boolean leaveAllWeek = true;
        for (int i = 0; i < 5; i++) {
            leaveAllWeek &= onLeave(store, childId, monday.plusDays(i).toString(), null);
        }
        if (leaveAllWeek) {
            return buttons(leaveOperation());
        }
        return buttons(record(store, "weekRecords", childId, monday.toString(), null) == null
                ? operation("1", "写反馈", true, WHITE, BLUE) : operation("2", "修改查看", true, WHITE, ORANGE));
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

    private static JsonObject receiveList(final Store store, String teacherId, final String type) throws BizError {
        final String today = today();
        JsonArray classList = classList(store, teacherId, "0", new Rows() {
            @Override
            JsonObject row(JsonObject child, JsonObject cls) {
                JsonObject item = new JsonObject();
                item.addProperty("childrenId", Store.text(child, "childrenId"));
                item.addProperty("photoUrl", Store.text(child, "photoUrl"));
                item.addProperty("name", Store.text(child, "name"));
                item.addProperty("classOpenId", Store.text(cls, "classOpenId"));
                item.addProperty("classOpenName", Store.text(cls, "classOpenName"));
                item.add("operateList", receiveOperations(store, child, type, today));
                item.add("parentsList", parentsOf(store, child));
                item.add("personalityLabelList", labelsOf(child));
                return item;
            }

            @Override
            JsonObject entry(JsonObject cls, JsonArray children) {
                JsonObject entry = new JsonObject();
                entry.addProperty("classOpenId", Store.text(cls, "classOpenId"));
                entry.addProperty("classOpenName", Store.text(cls, "classOpenName"));
                entry.add("childrenList", children);
                return entry;
            }
        });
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

    /** The body's photos, each its url and the given fields; one not uploaded (no http url): the error. */
    private static JsonArray photoUrls(JsonObject body, String code, String desc, String... fields) throws BizError {
        JsonArray photos = new JsonArray();
        for (JsonObject photo : objects(body, "photoList")) {
            String url = Store.text(photo, "photoUrl");
            if (url == null || !url.startsWith("http")) {
                throw new BizError(code, desc);
            }
            JsonObject item = new JsonObject();
            item.addProperty("photoUrl", url);
            for (String field : fields) {
                item.addProperty(field, Store.text(photo, field));
            }
            photos.add(item);
        }
        return photos;
    }

    /** The day of a record the teacher writes: a child of the teacher's classes, not on leave that day. */
    private static LocalDate recordDay(Store store, JsonObject body, String leaveCode, String leaveDesc)
            throws BizError {
        String childId = Store.text(body, "childrenId");
        LocalDate date = requireDate(Store.text(body, "recordDate"));
        requireChildOfTeacher(store, Store.text(body, "userId"), childId);
        if (onLeave(store, childId, date.toString(), null)) {
            throw new BizError(leaveCode, leaveDesc);
        }
        return date;
    }

    private static int requireScore(JsonObject body, String code) throws BizError {
        int score = HomeServices.parse(Store.text(body, "score"), 0);
        if (score < 1 || score > 5) {
            throw new BizError(code, "评分应为1到5星");
        }
        return score;
    }

    private static String requireComment(JsonObject body, String code, String desc) throws BizError {
        String comment = Store.text(body, "comment");
        if (comment == null || comment.trim().isEmpty()) {
            throw new BizError(code, desc);
        }
        return comment;
    }

    /** Writes the comment, the teacher and the photos (error 1502) into the record; the save's empty answer. */
    private static JsonObject commented(JsonObject record, JsonObject body, String comment) throws BizError {
        record.addProperty("comment", comment);
        record.addProperty("teacherId", Store.text(body, "userId"));
        record.add("photoList", photoUrls(body, "1502", "照片未上传"));
        return new JsonObject();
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
