/* Part of the replacement backend (stubs/server): the parents' course, recipe, pick-up, leave and study services. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import stubserver.ReplacementServer.BizError;

/** Registers the parents' course, recipe, pick-up, leave and study services. */
class ParentCourseServices {

    static void register(final ReplacementServer server) {
        final Store store = server.store;

        // ---- Week recipe and like, pick-up notice and track, leave request, study record and grades,
        // course detail and booking, teacher comments, my bookings, my courses and used lessons ----
        registerRecipes(server, store);
        registerPickup(server, store);
        registerLeave(server, store);
        registerStudy(server, store);
        registerCourseDetail(server, store);
        registerComments(server, store);
        registerBookings(server, store);
        registerMyCourses(server, store);
    }


    private static final String[] WEEKDAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    /** The store's day menus grouped by week, and likes. */
    private static void registerRecipes(ReplacementServer server, final Store store) {
        server.register("getdaymenulist", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                String userId = Store.text(body, "userId");
                List<JsonObject> menus = store.where("dayMenus", "storeId", storeOf(store, body));
                if (menus.isEmpty()) {
                    throw new BizError("0001", "本周还没有食谱哦");
                }
                // newest week first, each week Monday to Friday
                TreeMap<LocalDate, List<JsonObject>> weeks = new TreeMap<>(Collections.<LocalDate>reverseOrder());
                for (JsonObject menu : sortedBy(menus, "menuDate")) {
                    LocalDate monday = day(Store.text(menu, "menuDate")).with(DayOfWeek.MONDAY);
                    if (!weeks.containsKey(monday)) {
                        weeks.put(monday, new ArrayList<JsonObject>());
                    }
                    weeks.get(monday).add(menu);
                }
                JsonArray groups = new JsonArray();
                for (Map.Entry<LocalDate, List<JsonObject>> week : weeks.entrySet()) {
                    JsonArray dayMenus = new JsonArray();
                    for (JsonObject menu : week.getValue()) {
                        JsonObject dayMenu = new JsonObject();
                        for (String field : new String[]{"dayMenuId", "menuDate", "name", "introduce", "imageUrl",
                                "imageUrlSmall", "likeCount"}) {
                            dayMenu.add(field, menu.get(field));
                        }
                        dayMenu.addProperty("dateDesc", weekday(day(Store.text(menu, "menuDate"))));
                        dayMenu.addProperty("isLike", contains(menu.getAsJsonArray("likedBy"), userId) ? "1" : "0");
                        dayMenus.add(dayMenu);
                    }
                    JsonObject group = new JsonObject();
                    group.addProperty("groupDesc", monthDay(week.getKey()) + " - " + monthDay(week.getKey().plusDays(4)));
                    group.add("dayMenuList", dayMenus);
                    groups.add(group);
                }
                return ParentServices.answer("groupMenuList", groups);
            }
        });

        server.register("updatedaymenulike", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                JsonObject menu = store.find("dayMenus", "dayMenuId", Store.text(body, "dayMenuId"));
                if (menu == null) {
                    throw new BizError("0001", "该食谱不存在");
                }
                String userId = Store.text(body, "userId");
                JsonArray likedBy = menu.getAsJsonArray("likedBy");
                int count = HomeServices.parse(Store.text(menu, "likeCount"), 0);
                String likeFlag = Store.text(body, "likeFlag");
                if ("1".equals(likeFlag)) {
                    if (contains(likedBy, userId)) {
                        throw new BizError("您已经赞过了");
                    }
                    likedBy.add(userId);
                    count++;
                } else if ("0".equals(likeFlag)) {
                    if (!contains(likedBy, userId)) {
                        throw new BizError("您还没有赞过");
                    }
                    remove(likedBy, userId);
                    count--;
                } else {
                    throw new BizError("点赞参数错误");
                }
                menu.addProperty("likeCount", String.valueOf(count));
                return new JsonObject();
            }
        });
    }

    /** A child's pick-up timeline of a day (or the leave), and the stored track of a trip. */
    private static void registerPickup(ReplacementServer server, final Store store) {
        server.register("getreceivemessagelist", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                JsonObject child = store.find("children", "childrenId", Store.text(body, "childrenId"));
                LocalDate date = day(Store.text(body, "receiveDate"));
                if (child == null || date == null) {
                    throw new BizError("0001", "暂无接送信息");
                }
                String childId = Store.text(child, "childrenId");
                JsonObject result = new JsonObject();
                result.add("teacherList", teachersOf(store, child));
                if (onLeave(store, childId, date, null)) {
                    result.addProperty("isLeave", "1");
                    result.add("receiveList", new JsonArray());
                    return result;
                }
                JsonObject record = null;
                for (JsonObject candidate : store.where("pickupRecords", "childrenId", childId)) {
                    if (date.toString().equals(Store.text(candidate, "receiveDate"))) {
                        record = candidate;
                    }
                }
                if (record == null) {
                    throw new BizError("0001", "暂无接送信息");
                }
                JsonArray receiveList = record.getAsJsonArray("receiveList").deepCopy();
                result.addProperty("isLeave", "0");
                result.add("receiveList", receiveList);
                // the trip's start (flag 5, teacher departed) in epoch seconds, as the trace service counts
                for (JsonElement element : receiveList) {
                    JsonObject receive = element.getAsJsonObject();
                    if ("5".equals(Store.text(receive, "receiveFlag"))) {
                        LocalDateTime start = date.atTime(LocalTime.parse(Store.text(receive, "receiveDateTime")));
                        result.addProperty("trackstarttime",
                                String.valueOf(start.atZone(ZoneId.systemDefault()).toEpochSecond()));
                    }
                }
                return result;
            }
        });

        server.register("getmaptrack", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                for (JsonObject track : store.where("mapTracks", "studentId", Store.text(body, "studentId"))) {
                    if (Store.text(track, "date").equals(Store.text(body, "date"))) {
                        JsonArray points = track.getAsJsonArray("points");
                        JsonObject result = track.deepCopy();
                        result.remove("date");
                        result.addProperty("serviceId", "142034");
                        result.add("start_point", points.get(0).deepCopy());
                        result.add("end_point", points.get(points.size() - 1).deepCopy());
                        return result;
                    }
                }
                throw new BizError("0001", "当天没有轨迹");
            }
        });
    }

    /** The child's courses in a date range, and the leave a parent (or a teacher of the child) asks for. */
    private static void registerLeave(ReplacementServer server, final Store store) {
        server.register("getsignupcourse", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                LocalDate start = day(Store.text(body, "startTime"));
                LocalDate end = day(Store.text(body, "endTime"));
                if (start == null || end == null) {
                    throw new BizError("日期格式不正确");
                }
                JsonArray courses = new JsonArray();
                for (JsonObject cls : classesIn(store, Store.text(body, "childrenId"), start, end)) {
                    JsonObject course = new JsonObject();
                    course.addProperty("value", Store.text(cls, "schedulingId"));
                    course.addProperty("name", Store.text(cls, "courseName"));
                    courses.add(course);
                }
                if (courses.size() == 0) {
                    throw new BizError("0001", start.equals(end) ? "当天没有课程" : "所选日期内没有课程");
                }
                return ParentServices.answer("signUpCourseList", courses);
            }
        });

        server.register("savechildrenleaverecord", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                String childId = Store.text(body, "childrenId");
                JsonObject user = store.find("users", "userId", Store.text(body, "userId"));
                if (user != null && "1".equals(Store.text(user, "userType"))) {
                    TeacherServices.requireChildOfTeacher(store, Store.text(user, "userId"), childId);
                } else if (user == null || !contains(user.getAsJsonArray("children"), childId)) {
                    throw new BizError("只能为自己的孩子请假");
                }
                LocalDate begin = day(Store.text(body, "beginTime"));
                LocalDate end = day(Store.text(body, "endTime"));
                if (begin == null || end == null) {
                    throw new BizError("日期格式不正确");
                }
                if (end.isBefore(begin)) {
                    throw new BizError("结束日期不能早于开始日期");
                }
                if (begin.isBefore(LocalDate.now())) {
                    throw new BizError("不能为已经过去的日期请假");
                }
                String schedulingId = Store.text(body, "schedulingId");
                String name = null;
                for (JsonObject cls : classesIn(store, childId, begin, end)) {
                    if ("0".equals(schedulingId)) {
                        name = "全部";
                    } else if (Store.text(cls, "schedulingId").equals(schedulingId)) {
                        name = Store.text(cls, "courseName");
                    }
                }
                if (name == null) {
                    throw new BizError("所选课程在请假日期内没有课");
                }
                for (JsonObject leave : store.where("leaves", "childrenId", childId)) {
                    boolean sameCourse = "0".equals(schedulingId) || "0".equals(Store.text(leave, "schedulingId"))
                            || schedulingId.equals(Store.text(leave, "schedulingId"));
                    if ("1".equals(Store.text(leave, "valid")) && sameCourse
                            && !day(Store.text(leave, "beginTime")).isAfter(end)
                            && !day(Store.text(leave, "endTime")).isBefore(begin)) {
                        throw new BizError("该时间段已经请过假了");
                    }
                }
                JsonObject leave = new JsonObject();
                leave.addProperty("leaveRecordId", store.nextId());
                leave.addProperty("childrenId", childId);
                leave.addProperty("schedulingId", schedulingId);
                leave.addProperty("name", name);
                leave.addProperty("beginTime", begin.toString());
                leave.addProperty("endTime", end.toString());
                leave.addProperty("content", Store.text(body, "content") == null ? "" : Store.text(body, "content"));
                leave.addProperty("valid", "1");
                leave.addProperty("userId", Store.text(user, "userId"));
                leave.addProperty("userType", Store.text(user, "userType"));
                store.list("leaves").add(leave);
                return new JsonObject();
            }
        });
    }

    /**
     * The study charts and the day scores. The charts count back from the child's latest scored day: its week
     * (days), its month (weeks) and its term (months), each list led by the period before (valid "0") to compare with.
     */
    private static void registerStudy(ReplacementServer server, final Store store) {
        server.register("getstudylinelist", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                TreeMap<LocalDate, JsonObject> days = studyDays(store, Store.text(body, "childrenId"));
                LocalDate latest = days.lastKey();

                JsonArray weekList = new JsonArray();
                LocalDate monday = latest.with(DayOfWeek.MONDAY);
                LocalDate before = days.lowerKey(monday);
                if (before != null) {
                    weekList.add(dayChart(days.get(before), "0"));
                }
                for (JsonObject day : days.subMap(monday, true, latest, true).values()) {
                    weekList.add(dayChart(day, "1"));
                }

                JsonArray monthList = new JsonArray();
                YearMonth month = YearMonth.from(latest);
                Map<String, List<JsonObject>> previousWeeks = weeksOf(days, month.minusMonths(1));
                if (!previousWeeks.isEmpty()) {
                    String last = new ArrayList<>(previousWeeks.keySet()).get(previousWeeks.size() - 1);
                    monthList.add(periodChart("weekDesc", new JsonPrimitive(last), previousWeeks.get(last), "0"));
                }
                for (Map.Entry<String, List<JsonObject>> week : weeksOf(days, month).entrySet()) {
                    monthList.add(periodChart("weekDesc", new JsonPrimitive(week.getKey()), week.getValue(), "1"));
                }

                JsonArray termList = new JsonArray();
                YearMonth termStart = termStart(month);
                List<JsonObject> previousMonth = daysIn(days, termStart.minusMonths(1));
                if (!previousMonth.isEmpty()) {
                    termList.add(periodChart("monthInfo", monthInfo(termStart.minusMonths(1), "monthNumber"),
                            previousMonth, "0"));
                }
                for (YearMonth m = termStart; !m.isAfter(month); m = m.plusMonths(1)) {
                    List<JsonObject> monthDays = daysIn(days, m);
                    if (!monthDays.isEmpty()) {
                        termList.add(periodChart("monthInfo", monthInfo(m, "monthNumber"), monthDays, "1"));
                    }
                }

                JsonObject result = new JsonObject();
                result.add("weekScoreList", weekList);
                result.add("monthScoreList", monthList);
                result.add("termScoreList", termList);
                return result;
            }
        });

        server.register("getcoursescoreslist", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                TreeMap<LocalDate, JsonObject> days = studyDays(store, Store.text(body, "childrenId"));
                // newest month first, newest day first
                LinkedHashMap<YearMonth, JsonArray> months = new LinkedHashMap<>();
                for (JsonObject day : days.descendingMap().values()) {
                    YearMonth month = YearMonth.from(day(Store.text(day.getAsJsonObject("dayInfo"), "date")));
                    if (!months.containsKey(month)) {
                        months.put(month, new JsonArray());
                    }
                    JsonObject processDay = new JsonObject();
                    for (String field : new String[]{"dayInfo", "weekDesc", "resultType", "subjectList"}) {
                        processDay.add(field, day.get(field).deepCopy());
                    }
                    months.get(month).add(processDay);
                }
                JsonArray monthList = new JsonArray();
                for (Map.Entry<YearMonth, JsonArray> month : months.entrySet()) {
                    JsonObject processMonth = new JsonObject();
                    processMonth.add("monthInfo", monthInfo(month.getKey(), "monthValue"));
                    processMonth.add("dayList", month.getValue());
                    monthList.add(processMonth);
                }
                return ParentServices.answer("subjectScoreMonthList", monthList);
            }
        });
    }

    /** A course's detail page, and the booking of a trial lesson. */
    private static void registerCourseDetail(ReplacementServer server, final Store store) {
        server.register("getcoursedetail", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                String courseId = Store.text(body, "courseId");
                JsonObject course = store.find("courses", "courseId", courseId);
                if (course == null) {
                    throw new BizError("0001", "课程不存在");
                }
                JsonObject storeRecord = store.find("stores", "storeId", Store.text(course, "storeId"));
                JsonObject detail = store.find("courseDetails", "courseId", courseId);
                List<JsonObject> teachers = courseTeachers(store, courseId);
                List<JsonObject> comments = sortedComments(store, courseId);
                JsonObject result = new JsonObject();

                boolean signedUp = false;
                for (JsonObject cls : TeacherServices.childClasses(store, Store.text(body, "childId"))) {
                    signedUp |= courseId.equals(Store.text(cls, "courseId"));
                }
                result.addProperty("isSignUpCourse", signedUp ? "1" : "0");

                JsonObject price = new JsonObject();
                price.add("price", course.get("price"));
                price.add("unit", course.get("unit"));
                JsonObject courseInfo = new JsonObject();
                courseInfo.add("title", course.get("title"));
                courseInfo.add("priceInfo", price);
                courseInfo.add("ageRange", course.get("ageRange"));
                courseInfo.add("classSize", course.get("classSize"));
                result.add("courseInfo", courseInfo);
                JsonArray priceList = new JsonArray();
                priceList.add(price.deepCopy());
                result.add("priceList", priceList);
                JsonArray photoList = new JsonArray();
                if (!Store.text(course, "imageUrl").isEmpty()) {
                    JsonObject photo = new JsonObject();
                    photo.add("thumbnailPic", course.get("imageUrl"));
                    photo.add("middlePic", course.get("imageUrl"));
                    photo.add("largePic", course.get("imageUrl"));
                    photoList.add(photo);
                }
                result.add("photoList", photoList);

                result.add("courseIntroduction", text("课程介绍", detail == null ? Store.text(course, "subTitle")
                        : Store.text(detail, "introduction")));
                result.add("training", text("培养目标", detail == null ? "适合" + Store.text(course, "ageRange")
                        + "的孩子，" + Store.text(course, "classSize") + "教学。" : Store.text(detail, "training")));
                if (detail != null && !Store.text(detail, "recommendation").isEmpty()) {
                    result.add("recommendation", text("推荐理由", Store.text(detail, "recommendation")));
                }
                result.add("costDescription", text("费用说明", Store.text(course, "price") + "元/"
                        + Store.text(course, "unit") + "，按" + Store.text(course, "unit") + "收费，报名后可随时申请退还未上课时的费用。"));
                if (detail != null && !Store.text(detail, "discount").isEmpty()) {
                    JsonObject discount = new JsonObject();
                    discount.add("content", detail.get("discount"));
                    JsonArray notes = new JsonArray();
                    notes.add(text("优惠说明", Store.text(detail, "discount")));
                    discount.add("noteList", notes);
                    result.add("discount", discount);
                }

                // the times the course is held, as its classes give them
                LinkedHashMap<String, JsonArray> times = new LinkedHashMap<>();
                for (JsonObject cls : store.where("classes", "courseId", courseId)) {
                    String title = weekdaysDesc(Store.text(cls, "weekdays"));
                    if (!times.containsKey(title)) {
                        times.put(title, new JsonArray());
                    }
                    JsonObject classObj = new JsonObject();
                    classObj.add("time", cls.get("time"));
                    classObj.add("content", course.get("title"));
                    times.get(title).add(classObj);
                }
                JsonArray scheduleList = new JsonArray();
                for (Map.Entry<String, JsonArray> time : times.entrySet()) {
                    JsonObject scheduleInfo = new JsonObject();
                    scheduleInfo.addProperty("title", time.getKey());
                    scheduleInfo.add("classList", time.getValue());
                    scheduleList.add(scheduleInfo);
                }
                result.add("scheduleList", scheduleList);

                JsonArray storeList = new JsonArray();
                storeList.add(HomeServices.storeInfo(storeRecord, body));
                result.add("storeList", storeList);
                JsonArray contactList = new JsonArray();
                contactList.add(storeRecord.get("mobile"));
                result.add("contactList", contactList);

                JsonArray teacherList = new JsonArray();
                for (JsonObject teacher : teachers) {
                    teacherList.add(teacherInfo(teacher));
                }
                result.add("courseTeacherList", teacherList);
                result.add("tearchIntroduction", teacherIntroduction(store, teachers.isEmpty() ? null : teachers.get(0)));

                JsonObject commentInfo = new JsonObject();
                int good = 0;
                JsonArray latest = new JsonArray();
                for (JsonObject comment : comments) {
                    good += HomeServices.parse(Store.text(comment, "star"), 0) >= 4 ? 1 : 0;
                    if (latest.size() < 2) {
                        latest.add(commentObj(comment));
                    }
                }
                commentInfo.addProperty("totalCount", String.valueOf(comments.size()));
                commentInfo.addProperty("satisfactoryRate", comments.isEmpty() ? "" : Math.round(good * 100.0 / comments.size()) + "%满意");
                commentInfo.add("queryClassTeacherCommentList", latest);
                result.add("commentInfo", commentInfo);

                JsonObject share = new JsonObject();
                share.add("shareIcon", course.get("imageUrl"));
                share.add("shareTitle", course.get("title"));
                share.add("shareContent", course.get("subTitle"));
                share.addProperty("shareUrl", "");
                result.add("shareInfo", share);
                return result;
            }
        });

        server.register("savereservationcourse", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                String phone = Store.text(body, "contactPhoneNumber");
                if (phone == null || !phone.matches("1\\d{10}")) {
                    throw new BizError("手机号格式不正确");
                }
                String courseId = Store.text(body, "courseId");
                if (store.find("courses", "courseId", courseId) == null) {
                    throw new BizError("0001", "课程不存在");
                }
                String userId = Store.text(body, "userId");
                if (store.find("users", "userId", userId) == null) {
                    throw new BizError("请先登录后再预约");
                }
                for (JsonObject reservation : store.where("reservations", "userId", userId)) {
                    if (courseId.equals(Store.text(reservation, "courseId"))
                            && "0".equals(Store.text(reservation, "courseType"))) {
                        throw new BizError("您已预约过该课程，请耐心等待老师联系");
                    }
                }
                JsonObject reservation = new JsonObject();
                reservation.addProperty("reservationId", store.nextId());
                reservation.addProperty("userId", userId);
                reservation.addProperty("courseId", courseId);
                reservation.addProperty("childrenName", Store.text(body, "childrenName"));
                reservation.addProperty("childrenAge", Store.text(body, "childrenAge"));
                reservation.addProperty("contactPhoneNumber", phone);
                reservation.addProperty("courseType", "0");
                store.list("reservations").add(reservation);
                return new JsonObject();
            }
        });
    }

    /**
     * The labels of a kind (1 a child's traits, 3 the daily comment's, 5 the comments on a teacher),
     * commenting a course's teacher, and the comments with filters and pages.
     */
    private static void registerComments(ReplacementServer server, final Store store) {
        server.register("getlabellist", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                JsonArray labelList = new JsonArray();
                for (JsonObject label : store.where("labels", "labelType", Store.text(body, "labelType"))) {
                    JsonObject labelObj = label.deepCopy();
                    labelObj.remove("labelType");
                    labelObj.add("labelName", label.get("name"));
                    labelList.add(labelObj);
                }
                if (labelList.size() == 0) {
                    throw new BizError("0001", "暂无标签");
                }
                return ParentServices.answer("labelList", labelList);
            }
        });

        server.register("addclassteachercomment", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                String text = Store.text(body, "comment") == null ? "" : Store.text(body, "comment").trim();
                if (text.length() < 10) {
                    throw new BizError("评语不能少于10个字");
                }
                if (text.length() > 200) {
                    throw new BizError("评语不能多于200字");
                }
                int star = HomeServices.parse(Store.text(body, "star"), 0);
                if (star < 1 || star > 5) {
                    throw new BizError("请选择评分");
                }
                JsonArray labels = body.getAsJsonArray("commentLabelList");
                if (labels == null || labels.size() == 0) {
                    throw new BizError("至少选择一个标签");
                }
                JsonArray commentLabels = new JsonArray();
                for (JsonElement element : labels) {
                    JsonObject label = store.find("labels", "labelId", Store.text(element.getAsJsonObject(), "labelId"));
                    if (label == null || !String.valueOf(star).equals(Store.text(label, "stars"))) {
                        throw new BizError("所选标签与评分不符");
                    }
                    JsonObject labelObj = new JsonObject();
                    labelObj.add("labelId", label.get("labelId"));
                    labelObj.add("name", label.get("name"));
                    commentLabels.add(labelObj);
                }
                String courseId = Store.text(body, "classId");
                JsonObject teacher = null;
                for (JsonObject candidate : courseTeachers(store, courseId)) {
                    if (Store.text(candidate, "teacherId").equals(Store.text(body, "teacherId"))) {
                        teacher = candidate;
                    }
                }
                if (teacher == null) {
                    throw new BizError("该老师没有教这门课");
                }
                JsonObject parent = store.find("users", "userId", Store.text(body, "parentId"));
                String childId = Store.text(body, "childId");
                if (parent == null || !contains(parent.getAsJsonArray("children"), childId)) {
                    throw new BizError("只能以自己孩子的家长身份点评");
                }
                boolean signedUp = false;
                for (JsonObject cls : TeacherServices.childClasses(store, childId)) {
                    signedUp |= courseId.equals(Store.text(cls, "courseId"));
                }
                if (!signedUp) {
                    throw new BizError("报名这门课后才能点评");
                }
                String mobile = Store.text(parent, "mobile");
                JsonObject comment = new JsonObject();
                comment.addProperty("commentId", store.nextId());
                comment.addProperty("classId", courseId);
                comment.add("teacherId", teacher.get("teacherId"));
                comment.add("teacherName", teacher.get("teacherName"));
                comment.addProperty("parentId", Store.text(parent, "userId"));
                comment.addProperty("parentMobile", mobile.substring(0, 3) + "****" + mobile.substring(7));
                comment.add("childImgUrl", store.find("children", "childrenId", childId).get("photoUrl"));
                comment.addProperty("childId", childId);
                comment.addProperty("star", String.valueOf(star));
                comment.addProperty("comment", text);
                comment.add("commentLabelList", commentLabels);
                comment.addProperty("commentTime",
                        LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
                store.list("teacherComments").add(comment);
                return new JsonObject();
            }
        });

        server.register("queryclassteachercomments", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) {
                String teacherId = Store.text(body, "teacherId");
                String grade = Store.text(body, "grade");
                String labelId = Store.text(body, "labelId");
                // the counts follow the teacher filter; the list also follows the grade or the label chosen
                List<JsonObject> byTeacher = new ArrayList<>();
                for (JsonObject comment : sortedComments(store, Store.text(body, "classId"))) {
                    if (teacherId == null || teacherId.isEmpty() || teacherId.equals(Store.text(comment, "teacherId"))) {
                        byTeacher.add(comment);
                    }
                }
                int[] grades = new int[4];
                LinkedHashMap<String, Integer> labelCounts = new LinkedHashMap<>();
                List<JsonObject> chosen = new ArrayList<>();
                for (JsonObject comment : byTeacher) {
                    String commentGrade = grade(comment);
                    grades[Integer.parseInt(commentGrade)]++;
                    boolean hasLabel = false;
                    for (JsonElement element : comment.getAsJsonArray("commentLabelList")) {
                        String id = Store.text(element.getAsJsonObject(), "labelId");
                        labelCounts.put(id, labelCounts.containsKey(id) ? labelCounts.get(id) + 1 : 1);
                        hasLabel |= id.equals(labelId);
                    }
                    if ((grade == null || grade.isEmpty() || grade.equals(commentGrade))
                            && (labelId == null || labelId.isEmpty() || hasLabel)) {
                        chosen.add(comment);
                    }
                }
                JsonArray labelList = new JsonArray();
                for (JsonElement element : store.list("labels")) {
                    JsonObject label = element.getAsJsonObject();
                    Integer count = labelCounts.get(Store.text(label, "labelId"));
                    if (count != null) {
                        JsonObject labelObj = new JsonObject();
                        labelObj.add("labelId", label.get("labelId"));
                        labelObj.add("name", label.get("name"));
                        labelObj.addProperty("count", String.valueOf(count));
                        labelObj.addProperty("textDesc", Store.text(label, "name") + "(" + count + ")");
                        labelList.add(labelObj);
                    }
                }
                JsonObject countStruct = new JsonObject();
                countStruct.addProperty("goodCount", String.valueOf(grades[3]));
                countStruct.addProperty("middleCount", String.valueOf(grades[2]));
                countStruct.addProperty("badCount", String.valueOf(grades[1]));
                countStruct.add("commentLabelList", labelList);

                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject comment : chosen) {
                    rows.add(commentObj(comment));
                }
                JsonObject paging = new JsonObject();
                paging.addProperty("page", Store.text(body, "pageIndex"));
                paging.addProperty("pageSize", Store.text(body, "pageSize"));
                JsonObject result = HomeServices.page(rows, paging, "queryClassTeacherCommentList");
                result.add("totalPageCount", result.remove("totalPage"));
                result.addProperty("totalRowCount", String.valueOf(rows.size()));
                result.add("countStruct", countStruct);
                return result;
            }
        });
    }

    /** The parent's bookings: list, cancel and delete. */
    private static void registerBookings(ReplacementServer server, final Store store) {
        server.register("getreservationcourselist", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                List<JsonObject> reservations = store.where("reservations", "userId", Store.text(body, "userId"));
                if (reservations.isEmpty()) {
                    throw new BizError("0001", "暂无预约课程");
                }
                // the latest booking first
                JsonArray courseList = new JsonArray();
                for (int i = reservations.size() - 1; i >= 0; i--) {
                    JsonObject course = store.find("courses", "courseId", Store.text(reservations.get(i), "courseId"))
                            .deepCopy();
                    course.add("courseType", reservations.get(i).get("courseType"));
                    courseList.add(course);
                }
                return ParentServices.answer("courseList", courseList);
            }
        });

        server.register("updatereservationcourse", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                JsonObject reservation = reservation(store, body);
                if ("3".equals(Store.text(body, "courseType"))
                        && !"0".equals(Store.text(reservation, "courseType"))) {
                    throw new BizError("该预约不能取消");
                }
                reservation.addProperty("courseType", Store.text(body, "courseType"));
                return new JsonObject();
            }
        });

        server.register("deletereservationcourse", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                store.list("reservations").remove(reservation(store, body));
                return new JsonObject();
            }
        });
    }

    /** The child's courses and the lessons of one already held. */
    private static void registerMyCourses(ReplacementServer server, final Store store) {
        server.register("getchildrencourselist", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) {
                JsonArray courseList = new JsonArray();
                for (JsonObject cls : TeacherServices.childClasses(store, Store.text(body, "childrenId"))) {
                    JsonObject course = store.find("courses", "courseId", Store.text(cls, "courseId"));
                    LocalDate begin = day(Store.text(cls, "beginDate"));
                    LocalDate end = day(Store.text(cls, "endDate"));
                    JsonObject courseInfo = new JsonObject();
                    courseInfo.add("courseName", cls.get("courseName"));
                    // a class of the store's own (no course of the catalogue) has no picture
                    courseInfo.addProperty("imgUrl", course == null ? "" : Store.text(course, "imageUrl"));
                    // a course without an end (a standing one) has no lesson count
                    courseInfo.addProperty("classNumber", end == null ? "" : String.valueOf(sessions(cls, begin, end).size()));
                    courseInfo.addProperty("periodOrTime", dotted(begin) + (end == null ? "起" : "-" + dotted(end)) + " "
                            + weekdaysDesc(Store.text(cls, "weekdays")) + " " + Store.text(cls, "time"));
                    courseInfo.add("classOpenId", cls.get("classOpenId"));
                    courseList.add(courseInfo);
                }
                return ParentServices.answer("childrenCourseList", courseList);
            }
        });

        server.register("getusedcourse", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                String childId = Store.text(body, "childrenId");
                JsonObject schedule = null;
                for (JsonObject candidate : TeacherServices.childClasses(store, childId)) {
                    if (Store.text(candidate, "classOpenId").equals(Store.text(body, "classOpenId"))) {
                        schedule = candidate;
                    }
                }
                if (schedule == null) {
                    throw new BizError("0001", "暂无上课记录");
                }
                // the lessons held before today, leave days left out
                LocalDate end = day(Store.text(schedule, "endDate"));
                LocalDate yesterday = LocalDate.now().minusDays(1);
                end = end == null || end.isAfter(yesterday) ? yesterday : end;
                String[] time = Store.text(schedule, "time").split("-");
                JsonArray used = new JsonArray();
                for (LocalDate date : sessions(schedule, day(Store.text(schedule, "beginDate")), end)) {
                    if (!onLeave(store, childId, date, Store.text(schedule, "schedulingId"))) {
                        JsonObject lesson = new JsonObject();
                        lesson.addProperty("usedNumber", String.valueOf(used.size() + 1));
                        lesson.addProperty("name", "第" + (used.size() + 1) + "课 "
                                + Store.text(schedule, "courseName"));
                        lesson.add("roomName", schedule.get("roomName"));
                        lesson.addProperty("showTime", date + " " + weekday(date) + " " + Store.text(schedule, "time"));
                        lesson.addProperty("classBeginTime", date + " " + time[0]);
                        lesson.addProperty("classEndTime", date + " " + time[1]);
                        used.add(lesson);
                    }
                }
                return ParentServices.answer("studentUsedClass", used);
            }
        });
    }

    /** The store a request is about: its own storeId, else the user's store (the app sends an empty one). */
    private static String storeOf(Store store, JsonObject body) {
        String storeId = Store.text(body, "storeId");
        if (storeId != null && !storeId.isEmpty()) {
            return storeId;
        }
        return Store.text(store.find("users", "userId", Store.text(body, "userId")), "storeId");
    }

    /** The teachers of the child's store, as the pick-up notice lists them. */
    private static JsonArray teachersOf(Store store, JsonObject child) {
        JsonArray teachers = new JsonArray();
        for (JsonObject user : store.where("users", "userType", "1")) {
            if (Store.text(child, "storeId").equals(Store.text(user, "storeId"))) {
                JsonObject teacher = new JsonObject();
                teacher.add("teacherName", user.get("userRealName"));
                teacher.add("teacherId", user.get("userId"));
                teacher.add("teacherMobile", user.get("mobile"));
                teachers.add(teacher);
            }
        }
        return teachers;
    }

    /**
     * Whether a valid leave of the child covers the date: one for that course (schedulingId), or for all ("0"); a
     * null schedulingId asks for any leave.
     */
    static boolean onLeave(Store store, String childId, LocalDate date, String schedulingId) {
        for (JsonObject leave : store.where("leaves", "childrenId", childId)) {
            if (date != null && "1".equals(Store.text(leave, "valid"))
                    && !date.isBefore(day(Store.text(leave, "beginTime")))
                    && !date.isAfter(day(Store.text(leave, "endTime")))
                    && (schedulingId == null || "0".equals(Store.text(leave, "schedulingId"))
                    || schedulingId.equals(Store.text(leave, "schedulingId")))) {
                return true;
            }
        }
        return false;
    }

    /** The child's classes with at least one lesson between the two days. */
    private static List<JsonObject> classesIn(Store store, String childId, LocalDate start, LocalDate end) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject cls : TeacherServices.childClasses(store, childId)) {
            if (!sessions(cls, start, end).isEmpty()) {
                result.add(cls);
            }
        }
        return result;
    }

    /** The days of the class's lessons between the two days (inclusive) within its term (no end: a standing class). */
    static List<LocalDate> sessions(JsonObject schedule, LocalDate from, LocalDate to) {
        List<LocalDate> days = new ArrayList<>();
        LocalDate begin = day(Store.text(schedule, "beginDate"));
        LocalDate end = day(Store.text(schedule, "endDate"));
        String weekdays = "," + Store.text(schedule, "weekdays") + ",";
        for (LocalDate date = from.isBefore(begin) ? begin : from; !date.isAfter(to) && (end == null || !date.isAfter(end));
             date = date.plusDays(1)) {
            if (weekdays.contains("," + date.getDayOfWeek().getValue() + ",")) {
                days.add(date);
            }
        }
        return days;
    }

    /**
     * The child's study days, oldest first: the days scored (resultType "0") and, between the first and the latest
     * of them, the school days on leave (resultType "1"). No scored day is the "no result" error.
     */
    private static TreeMap<LocalDate, JsonObject> studyDays(Store store, String childId) throws BizError {
        JsonArray subjects = store.object("processConfig").getAsJsonArray("subjectList");
        TreeMap<LocalDate, JsonObject> days = new TreeMap<>();
        for (JsonObject score : store.where("courseRecords", "childrenId", childId)) {
            LocalDate date = day(Store.text(score, "recordDate"));
            JsonArray subjectList = new JsonArray();
            for (JsonElement element : subjects) {
                JsonObject subject = element.getAsJsonObject();
                JsonObject processSubject = subjectTemplate(subject);
                for (JsonElement scored : score.getAsJsonArray("subjectList")) {
                    if (Store.text(scored.getAsJsonObject(), "subjectId").equals(Store.text(subject, "subjectId"))) {
                        int right = HomeServices.parse(Store.text(scored.getAsJsonObject(), "subjectRight"), 0);
                        int total = HomeServices.parse(Store.text(scored.getAsJsonObject(), "subjectTotal"), 0);
                        processSubject.addProperty("subjectRight", String.valueOf(right));
                        processSubject.addProperty("subjectTotal", String.valueOf(total));
                        processSubject.addProperty("subjectPercent", percent(right, total));
                    }
                }
                subjectList.add(processSubject);
            }
            days.put(date, studyDay(date, "0", subjectList));
        }
        if (days.isEmpty()) {
            throw new BizError("0001", "暂无学习数据");
        }
        for (LocalDate date = days.firstKey(); date.isBefore(days.lastKey()); date = date.plusDays(1)) {
            if (!days.containsKey(date) && date.getDayOfWeek().getValue() <= 5 && onLeave(store, childId, date, null)) {
                JsonArray subjectList = new JsonArray();
                for (JsonElement element : subjects) {
                    subjectList.add(subjectTemplate(element.getAsJsonObject()));
                }
                days.put(date, studyDay(date, "1", subjectList));
            }
        }
        return days;
    }

    private static JsonObject subjectTemplate(JsonObject subject) {
        JsonObject processSubject = new JsonObject();
        processSubject.add("subjectId", subject.get("subjectId"));
        processSubject.add("subjectName", subject.get("subjectName"));
        processSubject.add("subjectDesc", subject.get("subjectDesc"));
        processSubject.addProperty("subjectRight", "0");
        processSubject.addProperty("subjectTotal", "0");
        processSubject.addProperty("subjectPercent", "0");
        return processSubject;
    }

    private static JsonObject studyDay(LocalDate date, String resultType, JsonArray subjectList) {
        JsonObject dayInfo = new JsonObject();
        dayInfo.addProperty("dateWeek", weekday(date));
        dayInfo.addProperty("date", date.toString());
        dayInfo.addProperty("dateDesc", date.getMonthValue() + "月" + date.getDayOfMonth() + "日");
        JsonObject day = new JsonObject();
        day.add("dayInfo", dayInfo);
        day.addProperty("weekDesc", weekDesc(date));
        day.addProperty("resultType", resultType);
        day.add("subjectList", subjectList);
        return day;
    }

    /** "12月第3周": the Monday-to-Sunday weeks of a month counted from the one holding its first day. */
    private static String weekDesc(LocalDate date) {
        int offset = date.withDayOfMonth(1).getDayOfWeek().getValue() - 1;
        return date.getMonthValue() + "月第" + ((date.getDayOfMonth() - 1 + offset) / 7 + 1) + "周";
    }

    /** The month's study days grouped by week, in order. */
    private static Map<String, List<JsonObject>> weeksOf(TreeMap<LocalDate, JsonObject> days, YearMonth month) {
        Map<String, List<JsonObject>> weeks = new LinkedHashMap<>();
        for (JsonObject day : daysIn(days, month)) {
            String week = Store.text(day, "weekDesc");
            if (!weeks.containsKey(week)) {
                weeks.put(week, new ArrayList<JsonObject>());
            }
            weeks.get(week).add(day);
        }
        return weeks;
    }

    private static List<JsonObject> daysIn(TreeMap<LocalDate, JsonObject> days, YearMonth month) {
        return new ArrayList<>(days.subMap(month.atDay(1), true, month.atEndOfMonth(), true).values());
    }

    /** The autumn term runs September to January, the spring term February to August. */
    private static YearMonth termStart(YearMonth month) {
        if (month.getMonthValue() >= 9) {
            return YearMonth.of(month.getYear(), 9);
        }
        return month.getMonthValue() == 1 ? YearMonth.of(month.getYear() - 1, 9) : YearMonth.of(month.getYear(), 2);
    }

    private static JsonObject monthInfo(YearMonth month, String valueField) {
        JsonObject monthInfo = new JsonObject();
        monthInfo.addProperty("monthDesc", month.getYear() + "年" + month.getMonthValue() + "月");
        monthInfo.addProperty(valueField, "monthNumber".equals(valueField) ? month.getMonthValue() + "月" : month.toString());
        return monthInfo;
    }

    /** One day of the week chart. */
    private static JsonObject dayChart(JsonObject day, String valid) {
        List<JsonObject> days = new ArrayList<>();
        days.add(day);
        return periodChart("dayInfo", day.get("dayInfo").deepCopy(), days, valid);
    }

    /** A chart entry over some days: each subject's sums, and the whole rate; a leave when every day is one. */
    private static JsonObject periodChart(String labelField, JsonElement label, List<JsonObject> days, String valid) {
        LinkedHashMap<String, JsonObject> subjects = new LinkedHashMap<>();
        String resultType = "1";
        int right = 0;
        int total = 0;
        for (JsonObject day : days) {
            boolean leave = "1".equals(Store.text(day, "resultType"));
            resultType = leave ? resultType : "0";
            for (JsonElement element : day.getAsJsonArray("subjectList")) {
                JsonObject subject = element.getAsJsonObject();
                String id = Store.text(subject, "subjectId");
                if (!subjects.containsKey(id)) {
                    subjects.put(id, subjectTemplate(subject));
                }
                JsonObject sum = subjects.get(id);
                int subjectRight = HomeServices.parse(Store.text(sum, "subjectRight"), 0)
                        + HomeServices.parse(Store.text(subject, "subjectRight"), 0);
                int subjectTotal = HomeServices.parse(Store.text(sum, "subjectTotal"), 0)
                        + HomeServices.parse(Store.text(subject, "subjectTotal"), 0);
                sum.addProperty("subjectRight", String.valueOf(subjectRight));
                sum.addProperty("subjectTotal", String.valueOf(subjectTotal));
                sum.addProperty("subjectPercent", percent(subjectRight, subjectTotal));
                right += HomeServices.parse(Store.text(subject, "subjectRight"), 0);
                total += HomeServices.parse(Store.text(subject, "subjectTotal"), 0);
            }
        }
        JsonObject chart = new JsonObject();
        chart.add(labelField, label);
        chart.addProperty("valid", valid);
        chart.addProperty("resultType", resultType);
        chart.addProperty("scorePercent", percent(right, total));
        JsonArray subjectList = new JsonArray();
        for (JsonObject subject : subjects.values()) {
            subjectList.add(subject);
        }
        chart.add("subjectList", subjectList);
        return chart;
    }

    /** right/total in percent with one decimal ("87.5"), "0" without a total. */
    private static String percent(int right, int total) {
        return total == 0 ? "0" : String.valueOf(Math.round(right * 1000.0 / total) / 10.0);
    }

    /** The course's teachers in the order courseTeachers lists them. */
    private static List<JsonObject> courseTeachers(Store store, String courseId) {
        List<JsonObject> teachers = new ArrayList<>();
        for (JsonElement element : store.list("courseTeachers")) {
            if (contains(element.getAsJsonObject().getAsJsonArray("courseIds"), courseId)) {
                teachers.add(element.getAsJsonObject());
            }
        }
        return teachers;
    }

    private static JsonObject teacherInfo(JsonObject teacher) {
        JsonObject info = new JsonObject();
        for (String field : new String[]{"teacherId", "teacherMobile", "imgUrl", "teacherName"}) {
            info.add(field, teacher.get(field));
        }
        return info;
    }

    /** The first teacher's card: the mean star of the comments on the teacher and their three commonest labels. */
    private static JsonObject teacherIntroduction(Store store, JsonObject teacher) {
        JsonObject intro = new JsonObject();
        intro.addProperty("title", teacher == null ? "授课老师" : Store.text(teacher, "title"));
        intro.addProperty("teacherName", teacher == null ? "" : Store.text(teacher, "teacherName"));
        intro.addProperty("imgUrl", teacher == null ? "" : Store.text(teacher, "imgUrl"));
        intro.addProperty("introduction", teacher == null ? "" : Store.text(teacher, "introduction"));
        int stars = 0;
        List<JsonObject> comments = teacher == null ? new ArrayList<JsonObject>()
                : store.where("teacherComments", "teacherId", Store.text(teacher, "teacherId"));
        final LinkedHashMap<String, Integer> counts = new LinkedHashMap<>();
        for (JsonObject comment : comments) {
            stars += HomeServices.parse(Store.text(comment, "star"), 0);
            for (JsonElement element : comment.getAsJsonArray("commentLabelList")) {
                String name = Store.text(element.getAsJsonObject(), "name");
                counts.put(name, counts.containsKey(name) ? counts.get(name) + 1 : 1);
            }
        }
        intro.addProperty("star", comments.isEmpty() ? "" : String.valueOf(Math.round(stars * 1.0 / comments.size())));
        List<String> names = new ArrayList<>(counts.keySet());
        Collections.sort(names, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return counts.get(b) - counts.get(a);
            }
        });
        JsonArray labelList = new JsonArray();
        for (String name : names.subList(0, Math.min(3, names.size()))) {
            JsonObject label = new JsonObject();
            label.add("labelId", store.find("labels", "name", name).get("labelId"));
            label.addProperty("count", String.valueOf(counts.get(name)));
            label.addProperty("name", name);
            labelList.add(label);
        }
        intro.add("labelList", labelList);
        return intro;
    }

    /** The course's comments, the latest first. */
    private static List<JsonObject> sortedComments(Store store, String courseId) {
        List<JsonObject> comments = sortedBy(store.where("teacherComments", "classId", courseId), "commentTime");
        Collections.reverse(comments);
        return comments;
    }

    /** "3" good (4-5 stars), "2" middle (3), "1" bad (1-2). */
    private static String grade(JsonObject comment) {
        int star = HomeServices.parse(Store.text(comment, "star"), 0);
        return star >= 4 ? "3" : star == 3 ? "2" : "1";
    }

    private static JsonObject commentObj(JsonObject comment) {
        JsonObject row = new JsonObject();
        for (String field : new String[]{"commentId", "classId", "parentId", "parentMobile", "childImgUrl", "teacherId",
                "teacherName", "star", "comment", "commentTime"}) {
            row.add(field, comment.get(field));
        }
        String grade = grade(comment);
        row.addProperty("starDesc", "3".equals(grade) ? "好评" : "2".equals(grade) ? "中评" : "差评");
        return row;
    }

    /** The user's booking of the course (a pending one first), or the "no result" error. */
    private static JsonObject reservation(Store store, JsonObject body) throws BizError {
        JsonObject found = null;
        for (JsonObject reservation : store.where("reservations", "userId", Store.text(body, "userId"))) {
            if (Store.text(reservation, "courseId").equals(Store.text(body, "courseId"))
                    && (found == null || "0".equals(Store.text(reservation, "courseType")))) {
                found = reservation;
            }
        }
        if (found == null) {
            throw new BizError("0001", "预约不存在");
        }
        return found;
    }

    private static JsonObject text(String title, String content) {
        JsonObject text = new JsonObject();
        text.addProperty("title", title);
        text.addProperty("content", content);
        return text;
    }

    private static List<JsonObject> sortedBy(List<JsonObject> records, final String field) {
        List<JsonObject> sorted = new ArrayList<>(records);
        Collections.sort(sorted, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Store.text(a, field).compareTo(Store.text(b, field));
            }
        });
        return sorted;
    }

    private static LocalDate day(String text) {
        try {
            return text == null ? null : LocalDate.parse(text);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static String weekday(LocalDate date) {
        return WEEKDAYS[date.getDayOfWeek().getValue() - 1];
    }

    private static String monthDay(LocalDate date) {
        return date.getMonthValue() + "月" + date.getDayOfMonth() + "日";
    }

    private static String dotted(LocalDate date) {
        return date.format(DateTimeFormatter.ofPattern("yyyy.MM.dd"));
    }

    /** "1,2,3,4,5" -> 周一至周五, "2,4" -> 周二、周四. */
    private static String weekdaysDesc(String weekdays) {
        String[] days = weekdays.split(",");
        int first = Integer.parseInt(days[0]);
        int last = Integer.parseInt(days[days.length - 1]);
        if (days.length > 2 && last - first == days.length - 1) {
            return WEEKDAYS[first - 1] + "至" + WEEKDAYS[last - 1];
        }
        StringBuilder desc = new StringBuilder();
        for (String day : days) {
            desc.append(desc.length() == 0 ? "" : "、").append(WEEKDAYS[Integer.parseInt(day) - 1]);
        }
        return desc.toString();
    }

    private static boolean contains(JsonArray array, String value) {
        if (array != null) {
            for (JsonElement element : array) {
                if (element.getAsString().equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void remove(JsonArray array, String value) {
        for (int i = array.size() - 1; i >= 0; i--) {
            if (array.get(i).getAsString().equals(value)) {
                array.remove(i);
            }
        }
    }
}
