package com.sellelio.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the school's API server: a JDK HTTP server on 127.0.0.1 answering in the app's
 * envelope {code, msg, data, timestamp} (AppResponseBody / Arp). Each endpoint is one method,
 * registered in {@link #routes()}. Requests need a valid access token ("Authorization: Bearer t"
 * header or an "access_token" parameter) unless the route is registered as open.
 */
public class StubServer {

    /** IM user-sign path; no caller in the app names it (QCloudUtils is missing), so it is chosen here. */
    public static final String IM_SIGN_PATH = "system/qcloud/im/getUserSign";
    /** Failure codes the app tests for: 4000 = not logged in, 4007 = login expired; 4001 = refused login. */
    public static final int CODE_NO_TOKEN = 4000, CODE_BAD_LOGIN = 4001, CODE_TOKEN_EXPIRED = 4007;

    /** One endpoint: computes the reply from the request and the store. */
    public interface Endpoint {
        Reply handle(Req req) throws Exception;
    }

    /** A parsed request: path without leading '/', query + form parameters, raw body, caller's user id. */
    public static final class Req {
        public final String method, path, body;
        public final Map<String, String> params;
        public Integer userId;

        Req(String method, String path, Map<String, String> params, String body) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.body = body;
        }

        public String param(String name) {
            return params.get(name);
        }

        /** The body parsed as JSON (for upJson requests). */
        public JsonElement json() {
            return new JsonParser().parse(body);
        }
    }

    /** HTTP status plus the JSON body to send. */
    public static final class Reply {
        public final int status;
        public final JsonObject body;

        Reply(int status, JsonObject body) {
            this.status = status;
            this.body = body;
        }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    public final Store store;
    private final HttpServer http;
    private final Map<String, Endpoint> routes = new HashMap<>();
    private final Map<String, Boolean> open = new HashMap<>();

    private StubServer(Store store, HttpServer http) {
        this.store = store;
        this.http = http;
        routes();
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port) with a store loaded from the seed file. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(new Store(readSeed()), HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
    }

    /** Base address ending in '/', e.g. http://127.0.0.1:12345/ */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.url());
    }

    /** The seed: file named by -Dstubserver.seed, else stubs/server/seed.json from the project root, else classpath /seed.json. */
    static String readSeed() throws IOException {
        File file = new File(System.getProperty("stubserver.seed", "stubs/server/seed.json"));
        if (file.isFile()) return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        InputStream in = StubServer.class.getResourceAsStream("/seed.json");
        if (in == null) throw new IOException("seed.json not found at " + file.getAbsolutePath() + " nor on the classpath");
        return readAll(in);
    }

    // ---------------------------------------------------------------- routing

    private void routes() {
        route("POST", "oauth/token", false, this::token);
        route("GET", "user/chat/member/friendList", true, this::friendList);
        route("GET", "user/manage/userInfo", true, this::userInfo);
        route("GET", IM_SIGN_PATH, true, this::imSign);
        route("GET", "system/version/getLatest", false, this::latestVersion);
        route("GET", "user/manage/getMyRoles", true, this::myRoles);
        route("GET", "course/app/banner/adList", false, this::banners);
        route("GET", "course/teacher/index/getPopularRecommend", false, this::popularRecommend);
        route("GET", "course/parent/index/parentClass", false, this::parentClass);
        route("GET", "alive/app/alive/notStart", true, req -> liveRooms(req, 0));
        route("GET", "alive/app/alive/living", true, req -> liveRooms(req, 1));
        route("GET", "alive/app/alive/history", true, req -> liveRooms(req, 2));
        route("POST", "course/teacher/curriculum/myCurriculum", true, this::teacherCurriculum);
        route("POST", "course/parents/curriculum/myCurriculum", true, this::parentCurriculum);
        homeRoutes();
    }

    private void route(String method, String path, boolean needsToken, Endpoint endpoint) {
        routes.put(method + " " + path, endpoint);
        open.put(method + " " + path, !needsToken);
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> params = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            String body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) parseForm(body, params);
            Req req = new Req(ex.getRequestMethod(), path, params, body);
            String key = req.method + " " + path;
            Endpoint endpoint = routes.get(key);
            if (endpoint == null) endpoint = routes.get(key = req.method + " " + path.replaceFirst("/[^/]*$", "/*"));
            if (endpoint == null) {
                reply = error(404, 404, "Not Found", "no endpoint " + key, path);
            } else {
                synchronized (store) {
                    reply = open.get(key) ? endpoint.handle(req) : authorized(ex, req, endpoint);
                }
            }
        } catch (Exception e) {
            reply = error(500, 500, "Internal Server Error", String.valueOf(e), ex.getRequestURI().getPath());
        }
        byte[] out = GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(reply.status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Runs the endpoint for the token's user, or answers 401 (4000 without a token, 4007 with an unknown/expired one). */
    private Reply authorized(HttpExchange ex, Req req, Endpoint endpoint) throws Exception {
        String token = req.param("access_token");
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7)) token = auth.substring(7).trim();
        if (token == null || token.isEmpty()) return error(401, CODE_NO_TOKEN, "Unauthorized", "未登录，请先登录", req.path);
        req.userId = store.userForAccessToken(token);
        if (req.userId == null) return error(401, CODE_TOKEN_EXPIRED, "Unauthorized", "登录已过期，请重新登录", req.path);
        return endpoint.handle(req);
    }

    // ---------------------------------------------------------------- replies

    public static Reply ok(JsonElement data) {
        return new Reply(200, envelope(200, "操作成功", data));
    }

    /** A refusal the app reads from the body: HTTP 200, code != 200, msg says why. */
    public static Reply fail(int code, String msg) {
        return new Reply(200, envelope(code, msg, null));
    }

    /** An HTTP error in the envelope, with the extra status/error/message/path fields of AppResponseBody. */
    static Reply error(int status, int code, String error, String msg, String path) {
        JsonObject b = envelope(code, msg, null);
        b.addProperty("status", status);
        b.addProperty("error", error);
        b.addProperty("message", msg);
        b.addProperty("path", "/" + path.replaceFirst("^/+", ""));
        return new Reply(status, b);
    }

    static JsonObject envelope(int code, String msg, JsonElement data) {
        JsonObject b = new JsonObject();
        b.addProperty("code", code);
        b.addProperty("msg", msg);
        b.add("data", data);
        b.addProperty("timestamp", System.currentTimeMillis());
        return b;
    }

    // ---------------------------------------------------------------- endpoints

    /** POST oauth/token: grant_type=password (userType phone|username) or refresh_token; issues new tokens. */
    private Reply token(Req req) {
        String secret = store.clients.get(String.valueOf(req.param("client_id")));
        if (secret == null || !secret.equals(req.param("client_secret"))) return fail(CODE_BAD_LOGIN, "客户端认证失败");
        String grant = String.valueOf(req.param("grant_type"));
        if (grant.equals("password")) {
            String field = "phone".equals(req.param("userType")) ? "phone" : "username";
            JsonObject user = store.findUser(field, req.param("username"));
            if (user == null || !user.get("password").getAsString().equals(req.param("password"))) {
                return fail(CODE_BAD_LOGIN, "用户名或密码错误");
            }
            return ok(store.issueTokens(user.get("id").getAsInt()));
        }
        if (grant.equals("refresh_token")) {
            Integer userId = store.userForRefreshToken(req.param("refresh_token"));
            if (userId == null || store.userById(userId) == null) return fail(CODE_TOKEN_EXPIRED, "refresh_token无效或已过期");
            return ok(store.issueTokens(userId));
        }
        return fail(CODE_BAD_LOGIN, "不支持的授权类型: " + grant);
    }

    /** GET user/manage/userInfo: the caller's profile (CommonUserInfo). */
    private Reply userInfo(Req req) {
        JsonObject profile = store.profile(req.userId);
        return profile == null ? fail(CODE_TOKEN_EXPIRED, "用户不存在") : ok(profile);
    }

    /** GET user/chat/member/friendList: the caller's friends (MemberList: content = Member[]). */
    private Reply friendList(Req req) {
        JsonObject list = new JsonObject();
        list.add("content", store.friendMembers(req.userId));
        return ok(list);
    }

    /** GET IM_SIGN_PATH: the caller's IM signature (LiveTencentSign: sdkAppId, userSign). */
    private Reply imSign(Req req) {
        JsonObject sign = new JsonObject();
        sign.addProperty("sdkAppId", store.imSdkAppId);
        sign.addProperty("userSign", store.imUserSign(req.userId));
        return ok(sign);
    }

    /** GET system/version/getLatest: the released version with the highest versionCode (UpDateApk), or none. */
    private Reply latestVersion(Req req) {
        JsonObject latest = null;
        synchronized (store) {
            for (JsonObject v : store.versions) {
                if (latest == null || v.get("versionCode").getAsInt() > latest.get("versionCode").getAsInt()) latest = v;
            }
        }
        return ok(latest);
    }

    /** GET course/app/banner/adList: the home banners in their sort order (BannerBean: total, content). */
    private Reply banners(Req req) {
        List<JsonObject> banners = new ArrayList<>(store.banners);
        banners.sort(Comparator.comparingInt(b -> b.get("sort").getAsInt()));
        return ok(totalAndContent(banners));
    }

    /**
     * GET course/teacher/index/getPopularRecommend: the recommendations in popularId order, each with
     * the course, teaching plan or teacher its sourceId names filled in (PopularRecommendList);
     * one whose source is gone is left out.
     */
    private Reply popularRecommend(Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : store.popularRecommends) {
            String type = p.get("popularType").getAsString(), source = p.get("sourceId").getAsString();
            JsonObject course = type.equals("1") ? store.findByField(store.shareCourses, "courseId", source) : null;
            JsonObject plan = type.equals("2") ? store.findByField(store.teachingPlans, "teachingPlanId", source) : null;
            JsonObject teacher = type.equals("3") ? store.findByField(store.shareTeachers, "teacherId", source) : null;
            if (course == null && plan == null && teacher == null) continue;
            JsonObject row = p.deepCopy();
            row.add("course", course);
            row.add("teachingPlan", plan);
            row.add("teacher", teacher);
            rows.add(row);
        }
        rows.sort(Comparator.comparingInt(r -> r.get("popularId").getAsInt()));
        return ok(totalAndContent(rows));
    }

    /** GET course/parent/index/parentClass: the published popular parent classes, newest first (ParentClass). */
    private Reply parentClass(Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : store.parentClasses) {
            if (c.get("publishStatus").getAsBoolean() && c.get("popular").getAsBoolean()) rows.add(c);
        }
        rows.sort(Comparator.comparingLong((JsonObject c) -> c.get("createTime").getAsLong()).reversed());
        return ok(totalAndContent(rows));
    }

    /** A list answer: {total, content}. */
    private static JsonObject totalAndContent(List<JsonObject> rows) {
        JsonArray content = new JsonArray();
        for (JsonObject r : rows) content.add(r);
        JsonObject data = new JsonObject();
        data.addProperty("total", rows.size());
        data.add("content", content);
        return data;
    }

    /** POST course/teacher/curriculum/myCurriculum {currentDate, week, schoolId}: the caller's lessons at that
     *  school on that weekday and date (Curriculum: total, content); 1110 when the caller is no teacher. */
    private Reply teacherCurriculum(Req req) {
        JsonObject body = req.json().getAsJsonObject();
        JsonObject user = store.userById(req.userId);
        int teacherId = user == null ? 0 : user.get("teacherId").getAsInt();
        if (teacherId == 0) return fail(1110, "暂无权限");
        int schoolId = body.get("schoolId").getAsInt();
        List<JsonObject> lessons = new ArrayList<>();
        for (JsonObject c : store.lessons("teacherId", teacherId, body.get("week").getAsInt(), body.get("currentDate").getAsString())) {
            if (c.get("schoolId").getAsInt() == schoolId) lessons.add(c);
        }
        return ok(curriculum(lessons));
    }

    /** POST course/parents/curriculum/myCurriculum {currentDate, week, studentId}: the lessons of the student's
     *  class on that weekday and date (Curriculum); none for an unknown student. */
    private Reply parentCurriculum(Req req) {
        JsonObject body = req.json().getAsJsonObject();
        JsonObject student = store.studentById(body.get("studentId").getAsInt());
        List<JsonObject> lessons = student == null ? new ArrayList<>()
                : store.lessons("classId", student.get("classId").getAsInt(), body.get("week").getAsInt(), body.get("currentDate").getAsString());
        return ok(curriculum(lessons));
    }

    /** Curriculum {total, content: [CurriculumBean]} of the given lessons. */
    private static JsonObject curriculum(List<JsonObject> lessons) {
        String[] fields = {"curriculumId", "courseId", "courseName", "classId", "gradeId", "gradeClassName", "subjectId",
                "subjectName", "classHours", "classTime", "teacherName", "titlePage", "titlePageFullPath"};
        JsonArray content = new JsonArray();
        for (JsonObject c : lessons) {
            JsonObject bean = new JsonObject();
            for (String f : fields) bean.add(f, c.get(f));
            content.add(bean);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", content.size());
        data.add("content", content);
        return data;
    }

    /**
     * GET alive/app/alive/{notStart,living,history}: one page (page, pageSize) of the live rooms of
     * the caller's school whose state is {@code living} (AllLiveHistoryBean: content, total). A
     * room's state comes from its times: 2 once it has an endTime, 1 once it has a beginTime, else
     * 0. Upcoming rooms come soonest first, live ones latest begun first, ended ones latest ended
     * first.
     */
    private Reply liveRooms(Req req, int living) {
        JsonObject user = store.userById(req.userId);
        if (user == null) return fail(CODE_TOKEN_EXPIRED, "用户不存在");
        int schoolId = user.get("schoolId").getAsInt();
        List<JsonObject> rooms = new ArrayList<>();
        for (JsonObject r : store.liveRooms) {
            if (r.get("schoolId").getAsInt() != schoolId || liveState(r) != living) continue;
            JsonObject c = r.deepCopy();
            c.addProperty("living", living);
            rooms.add(c);
        }
        String key = living == 0 ? "startTime" : living == 1 ? "beginTime" : "endTime";
        Comparator<JsonObject> byTime = Comparator.comparingLong(r -> r.get(key).getAsLong());
        rooms.sort(living == 0 ? byTime : byTime.reversed());
        int page = Math.max(1, intParam(req, "page", 1));
        int size = Math.max(1, intParam(req, "pageSize", 10));
        JsonArray content = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(rooms.size(), page * size); i++) content.add(rooms.get(i));
        JsonObject data = new JsonObject();
        data.add("content", content);
        data.addProperty("total", rooms.size());
        return ok(data);
    }

    private static int liveState(JsonObject room) {
        if (room.has("endTime") && !room.get("endTime").isJsonNull()) return 2;
        if (room.has("beginTime") && !room.get("beginTime").isJsonNull()) return 1;
        return 0;
    }

    private static int intParam(Req req, String name, int otherwise) {
        String v = req.param(name);
        return v == null || v.isEmpty() ? otherwise : Integer.parseInt(v);
    }

    /** GET user/manage/getMyRoles: the caller's roles (List of Roles: code, name). */
    private Reply myRoles(Req req) {
        return ok(store.myRoles(req.userId));
    }

    // ---------------------------------------------------------------- home tab: shared content
    // A route ending in "/*" takes the last path segment as its id (course, chapter, teacher).

    private void homeRoutes() {
        route("GET", "course/teacher/index/getCourseIntroduction/*", false, this::courseIntroduction);
        route("GET", "course/teacher/index/getCourseContent/*", false, this::courseContent);
        route("GET", "course/teacher/index/getCourseMaterials/*", false, this::courseMaterials);
        route("GET", "course/teacher/index/sharedTeacherInfo/*", false, this::sharedTeacherInfo);
        route("PUT", "course/teacher/index/applyAuth", true, this::applyAuth);
        route("GET", "course/teacher/index/allSubjectAndGrade/*", false, this::subjectsAndGrades);
        route("POST", "course/teacher/index/allSharedTeacher", false, this::sharedTeachers);
        route("POST", "course/teacher/index/course", false, this::shareCourses);
        route("GET", "course/parent/index/moreParentClass", false, this::moreParentClass);
        route("GET", "course/parent/index/parentClassInfo/*", false, this::parentClassInfo);
        route("GET", "course/parent/index/parentClassLikeStatus/*", true, req -> parentClassLike(req, null));
        route("GET", "course/parent/index/parentClassLike/*", true, req -> parentClassLike(req, true));
        route("GET", "course/parent/index/parentClassCancelLike/*", true, req -> parentClassLike(req, false));
    }

    private static String lastSegment(Req req) {
        return req.path.substring(req.path.lastIndexOf('/') + 1);
    }

    private static List<JsonObject> sortedBy(List<JsonObject> rows, String field) {
        rows.sort(Comparator.comparingInt(r -> r.get(field).getAsInt()));
        return rows;
    }

    /** GET getCourseIntroduction/{courseId}: the course's introduction page (CourseIntroduction). */
    private Reply courseIntroduction(Req req) {
        JsonObject course = store.findByField(store.shareCourses, "courseId", lastSegment(req));
        if (course == null) return fail(404, "课程不存在");
        JsonObject data = new JsonObject();
        data.add("courseIntroduction", course.get("courseIntroduction"));
        return ok(data);
    }

    /** GET getCourseContent/{courseId}: the course's units in order, each with its chapters in order (ShareCourseContentList). */
    private Reply courseContent(Req req) {
        List<JsonObject> units = new ArrayList<>();
        for (JsonObject u : store.courseUnits) {
            if (u.get("courseId").getAsString().equals(lastSegment(req))) {
                JsonObject unit = u.deepCopy();
                List<JsonObject> chapters = new ArrayList<>();
                for (JsonElement c : unit.getAsJsonArray("chapterList")) chapters.add(c.getAsJsonObject());
                JsonArray sorted = new JsonArray();
                for (JsonObject c : sortedBy(chapters, "sort")) sorted.add(c);
                unit.add("chapterList", sorted);
                units.add(unit);
            }
        }
        return ok(totalAndContent(sortedBy(units, "sort")));
    }

    /** GET getCourseMaterials/{chapterId}: the chapter's materials in upload order (ShareChapterList). */
    private Reply courseMaterials(Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : store.courseMaterials) {
            if (m.get("chapterId").getAsString().equals(lastSegment(req))) rows.add(m);
        }
        return ok(totalAndContent(sortedBy(rows, "courseResourceId")));
    }

    /** GET sharedTeacherInfo/{teacherId}: one shared teacher (ShareTeacherBean). */
    private Reply sharedTeacherInfo(Req req) {
        JsonObject teacher = store.findByField(store.shareTeachers, "teacherId", lastSegment(req));
        return teacher == null ? fail(404, "教师不存在") : ok(teacher);
    }

    /** PUT applyAuth {applyType, contentId, ...}: stores the caller's application; 1214 when the caller already applied for it. */
    private Reply applyAuth(Req req) {
        JsonObject apply = req.json().getAsJsonObject();
        for (JsonObject a : store.authApplications) {
            if (a.get("userId").getAsInt() == req.userId && a.get("applyType").equals(apply.get("applyType"))
                    && a.get("contentId").equals(apply.get("contentId"))) {
                return fail(1214, "您已提交申请，请勿重复提交");
            }
        }
        apply.addProperty("userId", req.userId);
        store.authApplications.add(apply);
        return ok(new com.google.gson.JsonPrimitive("申请成功"));
    }

    /** One page (1-based) of {@code rows} as {total, content}; total counts all rows. */
    private static JsonObject page(List<JsonObject> rows, int page, int pageSize) {
        JsonObject data = totalAndContent(rows.subList(Math.min(rows.size(), (page - 1) * pageSize), Math.min(rows.size(), page * pageSize)));
        data.addProperty("total", rows.size());
        return data;
    }

    /** A filter value: matches when empty, else when the field holds the same string. */
    private static boolean matches(JsonObject row, String field, JsonObject filter) {
        String want = filter.has(field) && !filter.get(field).isJsonNull() ? filter.get(field).getAsString() : "";
        return want.isEmpty() || (row.has(field) && row.get(field).getAsString().equals(want));
    }

    /** GET allSubjectAndGrade/{subjectType}: the subjects of that type and the grades (SubAndGradeList). */
    private Reply subjectsAndGrades(Req req) {
        JsonArray subjects = new JsonArray();
        for (JsonObject sub : store.shareSubjects) {
            if (sub.get("type").getAsString().equals(lastSegment(req))) subjects.add(sub);
        }
        JsonArray grades = new JsonArray();
        for (JsonObject g : store.shareGrades) grades.add(g);
        JsonObject data = new JsonObject();
        data.add("subjectList", subjects);
        data.add("gradeList", grades);
        return ok(data);
    }

    /**
     * POST allSharedTeacher {area, city, province, education, gradeType, subjectId "[2,3]", teacherName, page, pageSize}:
     * the shared teachers matching every non-empty filter (subject: any of the ids; name: contains), one page (ShareTeacherList).
     */
    private Reply sharedTeachers(Req req) {
        JsonObject f = req.json().getAsJsonObject();
        String subjects = f.get("subjectId").getAsString().replaceAll("[\\[\\] ]", "");
        String name = f.get("teacherName").getAsString();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : store.shareTeachers) {
            if (!matches(t, "area", f) || !matches(t, "city", f) || !matches(t, "province", f)
                    || !matches(t, "education", f) || !matches(t, "gradeType", f)) continue;
            if (!subjects.isEmpty() && !java.util.Arrays.asList(subjects.split(",")).contains(t.get("subjectId").getAsString())) continue;
            if (!t.get("teacherName").getAsString().contains(name)) continue;
            rows.add(t);
        }
        return ok(page(sortedBy(rows, "teacherId"), f.get("page").getAsInt(), f.get("pageSize").getAsInt()));
    }

    /** GET moreParentClass: every published parent class, newest first (ParentClass). */
    private Reply moreParentClass(Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : store.parentClasses) {
            if (c.get("publishStatus").getAsBoolean()) rows.add(c);
        }
        rows.sort(Comparator.comparingLong((JsonObject c) -> c.get("createTime").getAsLong()).reversed());
        return ok(totalAndContent(rows));
    }

    /** GET parentClassInfo/{id}: one published parent class (ParentClassBean). */
    private Reply parentClassInfo(Req req) {
        JsonObject c = store.findByField(store.parentClasses, "parentClassId", lastSegment(req));
        return c == null || !c.get("publishStatus").getAsBoolean() ? fail(404, "课程不存在") : ok(c);
    }

    /**
     * GET parentClassLikeStatus|parentClassLike|parentClassCancelLike/{id}: whether the caller likes the class
     * (LikeDetail), or sets/clears the caller's like, keeping the class's numOfLikes in step.
     */
    private Reply parentClassLike(Req req, Boolean like) {
        JsonObject c = store.findByField(store.parentClasses, "parentClassId", lastSegment(req));
        if (c == null) return fail(404, "课程不存在");
        JsonObject mine = null;
        for (JsonObject l : store.parentClassLikes) {
            if (l.get("userId").getAsInt() == req.userId && l.get("parentClassId").equals(c.get("parentClassId"))) mine = l;
        }
        if (like == null) {
            JsonObject data = new JsonObject();
            data.addProperty("likeStatus", mine != null);
            return ok(data);
        }
        if (like && mine == null) {
            mine = new JsonObject();
            mine.addProperty("userId", req.userId);
            mine.add("parentClassId", c.get("parentClassId"));
            store.parentClassLikes.add(mine);
            c.addProperty("numOfLikes", c.get("numOfLikes").getAsInt() + 1);
        } else if (!like && mine != null) {
            store.parentClassLikes.remove(mine);
            c.addProperty("numOfLikes", c.get("numOfLikes").getAsInt() - 1);
        }
        return ok(new com.google.gson.JsonPrimitive(like ? "点赞成功" : "已取消"));
    }

    /**
     * POST course {courseName, courseType, subjectId, applicableGrade (grade id), shareType, page, pageSize}: the shared
     * courses of that type matching every non-empty filter (name: contains), one page (EshareCourse).
     */
    private Reply shareCourses(Req req) {
        JsonObject f = req.json().getAsJsonObject();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : store.shareCourses) {
            if (!matches(c, "courseType", f) || !matches(c, "subjectId", f)) continue;
            String grade = f.get("applicableGrade").getAsString(), share = f.get("shareType").getAsString();
            if (!grade.isEmpty() && !c.get("applicableGradeId").getAsString().equals(grade)) continue;
            if (!share.isEmpty() && !c.get("courseShareType").getAsString().equals(share)) continue;
            if (!c.get("courseName").getAsString().contains(f.get("courseName").getAsString())) continue;
            rows.add(c);
        }
        return ok(page(sortedBy(rows, "courseId"), f.get("page").getAsInt(), f.get("pageSize").getAsInt()));
    }

    // ---------------------------------------------------------------- helpers

    private static void parseForm(String raw, Map<String, String> into) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) != -1; ) buf.write(chunk, 0, n);
        in.close();
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }
}
