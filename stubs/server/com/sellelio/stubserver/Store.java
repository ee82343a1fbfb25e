package com.sellelio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.v2.V2TIMFriendshipManager;
import com.tencent.imsdk.v2.V2TIMManager;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * In-memory data of the stand-in API server, seeded from seed.json. Users are kept as JsonObjects
 * in the CommonUserInfo shape (plus the login "password"), so endpoints can read and change any
 * field. All methods are synchronized: the server thread and the test thread share one store.
 */
public class Store {

    /** An issued access token: whose it is and until when (epoch millis) it is valid. */
    public static final class Token {
        public final int userId;
        public final long expiresAt;

        Token(int userId, long expiresAt) {
            this.userId = userId;
            this.expiresAt = expiresAt;
        }
    }

    public final List<JsonObject> users = new ArrayList<>();
    /** client_id -> client_secret */
    public final Map<String, String> clients = new HashMap<>();
    public final Map<String, Token> accessTokens = new HashMap<>();
    /** refresh token -> user id */
    public final Map<String, Integer> refreshTokens = new HashMap<>();
    /** the server's own settings of each friendship, by "userId:friendId" (msgRecvOpt); who is whose friend, and under
     *  which remark, the IM service keeps (the IM stand-in's V2TIMFriendshipManager, in this process), seeded from "friends" */
    public final Map<String, JsonObject> friendSettings = new HashMap<>();
    public int accessTokenSeconds = 43199;
    public String scope = "all";
    public int imSdkAppId;
    public String imSecretKey = "";
    /** released app versions (UpDateApk) */
    public final List<JsonObject> versions = new ArrayList<>();
    /** Role code to the name the app shows (seed "roles"). */
    public final Map<String, String> roleNames = new java.util.LinkedHashMap<>();
    /** home banners (BannerBeanList: bannerId, sort, bannerName, bannerType, bannerUrl, bannerUrlFulPath, jumpUrl) */
    public final List<JsonObject> banners = new ArrayList<>();
    /** shared courses (PopularCourse shape) */
    public final List<JsonObject> shareCourses = new ArrayList<>();
    /** shared teaching plans (PopularTeachPlan shape) */
    public final List<JsonObject> teachingPlans = new ArrayList<>();
    /** shared teachers (PopularTeacher shape) */
    public final List<JsonObject> shareTeachers = new ArrayList<>();
    /** the teachers' home recommendations: popularId, popularType ("1" course, "2" teaching plan, "3" teacher), sourceId */
    public final List<JsonObject> popularRecommends = new ArrayList<>();
    /** parent classes (ParentClassBean shape) */
    public final List<JsonObject> parentClasses = new ArrayList<>();
    /** live rooms (the live list's Content shape plus schoolId and the times that set its state) */
    public final List<JsonObject> liveRooms = new ArrayList<>();
    /** students (id, name, schoolId, classId): whose class a parent's timetable shows */
    public final List<JsonObject> students = new ArrayList<>();
    /** weekly lessons: one course taught to one class on one weekday (1 = Monday ... 7 = Sunday) at classTime,
     *  from startDate to endDate (yyyy-MM-dd, endDate null = still running), with the CurriculumBean fields */
    public final List<JsonObject> curricula = new ArrayList<>();

    /** subjects (SubjectBean: id, subjectName) and grades (id, gradeName, classes: ClassChild[]) a profile names */
    public final List<JsonObject> subjects = new ArrayList<>();
    public final List<JsonObject> grades = new ArrayList<>();
    /** SMS codes issued, by "purpose:phone" (purpose register, forgetPwd or updatePhone) */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** phones whose password-reset code was checked and that may now set a new password once */
    public final java.util.Set<String> resetAllowed = new java.util.HashSet<>();
    /** phones whose register code was checked (the older register flow), that may now register once */
    public final java.util.Set<String> registerChecked = new java.util.HashSet<>();
    private final java.security.SecureRandom random = new java.security.SecureRandom();

    public Store(String seedJson) {
        JsonObject seed = new JsonParser().parse(seedJson).getAsJsonObject();
        for (JsonElement u : seed.getAsJsonArray("users")) users.add(u.getAsJsonObject());
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("clients").entrySet()) {
            clients.put(e.getKey(), e.getValue().getAsString());
        }
        if (seed.has("refreshTokens")) {
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("refreshTokens").entrySet()) {
                refreshTokens.put(e.getKey(), e.getValue().getAsInt());
            }
        }
        if (seed.has("friends")) {
            V2TIMFriendshipManager im = V2TIMManager.getFriendshipManager();
            synchronized (im) {
                for (JsonElement e : seed.getAsJsonArray("friends")) {
                    JsonObject f = e.getAsJsonObject();
                    im.friendsOf(f.get("userId").getAsString()).put(f.get("friendId").getAsString(), f.get("remark").getAsString());
                }
            }
        }
        if (seed.has("accessTokenSeconds")) accessTokenSeconds = seed.get("accessTokenSeconds").getAsInt();
        if (seed.has("scope")) scope = seed.get("scope").getAsString();
        if (seed.has("versions")) {
            for (JsonElement v : seed.getAsJsonArray("versions")) versions.add(v.getAsJsonObject());
        }
        readList(seed, "banners", banners);
        readList(seed, "shareCourses", shareCourses);
        readList(seed, "teachingPlans", teachingPlans);
        readList(seed, "shareTeachers", shareTeachers);
        readList(seed, "popularRecommends", popularRecommends);
        readList(seed, "parentClasses", parentClasses);
        readList(seed, "subjects", subjects);
        readList(seed, "grades", grades);
        readList(seed, "classHours", classHours);
        if (seed.has("liveRooms")) {
            for (JsonElement r : seed.getAsJsonArray("liveRooms")) liveRooms.add(r.getAsJsonObject());
        }
        if (seed.has("students")) {
            for (JsonElement s : seed.getAsJsonArray("students")) students.add(s.getAsJsonObject());
        }
        if (seed.has("curricula")) {
            for (JsonElement c : seed.getAsJsonArray("curricula")) curricula.add(c.getAsJsonObject());
        }
        if (seed.has("roles")) {
            for (JsonElement r : seed.getAsJsonArray("roles")) {
                JsonObject role = r.getAsJsonObject();
                roleNames.put(role.get("code").getAsString(), role.get("name").getAsString());
            }
        }
        readList(seed, "schools", schools);
        readList(seed, "schoolTeachers", schoolTeachers);
        readHome(seed);
        readList(seed, "appraisals", appraisals);
        readHomeMore(seed);
        readTimetable(seed);
        readEvaluate(seed);
        readList(seed, "myTeachingPlans", myTeachingPlans);
        readHomework(seed);
        readList(seed, "liveVideos", liveVideos);
        readAfterClass(seed);
        readList(seed, "teacherBooks", teacherBooks);
        readList(seed, "courseAppraisals", appraisals);
        readChapterHomework(seed);
        readList(seed, "liveAppraiseDimensions", liveAppraiseDimensions);
        JsonObject im = seed.getAsJsonObject("im");
        imSdkAppId = im.get("sdkAppId").getAsInt();
        imSecretKey = im.get("secretKey").getAsString();
        for (JsonObject u : users) imAccount(u.get("id").getAsInt());
    }

    /** Imports the user's account into the IM service with the nickname the profile holds, as at each IM login. */
    private void imAccount(int userId) {
        TIMFriendshipManager.getInstance().importAccount(String.valueOf(userId), userById(userId).get("nickName").getAsString());
    }

    private static void readList(JsonObject seed, String name, List<JsonObject> into) {
        if (seed.has(name)) {
            for (JsonElement e : seed.getAsJsonArray(name)) into.add(e.getAsJsonObject());
        }
    }

    /** The first object of {@code list} whose field {@code field} has the string value {@code value}, or null. */
    public synchronized JsonObject findByField(List<JsonObject> list, String field, String value) {
        for (JsonObject o : list) {
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) return o;
        }
        return null;
    }

    public synchronized JsonObject userById(int id) {
        for (JsonObject u : users) if (u.get("id").getAsInt() == id) return u;
        return null;
    }

    /** The first user whose string field {@code field} equals {@code value}, or null. */
    public synchronized JsonObject findUser(String field, String value) {
        if (value == null) return null;
        for (JsonObject u : users) {
            if (u.has(field) && !u.get(field).isJsonNull() && value.equals(u.get(field).getAsString())) return u;
        }
        return null;
    }

    /** Issues and remembers a new access/refresh token pair; returns the token JSON (RefreshToken shape). */
    public synchronized JsonObject issueTokens(int userId) {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, new Token(userId, System.currentTimeMillis() + accessTokenSeconds * 1000L));
        refreshTokens.put(refresh, userId);
        JsonObject t = new JsonObject();
        t.addProperty("access_token", access);
        t.addProperty("token_type", "bearer");
        t.addProperty("refresh_token", refresh);
        t.addProperty("expires_in", accessTokenSeconds);
        t.addProperty("scope", scope);
        return t;
    }

    /** The user id an unexpired access token belongs to, or null. */
    public synchronized Integer userForAccessToken(String token) {
        Token t = token == null ? null : accessTokens.get(token);
        return t != null && System.currentTimeMillis() < t.expiresAt ? t.userId : null;
    }

    public synchronized Integer userForRefreshToken(String token) {
        return token == null ? null : refreshTokens.get(token);
    }

    /** IM user signature: Base64 HMAC-SHA256 of "userId:sdkAppId" under the seeded IM secret key. */
    public synchronized String imUserSign(int userId) {
        if (userById(userId) != null) imAccount(userId);
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(imSecretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] sig = mac.doFinal((userId + ":" + imSdkAppId).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(sig);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized JsonObject studentById(int id) {
        for (JsonObject s : students) if (s.get("id").getAsInt() == id) return s;
        return null;
    }

    /** The lessons whose {@code field} is {@code value}, held on weekday {@code week} and running on {@code date}
     *  (yyyy-MM-dd), ordered by class time. */
    public synchronized List<JsonObject> lessons(String field, int value, int week, String date) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : curricula) {
            if (c.get(field).getAsInt() != value || c.get("week").getAsInt() != week) continue;
            if (date.compareTo(c.get("startDate").getAsString()) < 0) continue;
            if (!c.get("endDate").isJsonNull() && date.compareTo(c.get("endDate").getAsString()) > 0) continue;
            out.add(c);
        }
        out.sort((x, y) -> x.get("classTime").getAsString().compareTo(y.get("classTime").getAsString()));
        return out;
    }

    /** A copy of the user's profile as the app receives it (CommonUserInfo shape, no password). */
    public synchronized JsonObject profile(int userId) {
        JsonObject u = userById(userId);
        if (u == null) return null;
        JsonObject copy = u.deepCopy();
        copy.remove("password");
        return copy;
    }

    /** The user's friends in the IM service, in the chat API's Member shape, with the remark the user gave each. */
    public synchronized JsonArray friendMembers(int userId) {
        JsonArray members = new JsonArray();
        Map<String, String> friends;
        V2TIMFriendshipManager im = V2TIMManager.getFriendshipManager();
        synchronized (im) {
            friends = new java.util.LinkedHashMap<>(im.friendsOf(String.valueOf(userId)));
        }
        for (Map.Entry<String, String> f : friends.entrySet()) {
            JsonObject u = userById(Integer.parseInt(f.getKey()));
            if (u == null) continue;
            StringBuilder roles = new StringBuilder();
            for (JsonElement r : u.getAsJsonArray("roles")) roles.append(roles.length() > 0 ? "," : "").append(r.getAsString());
            JsonObject m = new JsonObject();
            m.addProperty("memberId", u.get("id").getAsInt());
            m.addProperty("nickname", u.get("nickName").getAsString());
            m.addProperty("remark", f.getValue());
            m.addProperty("avatar", u.get("avatarUrl").getAsString());
            m.addProperty("gender", u.get("gender").getAsInt());
            m.addProperty("phone", u.get("phone").getAsString());
            m.addProperty("roles", roles.toString());
            m.addProperty("schoolName", u.get("schoolName").getAsString());
            m.addProperty("isFriend", true);
            m.addProperty("groupRole", "");
            m.addProperty("groupRemark", "");
            members.add(m);
        }
        return members;
    }

    /** The user's roles as the app receives them (Roles shape: code, name), in the user's order. */
    public synchronized com.google.gson.JsonArray myRoles(int userId) {
        com.google.gson.JsonArray out = new com.google.gson.JsonArray();
        JsonObject u = userById(userId);
        if (u == null || !u.has("roles")) return out;
        for (JsonElement c : u.getAsJsonArray("roles")) {
            String code = c.getAsString();
            JsonObject role = new JsonObject();
            role.addProperty("code", code);
            role.addProperty("name", roleNames.containsKey(code) ? roleNames.get(code) : code);
            out.add(role);
        }
        return out;
    }

    /** Every class of every grade (ClassChild shape). */
    public synchronized List<JsonObject> allClasses() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : grades) for (JsonElement c : g.getAsJsonArray("classes")) out.add(c.getAsJsonObject());
        return out;
    }

    /** Issues a new six-digit code for the phone and purpose, replacing an earlier one; returns it. */
    public synchronized String issueSmsCode(String purpose, String phone) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(purpose + ":" + phone, code);
        return code;
    }

    /** The code last issued for the phone and purpose, or null. */
    public synchronized String smsCode(String purpose, String phone) {
        return smsCodes.get(purpose + ":" + phone);
    }

    public synchronized boolean smsCodeMatches(String purpose, String phone, String code) {
        String issued = smsCode(purpose, phone);
        return issued != null && issued.equals(code);
    }

    public synchronized void forgetSmsCode(String purpose, String phone) {
        smsCodes.remove(purpose + ":" + phone);
    }

    /**
     * Adds a user from a registration (type 0 teacher, 1 parent; name, gender, schoolName, gradeId,
     * classId, subjectId, password, phone; the older flows give nickName or no name, and no type: no role yet):
     * every profile field the seed users have, empty unless the registration gives it; the school is the seeded
     * one of that name, if any.
     */
    public synchronized JsonObject addUser(JsonObject reg) {
        JsonObject user = new JsonObject();
        for (Map.Entry<String, JsonElement> e : users.get(0).entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonArray()) user.add(e.getKey(), new JsonArray());
            else if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber()) user.addProperty(e.getKey(), 0);
            else if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isBoolean()) user.addProperty(e.getKey(), false);
            else user.addProperty(e.getKey(), "");
        }
        int id = 0;
        for (JsonObject u : users) id = Math.max(id, u.get("id").getAsInt());
        String phone = reg.get("phone").getAsString();
        user.addProperty("id", id + 1);
        user.addProperty("username", phone);
        user.addProperty("phone", phone);
        user.addProperty("password", reg.get("password").getAsString());
        if (reg.has("name") || reg.has("nickName")) user.add("nickName", reg.has("name") ? reg.get("name") : reg.get("nickName"));
        if (reg.has("gender")) user.addProperty("gender", reg.get("gender").getAsInt());
        if (reg.has("type")) {
            String role = reg.get("type").getAsInt() == 1 ? "PARENTS" : "TEACHER";
            user.addProperty("role", role);
            user.getAsJsonArray("roles").add(role);
        }
        String school = reg.has("schoolName") ? reg.get("schoolName").getAsString() : "";
        user.addProperty("schoolName", school);
        JsonObject sameSchool = school.isEmpty() ? null : findUser("schoolName", school);
        if (sameSchool != null) user.addProperty("schoolId", sameSchool.get("schoolId").getAsInt());
        JsonObject grade = reg.has("gradeId") ? findByField(grades, "id", reg.get("gradeId").getAsString()) : null;
        if (grade != null) user.addProperty("gradeName", grade.get("gradeName").getAsString());
        if (reg.has("classId")) {
            JsonObject c = findByField(allClasses(), "classId", reg.get("classId").getAsString());
            if (c != null) {
                user.addProperty("className", c.get("gradeClassName").getAsString());
                user.addProperty("classNames", c.get("gradeClassName").getAsString());
            }
        }
        if (reg.has("subjectId")) {
            JsonObject subject = findByField(subjects, "id", reg.get("subjectId").getAsString());
            if (subject != null) {
                user.addProperty("subjectName", subject.get("subjectName").getAsString());
                user.addProperty("subjects", subject.get("subjectName").getAsString());
            }
        }
        user.addProperty("mqttUsername", "mqtt_" + (id + 1));
        user.addProperty("mqttPassword", UUID.randomUUID().toString());
        users.add(user);
        return user;
    }

    // ---------------------------------------------------------------- the Mine tab

    /** feedback sent from the app: content, systemType, type, userId, createTime */
    public final List<JsonObject> feedbacks = new ArrayList<>();
    /** schools (SchoolBean shape) */
    public final List<JsonObject> schools = new ArrayList<>();
    /** teacher certifications sent: id, schoolId, teacherName, teacherNum, userId */
    public final List<JsonObject> teacherAuths = new ArrayList<>();
    /** teachers as their schools listed them (AuthTeacherQueryContent: id, authenticate, phone, schoolName, teacherName;
     *  plus schoolId): a caller certifies as the ones of the caller's phone */
    public final List<JsonObject> schoolTeachers = new ArrayList<>();

    /** One more than the highest student id. */
    public synchronized int nextStudentId() {
        int max = 0;
        for (JsonObject s : students) max = Math.max(max, s.get("id").getAsInt());
        return max + 1;
    }

    // ---------------------------------------------------------------- timetable: all courses, check-in

    /** The lessons whose {@code field} is {@code value} of courses not ended today, by weekday and class time. */
    public synchronized List<JsonObject> runningCourses(String field, int value) {
        String today = java.time.LocalDate.now().toString();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : curricula) {
            if (c.get(field).getAsInt() != value) continue;
            if (!c.get("endDate").isJsonNull() && today.compareTo(c.get("endDate").getAsString()) > 0) continue;
            out.add(c);
        }
        out.sort(java.util.Comparator.comparingInt((JsonObject c) -> c.get("week").getAsInt())
                .thenComparing(c -> c.get("classTime").getAsString()));
        return out;
    }

    /** The name of the grade with this id, "" when none. */
    public synchronized String gradeName(int gradeId) {
        for (JsonObject g : grades) if (g.get("id").getAsInt() == gradeId) return g.get("gradeName").getAsString();
        return "";
    }

    /** class periods of a school (CourseHoursBean: id, schoolId, classHoursName, classTime, afterClassTime) */
    public final List<JsonObject> classHours = new ArrayList<>();
    /** check-ins taken: id, teacherId, courseId, gradeId, classId, gradeClassName, classHoursId, classHoursName,
     *  createTime (millis as text), week (星期一 ... 星期日) */
    public final List<JsonObject> attendances = new ArrayList<>();
    /** one student of a check-in: id, attendanceId, studentId, status (0 normal, 1 late, 2 early, 3 leave),
     *  noticeStatus (1 once the parents were told), updateTime */
    public final List<JsonObject> attendanceStudents = new ArrayList<>();
    private int nextAttendanceId = 1, nextAttendanceStudentId = 1;
    /** likes a student got in a course, by "courseId:studentId" */
    public final Map<String, Integer> likes = new HashMap<>();

    public synchronized List<JsonObject> classHours(int schoolId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject h : classHours) {
            if (h.get("schoolId").getAsInt() != schoolId) continue;
            JsonObject row = h.deepCopy();
            row.add("curriculumList", new JsonArray());
            out.add(row);
        }
        return out;
    }

    public synchronized JsonObject classHoursById(int id) {
        for (JsonObject h : classHours) if (h.get("id").getAsInt() == id) return h;
        return null;
    }

    /** The classes (classId, gradeId, gradeClassName) the teacher teaches this running course to. */
    public synchronized List<JsonObject> courseClasses(int teacherId, int courseId) {
        List<JsonObject> out = new ArrayList<>();
        java.util.Set<Integer> seen = new java.util.HashSet<>();
        for (JsonObject c : runningCourses("teacherId", teacherId)) {
            if (c.get("courseId").getAsInt() != courseId || !seen.add(c.get("classId").getAsInt())) continue;
            JsonObject gc = new JsonObject();
            for (String f : new String[]{"classId", "gradeId", "gradeClassName"}) gc.add(f, c.get(f));
            out.add(gc);
        }
        out.sort(java.util.Comparator.comparingInt(c -> c.get("classId").getAsInt()));
        return out;
    }

    /** A new check-in of every student of the class, all normal and not yet told. */
    public synchronized JsonObject addAttendance(int teacherId, int courseId, JsonObject gradeClass, JsonObject hours) {
        JsonObject a = gradeClass.deepCopy();
        a.addProperty("id", nextAttendanceId++);
        a.addProperty("teacherId", teacherId);
        a.addProperty("courseId", courseId);
        a.add("classHoursId", hours.get("id"));
        a.add("classHoursName", hours.get("classHoursName"));
        a.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
        a.addProperty("week", "星期" + "一二三四五六日".charAt(java.time.LocalDate.now().getDayOfWeek().getValue() - 1));
        attendances.add(a);
        for (JsonObject s : students) {
            if (s.get("classId").getAsInt() != gradeClass.get("classId").getAsInt()) continue;
            JsonObject row = new JsonObject();
            row.addProperty("id", nextAttendanceStudentId++);
            row.add("attendanceId", a.get("id"));
            row.add("studentId", s.get("id"));
            row.addProperty("status", 0);
            row.addProperty("noticeStatus", 0);
            row.add("updateTime", a.get("createTime"));
            attendanceStudents.add(row);
        }
        return a;
    }

    public synchronized JsonObject attendanceById(int id) {
        for (JsonObject a : attendances) if (a.get("id").getAsInt() == id) return a;
        return null;
    }

    public synchronized JsonObject attendanceStudentById(int id) {
        for (JsonObject s : attendanceStudents) if (s.get("id").getAsInt() == id) return s;
        return null;
    }

    public synchronized void removeAttendance(JsonObject a) {
        attendances.remove(a);
        attendanceStudents.removeIf(s -> s.get("attendanceId").getAsInt() == a.get("id").getAsInt());
    }

    /** A check-in as the list shows it (CheckListBean): its fields, attendanceId, normal and amount. */
    public synchronized JsonObject attendanceRow(JsonObject a) {
        JsonObject row = a.deepCopy();
        row.remove("teacherId");
        row.add("attendanceId", a.get("id"));
        int normal = 0, amount = 0;
        for (JsonObject s : attendanceStudents) {
            if (s.get("attendanceId").getAsInt() != a.get("id").getAsInt()) continue;
            amount++;
            if (s.get("status").getAsInt() == 0) normal++;
        }
        row.addProperty("normal", normal);
        row.addProperty("amount", amount);
        return row;
    }

    /** One student of a check-in as its student list shows it (CheckListBean). */
    public synchronized JsonObject attendanceStudentRow(JsonObject a, JsonObject s) {
        JsonObject row = s.deepCopy();
        JsonObject student = studentById(s.get("studentId").getAsInt());
        row.add("studentName", student.get("name"));
        row.add("studentNum", student.get("studentNum"));
        for (String f : new String[]{"courseId", "classId", "gradeId", "gradeClassName", "classHoursId", "classHoursName", "createTime", "week"}) {
            row.add(f, a.get(f));
        }
        return row;
    }

    // ---------------------------------------------------------------- home tab: shared content

    /** units of the shared courses: id, courseId, sort, unitName, chapterList [{id, chapterName, sort, lock}] */
    public final List<JsonObject> courseUnits = new ArrayList<>();
    /** materials of the course chapters (ShareChapterRes shape), by chapterId */
    public final List<JsonObject> courseMaterials = new ArrayList<>();
    /** applications for access to shared content: the ApplyAuthBean sent, plus the applicant's userId */
    public final List<JsonObject> authApplications = new ArrayList<>();
    /** subjects of the shared content filters (ShareSubject: id, subjectName, type, createTime, updateTime) */
    public final List<JsonObject> shareSubjects = new ArrayList<>();
    /** grades of the shared content filters (ShareGrade: id, gradeName) */
    public final List<JsonObject> shareGrades = new ArrayList<>();
    /** who likes which parent class: userId, parentClassId */
    public final List<JsonObject> parentClassLikes = new ArrayList<>();

    private void readHome(JsonObject seed) {
        readList(seed, "courseUnits", courseUnits);
        readList(seed, "courseMaterials", courseMaterials);
        readList(seed, "shareSubjects", shareSubjects);
        readList(seed, "shareGrades", shareGrades);
        readList(seed, "parentClassLikes", parentClassLikes);
    }

    // ---------------------------------------------------------------- the Mine tab: children, archives, shared teachers

    /** teachers' appraisals of students: recordId, studentId, teacherId, teacherName, text, createTime (millis),
     *  studentDimensions [{dimensionId, name, score, scoreId, subDimensionId}] */
    public final List<JsonObject> appraisals = new ArrayList<>();
    /** applications to join the shared teachers: the form sent (SettledPostData), userId, status 0 (waiting), createTime */
    public final List<JsonObject> sharedTeacherApplications = new ArrayList<>();

    /** The students whose parent is the user, by id. */
    public synchronized List<JsonObject> children(int parentId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : students) if (s.has("parentId") && s.get("parentId").getAsInt() == parentId) out.add(s);
        out.sort(java.util.Comparator.comparingInt(s -> s.get("id").getAsInt()));
        return out;
    }

    /** The class with this id (ClassChild shape: classId, className, gradeId, gradeClassName), or null. */
    public synchronized JsonObject classById(int classId) {
        return findByField(allClasses(), "classId", String.valueOf(classId));
    }

    /** Likes the student got in all courses. */
    public synchronized int likesOf(int studentId) {
        int n = 0;
        for (Map.Entry<String, Integer> e : likes.entrySet()) if (e.getKey().endsWith(":" + studentId)) n += e.getValue();
        return n;
    }

    // ---------------------------------------------------------------- home tab: homework, research, exercises, plans

    /** course activities a teacher set a class (activityId, title, activityType, activityStatus 1 not started, 2 running,
     *  3 ended, subjectId, subjectName, topicCount, startTime, endTime, classId, teacherId, allowEmptyValue, viewFlag) */
    public final List<JsonObject> courseActivities = new ArrayList<>();
    /** students' answers to course activities: activityId, studentId, committed, correctionStatus, studentScore */
    public final List<JsonObject> activityAnswers = new ArrayList<>();

    /** shared research groups (ShareResearchBean less the teachers, plus teacherIds: the experts in the group) */
    public final List<JsonObject> sharedResearch = new ArrayList<>();
    /** the research experts (ResearchTeacher shape) */
    public final List<JsonObject> researchTeachers = new ArrayList<>();

    private void readHomeMore(JsonObject seed) {
        readList(seed, "sharedResearch", sharedResearch);
        readList(seed, "researchTeachers", researchTeachers);
        readList(seed, "courseActivities", courseActivities);
        readList(seed, "activityAnswers", activityAnswers);
    }

    /** The student's answer to an activity, null when the student has none. */
    public synchronized JsonObject activityAnswer(int activityId, int studentId) {
        for (JsonObject a : activityAnswers) {
            if (a.get("activityId").getAsInt() == activityId && a.get("studentId").getAsInt() == studentId) return a;
        }
        return null;
    }

    // ---------------------------------------------------------------- contacts

    /** The caller's friendship with friendId: the remark the IM service keeps, with the server's settings; null if not friends. */
    public synchronized JsonObject friendship(int userId, int friendId) {
        V2TIMFriendshipManager im = V2TIMManager.getFriendshipManager();
        synchronized (im) {
            String remark = im.friendsOf(String.valueOf(userId)).get(String.valueOf(friendId));
            if (remark == null) return null;
            JsonObject f = friendSettings.computeIfAbsent(userId + ":" + friendId, k -> new JsonObject());
            f.addProperty("remark", remark);
            return f;
        }
    }

    /** Sets a field of the caller's friendship with friendId: the remark in the IM service, others kept here; false if not friends. */
    public synchronized boolean changeFriendship(int userId, int friendId, String field, JsonElement value) {
        JsonObject f = friendship(userId, friendId);
        if (f == null) return false;
        if (field.equals("remark")) {
            V2TIMFriendshipManager im = V2TIMManager.getFriendshipManager();
            synchronized (im) {
                im.friendsOf(String.valueOf(userId)).put(String.valueOf(friendId), value.getAsString());
            }
        }
        f.add(field, value);
        return true;
    }

    /** A user as the caller sees them (SearchUserInfo): a friend with the remark given, else a stranger. */
    public synchronized JsonObject member(int userId, int memberId) {
        JsonObject friend = null;
        for (JsonElement m : friendMembers(userId)) {
            if (m.getAsJsonObject().get("memberId").getAsInt() == memberId) friend = m.getAsJsonObject();
        }
        if (friend != null) return friend;
        JsonObject u = userById(memberId);
        if (u == null) return null;
        JsonObject m = new JsonObject();
        m.addProperty("memberId", memberId);
        m.addProperty("nickname", u.get("nickName").getAsString());
        m.addProperty("remark", "");
        m.addProperty("phone", u.get("phone").getAsString());
        m.addProperty("roles", String.join(",", new com.google.gson.Gson().fromJson(u.getAsJsonArray("roles"), String[].class)));
        m.addProperty("schoolName", u.get("schoolName").getAsString());
        m.addProperty("isFriend", false);
        return m;
    }

    // ---------------------------------------------------------------- timetable: the course workspace

    /** a course's activities (CourseActivityBeanItem shape plus courseId, teacherId): activityStatus 1 not started,
     *  2 in progress, 3 ended; activityType 1 class homework, 2 questionnaire, 3 homework, 4 layered, 5 check-in;
     *  startTime and endTime in millis as text */
    public final List<JsonObject> workspaceActivities = new ArrayList<>();

    /** the timetable courses' introductions: courseId, courseIntroduction (HTML) */
    public final List<JsonObject> courseIntroductions = new ArrayList<>();
    /** classroom questions of the course chapters (ClassTopicBean shape) */
    public final List<JsonObject> classTopics = new ArrayList<>();
    /** points a student got in class for a question, by "studentId:topicId" */
    public final Map<String, Integer> topicScores = new HashMap<>();
    /** student books of the timetable courses (TeachDesignBean shape) */
    public final List<JsonObject> studentBooks = new ArrayList<>();

    private void readTimetable(JsonObject seed) {
        readList(seed, "workspaceActivities", workspaceActivities);
        readList(seed, "courseIntroductions", courseIntroductions);
        readList(seed, "studentBooks", studentBooks);
        readList(seed, "classTopics", classTopics);
    }

    /** The course a chapter belongs to, 0 when none. */
    public synchronized int chapterCourse(int chapterId) {
        for (JsonObject u : courseUnits) {
            for (JsonElement c : u.getAsJsonArray("chapterList")) {
                if (c.getAsJsonObject().get("id").getAsInt() == chapterId) return u.get("courseId").getAsInt();
            }
        }
        return 0;
    }

    // ---------------------------------------------------------------- timetable: evaluating students and groups

    /** the scoring missions of a course (AppraiseGroup shape plus courseId): appriseDimensions, each with its
     *  subDimensions and their appriseScoreList (id, dimensionId, score, description) */
    public final List<JsonObject> appraiseMissions = new ArrayList<>();
    /** evaluation groups of a class in a course: groupId, groupName, classId, courseId, gradeId, students (ids) */
    public final List<JsonObject> appraiseGroups = new ArrayList<>();
    private int nextAppraiseId = 900, nextGroupId = 1;

    private void readEvaluate(JsonObject seed) {
        readList(seed, "appraiseMissions", appraiseMissions);
        readList(seed, "appraiseGroups", appraiseGroups);
        for (JsonObject g : appraiseGroups) nextGroupId = Math.max(nextGroupId, g.get("groupId").getAsInt() + 1);
    }

    public synchronized int nextAppraiseId() {
        return nextAppraiseId++;
    }

    public synchronized int nextGroupId() {
        return nextGroupId++;
    }

    /** The course's score option {@code scoreId} of a sub-dimension, with its dimension's name added, or null. */
    public synchronized JsonObject appraiseScore(int courseId, int scoreId) {
        for (JsonObject m : appraiseMissions) {
            if (m.get("courseId").getAsInt() != courseId) continue;
            for (JsonElement d : m.getAsJsonArray("appriseDimensions")) {
                for (JsonElement sub : d.getAsJsonObject().getAsJsonArray("subDimensions")) {
                    for (JsonElement sc : sub.getAsJsonObject().getAsJsonArray("appriseScoreList")) {
                        if (sc.getAsJsonObject().get("id").getAsInt() != scoreId) continue;
                        JsonObject out = sc.getAsJsonObject().deepCopy();
                        out.add("name", d.getAsJsonObject().get("name"));
                        out.add("subDimensionId", sub.getAsJsonObject().get("subDimensionId"));
                        return out;
                    }
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- timetable: casting the class to a big screen

    /** open projection rooms: roomId (four digits as text), userId; what the screen shows: pdfId, pdfPage,
     *  strokes (the whiteboard's, as sent), likeFlag (1 while praise is shown) */
    public final List<JsonObject> screenRooms = new ArrayList<>();
    private int nextScreenRoom = 1000;

    /** A new room of the user under the next unused four-digit number. */
    public synchronized JsonObject openScreenRoom(int userId) {
        while (findByField(screenRooms, "roomId", String.valueOf(nextScreenRoom)) != null) nextScreenRoom = nextScreenRoom == 9999 ? 1000 : nextScreenRoom + 1;
        JsonObject room = new JsonObject();
        room.addProperty("roomId", String.valueOf(nextScreenRoom));
        room.addProperty("userId", userId);
        screenRooms.add(room);
        return room;
    }
    // ---------------------------------------------------------------- home tab: my teaching plans

    /** teachers' own teaching plans (MyTeachingPlanBean shape: teachingId, userId, viewPermissions 1 public, 2 to the
     *  experts, reviews, ...) with reviewsContent, the expert's review ("" before one) */
    public final List<JsonObject> myTeachingPlans = new ArrayList<>();
    // ---------------------------------------------------------------- MQTT clients

    /** device identityId -> the MQTT client last reported online there (userId, identityId, mqttClientId) */
    public final Map<String, JsonObject> mqttClients = new HashMap<>();
    // ---------------------------------------------------------------- homework: a course's homework and exams

    /** homework set in a course (course/mission/create: its body plus activityId, activityType 3, teacherId,
     *  activityStatus, startTime and endTime in millis as text); the students' answers are in activityAnswers
     *  (plus answerContent, files, appriseContent) */
    public final List<JsonObject> courseHomework = new ArrayList<>();
    /** the students reminded of a homework, by "activityId:studentId" */
    public final java.util.Set<String> homeworkReminders = new java.util.HashSet<>();

    private void readHomework(JsonObject seed) {
        readList(seed, "courseHomework", courseHomework);
        readList(seed, "homeworkAnswers", activityAnswers);
    }

    /** A new activity id, above those of the home tab's, the course workspace's, the homework and the after-class ones. */
    public synchronized int nextActivityId() {
        int max = 0;
        for (JsonObject a : courseActivities) max = Math.max(max, a.get("activityId").getAsInt());
        for (JsonObject a : workspaceActivities) max = Math.max(max, a.get("activityId").getAsInt());
        for (JsonObject a : courseHomework) max = Math.max(max, a.get("activityId").getAsInt());
        for (JsonObject a : afterClassActivities) max = Math.max(max, a.get("activityId").getAsInt());
        return max + 1;
    }
    // ---------------------------------------------------------------- live tab: rooms entered, recordings

    /** the users who entered each live room, by room id */
    public final Map<Integer, Set<Integer>> liveRoomMembers = new HashMap<>();
    /** recordings of past rooms: roomId plus the VideoInfo shape (VideoUrl, VideoDuration, VideoFormat, VideoSize) */
    public final List<JsonObject> liveVideos = new ArrayList<>();

    /** A past room's recording without its roomId, or null. */
    public synchronized JsonObject liveVideo(int roomId) {
        for (JsonObject v : liveVideos) {
            if (v.get("roomId").getAsInt() != roomId) continue;
            JsonObject c = v.deepCopy();
            c.remove("roomId");
            return c;
        }
        return null;
    }

    // ---------------------------------------------------------------- timetable: a chapter's after-class activities

    /** after-class activities of the courses (AfterBean shape less the counts, plus courseId, teacherId): activityType
     *  1 homework, 2 vote, 3 task; activityStatus 1 not started, 2 in progress, 3 ended; publishClass: the classes set */
    public final List<JsonObject> afterClassActivities = new ArrayList<>();

    private void readAfterClass(JsonObject seed) {
        readList(seed, "afterClassActivities", afterClassActivities);
    }

    // ---------------------------------------------------------------- timetable: tracking a chapter homework

    /** the questions of chapter homework (an after-class activity of type 1): id, homeworkId, sort, topicType 1 single
     *  choice, 2 multiple choice, 3 true or false, 4 written; topicName, topicScore, topicDifficulty, referenceAnswer,
     *  optionList (id, optionName, optionContent, correctAnswer, sort) */
    public final List<JsonObject> chapterTopics = new ArrayList<>();
    /** students' answers to them: homeworkId, homeworkTopicId, studentId, optionName (choices, as "A,C") or
     *  answerContent and answerPhoto (written); a written one once marked: correctionStatus 1, studentScore, appriseContent */
    public final List<JsonObject> chapterTopicAnswers = new ArrayList<>();

    private void readChapterHomework(JsonObject seed) {
        readList(seed, "chapterHomeworkTopics", chapterTopics);
        readList(seed, "chapterTopicAnswers", chapterTopicAnswers);
        // a student's hand-in of the homework (activityId, studentId, committed, correctionStatus, studentScore,
        // answerStartTime, answerEndTime, useTime) is an activity answer, as the after-class list counts them
        readList(seed, "chapterHomeworkHandIns", activityAnswers);
    }

    /** The homework's questions by sort. */
    public synchronized List<JsonObject> chapterTopics(int homeworkId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : chapterTopics) if (t.get("homeworkId").getAsInt() == homeworkId) out.add(t);
        out.sort(java.util.Comparator.comparingInt(t -> t.get("sort").getAsInt()));
        return out;
    }

    /** The names of a question's right options, as "A,C". */
    public static String rightOptions(JsonObject topic) {
        List<String> names = new ArrayList<>();
        for (JsonElement o : topic.getAsJsonArray("optionList")) {
            if (o.getAsJsonObject().get("correctAnswer").getAsBoolean()) names.add(o.getAsJsonObject().get("optionName").getAsString());
        }
        return String.join(",", names);
    }

    /** A copy of the student's answer to the question as marked, null when none: a choice is marked against the right
     *  options (all or nothing), a written one as the teacher marked it (correctionStatus 0 and no score before);
     *  correctionResult 0 wrong, 1 right, 2 points taken off. */
    public synchronized JsonObject markedAnswer(JsonObject topic, int studentId) {
        for (JsonObject a : chapterTopicAnswers) {
            if (!a.get("homeworkTopicId").equals(topic.get("id")) || a.get("studentId").getAsInt() != studentId) continue;
            JsonObject m = a.deepCopy();
            int full = topic.get("topicScore").getAsInt();
            if (topic.get("topicType").getAsInt() != 4) {
                java.util.Set<String> chosen = new java.util.TreeSet<>(java.util.Arrays.asList(m.get("optionName").getAsString().split(",")));
                java.util.Set<String> right = new java.util.TreeSet<>(java.util.Arrays.asList(rightOptions(topic).split(",")));
                m.addProperty("correctionStatus", 1);
                m.addProperty("studentScore", chosen.equals(right) ? full : 0);
            } else if (!m.has("correctionStatus")) {
                m.addProperty("correctionStatus", 0);
                m.addProperty("studentScore", 0);
            }
            int score = m.get("studentScore").getAsInt();
            m.addProperty("correctionResult", score == 0 ? 0 : score >= full ? 1 : 2);
            return m;
        }
        return null;
    }

    // ---------------------------------------------------------------- a meeting room

    /** room id -> user id -> that member's record in the meeting (the MeetingRoomUser flags) */
    public final Map<Integer, Map<Integer, JsonObject>> meetingMembers = new HashMap<>();
    /** room id -> the meeting's state: mode, forbidChatAll, soundOff (all muted), chat (Content list), the open rounds' end times, the answer card */
    public final Map<Integer, JsonObject> meetingStates = new HashMap<>();

    /** A member's record, made on first use: the host speaks with camera and mic on, others listen with both off. */
    public synchronized JsonObject meetingMember(int roomId, int userId, boolean host) {
        return meetingMembers.computeIfAbsent(roomId, k -> new HashMap<>()).computeIfAbsent(userId, k -> {
            JsonObject m = new JsonObject();
            for (String off : new String[]{"expert", "forbidChat", "handleDoc", "raiseHand", "signed"}) m.addProperty(off, false);
            m.addProperty("raiseHandTime", 0L);
            m.addProperty("signedTime", 0L);
            m.addProperty("talking", host);
            m.addProperty("soundOff", !host);
            m.addProperty("videoOff", !host);
            return m;
        });
    }

    public synchronized JsonObject meetingState(int roomId) {
        return meetingStates.computeIfAbsent(roomId, k -> {
            JsonObject s = new JsonObject();
            s.addProperty("mode", "video");
            s.addProperty("forbidChatAll", false);
            s.add("chat", new JsonArray());
            return s;
        });
    }

    // ---------------------------------------------------------------- live class room: what happens inside a course room

    /** each course room's state by room id: mode ("video" or "courseware"), forbidChatAll, soundOffAll, pdfUrl, pdfPage,
     *  users (userId -> RoomUserList flags: soundOff, videoOff, forbidChat, talking, handleBrush, raiseHand, signed, online),
     *  chats (userId, name, message, timestamp) */
    public final Map<Integer, JsonObject> liveCourseRooms = new HashMap<>();

    /** The state of a course room, made on first use. */
    public synchronized JsonObject liveCourseRoom(int roomId) {
        return liveCourseRooms.computeIfAbsent(roomId, id -> {
            JsonObject r = new JsonObject();
            r.addProperty("mode", "video");
            r.addProperty("forbidChatAll", false);
            r.addProperty("soundOffAll", false);
            r.addProperty("pdfUrl", "");
            r.addProperty("pdfPage", 0);
            r.add("users", new JsonObject());
            r.add("chats", new com.google.gson.JsonArray());
            return r;
        });
    }

    // ---------------------------------------------------------------- timetable: the teacher's course detail tabs

    /** the teacher's books of the timetable courses (TeachDesignBean shape), shown in the teaching-design tab */
    public final List<JsonObject> teacherBooks = new ArrayList<>();

    // ---------------------------------------------------------------- live class room: courseware, appraising a student

    /** teachers' courseware files (CosFileBody: id, userId, name, roomType, url, cover, createTime, transcode) */
    public final List<JsonObject> liveAttachments = new ArrayList<>();
    /** chat groups' files (GroupFileBody: id, groupId, memberId, name, key, url, type, size, coverUrl, createTime) */
    public final List<JsonObject> groupFiles = new ArrayList<>();
    /** the file storage's objects by key (path below /storage/) */
    public final Map<String, byte[]> storedObjects = new HashMap<>();
    /** the dimensions a teacher appraises a room's student on (pingjia Content: id, name, scoreList) */
    public final List<JsonObject> liveAppraiseDimensions = new ArrayList<>();
    /** appraisals given in rooms: roomId, userId, scoreList [{dimensionId, scoreId}], teacherId, time */
    public final List<JsonObject> liveAppraisals = new ArrayList<>();
}
