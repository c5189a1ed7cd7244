/* Part of the replacement backend (stubs/server): the account and common screens' services (reset and change password, feedback, photo upload, calendars, nearby stores...). */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import stubserver.ReplacementServer.BizError;

/** Registers the account and common screens' services (reset and change password, feedback, photo upload, calendars, nearby stores...). */
class CommonServices {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(final ReplacementServer server) {
        final Store store = server.store;

        // the SMS code of a password reset: made here, "sent" by writing the SMS to the log
        server.register("getvalidatecode", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                String mobile = Store.text(body, "userName");
                JsonObject user = store.find("users", "mobile", mobile);
                if (user == null) {
                    throw new BizError("1002", "该手机号未注册");
                }
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                JsonObject sent = store.find("validateCodes", "userId", Store.text(user, "userId"));
                if (sent == null) {
                    sent = new JsonObject();
                    sent.addProperty("userId", Store.text(user, "userId"));
                    store.list("validateCodes").add(sent);
                }
                // a new code replaces the one sent before
                sent.addProperty("mobile", mobile);
                sent.addProperty("validateCode", code);
                System.out.println("[sms] to " + mobile + ": 【安亲成长】您的验证码是" + code
                        + "，用于重置密码，请勿告诉他人。");
                JsonObject result = new JsonObject();
                result.addProperty("userId", Store.text(user, "userId"));
                return result;
            }
        });

        server.register("checkvalidatecode", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                checkCode(store, body);
                return new JsonObject();
            }
        });

        server.register("resetpassword", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                JsonObject user = checkCode(store, body);
                setPassword(user, Store.text(body, "password"));
                // the code serves one reset only
                store.list("validateCodes").remove(store.find("validateCodes", "userId", Store.text(user, "userId")));
                return new JsonObject();
            }
        });

        server.register("changepassword", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                JsonObject user = store.find("users", "userId", Store.text(body, "userId"));
                if (user == null) {
                    throw new BizError("1002", "该账号不存在");
                }
                String oldPassword = Store.text(body, "oldPassword");
                if (oldPassword == null || !passwordMd5(user).equalsIgnoreCase(oldPassword)) {
                    throw new BizError("1003", "旧密码错误");
                }
                setPassword(user, Store.text(body, "newPassword"));
                return new JsonObject();
            }
        });

        // photos come as Base64 JPEG and are served back at /photo/<id>
        server.register("uploadimage", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                byte[] bytes;
                try {
                    bytes = Base64.getMimeDecoder().decode(String.valueOf(Store.text(body, "photoData")));
                } catch (IllegalArgumentException e) {
                    bytes = new byte[0];
                }
                if (bytes.length == 0) {
                    throw new BizError("1001", "图片上传失败");
                }
                JsonObject result = new JsonObject();
                result.addProperty("photoUrl", "http://" + server.domain() + "/photo/" + store.savePhoto(bytes));
                return result;
            }
        });

        server.register("saveparentsfeedback", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                String content = Store.text(body, "content");
                if (content == null || content.trim().isEmpty()) {
                    throw new BizError("1001", "反馈内容不能为空");
                }
                JsonObject feedback = new JsonObject();
                feedback.addProperty("feedbackId", store.nextId());
                for (String field : new String[]{"userId", "userType", "storeId", "userRealName", "imDisplayName",
                        "mobile", "content"}) {
                    feedback.addProperty(field, Store.text(body, field));
                }
                JsonArray photos = new JsonArray();
                if (body.has("photoList") && body.get("photoList").isJsonArray()) {
                    for (JsonElement photo : body.getAsJsonArray("photoList")) {
                        photos.add(Store.text(photo.getAsJsonObject(), "photoUrl"));
                    }
                }
                feedback.add("photoList", photos);
                feedback.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
                store.list("feedback").add(feedback);
                return new JsonObject();
            }
        });

        server.register("getcalendarholidaylist", ParentServices.listService(store, "holidays", "calendarHolidayList"));

        server.register("getweekofmonthlist", new ReplacementServer.Service() {
            @Override
            public JsonObject handle(JsonObject body) throws BizError {
                // the child's weeks; without a child (a teacher), those of the store since its first record
                String firstRecordDate = null;
                for (JsonElement element : store.list("children")) {
                    JsonObject child = element.getAsJsonObject();
                    String date = Store.text(child, "firstRecordDate");
                    boolean mine = body.has("childrenId")
                            ? Store.text(child, "childrenId").equals(Store.text(body, "childrenId"))
                            : Store.text(child, "storeId").equals(Store.text(body, "storeId"));
                    if (mine && date != null && (firstRecordDate == null || date.compareTo(firstRecordDate) < 0)) {
                        firstRecordDate = date;
                    }
                }
                if (firstRecordDate == null) {
                    throw new BizError("0001", "暂无成长档案");
                }
                return weekCalendar(store, firstRecordDate, Calendar.getInstance());
            }
        });
    }

    /** The user of the request's userId whose last SMS code is the request's validateCode. */
    private static JsonObject checkCode(Store store, JsonObject body) throws BizError {
        JsonObject user = store.find("users", "userId", Store.text(body, "userId"));
        JsonObject sent = store.find("validateCodes", "userId", Store.text(body, "userId"));
        if (user == null || sent == null) {
            throw new BizError("1005", "请先获取验证码");
        }
        if (!Store.text(sent, "validateCode").equals(Store.text(body, "validateCode"))) {
            throw new BizError("1004", "验证码错误，请重新输入");
        }
        return user;
    }

    /** MD5 of the user's password: as set by a reset or change, else of the seed's plain one. */
    static String passwordMd5(JsonObject user) {
        String md5 = Store.text(user, "passwordMd5");
        return md5 != null ? md5 : Store.md5(String.valueOf(Store.text(user, "password")));
    }

    private static void setPassword(JsonObject user, String md5) throws BizError {
        if (md5 == null || md5.isEmpty()) {
            throw new BizError("1001", "密码不能为空");
        }
        user.remove("password");
        user.addProperty("passwordMd5", md5.toLowerCase(Locale.ROOT));
    }

    /**
     * The weeks (Monday to Sunday, in the month of their Monday) from the child's first record to this month. A
     * week is active once it has begun, from the child's first record on, unless the centre is closed all its
     * weekdays (rest days of the holiday list).
     */
    static JsonObject weekCalendar(Store store, String firstRecordDate, Calendar now) throws BizError {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Set<String> restDays = new HashSet<>();
        for (JsonElement element : store.list("holidays")) {
            String type = Store.text(element.getAsJsonObject(), "holidayType");
            if ("0".equals(type) || "1".equals(type)) {
                restDays.add(Store.text(element.getAsJsonObject(), "holidayDate"));
            }
        }
        Calendar first = Calendar.getInstance();
        try {
            first.setTime(day.parse(firstRecordDate));
        } catch (Exception e) {
            throw new BizError("0001", "暂无成长档案");
        }
        String today = day.format(now.getTime());
        Calendar month = (Calendar) first.clone();
        month.set(Calendar.DAY_OF_MONTH, 1);
        JsonArray months = new JsonArray();
        while (month.get(Calendar.YEAR) * 12 + month.get(Calendar.MONTH)
                <= now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH)) {
            JsonArray weeks = new JsonArray();
            Calendar monday = (Calendar) month.clone();
            while (monday.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
                monday.add(Calendar.DAY_OF_MONTH, 1);
            }
            while (monday.get(Calendar.MONTH) == month.get(Calendar.MONTH)) {
                String begin = day.format(monday.getTime());
                Calendar cursor = (Calendar) monday.clone();
                boolean open = false;
                for (int i = 0; i < 5; i++) {
                    open |= !restDays.contains(day.format(cursor.getTime()));
                    cursor.add(Calendar.DAY_OF_MONTH, 1);
                }
                cursor.add(Calendar.DAY_OF_MONTH, 1);
                String end = day.format(cursor.getTime());
                JsonObject week = new JsonObject();
                week.addProperty("weekDesc", (month.get(Calendar.MONTH) + 1) + "月第" + (weeks.size() + 1) + "周");
                week.addProperty("beginDate", begin);
                week.addProperty("endDate", end);
                week.addProperty("isCurrentWeek", begin.compareTo(today) <= 0 && today.compareTo(end) <= 0 ? "1" : "0");
                week.addProperty("isActive", open && begin.compareTo(today) <= 0
                        && end.compareTo(firstRecordDate) >= 0 ? "1" : "0");
                weeks.add(week);
                monday.add(Calendar.DAY_OF_MONTH, 7);
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("month", String.valueOf(month.get(Calendar.MONTH) + 1));
            entry.addProperty("monthDesc", (month.get(Calendar.MONTH) + 1) + "月");
            entry.addProperty("year", String.valueOf(month.get(Calendar.YEAR)));
            entry.addProperty("yearDesc", month.get(Calendar.YEAR) + "年");
            entry.add("weekList", weeks);
            months.add(entry);
            month.add(Calendar.MONTH, 1);
        }
        return ParentServices.answer("weekOfMonthList", months);
    }
}
