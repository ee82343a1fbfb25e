package com.sellelio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
    /** friendships, one direction each: userId has friendId as a friend, under the remark userId gave */
    public final List<JsonObject> friends = new ArrayList<>();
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
            for (JsonElement f : seed.getAsJsonArray("friends")) friends.add(f.getAsJsonObject());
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
        readHome(seed);
        JsonObject im = seed.getAsJsonObject("im");
        imSdkAppId = im.get("sdkAppId").getAsInt();
        imSecretKey = im.get("secretKey").getAsString();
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

    /** The user's friends in the chat API's Member shape, with the remark the user gave each. */
    public synchronized JsonArray friendMembers(int userId) {
        JsonArray members = new JsonArray();
        for (JsonObject f : friends) {
            if (f.get("userId").getAsInt() != userId) continue;
            JsonObject u = userById(f.get("friendId").getAsInt());
            if (u == null) continue;
            StringBuilder roles = new StringBuilder();
            for (JsonElement r : u.getAsJsonArray("roles")) roles.append(roles.length() > 0 ? "," : "").append(r.getAsString());
            JsonObject m = new JsonObject();
            m.addProperty("memberId", u.get("id").getAsInt());
            m.addProperty("nickname", u.get("nickName").getAsString());
            m.addProperty("remark", f.has("remark") ? f.get("remark").getAsString() : "");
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
}
