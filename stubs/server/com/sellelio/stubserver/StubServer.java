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
    /** Refused SMS step or registration (wrong code, phone taken or unknown). */
    public static final int CODE_SMS = 4010;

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
        route("POST", "system/sms/register", false, req -> sendSms(req, "register"));
        route("POST", "system/sms/register/check", false, req -> checkSms(req, "register"));
        route("POST", "system/sms/forgetPwd", false, req -> sendSms(req, "forgetPwd"));
        route("POST", "system/sms/forgetPwd/check", false, req -> checkSms(req, "forgetPwd"));
        route("PUT", "user/manage/updateForgetPwd", false, this::updateForgetPwd);
        route("PUT", "user/manage/updatePwd", true, this::updatePwd);
        route("POST", "user/login/register", false, this::register);
        route("POST", "user/login/registe", false, this::register);
        // the Mine tab
        route("PUT", "user/manage/changeRole", true, this::changeRole);
        route("PUT", "user/feedback/addFeedBack", true, this::addFeedback);
        route("GET", "course/grade/basic/list", false, this::gradeList);
        route("GET", "course/class/basic/list", false, this::classList);
        route("POST", "user/role/student/create", true, this::createStudentIdentity);
        route("POST", "course/school/list", false, this::schoolList);
        route("POST", "course/teacher/auth", true, this::teacherAuth);
        route("GET", "course/teacher/auth/query", true, this::queryTeacher);
        route("GET", "course/teacher/auth/handle", true, this::handleTeacher);
        route("POST", "system/sms/updatePhone", true, this::sendPhoneCode);
        route("PUT", "user/manage/updatePhone", true, this::updatePhone);
        route("GET", "course/subject/list", false, req -> ok(totalAndContent(store.subjects)));
        for (String who : new String[]{"teacher", "student"}) {
            for (String field : new String[]{"name", "gender", "grade", "onlyGrade", "onlyClass", "school", "subject"}) {
                route("GET", "course/" + who + "/info/update/" + field, true, req -> updateInfo(req, who, field));
            }
        }
        courseRoutes();
        liveRoutes();
        homeRoutes();
        mineMoreRoutes();
        homeMoreRoutes();
        contactRoutes();
        timetableRoutes();
        viewerRoutes();
        evaluateRoutes();
        projectionRoutes();
        myPlanRoutes();
        mqttRoutes();
        homeworkRoutes();
        liveMoreRoutes();
        afterClassRoutes();
        chapterTaskRoutes();
        meetingRoomRoutes();
        meetingMoreRoutes();
        liveCourseRoutes();
        teacherCourseDetailRoutes();
        chapterHomeworkRoutes();
        feedbackRoutes();
        chapterHomeworkTrackRoutes();
        courseRoomWareRoutes();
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
            // a trailing number in the path is an id ("…/{id}"), also handed on as the param "id"
            if (!routes.containsKey(key)) {
                key = key.replaceAll("/{2,}", "/");
                if (key.matches(".*/\\d+")) {
                    params.put("id", key.substring(key.lastIndexOf('/') + 1));
                    key = key.replaceFirst("/\\d+$", "/{id}");
                }
                // and a number before it ("…/{id0}/{id}"), handed on as "id0"
                if (!routes.containsKey(key) && key.matches(".*/\\d+/\\{id}")) {
                    String head = key.substring(0, key.length() - "/{id}".length());
                    params.put("id0", head.substring(head.lastIndexOf('/') + 1));
                    key = head.replaceFirst("/\\d+$", "/{id0}/{id}");
                }
            }
            Endpoint endpoint = routes.get(key);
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

    /** GET system/version/getLatest?appId: that app's released version with the highest versionCode (UpDateApk), or none. */
    private Reply latestVersion(Req req) {
        JsonObject latest = null;
        synchronized (store) {
            for (JsonObject v : store.versions) {
                if (!v.get("appId").getAsString().equals(req.param("appId"))) continue;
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
        if (body.get("week").getAsString().isEmpty()) return studentAllCourses(body);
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
    // A route ending in "/{id}" takes the last path segment as its id (course, chapter, teacher).

    private void homeRoutes() {
        route("GET", "course/teacher/index/getCourseIntroduction/{id}", false, this::courseIntroduction);
        route("GET", "course/teacher/index/getCourseContent/{id}", false, this::courseContent);
        route("GET", "course/teacher/index/getCourseMaterials/{id}", false, this::courseMaterials);
        route("GET", "course/teacher/index/sharedTeacherInfo/{id}", false, this::sharedTeacherInfo);
        route("PUT", "course/teacher/index/applyAuth", true, this::applyAuth);
        route("GET", "course/teacher/index/allSubjectAndGrade/{id}", false, this::subjectsAndGrades);
        route("POST", "course/teacher/index/allSharedTeacher", false, this::sharedTeachers);
        route("POST", "course/teacher/index/course", false, this::shareCourses);
        route("GET", "course/parent/index/moreParentClass", false, this::moreParentClass);
        route("GET", "course/parent/index/parentClassInfo/{id}", false, this::parentClassInfo);
        route("GET", "course/parent/index/parentClassLikeStatus/{id}", true, req -> parentClassLike(req, null));
        route("GET", "course/parent/index/parentClassLike/{id}", true, req -> parentClassLike(req, true));
        route("GET", "course/parent/index/parentClassCancelLike/{id}", true, req -> parentClassLike(req, false));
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
            if (m.get("chapterId").getAsString().equals(lastSegment(req))) rows.add(onThisServer(m));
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

    /**
     * POST system/sms/{register,forgetPwd} {phone}: issues a new code for that phone and purpose. A
     * registration code only for a phone no user has, a reset code only for one a user has.
     */
    private Reply sendSms(Req req, String purpose) {
        String phone = req.json().getAsJsonObject().get("phone").getAsString();
        boolean known = store.findUser("phone", phone) != null;
        if (purpose.equals("register") && known) return fail(CODE_SMS, "该手机号已注册");
        if (!purpose.equals("register") && !known) return fail(CODE_SMS, "该手机号未注册");
        store.issueSmsCode(purpose, phone);
        return ok(null);
    }

    /** POST system/sms/{register,forgetPwd}/check {phone, smsCode}: whether the code is the one issued for that phone;
     *  a passed reset check lets that phone set a new password once. */
    private Reply checkSms(Req req, String purpose) {
        JsonObject body = req.json().getAsJsonObject();
        String phone = body.get("phone").getAsString();
        if (!store.smsCodeMatches(purpose, phone, body.get("smsCode").getAsString())) return fail(CODE_SMS, "验证码错误");
        if (purpose.equals("forgetPwd")) store.resetAllowed.add(phone);
        if (purpose.equals("register")) store.registerChecked.add(phone);
        return ok(null);
    }

    /** PUT user/manage/updateForgetPwd {phone, newPwd}: replaces the password of a phone whose reset code was checked. */
    private Reply updateForgetPwd(Req req) {
        JsonObject body = req.json().getAsJsonObject();
        String phone = body.get("phone").getAsString();
        JsonObject user = store.findUser("phone", phone);
        if (user == null || !store.resetAllowed.remove(phone)) return fail(CODE_SMS, "请先验证手机号");
        user.addProperty("password", body.get("newPwd").getAsString());
        store.forgetSmsCode("forgetPwd", phone);
        return ok(null);
    }

    /** PUT user/manage/updatePwd {oldPwd, newPwd}: replaces the caller's password when oldPwd is the stored one. */
    private Reply updatePwd(Req req) {
        JsonObject body = req.json().getAsJsonObject();
        JsonObject user = store.userById(req.userId);
        if (!user.get("password").getAsString().equals(body.get("oldPwd").getAsString())) return fail(CODE_BAD_LOGIN, "原密码错误");
        user.addProperty("password", body.get("newPwd").getAsString());
        return ok(null);
    }

    // ---------------------------------------------------------------- the Mine tab

    /** PUT user/manage/changeRole {code}: makes one of the caller's roles the current one; answers the profile. */
    private Reply changeRole(Req req) {
        String code = req.json().getAsJsonObject().get("code").getAsString();
        JsonObject user = store.userById(req.userId);
        if (!user.getAsJsonArray("roles").contains(new com.google.gson.JsonPrimitive(code))) return fail(400, "没有该身份");
        user.addProperty("role", code);
        return ok(store.profile(req.userId));
    }

    /** PUT user/feedback/addFeedBack {content, systemType, type}: stores the caller's feedback. */
    private Reply addFeedback(Req req) {
        JsonObject body = req.json().getAsJsonObject();
        if (!body.has("content") || body.get("content").getAsString().trim().isEmpty()) return fail(400, "反馈内容不能为空");
        body.addProperty("userId", req.userId);
        body.addProperty("createTime", System.currentTimeMillis());
        store.feedbacks.add(body);
        return ok(null);
    }

    /** GET course/grade/basic/list: the grades with their classes (ClassList: id, gradeName, classes). */
    private Reply gradeList(Req req) {
        return ok(totalAndContent(store.grades));
    }

    /** GET course/class/basic/list: every class of every grade (ClassChild). */
    private Reply classList(Req req) {
        return ok(totalAndContent(store.allClasses()));
    }

    /**
     * POST user/role/student/create {studentName, schoolName, classId, gradeId, gender}: adds a student
     * with the caller as parent and gives the caller the parent role; the class must be of that grade.
     */
    private Reply createStudentIdentity(Req req) {
        JsonObject body = req.json().getAsJsonObject();
        int gradeId = body.get("gradeId").getAsInt(), classId = body.get("classId").getAsInt();
        JsonObject grade = store.findByField(store.grades, "id", String.valueOf(gradeId));
        if (grade == null) return fail(400, "年级不存在");
        boolean inGrade = false;
        for (JsonElement c : grade.getAsJsonArray("classes")) inGrade |= c.getAsJsonObject().get("classId").getAsInt() == classId;
        if (!inGrade) return fail(400, "班级不属于该年级");
        JsonObject school = store.findByField(store.schools, "schoolName", body.get("schoolName").getAsString());
        JsonObject student = new JsonObject();
        student.addProperty("id", store.nextStudentId());
        student.addProperty("name", body.get("studentName").getAsString());
        student.addProperty("schoolId", school == null ? 0 : school.get("id").getAsInt());
        student.addProperty("schoolName", body.get("schoolName").getAsString());
        student.addProperty("gradeId", gradeId);
        student.addProperty("classId", classId);
        student.addProperty("gender", body.get("gender").getAsInt());
        student.addProperty("parentId", req.userId);
        store.students.add(student);
        JsonArray roles = store.userById(req.userId).getAsJsonArray("roles");
        if (!roles.contains(new com.google.gson.JsonPrimitive("PARENTS"))) roles.add("PARENTS");
        return ok(new com.google.gson.JsonPrimitive(String.valueOf(student.get("id").getAsInt())));
    }

    /** POST course/school/list {page, pageSize}: the schools by id, one page (SchoolContent: total, content). */
    private Reply schoolList(Req req) {
        JsonObject body = req.json().getAsJsonObject();
        int page = Math.max(1, body.get("page").getAsInt()), size = Math.max(1, body.get("pageSize").getAsInt());
        List<JsonObject> rows = new ArrayList<>(store.schools);
        rows.sort(Comparator.comparingInt(s -> s.get("id").getAsInt()));
        JsonObject data = totalAndContent(rows.subList(Math.min(rows.size(), (page - 1) * size), Math.min(rows.size(), page * size)));
        data.addProperty("total", rows.size());
        return ok(data);
    }

    /**
     * POST course/teacher/auth {id, schoolId, teacherName, teacherNum}: stores the caller's teacher
     * certification; the caller becomes a certified teacher of that school under that name.
     */
    private Reply teacherAuth(Req req) {
        JsonObject body = req.json().getAsJsonObject();
        JsonObject school = store.findByField(store.schools, "id", body.get("schoolId").getAsString());
        if (school == null) return fail(400, "学校不存在");
        String name = body.get("teacherName").getAsString().trim();
        if (name.isEmpty()) return fail(400, "请输入真实姓名");
        body.addProperty("userId", req.userId);
        store.teacherAuths.add(body);
        JsonObject user = store.userById(req.userId);
        user.addProperty("authenticate", true);
        user.addProperty("schoolId", school.get("id").getAsInt());
        user.addProperty("schoolName", school.get("schoolName").getAsString());
        user.addProperty("nickName", name);
        return ok(body);
    }

    /** GET course/teacher/auth/query: the teacher records the schools listed under the caller's phone (AuthTeacherQuery). */
    private Reply queryTeacher(Req req) {
        String phone = store.userById(req.userId).get("phone").getAsString();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject t : store.schoolTeachers) if (t.get("phone").getAsString().equals(phone)) found.add(t);
        return ok(totalAndContent(found));
    }

    /**
     * GET course/teacher/auth/handle?teacherIds=1,2,: the caller certifies as those records of the caller's phone; the
     * caller becomes a certified teacher of the (last) record's school under its name.
     */
    private Reply handleTeacher(Req req) {
        JsonObject user = store.userById(req.userId);
        List<JsonObject> picked = new ArrayList<>();
        for (String id : req.param("teacherIds").split(",")) {
            if (id.isEmpty()) continue;
            JsonObject t = store.findByField(store.schoolTeachers, "id", id);
            if (t == null || !t.get("phone").equals(user.get("phone"))) return fail(400, "未找到该教师信息");
            picked.add(t);
        }
        if (picked.isEmpty()) return fail(400, "请选择学校");
        for (JsonObject t : picked) {
            t.addProperty("authenticate", true);
            user.addProperty("authenticate", true);
            user.addProperty("schoolId", t.get("schoolId").getAsInt());
            user.addProperty("schoolName", t.get("schoolName").getAsString());
            user.addProperty("nickName", t.get("teacherName").getAsString());
        }
        if (!user.getAsJsonArray("roles").contains(new com.google.gson.JsonPrimitive("TEACHER"))) user.getAsJsonArray("roles").add("TEACHER");
        return ok(null);
    }

    /** POST system/sms/updatePhone {phone}: sends (stores) a new six-digit code for that number; refused for a number in use. */
    private Reply sendPhoneCode(Req req) {
        String phone = req.json().getAsJsonObject().get("phone").getAsString();
        if (!phone.matches("1\\d{10}")) return fail(400, "手机号格式不正确");
        if (store.findUser("phone", phone) != null) return fail(400, "该手机号已被使用");
        store.issueSmsCode("updatePhone", phone);
        return ok(null);
    }

    /** PUT user/manage/updatePhone {phone, smsCode}: the caller's number becomes phone when the code sent to it matches (used once). */
    private Reply updatePhone(Req req) {
        JsonObject body = req.json().getAsJsonObject();
        String phone = body.get("phone").getAsString();
        if (!store.smsCodeMatches("updatePhone", phone, body.get("smsCode").getAsString())) return fail(400, "验证码错误");
        store.forgetSmsCode("updatePhone", phone);
        store.userById(req.userId).addProperty("phone", phone);
        return ok(null);
    }

    /**
     * POST user/login/register {type (0 teacher, 1 parent), name, gender, schoolName, gradeId, classId?, subjectId?,
     * password, phone, smsCode}: adds the user when the code is the one issued for that phone and the phone is new.
     * POST user/login/registe (the older flows): {phone, smsCode, password} (RegisterNewActivity), or {phone, password,
     * nickName, gender} for a phone whose code was checked (PersonInfoActivity); the user has no role yet.
     */
    private Reply register(Req req) {
        JsonObject b = req.json().getAsJsonObject();
        String phone = b.get("phone").getAsString();
        if (store.findUser("phone", phone) != null) return fail(CODE_SMS, "该手机号已注册");
        boolean verified = b.has("smsCode") ? store.smsCodeMatches("register", phone, b.get("smsCode").getAsString())
                : store.registerChecked.remove(phone);
        if (!verified) return fail(CODE_SMS, "验证码错误");
        store.forgetSmsCode("register", phone);
        JsonObject user = store.addUser(b);
        return ok(new com.google.gson.JsonPrimitive(String.valueOf(user.get("id").getAsInt())));
    }

    /**
     * GET course/{teacher|student}/info/update/{field}?id=..: changes one field of the caller's profile;
     * id must be the caller's teacherId (teacher) or studentId (student).
     */
    private Reply updateInfo(Req req, String who, String field) {
        JsonObject user = store.userById(req.userId);
        int own = user.get(who.equals("teacher") ? "teacherId" : "studentId").getAsInt();
        if (own == 0 || !String.valueOf(own).equals(req.param("id"))) return fail(403, "无权修改该资料");
        switch (field) {
            case "name":
                if (req.param("name") == null || req.param("name").trim().isEmpty()) return fail(400, "姓名不能为空");
                user.addProperty("nickName", req.param("name").trim());
                break;
            case "gender":
                user.addProperty("gender", Integer.parseInt(req.param("gender")));
                break;
            case "grade":
            case "onlyGrade": {
                JsonObject grade = store.findByField(store.grades, "id", req.param("gradeId"));
                if (grade == null) return fail(400, "年级不存在");
                user.addProperty("gradeName", grade.get("gradeName").getAsString());
                break;
            }
            case "onlyClass": {
                for (JsonObject g : store.grades) {
                    JsonObject c = store.findByField(asList(g.getAsJsonArray("classes")), "classId", req.param("classId"));
                    if (c == null) continue;
                    user.addProperty("gradeName", g.get("gradeName").getAsString());
                    user.addProperty("className", c.get("className").getAsString());
                    return ok(new com.google.gson.JsonPrimitive("修改成功"));
                }
                return fail(400, "班级不存在");
            }
            case "school": {
                JsonObject school = store.findByField(store.schools, "schoolName", req.param("schoolName"));
                if (school == null) return fail(400, "学校不存在");
                user.addProperty("schoolId", school.get("id").getAsInt());
                user.addProperty("schoolName", school.get("schoolName").getAsString());
                break;
            }
            default: {
                JsonObject subject = store.findByField(store.subjects, "id", req.param("subjectId"));
                if (subject == null) return fail(400, "学科不存在");
                user.addProperty("subjectName", subject.get("subjectName").getAsString());
                user.addProperty("subjects", subject.get("subjectName").getAsString());
            }
        }
        return ok(new com.google.gson.JsonPrimitive("修改成功"));
    }

    private static List<JsonObject> asList(JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array) out.add(e.getAsJsonObject());
        return out;
    }

    // ---------------------------------------------------------------- timetable: all courses, check-in

    private void courseRoutes() {
        route("POST", "course/teacher/course/allCourse", true, this::teacherAllCourses);
        route("GET", "course/classroom/feedback/getCourseClass/{id}", true, this::courseClasses);
        route("GET", "course/class_hours/list", true, req -> ok(totalAndContent(store.classHours(Integer.parseInt(req.param("schoolId"))))));
        route("GET", "course/attendance/list", true, this::attendanceList);
        route("GET", "course/attendance/create", true, this::attendanceCreate);
        route("DELETE", "course/attendance/delete", true, this::attendanceDelete);
        route("GET", "course/attendance/student/list", true, this::attendanceStudents);
        route("POST", "course/attendance/status/update", true, this::attendanceStatus);
        route("GET", "course/attendance/notice", true, this::attendanceNotice);
        route("GET", "course/classroom/appraise/getCourseClass/{id}", true, this::courseClasses);
        route("POST", "course/classroom/appraise/getStudentLike", true, this::studentLikes);
        route("POST", "course/classroom/appraise/likeStudent", true, this::likeStudent);
    }

    /** POST course/teacher/course/allCourse {page, pageSize, schoolId}: one page of the caller's courses at that
     *  school still running today, one row per course with the classes it is taught to (CourseAllListData: total,
     *  content); 1110 when the caller is no teacher. */
    private Reply teacherAllCourses(Req req) {
        JsonObject body = req.json().getAsJsonObject();
        JsonObject user = store.userById(req.userId);
        int teacherId = user == null ? 0 : user.get("teacherId").getAsInt();
        if (teacherId == 0) return fail(1110, "暂无权限");
        int schoolId = body.get("schoolId").getAsInt();
        Map<Integer, JsonObject> courses = new java.util.TreeMap<>();
        for (JsonObject c : store.runningCourses("teacherId", teacherId)) {
            if (c.get("schoolId").getAsInt() != schoolId) continue;
            JsonObject row = courses.get(c.get("courseId").getAsInt());
            if (row == null) {
                row = new JsonObject();
                for (String f : new String[]{"courseId", "courseName", "subjectId", "subjectName", "classHours", "titlePage", "titlePageFullPath"}) {
                    row.add(f, c.get(f));
                }
                row.add("startTime", c.get("startDate"));
                row.addProperty("endTime", c.get("endDate").isJsonNull() ? "" : c.get("endDate").getAsString());
                row.addProperty("applicableGrade", store.gradeName(c.get("gradeId").getAsInt()));
                row.add("gradeClassName", new JsonArray());
                courses.put(c.get("courseId").getAsInt(), row);
            }
            JsonArray names = row.getAsJsonArray("gradeClassName");
            if (!names.contains(c.get("gradeClassName"))) names.add(c.get("gradeClassName"));
        }
        return ok(page(new ArrayList<>(courses.values()), body.get("page").getAsInt(), body.get("pageSize").getAsInt()));
    }

    /** POST course/parents/curriculum/myCurriculum with no date and week: one page of the courses of the student's
     *  class still running today, one row per course at its first class time (Curriculum). */
    private Reply studentAllCourses(JsonObject body) {
        JsonObject student = store.studentById(body.get("studentId").getAsInt());
        Map<Integer, JsonObject> courses = new java.util.TreeMap<>();
        if (student != null) {
            for (JsonObject c : store.runningCourses("classId", student.get("classId").getAsInt())) {
                courses.putIfAbsent(c.get("courseId").getAsInt(), c);
            }
        }
        JsonObject all = curriculum(new ArrayList<>(courses.values()));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : all.getAsJsonArray("content")) rows.add(e.getAsJsonObject());
        return ok(page(rows, body.get("page").getAsInt(), body.get("pageSize").getAsInt()));
    }

    /** {total, content} holding page {@code page} (from 1) of {@code size} rows. */
    private static JsonObject page(List<JsonObject> rows, int page, int size) {
        List<JsonObject> part = new ArrayList<>();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(rows.size(), page * size); i++) part.add(rows.get(i));
        JsonObject data = totalAndContent(part);
        data.addProperty("total", rows.size());
        return data;
    }


    /** The caller's teacher id, 0 when the caller is no teacher. */
    private int teacherId(Req req) {
        JsonObject user = store.userById(req.userId);
        return user == null ? 0 : user.get("teacherId").getAsInt();
    }

    /** GET course/classroom/feedback/getCourseClass/{courseId}: the classes the caller teaches that running course
     *  to (GradeClassList: content of classId, gradeId, gradeClassName). */
    private Reply courseClasses(Req req) {
        int courseId = Integer.parseInt(req.path.substring(req.path.lastIndexOf('/') + 1));
        return ok(totalAndContent(store.courseClasses(teacherId(req), courseId)));
    }

    /** GET course/attendance/list {courseId, classId?, gradeId?}: the check-ins the caller took of that course
     *  (of that class when given), newest first, each with its normal and total student counts. */
    private Reply attendanceList(Req req) {
        int teacherId = teacherId(req);
        int courseId = Integer.parseInt(req.param("courseId"));
        int classId = intParam(req, "classId", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : store.attendances) {
            if (a.get("teacherId").getAsInt() != teacherId || a.get("courseId").getAsInt() != courseId) continue;
            if (classId != 0 && a.get("classId").getAsInt() != classId) continue;
            rows.add(0, store.attendanceRow(a));
        }
        return ok(totalAndContent(rows));
    }

    /** GET course/attendance/create {courseId, gradeId, classId, classHoursId}: a check-in of every student of a
     *  class the caller teaches that course to, all normal at first; answers its id. */
    private Reply attendanceCreate(Req req) {
        int courseId = Integer.parseInt(req.param("courseId"));
        int classId = intParam(req, "classId", 0);
        JsonObject gradeClass = null;
        for (JsonObject c : store.courseClasses(teacherId(req), courseId)) {
            if (c.get("classId").getAsInt() == classId) gradeClass = c;
        }
        if (gradeClass == null) return fail(500, "请选择授课班级");
        JsonObject hours = store.classHoursById(Integer.parseInt(req.param("classHoursId")));
        if (hours == null) return fail(500, "课时不存在");
        JsonObject a = store.addAttendance(teacherId(req), courseId, gradeClass, hours);
        return ok(a.get("id"));
    }

    /** DELETE course/attendance/delete {id}: removes one of the caller's check-ins with its students. */
    private Reply attendanceDelete(Req req) {
        JsonObject a = store.attendanceById(Integer.parseInt(req.param("id")));
        if (a == null || a.get("teacherId").getAsInt() != teacherId(req)) return fail(500, "考勤不存在");
        store.removeAttendance(a);
        return ok(new com.google.gson.JsonPrimitive("删除成功"));
    }

    /** GET course/attendance/student/list {attendanceId}: the students of one of the caller's check-ins with
     *  their status (0 normal, 1 late, 2 left early, 3 on leave) and whether their parents were told. */
    private Reply attendanceStudents(Req req) {
        JsonObject a = store.attendanceById(Integer.parseInt(req.param("attendanceId")));
        List<JsonObject> rows = new ArrayList<>();
        if (a != null && a.get("teacherId").getAsInt() == teacherId(req)) {
            for (JsonObject s : store.attendanceStudents) {
                if (s.get("attendanceId").getAsInt() == a.get("id").getAsInt()) rows.add(store.attendanceStudentRow(a, s));
            }
        }
        return ok(totalAndContent(rows));
    }

    /** The student row {@code id} of one of the caller's check-ins, or null. */
    private JsonObject ownAttendanceStudent(Req req, int id) {
        JsonObject s = store.attendanceStudentById(id);
        if (s == null) return null;
        JsonObject a = store.attendanceById(s.get("attendanceId").getAsInt());
        return a != null && a.get("teacherId").getAsInt() == teacherId(req) ? s : null;
    }

    /** POST course/attendance/status/update {id, status}: sets one student's status (0 to 3). */
    private Reply attendanceStatus(Req req) {
        JsonObject b = req.json().getAsJsonObject();
        JsonObject s = ownAttendanceStudent(req, b.get("id").getAsInt());
        int status = b.get("status").getAsInt();
        if (s == null) return fail(500, "考勤学生不存在");
        if (status < 0 || status > 3) return fail(500, "考勤状态错误");
        s.addProperty("status", status);
        s.addProperty("updateTime", String.valueOf(System.currentTimeMillis()));
        return ok(new com.google.gson.JsonPrimitive("修改成功"));
    }

    /** GET course/attendance/notice {id}: tells the student's parents their child's status; marks it told. */
    private Reply attendanceNotice(Req req) {
        JsonObject s = ownAttendanceStudent(req, Integer.parseInt(req.param("id")));
        if (s == null) return fail(500, "考勤学生不存在");
        s.addProperty("noticeStatus", 1);
        return ok(new com.google.gson.JsonPrimitive("通知成功"));
    }

    /** POST course/classroom/appraise/getStudentLike {classId, courseId}: the students of a class the caller
     *  teaches that course to, with the likes each got in it (PraiseStudentList: content). */
    private Reply studentLikes(Req req) {
        JsonObject b = req.json().getAsJsonObject();
        int courseId = b.get("courseId").getAsInt(), classId = b.get("classId").getAsInt();
        List<JsonObject> rows = new ArrayList<>();
        boolean teaches = false;
        for (JsonObject c : store.courseClasses(teacherId(req), courseId)) teaches |= c.get("classId").getAsInt() == classId;
        for (JsonObject s : store.students) {
            if (!teaches || s.get("classId").getAsInt() != classId) continue;
            JsonObject row = new JsonObject();
            row.add("studentId", s.get("id"));
            row.add("studentName", s.get("name"));
            row.add("studentNum", s.get("studentNum"));
            row.addProperty("likeNum", store.likes.getOrDefault(courseId + ":" + s.get("id").getAsInt(), 0));
            rows.add(row);
        }
        return ok(totalAndContent(rows));
    }

    /** POST course/classroom/appraise/likeStudent {classId, courseId, studentId}: one more like for a student of
     *  a class the caller teaches that course to; 1208 for anyone else. */
    private Reply likeStudent(Req req) {
        JsonObject b = req.json().getAsJsonObject();
        int courseId = b.get("courseId").getAsInt(), classId = b.get("classId").getAsInt();
        JsonObject student = store.studentById(b.get("studentId").getAsInt());
        boolean teaches = false;
        for (JsonObject c : store.courseClasses(teacherId(req), courseId)) teaches |= c.get("classId").getAsInt() == classId;
        if (!teaches || student == null || student.get("classId").getAsInt() != classId) return fail(1208, "该学生不在本班");
        store.likes.merge(courseId + ":" + student.get("id").getAsInt(), 1, Integer::sum);
        return ok(new com.google.gson.JsonPrimitive("点赞成功"));
    }

    // ---------------------------------------------------------------- live tab: scheduling rooms, file storage credential

    private void liveRoutes() {
        route("GET", "system/qcloud/cos/getCredential", true, this::cosCredential);
        route("POST", "alive/room/create", true, req -> createRoom(req, "alive"));
        route("POST", "alive/meeting/create", true, req -> createRoom(req, "meeting"));
        route("DELETE", "alive/room/delete/{id}", true, req -> deleteRoom(req, "alive"));
        route("DELETE", "alive/meeting/delete/{id}", true, req -> deleteRoom(req, "meeting"));
        route("GET", "alive/meeting/fieldName/list", true, this::fieldNames);
    }

    /** GET alive/meeting/fieldName/list: the speaker labels the rooms of the caller's school use, each once, in store order. */
    private Reply fieldNames(Req req) {
        JsonObject user = store.userById(req.userId);
        if (user == null) return fail(CODE_TOKEN_EXPIRED, "用户不存在");
        java.util.Set<String> names = new java.util.LinkedHashSet<>();
        for (JsonObject r : store.liveRooms) {
            if (r.get("schoolId").getAsInt() == user.get("schoolId").getAsInt() && !str(r, "fieldName").isEmpty()) names.add(str(r, "fieldName"));
        }
        JsonArray list = new JsonArray();
        names.forEach(list::add);
        return ok(list);
    }

    /**
     * GET system/qcloud/cos/getCredential: a temporary upload credential for the caller (CosSignBean),
     * valid for 30 minutes from now, for the school's bucket.
     */
    private Reply cosCredential(Req req) {
        JsonObject user = store.userById(req.userId);
        if (user == null) return fail(CODE_TOKEN_EXPIRED, "用户不存在");
        long now = System.currentTimeMillis() / 1000;
        JsonObject c = new JsonObject();
        c.addProperty("tmpSecretId", "tmp-" + req.userId + "-" + now);
        c.addProperty("tmpSecretKey", Integer.toHexString((req.userId + ":" + now).hashCode()));
        c.addProperty("sessionToken", "session-" + req.userId + "-" + now);
        c.addProperty("startTime", now);
        c.addProperty("expiredTime", now + 1800);
        c.addProperty("bucketName", "school-" + user.get("schoolId").getAsInt());
        c.addProperty("region", "local");
        return ok(c);
    }

    /**
     * POST alive/room/create (CreateLiveRoom) and alive/meeting/create: schedules a room of the
     * caller's school, starting at startTime or now; a title is required and a meeting needs its
     * speaker. Answers the stored room (LiveAddRep / CreateMeetingRep); the lists show it by its times.
     */
    private Reply createRoom(Req req, String roomType) {
        JsonObject user = store.userById(req.userId);
        if (user == null) return fail(CODE_TOKEN_EXPIRED, "用户不存在");
        JsonObject in = req.json().getAsJsonObject();
        String title = str(in, "courseTitle");
        if (title.trim().isEmpty()) return fail(400, roomType.equals("meeting") ? "会议名称不能为空" : "课程名称不能为空");
        if (roomType.equals("meeting") && str(in, "teacherName").trim().isEmpty()) return fail(400, "主讲专家不能为空");
        long now = System.currentTimeMillis();
        int id = 2001;
        for (JsonObject r : store.liveRooms) id = Math.max(id, r.get("id").getAsInt() + 1);
        int price = in.has("price") ? in.get("price").getAsInt() : 0;
        String secret = str(in, "secret");
        String coverKey = str(in, "cover");
        JsonObject room = new JsonObject();
        room.addProperty("id", id);
        room.addProperty("schoolId", user.get("schoolId").getAsInt());
        room.addProperty("roomType", roomType);
        room.addProperty("createUser", req.userId);
        room.addProperty("createUserName", user.get("nickName").getAsString());
        room.addProperty("teacherName", str(in, "teacherName"));
        room.addProperty("fieldName", in.has("fieldName") ? str(in, "fieldName") : "主讲专家");
        room.addProperty("courseTitle", title);
        room.addProperty("courseDescription", str(in, "courseDescription"));
        room.addProperty("teacherDescription", str(in, "teacherDescription"));
        room.addProperty("coverKey", coverKey);
        room.addProperty("cover", coverKey.isEmpty() ? "" : url() + "storage/" + coverKey.replaceFirst("^/+", ""));
        room.addProperty("startTime", in.has("startTime") && !in.get("startTime").isJsonNull() ? in.get("startTime").getAsLong() : now);
        room.add("beginTime", null);
        room.add("endTime", null);
        room.addProperty("watching", 0);
        room.addProperty("watched", 0);
        room.addProperty("limitPeople", in.has("limitPeople") ? in.get("limitPeople").getAsInt() : 0);
        room.addProperty("isFree", price == 0);
        room.addProperty("free", price == 0);
        room.addProperty("price", price);
        room.addProperty("priceText", price == 0 ? "免费" : "¥" + price);
        room.addProperty("record", !in.has("record") || in.get("record").getAsBoolean());
        room.addProperty("isOpen", secret.isEmpty());
        room.addProperty("open", secret.isEmpty());
        room.addProperty("secret", secret);
        room.addProperty("living", 0);
        room.addProperty("createTime", now);
        room.addProperty("updateTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(now)));
        store.liveRooms.add(room);
        return ok(room.deepCopy());
    }

    /** DELETE alive/{room,meeting}/delete/{id}: removes a room of that type; only its creator may. */
    private Reply deleteRoom(Req req, String roomType) {
        int id = Integer.parseInt(req.param("id"));
        for (JsonObject r : store.liveRooms) {
            if (r.get("id").getAsInt() != id || !r.get("roomType").getAsString().equals(roomType)) continue;
            if (r.get("createUser").getAsInt() != req.userId) return fail(403, "只能删除自己创建的直播");
            store.liveRooms.remove(r);
            return ok(null);
        }
        return fail(404, "直播不存在");
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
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

    // ---------------------------------------------------------------- the Mine tab: children, student certification,
    // archives, shared teachers, avatar

    private void mineMoreRoutes() {
        route("GET", "course/parents/student/list", true, this::children);
        route("GET", "course/parents/student/change/{id}", true, this::changeChild);
        route("GET", "course/class/schoolClassList", true, this::schoolClasses);
        route("POST", "course/student/auth", true, this::studentAuth);
        route("POST", "course/parents/student/archives/studentArchives", true, this::studentArchives);
        route("GET", "course/share/teacher/allSubject", true, this::sharedTeacherSubjects);
        route("PUT", "course/share/teacher/addSharedTeacher", true, this::addSharedTeacher);
        for (String who : new String[]{"teacher", "student"}) {
            route("GET", "course/" + who + "/info/update/avatar", true, req -> updateAvatar(req, who));
        }
    }

    private boolean isChildOf(JsonObject student, int userId) {
        return student != null && student.has("parentId") && student.get("parentId").getAsInt() == userId;
    }

    /** GET course/parents/student/list: the caller's children (ChildrenListBean: total, content of ChildrenBean). */
    private Reply children(Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : store.children(req.userId)) {
            JsonObject c = store.classById(s.get("classId").getAsInt());
            JsonObject row = new JsonObject();
            row.addProperty("isCheck", false);
            row.addProperty("gender", s.has("gender") ? s.get("gender").getAsInt() : 0);
            row.addProperty("gradeClass", c == null ? "" : c.get("gradeClassName").getAsString());
            row.addProperty("note", "");
            row.add("studentName", s.get("name"));
            row.addProperty("studentNum", str(s, "studentNum"));
            row.add("id", s.get("id"));
            row.add("schoolId", s.get("schoolId"));
            rows.add(row);
        }
        return ok(totalAndContent(rows));
    }

    /** GET course/parents/student/change/{id}: makes one of the caller's children the current student. */
    private Reply changeChild(Req req) {
        JsonObject student = store.studentById(Integer.parseInt(req.param("id")));
        if (!isChildOf(student, req.userId)) return fail(403, "该学生不是您的子女");
        store.userById(req.userId).add("studentId", student.get("id"));
        return ok(new com.google.gson.JsonPrimitive("切换成功"));
    }

    /**
     * GET course/class/schoolClassList?schoolId: the grades with the classes that students of the school are in,
     * each with its student count (SchoolClassBean: content of GradeContent, total).
     */
    private Reply schoolClasses(Req req) {
        int schoolId = intParam(req, "schoolId", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : store.grades) {
            JsonArray classes = new JsonArray();
            for (JsonElement e : g.getAsJsonArray("classes")) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                int count = 0;
                for (JsonObject s : store.students) {
                    if (s.get("schoolId").getAsInt() == schoolId && s.get("classId").equals(c.get("classId"))) count++;
                }
                if (count == 0) continue;
                c.addProperty("className", c.get("gradeClassName").getAsString().replaceFirst("^" + g.get("gradeName").getAsString(), ""));
                c.add("gradeName", g.get("gradeName"));
                c.addProperty("studentCount", count);
                classes.add(c);
            }
            if (classes.size() == 0) continue;
            JsonObject grade = new JsonObject();
            grade.add("classes", classes);
            grade.add("gradeName", g.get("gradeName"));
            grade.add("gradeNum", g.get("id"));
            grade.add("id", g.get("id"));
            grade.addProperty("note", 0);
            grade.addProperty("schoolId", schoolId);
            rows.add(grade);
        }
        return ok(totalAndContent(rows));
    }

    /**
     * POST course/student/auth {schoolId, gradeId, classId, studentName, studentNum?, id?}: certifies the caller as
     * the parent of the student of that school and class with that name (and number, when given); the student
     * becomes the caller's current one. Refused when no such student is on the list.
     */
    private Reply studentAuth(Req req) {
        JsonObject in = req.json().getAsJsonObject();
        String name = str(in, "studentName").trim(), number = str(in, "studentNum");
        JsonObject found = null;
        for (JsonObject s : store.students) {
            if (s.get("schoolId").getAsInt() == in.get("schoolId").getAsInt() && s.get("classId").getAsInt() == in.get("classId").getAsInt()
                    && s.get("name").getAsString().equals(name) && (number.isEmpty() || number.equals(str(s, "studentNum")))) found = s;
        }
        if (found == null) return fail(400, "姓名与学号不匹配");
        found.addProperty("parentId", req.userId);
        JsonObject user = store.userById(req.userId), c = store.classById(found.get("classId").getAsInt());
        JsonObject school = store.findByField(store.schools, "id", found.get("schoolId").getAsString());
        user.add("studentId", found.get("id"));
        user.addProperty("authenticate", true);
        user.add("schoolId", found.get("schoolId"));
        user.addProperty("schoolName", school == null ? "" : school.get("schoolName").getAsString());
        user.addProperty("gradeName", store.gradeName(c.get("gradeId").getAsInt()));
        user.add("className", c.get("gradeClassName"));
        return ok(new com.google.gson.JsonPrimitive(found.get("id").getAsString()));
    }

    /**
     * POST course/parents/student/archives/studentArchives {studentId, startTime, endTime (yyyy-MM-dd)}: the child's
     * semester (ArchivesBean): appraisals in those days (newest first, each dimension's mean for the radar), check-in
     * counts, likes and points for answers scored in class (of any day) against the class's best, and the rank in the
     * class by likes, answer and appraisal points.
     */
    private Reply studentArchives(Req req) {
        JsonObject in = req.json().getAsJsonObject();
        JsonObject student = store.studentById(in.get("studentId").getAsInt());
        if (!isChildOf(student, req.userId)) return fail(403, "无权查看该学生档案");
        java.time.ZoneId zone = java.time.ZoneId.systemDefault();
        long from = java.time.LocalDate.parse(str(in, "startTime")).atStartOfDay(zone).toInstant().toEpochMilli();
        long to = java.time.LocalDate.parse(str(in, "endTime")).plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli();
        int id = student.get("id").getAsInt();
        List<JsonObject> records = new ArrayList<>();
        Map<Integer, Integer> points = new HashMap<>();
        for (JsonObject a : store.appraisals) {
            long t = a.get("createTime").getAsLong();
            if (t < from || t >= to) continue;
            int sum = 0;
            for (JsonElement d : a.getAsJsonArray("studentDimensions")) sum += d.getAsJsonObject().get("score").getAsInt();
            points.merge(a.get("studentId").getAsInt(), sum, Integer::sum);
            if (a.get("studentId").getAsInt() == id) records.add(a);
        }
        records.sort(Comparator.comparingLong((JsonObject a) -> a.get("createTime").getAsLong()).reversed());
        Map<Integer, float[]> dims = new java.util.LinkedHashMap<>();
        Map<Integer, String> dimNames = new HashMap<>();
        for (JsonObject a : records) {
            for (JsonElement e : a.getAsJsonArray("studentDimensions")) {
                JsonObject d = e.getAsJsonObject();
                float[] sumCount = dims.computeIfAbsent(d.get("dimensionId").getAsInt(), k -> new float[2]);
                sumCount[0] += d.get("score").getAsFloat();
                sumCount[1]++;
                dimNames.put(d.get("dimensionId").getAsInt(), d.get("name").getAsString());
            }
        }
        JsonArray radar = new JsonArray();
        for (Map.Entry<Integer, float[]> e : dims.entrySet()) {
            JsonObject r = new JsonObject();
            r.addProperty("dimensionId", e.getKey());
            r.addProperty("name", dimNames.get(e.getKey()));
            r.addProperty("score", e.getValue()[0] / e.getValue()[1]);
            radar.add(r);
        }
        JsonArray recordArray = new JsonArray();
        for (JsonObject a : records) recordArray.add(a);
        JsonObject detail = new JsonObject();
        detail.add("appriseRecords", recordArray);
        detail.add("radarData", radar);
        int[] counts = new int[4];
        for (JsonObject s : store.attendanceStudents) {
            long t = Long.parseLong(s.get("updateTime").getAsString());
            if (s.get("studentId").getAsInt() == id && t >= from && t < to) counts[s.get("status").getAsInt()]++;
        }
        JsonObject attendance = new JsonObject();
        attendance.addProperty("normal", counts[0]);
        attendance.addProperty("late", counts[1]);
        attendance.addProperty("early", counts[2]);
        attendance.addProperty("leave", counts[3]);
        Map<Integer, Integer> qa = new HashMap<>();
        for (Map.Entry<String, Integer> e : store.topicScores.entrySet()) qa.merge(Integer.valueOf(e.getKey().split(":")[0]), e.getValue(), Integer::sum);
        int likes = store.likesOf(id), total = likes + qa.getOrDefault(id, 0) + points.getOrDefault(id, 0), bestLikes = 0, bestQa = 0, ranking = 1;
        for (JsonObject s : store.students) {
            if (!s.get("classId").equals(student.get("classId"))) continue;
            int other = s.get("id").getAsInt(), otherLikes = store.likesOf(other);
            bestLikes = Math.max(bestLikes, otherLikes);
            bestQa = Math.max(bestQa, qa.getOrDefault(other, 0));
            if (otherLikes + qa.getOrDefault(other, 0) + points.getOrDefault(other, 0) > total) ranking++;
        }
        JsonObject data = new JsonObject();
        data.add("appraiseDetail", detail);
        data.addProperty("appriseScore", points.getOrDefault(id, 0));
        data.add("attendanceResultResp", attendance);
        data.addProperty("gender", student.has("gender") ? student.get("gender").getAsInt() : 0);
        data.addProperty("likeHighestScore", bestLikes);
        data.addProperty("likeScore", likes);
        data.addProperty("qaHighestScore", bestQa);
        data.addProperty("qaScore", qa.getOrDefault(id, 0));
        data.addProperty("ranking", ranking);
        data.addProperty("studentId", id);
        data.add("studentName", student.get("name"));
        data.addProperty("totalScore", total);
        return ok(data);
    }

    /** GET course/share/teacher/allSubject: the subjects shared teachers are filtered by (AllSubjectBean: subjectList). */
    private Reply sharedTeacherSubjects(Req req) {
        JsonArray subjects = new JsonArray();
        for (JsonObject sub : store.shareSubjects) if (sub.get("type").getAsInt() == 1) subjects.add(sub);
        JsonObject data = new JsonObject();
        data.add("subjectList", subjects);
        return ok(data);
    }

    /**
     * PUT course/share/teacher/addSharedTeacher (SettledPostData): stores the caller's application, waiting for
     * review; subjectId names the subjects as "[1],[3]". Refused while the caller has one waiting, without a name,
     * certificate photo or known subject.
     */
    private Reply addSharedTeacher(Req req) {
        JsonObject in = req.json().getAsJsonObject();
        for (JsonObject a : store.sharedTeacherApplications) {
            if (a.get("userId").getAsInt() == req.userId && a.get("status").getAsInt() == 0) return fail(400, "您已提交过入驻申请，请等待审核");
        }
        if (str(in, "teacherName").trim().isEmpty()) return fail(400, "请输入姓名");
        if (!in.has("honorList") || in.getAsJsonArray("honorList").size() == 0) return fail(400, "请上传资质证书");
        String subjects = str(in, "subjectId").replaceAll("[\\[\\] ]", "");
        if (subjects.isEmpty()) return fail(400, "请选择擅长科目");
        for (String sub : subjects.split(",")) {
            if (store.findByField(store.shareSubjects, "id", sub) == null) return fail(400, "科目不存在");
        }
        in.addProperty("userId", req.userId);
        in.addProperty("status", 0);
        in.addProperty("createTime", System.currentTimeMillis());
        store.sharedTeacherApplications.add(in);
        return ok(null);
    }

    /**
     * GET course/{teacher|student}/info/update/avatar?id=..&avatar=/key: the caller's avatar becomes the uploaded
     * file under that storage key (avatarKey, and avatarUrl on the file-storage address); id as in updateInfo.
     */
    private Reply updateAvatar(Req req, String who) {
        JsonObject user = store.userById(req.userId);
        int own = user.get(who.equals("teacher") ? "teacherId" : "studentId").getAsInt();
        if (own == 0 || !String.valueOf(own).equals(req.param("id"))) return fail(403, "无权修改该资料");
        String key = req.param("avatar");
        if (key == null || !key.startsWith("/")) return fail(400, "头像地址无效");
        user.addProperty("avatarKey", key);
        user.addProperty("avatarUrl", url().replaceFirst("/$", "") + key);
        return ok(new com.google.gson.JsonPrimitive("修改成功"));
    }

    // ---------------------------------------------------------------- home tab: homework, research, exercises, plans

    private void homeMoreRoutes() {
        route("POST", "course/activity/student/list", true, this::studentActivities);
        route("POST", "course/teacher/index/allSharedResearch", false, this::sharedResearch);
        route("POST", "course/activity/list", true, this::teacherActivities);
        route("POST", "course/teacher/index/allTeachingPlan", false, this::sharedTeachingPlans);
        route("GET", "course/teacher/class/list", true, this::teacherClasses);
        route("GET", "course/activity/start", true, req -> activityStep(req, 1, 2, "开始成功"));
        route("GET", "course/activity/end", true, req -> activityStep(req, 2, 3, "结束成功"));
        route("DELETE", "course/activity/deleteActivity", true, this::deleteActivity);
        route("GET", "course/teacher/index/sharedResearchInfo/{id}", false, this::sharedResearchInfo);
        route("GET", "course/teacher/index/researchTeacherInfo/{id}", false, this::researchTeacherInfo);
    }

    /** A filter value of the request body, 0 when absent (the app leaves out filters it does not set). */
    private static int filter(JsonObject body, String key) {
        return body.has(key) ? body.get(key).getAsInt() : 0;
    }

    /**
     * POST course/activity/student/list {studentId, activityType?, activityStatus?, page, pageSize}: the activities
     * set to the student's class, newest first, matching the filters given, one page, each with the student's
     * answer (V2StudentHomeWork).
     */
    private Reply studentActivities(Req req) {
        JsonObject f = req.json().getAsJsonObject();
        int studentId = filter(f, "studentId"), type = filter(f, "activityType"), status = filter(f, "activityStatus");
        JsonObject student = store.studentById(studentId);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : store.courseActivities) {
            if (student == null || a.get("classId").getAsInt() != student.get("classId").getAsInt()) continue;
            if (type != 0 && a.get("activityType").getAsInt() != type) continue;
            if (status != 0 && a.get("activityStatus").getAsInt() != status) continue;
            JsonObject answer = store.activityAnswer(a.get("activityId").getAsInt(), studentId);
            JsonObject row = a.deepCopy();
            row.addProperty("id", a.get("activityId").getAsInt());
            row.addProperty("committed", answer != null && answer.get("committed").getAsBoolean());
            row.addProperty("correctionStatus", answer != null && answer.get("correctionStatus").getAsBoolean());
            row.addProperty("studentScore", answer == null ? 0 : answer.get("studentScore").getAsFloat());
            rows.add(row);
        }
        rows.sort(Comparator.comparingInt((JsonObject r) -> r.get("id").getAsInt()).reversed());
        return ok(page(rows, f.get("page").getAsInt(), f.get("pageSize").getAsInt()));
    }

    /** A copy of the activity with the hand-in and marking counts of the students of these classes. */
    private JsonObject withAnswerCounts(JsonObject a, List<Integer> classIds) {
        int students = 0, committed = 0, corrected = 0;
        for (JsonObject s : store.students) {
            if (!classIds.contains(s.get("classId").getAsInt())) continue;
            students++;
            JsonObject answer = store.activityAnswer(a.get("activityId").getAsInt(), s.get("id").getAsInt());
            if (answer == null || !answer.get("committed").getAsBoolean()) continue;
            committed++;
            if (answer.get("correctionStatus").getAsBoolean()) corrected++;
        }
        JsonObject row = a.deepCopy();
        row.addProperty("commitCount", committed);
        row.addProperty("notCommitCount", students - committed);
        row.addProperty("correctionCount", corrected);
        row.addProperty("unCorrectionCount", committed - corrected);
        return row;
    }

    /**
     * POST course/activity/list {classId?, activityStatus?, page, pageSize}: the activities the caller set, newest first,
     * matching the filters given, one page, each with its class's hand-in and marking counts (CourseActivityBeanItem);
     * with a courseId, that course's activities (courseHomework).
     */
    private Reply teacherActivities(Req req) {
        JsonObject f = req.json().getAsJsonObject();
        if (f.has("courseId")) return courseHomework(req, f);
        int classId = filter(f, "classId"), status = filter(f, "activityStatus"), teacherId = teacherId(req);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : store.courseActivities) {
            if (teacherId == 0 || a.get("teacherId").getAsInt() != teacherId) continue;
            if (classId != 0 && a.get("classId").getAsInt() != classId) continue;
            if (status != 0 && a.get("activityStatus").getAsInt() != status) continue;
            rows.add(withAnswerCounts(a, java.util.Collections.singletonList(a.get("classId").getAsInt())));
        }
        rows.sort(Comparator.comparingInt((JsonObject r) -> r.get("activityId").getAsInt()).reversed());
        return ok(page(rows, f.get("page").getAsInt(), f.get("pageSize").getAsInt()));
    }

    /** GET course/teacher/class/list?schoolId: the classes the caller teaches at that school (GradeClassBean). */
    private Reply teacherClasses(Req req) {
        int teacherId = teacherId(req), schoolId = Integer.parseInt(req.param("schoolId"));
        Map<Integer, JsonObject> classes = new java.util.TreeMap<>();
        for (JsonObject c : store.curricula) {
            if (c.get("teacherId").getAsInt() != teacherId || c.get("schoolId").getAsInt() != schoolId) continue;
            JsonObject row = new JsonObject();
            row.addProperty("classId", c.get("classId").getAsInt());
            row.addProperty("gradeClassName", c.get("gradeClassName").getAsString());
            classes.put(c.get("classId").getAsInt(), row);
        }
        return ok(totalAndContent(new ArrayList<>(classes.values())));
    }

    /** The caller's activity (an exercise or a course's activity) named by the activityId parameter, null when there is none. */
    private JsonObject ownActivity(Req req) {
        JsonObject a = store.findByField(store.courseActivities, "activityId", req.param("activityId"));
        if (a == null) a = store.findByField(store.workspaceActivities, "activityId", req.param("activityId"));
        if (a == null) a = store.findByField(store.courseHomework, "activityId", req.param("activityId"));
        return a == null || a.get("teacherId").getAsInt() != teacherId(req) ? null : a;
    }

    /** GET course/activity/start|end?activityId, activityType: moves the caller's activity from one state to the next. */
    private Reply activityStep(Req req, int from, int to, String done) {
        JsonObject a = ownActivity(req);
        if (a == null) return fail(404, "活动不存在");
        if (a.get("activityStatus").getAsInt() != from) return fail(400, "活动状态已改变");
        a.addProperty("activityStatus", to);
        a.addProperty(to == 2 ? "startTime" : "endTime", String.valueOf(System.currentTimeMillis()));
        return ok(new com.google.gson.JsonPrimitive(done));
    }

    /** DELETE course/activity/deleteActivity?activityId, activityType: removes the caller's activity and its answers. */
    private Reply deleteActivity(Req req) {
        JsonObject a = ownActivity(req);
        if (a == null) return fail(404, "活动不存在");
        store.courseActivities.remove(a);
        store.workspaceActivities.remove(a);
        store.courseHomework.remove(a);
        store.activityAnswers.removeIf(x -> x.get("activityId").equals(a.get("activityId")));
        return ok(new com.google.gson.JsonPrimitive("删除成功"));
    }

    /**
     * POST allTeachingPlan {subjectId, gradeId (0 all), shareType, selectType (plan type), auditStatus, popularRecommend
     * ("" all), planName, page, pageSize}: the shared teaching plans matching every filter given (name: contains), by id,
     * one page (ShareTeachPlanList).
     */
    private Reply sharedTeachingPlans(Req req) {
        JsonObject f = req.json().getAsJsonObject();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : store.teachingPlans) {
            if (filter(f, "subjectId") != 0 && p.get("subjectId").getAsInt() != filter(f, "subjectId")) continue;
            if (filter(f, "gradeId") != 0 && p.get("gradeId").getAsInt() != filter(f, "gradeId")) continue;
            if (!same(p, "shareType", f, "shareType") || !same(p, "planType", f, "selectType")
                    || !same(p, "auditStatus", f, "auditStatus") || !same(p, "popularRecommend", f, "popularRecommend")) continue;
            if (p.get("planName").getAsString().contains(f.get("planName").getAsString())) rows.add(p);
        }
        return ok(page(sortedBy(rows, "teachingPlanId"), f.get("page").getAsInt(), f.get("pageSize").getAsInt()));
    }

    /** Whether the row's field equals the filter's value; an empty filter matches every row. */
    private static boolean same(JsonObject row, String field, JsonObject f, String key) {
        String want = f.has(key) ? f.get(key).getAsString() : "";
        return want.isEmpty() || (row.has(field) && row.get(field).getAsString().equals(want));
    }

    /** A research group with its experts (researchTeacherList) and their names (teachers). */
    private JsonObject researchWithTeachers(JsonObject research) {
        JsonObject row = research.deepCopy();
        JsonArray experts = new JsonArray();
        List<String> names = new ArrayList<>();
        for (JsonElement id : research.getAsJsonArray("teacherIds")) {
            JsonObject t = store.findByField(store.researchTeachers, "teacherId", id.getAsString());
            experts.add(t);
            names.add(t.get("teacherName").getAsString());
        }
        row.remove("teacherIds");
        row.add("researchTeacherList", experts);
        row.addProperty("teachers", String.join("、", names));
        return row;
    }

    /** POST allSharedResearch {researchTitle, researchType ("" all), page, pageSize}: the research groups of that type whose
     *  title contains researchTitle, by id, one page (ShareResearchListBean). */
    private Reply sharedResearch(Req req) {
        JsonObject f = req.json().getAsJsonObject();
        String type = f.get("researchType").getAsString(), title = f.get("researchTitle").getAsString();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : store.sharedResearch) {
            if (!type.isEmpty() && !r.get("researchType").getAsString().equals(type)) continue;
            if (r.get("researchTitle").getAsString().contains(title)) rows.add(researchWithTeachers(r));
        }
        return ok(page(sortedBy(rows, "researchId"), f.get("page").getAsInt(), f.get("pageSize").getAsInt()));
    }

    /** GET sharedResearchInfo/{researchId}: one research group with its experts (ResearchInfo). */
    private Reply sharedResearchInfo(Req req) {
        JsonObject r = store.findByField(store.sharedResearch, "researchId", lastSegment(req));
        return r == null ? fail(404, "科研不存在") : ok(researchWithTeachers(r));
    }

    /** GET researchTeacherInfo/{teacherId}: one research expert (ExpectDetail). */
    private Reply researchTeacherInfo(Req req) {
        JsonObject t = store.findByField(store.researchTeachers, "teacherId", lastSegment(req));
        return t == null ? fail(404, "专家不存在") : ok(t);
    }

    // ---------------------------------------------------------------- contacts

    private void contactRoutes() {
        route("POST", "user/chat/member/getById", true, this::memberById);
        route("POST", "user/chat/member/searchByPhone", true, this::memberByPhone);
        route("POST", "user/chat/member/modifyRemark", true, req -> modifyFriend(req, "remark"));
        route("POST", "user/chat/member/modifyMsgRecvOpt", true, req -> modifyFriend(req, "msgRecvOpt"));
        route("POST", "user/chat/group/info", true, this::groupInfo);
        route("POST", "user/chat/group/modifyAdmin", true, this::modifyGroupAdmins);
        route("POST", "user/chat/group/modifyOwner", true, this::modifyGroupOwner);
        route("POST", "user/chat/group/listFile", true, this::groupFiles);
        route("POST", "user/chat/group/addFile", true, this::addGroupFile);
        route("POST", "user/chat/group/deleteFile", true, this::deleteGroupFile);
    }

    /** POST user/chat/member/getById {memberId}: that user as the caller sees them (SearchUserInfo). */
    private Reply memberById(Req req) {
        JsonObject member = store.member(req.userId, req.json().getAsJsonObject().get("memberId").getAsInt());
        return member == null ? fail(400, "用户不存在") : ok(member);
    }

    /** POST user/chat/member/searchByPhone {phone}: the user with that phone as the caller sees them (SearchUserInfo). */
    private Reply memberByPhone(Req req) {
        String phone = req.json().getAsJsonObject().get("phone").getAsString();
        JsonObject member = null;
        synchronized (store) {
            for (JsonObject u : store.users) {
                if (phone.equals(u.get("phone").getAsString())) member = store.member(req.userId, u.get("id").getAsInt());
            }
        }
        return member == null ? fail(400, "该用户不存在") : ok(member);
    }

    /** POST user/chat/member/modify{Remark,MsgRecvOpt} {memberId, field}: sets it on the caller's friendship. */
    private Reply modifyFriend(Req req, String field) {
        JsonObject body = req.json().getAsJsonObject();
        if (!store.changeFriendship(req.userId, body.get("memberId").getAsInt(), field, body.get(field))) return fail(400, "对方不是你的好友");
        return ok(null);
    }

    // The chat groups are the IM service's (the IM stand-in's V2TIMGroupManager, in this process): names, owners,
    // members and their roles are read and changed there; the groups' files are kept here.
    private static final String OWNER = com.tencent.imsdk.v2.V2TIMGroupManager.OWNER, ADMIN = com.tencent.imsdk.v2.V2TIMGroupManager.ADMIN,
            MEMBER = com.tencent.imsdk.v2.V2TIMGroupManager.MEMBER;

    private static com.tencent.imsdk.v2.V2TIMGroupManager imGroups() {
        return com.tencent.imsdk.v2.V2TIMManager.getGroupManager();
    }

    /** POST user/chat/group/info {groupId}: the group with its members and their roles, and the caller's role (ContactGroupInfo). */
    private Reply groupInfo(Req req) {
        String groupId = str(req.json().getAsJsonObject(), "groupId");
        com.tencent.imsdk.v2.V2TIMGroupInfo group = imGroups().getGroup(groupId);
        Map<String, String> roles = imGroups().getMemberRoles(groupId);
        if (group == null || roles == null) return fail(404, "群组不存在");
        JsonArray members = new JsonArray();
        for (Map.Entry<String, String> m : roles.entrySet()) {
            JsonObject member = store.member(req.userId, Integer.parseInt(m.getKey()));
            if (member == null) continue;
            JsonObject user = store.userById(member.get("memberId").getAsInt());
            member.add("avatar", user.get("avatarUrl"));
            member.add("gender", user.get("gender"));
            member.addProperty("groupRole", m.getValue());
            member.addProperty("groupRemark", "");
            members.add(member);
        }
        JsonObject owner = store.userById(Integer.parseInt(group.getOwner()));
        String role = roles.getOrDefault(String.valueOf(req.userId), "");
        JsonObject info = new JsonObject();
        info.addProperty("groupId", groupId);
        info.addProperty("groupNum", groupId);
        info.addProperty("groupName", group.getGroupName());
        info.addProperty("groupNickName", "");
        info.addProperty("faceUrl", "");
        info.addProperty("introduction", "");
        info.addProperty("notification", ""); // the group notice: no call in the app sets one
        info.addProperty("addOpt", 0);
        info.addProperty("allMuted", 0);
        info.addProperty("msgRecvOpt", 0);
        info.addProperty("top", 0);
        info.addProperty("memberCount", members.size());
        info.add("members", members);
        info.addProperty("ownerId", Integer.parseInt(group.getOwner()));
        info.addProperty("ownerName", owner == null ? "" : owner.get("nickName").getAsString());
        info.addProperty("role", role);
        info.addProperty("groupRole", role);
        return ok(info);
    }

    /** The caller's role in the group ("" when not a member, null when no such group). */
    private static String groupRole(Req req, String groupId) {
        Map<String, String> roles = imGroups().getMemberRoles(groupId);
        return roles == null ? null : roles.getOrDefault(String.valueOf(req.userId), "");
    }

    /** POST user/chat/group/modifyAdmin {groupId, memberIds}: the owner makes exactly these members the group's admins. */
    private Reply modifyGroupAdmins(Req req) {
        JsonObject b = req.json().getAsJsonObject();
        String groupId = str(b, "groupId");
        if (!OWNER.equals(groupRole(req, groupId))) return fail(403, "只有群主可以设置组长");
        java.util.Set<String> admins = new java.util.HashSet<>();
        for (JsonElement id : b.getAsJsonArray("memberIds")) admins.add(id.getAsString());
        Map<String, String> roles = imGroups().getMemberRoles(groupId);
        if (!roles.keySet().containsAll(admins)) return fail(400, "不是群成员");
        for (Map.Entry<String, String> m : roles.entrySet()) {
            if (OWNER.equals(m.getValue())) continue;
            imGroups().setMemberRole(groupId, m.getKey(), admins.contains(m.getKey()) ? ADMIN : MEMBER);
        }
        return ok(null);
    }

    /** POST user/chat/group/modifyOwner {groupId, memberId}: the owner hands the group to a member. */
    private Reply modifyGroupOwner(Req req) {
        JsonObject b = req.json().getAsJsonObject();
        String groupId = str(b, "groupId");
        if (!OWNER.equals(groupRole(req, groupId))) return fail(403, "只有群主可以转让群");
        if (!imGroups().setMemberRole(groupId, str(b, "memberId"), OWNER)) return fail(400, "不是群成员");
        return ok(null);
    }

    /** POST user/chat/group/listFile {groupId}: a member sees the group's files, newest first (GroupFile). */
    private Reply groupFiles(Req req) {
        String groupId = str(req.json().getAsJsonObject(), "groupId");
        String role = groupRole(req, groupId);
        if (role == null || role.isEmpty()) return fail(403, "不是群成员");
        List<JsonObject> files = new ArrayList<>();
        for (JsonObject f : store.groupFiles) if (f.get("groupId").getAsString().equals(groupId)) files.add(0, f);
        return ok(totalAndContent(files));
    }

    /** POST user/chat/group/addFile {groupId, url (the storage key), name, size}: a member's uploaded file joins the group's. */
    private Reply addGroupFile(Req req) {
        JsonObject b = req.json().getAsJsonObject();
        String groupId = str(b, "groupId"), role = groupRole(req, groupId);
        if (role == null || role.isEmpty()) return fail(403, "不是群成员");
        if (str(b, "url").isEmpty() || str(b, "name").isEmpty()) return fail(400, "文件不能为空");
        JsonObject f = new JsonObject();
        f.addProperty("id", store.groupFiles.stream().mapToInt(x -> x.get("id").getAsInt()).max().orElse(0) + 1);
        f.addProperty("groupId", groupId);
        f.addProperty("memberId", req.userId);
        f.addProperty("name", str(b, "name"));
        f.addProperty("key", str(b, "url"));
        f.addProperty("url", url() + "storage/" + str(b, "url").replaceFirst("^/+", ""));
        f.addProperty("type", str(b, "name").substring(str(b, "name").lastIndexOf('.') + 1));
        f.addProperty("size", b.has("size") ? b.get("size").getAsInt() : 0);
        f.addProperty("coverUrl", "");
        f.addProperty("createTime", System.currentTimeMillis());
        store.groupFiles.add(f);
        return ok(null);
    }

    /** POST user/chat/group/deleteFile {groupId, id}: its uploader, the owner or an admin removes a group file. */
    private Reply deleteGroupFile(Req req) {
        JsonObject b = req.json().getAsJsonObject();
        String groupId = str(b, "groupId"), role = groupRole(req, groupId);
        JsonObject f = store.findByField(store.groupFiles, "id", str(b, "id"));
        if (f == null || !f.get("groupId").getAsString().equals(groupId)) return fail(404, "文件不存在");
        if (f.get("memberId").getAsInt() != req.userId && !OWNER.equals(role) && !ADMIN.equals(role)) {
            return fail(403, "无权删除该文件");
        }
        store.groupFiles.remove(f);
        return ok(null);
    }

    // ---------------------------------------------------------------- timetable: the course workspace

    private void timetableRoutes() {
        route("POST", "course/activity/waiting", true, this::waitingActivities);
        route("GET", "course/parents/curriculum/getCourseIntroduction/{id}", true, this::parentCourseIntroduction);
        route("GET", "course/parents/curriculum/getCourseContent/{id}", true, this::courseContent);
        route("GET", "course/teacher/course/getCourseContent/{id}", true, this::courseContent);
        route("GET", "course/teacher/course/getCourseMaterials/{id}", true, this::courseMaterials);
        route("POST", "course/teacher/course/publishCourseResource", true, this::publishMaterial);
        route("GET", "course/teacher/course/cancelPublishCourseResource/{id}", true, this::cancelPublishMaterial);
        route("GET", "course/teacher/course/deleteCourseResource/{id}", true, this::deleteMaterial);
        route("GET", "course/teacher/course/getCourseResourceClass/{id0}/{id}", true,
                req -> ok(totalAndContent(store.courseClasses(teacherId(req), Integer.parseInt(req.param("id"))))));
        route("PUT", "course/teacher/course/updateCourseResource", true, this::updateMaterial);
        route("POST", "course/classroom/appraise/qaStudentList", true, this::qaStudents);
        route("POST", "course/classroom/appraise/randomTopic", true, this::randomTopic);
        route("POST", "course/classroom/appraise/scoreStudent", true, this::scoreStudent);
        route("POST", "course/teacher/homework/create/topic/search", true, this::searchTopics);
        route("GET", "course/parents/curriculum/getStudentBook/{id}", true, this::studentBooks);
        route("GET", "course/parents/curriculum/getCourseMaterials/{id0}/{id}", true, this::classMaterials);
    }

    /** POST course/classroom/appraise/qaStudentList?classId: the students of the class (RandomStudentList). */
    private Reply qaStudents(Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : store.students) {
            if (s.get("classId").getAsInt() != intParam(req, "classId", 0)) continue;
            JsonObject row = new JsonObject();
            row.add("studentId", s.get("id"));
            row.add("studentName", s.get("name"));
            row.add("studentNum", s.get("studentNum"));
            row.addProperty("gender", 0);
            row.addProperty("likeNum", 0);
            rows.add(row);
        }
        return ok(totalAndContent(rows));
    }

    /** The questions of a chapter of a course, of the whole course when chapterId is 0 (ClassTopicBean), of this
     *  difficulty unless 0. */
    private List<JsonObject> topics(int courseId, int chapterId, int difficulty) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : store.classTopics) {
            if (t.get("courseId").getAsInt() != courseId || chapterId != 0 && t.get("chapterId").getAsInt() != chapterId) continue;
            if (difficulty == 0 || t.get("topicDifficulty").getAsInt() == difficulty) rows.add(t);
        }
        return rows;
    }

    /** POST course/classroom/appraise/randomTopic?chapterId&courseId: one of the chapter's (0: the course's) questions
     *  at random. */
    private Reply randomTopic(Req req) {
        List<JsonObject> rows = topics(intParam(req, "courseId", 0), intParam(req, "chapterId", 0), 0);
        if (rows.isEmpty()) return fail(500, "本章节暂无题目");
        return ok(rows.get(new java.util.Random().nextInt(rows.size())));
    }

    /** POST course/teacher/homework/create/topic/search {chapterId, courseId, topicDifficulty?, page, pageSize}: the
     *  chapter's questions, one page (ManualList). */
    private Reply searchTopics(Req req) {
        JsonObject b = req.json().getAsJsonObject();
        int difficulty = b.has("topicDifficulty") ? b.get("topicDifficulty").getAsInt() : 0;
        return ok(page(topics(b.get("courseId").getAsInt(), b.get("chapterId").getAsInt(), difficulty),
                b.get("page").getAsInt(), b.get("pageSize").getAsInt()));
    }

    /** POST course/classroom/appraise/scoreStudent {classId, studentId, topicId, ...}: one more point for a student of
     *  the class on that question, at most 3 (answers the points so far); 1219 beyond. */
    private Reply scoreStudent(Req req) {
        JsonObject b = req.json().getAsJsonObject();
        JsonObject student = store.studentById(b.get("studentId").getAsInt());
        if (student == null || !student.get("classId").equals(b.get("classId"))) return fail(1208, "该学生不在本班");
        String key = b.get("studentId").getAsInt() + ":" + b.get("topicId").getAsInt();
        int points = store.topicScores.getOrDefault(key, 0);
        if (points >= 3) return fail(1219, "该学生本题已得满分");
        store.topicScores.put(key, points + 1);
        return ok(new com.google.gson.JsonPrimitive(points + 1));
    }

    /** A material of a chapter of a course the caller teaches, or null. */
    private JsonObject ownMaterial(Req req, String courseResourceId) {
        JsonObject m = store.findByField(store.courseMaterials, "courseResourceId", courseResourceId);
        return m == null || store.courseClasses(teacherId(req), store.chapterCourse(m.get("chapterId").getAsInt())).isEmpty() ? null : m;
    }

    /** POST course/teacher/course/publishCourseResource {courseResourceId}: publishes one of the caller's materials to
     *  the classes the caller teaches its course to (CoursePublishBean). */
    private Reply publishMaterial(Req req) {
        JsonObject m = ownMaterial(req, req.json().getAsJsonObject().get("courseResourceId").getAsString());
        if (m == null) return fail(500, "资料不存在");
        JsonArray classes = new JsonArray();
        for (JsonObject c : store.courseClasses(teacherId(req), store.chapterCourse(m.get("chapterId").getAsInt()))) {
            JsonObject pc = c.deepCopy();
            pc.addProperty("isChecked", true);
            classes.add(pc);
        }
        m.addProperty("publishType", 1);
        m.add("publishClassList", classes);
        return ok(m);
    }

    /** PUT course/teacher/course/updateCourseResource {courseResourceId, resourceName, resourcePurpose, publishType,
     *  publishClass}: changes one of the caller's materials; published (1) to the given classes the caller teaches its
     *  course to, otherwise to none (CourseMaterialsListBean). */
    private Reply updateMaterial(Req req) {
        JsonObject b = req.json().getAsJsonObject();
        JsonObject m = ownMaterial(req, b.get("courseResourceId").getAsString());
        if (m == null) return fail(500, "资料不存在");
        JsonArray classes = new JsonArray();
        if (b.get("publishType").getAsInt() == 1) {
            for (JsonObject c : store.courseClasses(teacherId(req), store.chapterCourse(m.get("chapterId").getAsInt()))) {
                for (JsonElement p : b.getAsJsonArray("publishClass")) {
                    if (p.getAsJsonObject().get("classId").equals(c.get("classId"))) classes.add(p);
                }
            }
        }
        m.add("resourceName", b.get("resourceName"));
        m.add("resourcePurpose", b.get("resourcePurpose"));
        m.addProperty("publishType", classes.size() == 0 ? 0 : 1);
        m.add("publishClassList", classes);
        return ok(m);
    }

    /** GET course/teacher/course/cancelPublishCourseResource/{id}: withdraws one of the caller's materials. */
    private Reply cancelPublishMaterial(Req req) {
        JsonObject m = ownMaterial(req, lastSegment(req));
        if (m == null) return fail(500, "资料不存在");
        m.addProperty("publishType", 0);
        m.add("publishClassList", new JsonArray());
        return ok(m);
    }

    /** GET course/teacher/course/deleteCourseResource/{id}: deletes one of the caller's materials. */
    private Reply deleteMaterial(Req req) {
        JsonObject m = ownMaterial(req, lastSegment(req));
        if (m == null) return fail(500, "资料不存在");
        store.courseMaterials.remove(m);
        return ok(new com.google.gson.JsonPrimitive("删除成功"));
    }

    /** GET course/parents/curriculum/getCourseIntroduction/{courseId}: the course's introduction (IntroductionBean). */
    private Reply parentCourseIntroduction(Req req) {
        JsonObject c = store.findByField(store.courseIntroductions, "courseId", lastSegment(req));
        if (c == null) return fail(404, "课程不存在");
        JsonObject data = new JsonObject();
        data.add("courseIntroduction", c.get("courseIntroduction"));
        return ok(data);
    }

    /** GET course/parents/curriculum/getStudentBook/{courseId}: the course's student books (TeachDesign). */
    private Reply studentBooks(Req req) {
        return books(store.studentBooks, req);
    }

    /** The books of the course named by the path's last segment, in bookId order (TeachDesign). */
    private Reply books(List<JsonObject> books, Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject b : books) {
            if (b.get("courseId").getAsString().equals(lastSegment(req))) rows.add(b);
        }
        return ok(totalAndContent(sortedBy(rows, "bookId")));
    }

    /** GET course/parents/curriculum/getCourseMaterials/{studentId}/{chapterId}: the chapter's materials published
     *  to the student's class (CourseMaterialsList). */
    private Reply classMaterials(Req req) {
        JsonObject student = store.studentById(Integer.parseInt(req.param("id0")));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : store.courseMaterials) {
            if (student == null || !m.get("chapterId").getAsString().equals(req.param("id"))) continue;
            if (m.get("publishType").getAsInt() != 1) continue;
            for (JsonElement c : m.getAsJsonArray("publishClassList")) {
                if (c.getAsJsonObject().get("classId").equals(student.get("classId"))) rows.add(m);
            }
        }
        return ok(totalAndContent(sortedBy(rows, "courseResourceId")));
    }

    /** POST course/activity/waiting {courseId, activityStatus?}: the caller's activities of that course (the workspace's
     *  and the homework, as course/activity/list), of that status when one is given, the homework with the hand-in and
     *  marking counts of its classes' students (content of CourseActivityBeanItem). */
    private Reply waitingActivities(Req req) {
        JsonObject b = req.json().getAsJsonObject();
        int courseId = b.get("courseId").getAsInt(), teacherId = teacherId(req);
        int status = b.has("activityStatus") ? b.get("activityStatus").getAsInt() : 0;
        List<JsonObject> rows = new ArrayList<>(), all = new ArrayList<>(store.workspaceActivities);
        all.addAll(store.courseHomework);
        for (JsonObject a : all) {
            if (a.get("courseId").getAsInt() != courseId || a.get("teacherId").getAsInt() != teacherId) continue;
            if (status != 0 && a.get("activityStatus").getAsInt() != status) continue;
            List<Integer> classIds = new ArrayList<>();
            if (a.has("classes")) for (JsonElement c : a.getAsJsonArray("classes")) classIds.add(c.getAsJsonObject().get("classId").getAsInt());
            rows.add(a.has("classes") ? withAnswerCounts(a, classIds) : a);
        }
        return ok(totalAndContent(rows));
    }

    // ---------------------------------------------------------------- viewers

    /** Files the viewers open: GET /material/{name} answers the course material stored under that resourceUrl. */
    private void viewerRoutes() {
        http.createContext("/material/", this::materialFile);
    }

    /** A material whose full path is left empty in the store is served by this server under its resourceUrl. */
    private JsonObject onThisServer(JsonObject material) {
        if (!str(material, "resourceUrlFullPath").isEmpty() || str(material, "resourceUrl").isEmpty()) return material;
        JsonObject copy = material.deepCopy();
        copy.addProperty("resourceUrlFullPath", url() + str(material, "resourceUrl"));
        return copy;
    }

    /** The material's file: a PDF of its pageCount blank pages; 404 for unknown names and other formats. */
    private void materialFile(HttpExchange ex) throws IOException {
        byte[] out = null;
        synchronized (store) {
            JsonObject m = store.findByField(store.courseMaterials, "resourceUrl", ex.getRequestURI().getPath().substring(1));
            if (m != null && "pdf".equals(str(m, "resourceFileFormat"))) out = pdf(m.get("pageCount").getAsInt());
        }
        if (out == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/pdf");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** A minimal PDF 1.4 file: catalog, page tree and the given number of empty A4 pages. */
    private static byte[] pdf(int pages) {
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) kids.append(3 + i).append(" 0 R ");
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        for (int i = 0; i < pages; i++) objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] >>");
        StringBuilder doc = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.size(); i++) {
            xref.append(String.format("%010d 00000 n \n", doc.length()));
            doc.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int start = doc.length();
        doc.append(xref).append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return doc.toString().getBytes(StandardCharsets.US_ASCII);
    }

    // ---------------------------------------------------------------- timetable: evaluating students and groups

    private void evaluateRoutes() {
        route("POST", "course/classroom/appraise/getClassRoomStudent", true, this::appraiseStudents);
        route("POST", "course/classroom/appraise/getAppriseDimension", true, this::appraiseDimensions);
        route("PUT", "course/classroom/appraise/appraiseStudent", true, req -> appraise(req, false));
        route("PUT", "course/classroom/appraise/updateStudentApprise", true, req -> appraise(req, true));
        route("PUT", "course/classroom/appraise/appriseGroup", true, req -> appraise(req, false));
        route("GET", "course/classroom/appraise/studentHomePage/{id0}/{id}", true, this::studentHomePage);
        route("DELETE", "course/classroom/appraise/deleteStudentApprise/{id}", true, this::deleteAppraisal);
        route("POST", "course/classroom/appraise/allGroupAndStudent", true, this::appraiseGroups);
        route("PUT", "course/classroom/appraise/addClassRoomGroup", true, this::addAppraiseGroup);
        route("POST", "course/classroom/appraise/getNotInGroupStudent", true, this::notInGroupStudents);
        route("PUT", "course/classroom/appraise/addGroupStudent", true, this::addGroupStudents);
        route("DELETE", "course/classroom/appraise/deleteGroupStudent/{id0}/{id}", true, this::deleteGroupStudent);
        route("DELETE", "course/classroom/appraise/deletedClassRoomGroup/{id}", true, this::deleteAppraiseGroup);
        route("PUT", "course/classroom/appraise/updateClassRoomGroup", true, this::renameAppraiseGroup);
    }

    /** Whether the caller teaches the course to the class. */
    private boolean teaches(Req req, int courseId, int classId) {
        for (JsonObject c : store.courseClasses(teacherId(req), courseId)) if (c.get("classId").getAsInt() == classId) return true;
        return false;
    }

    /** The caller's evaluations of a student in a course, newest first. */
    private List<JsonObject> appraisalsOf(int courseId, int studentId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : store.appraisals) {
            if (a.has("courseId") && a.get("courseId").getAsInt() == courseId && a.get("studentId").getAsInt() == studentId) out.add(0, a);
        }
        return out;
    }

    /** A student of the class as an EvaStudent/AddStudent row: score = the sum of the course evaluations' scores. */
    private JsonObject evaStudent(JsonObject s, int courseId) {
        int score = 0;
        for (JsonObject a : appraisalsOf(courseId, s.get("id").getAsInt())) {
            for (JsonElement d : a.getAsJsonArray("studentDimensions")) score += d.getAsJsonObject().get("score").getAsInt();
        }
        JsonObject row = new JsonObject();
        row.add("studentId", s.get("id"));
        row.add("studentName", s.get("name"));
        row.add("studentNum", s.get("studentNum"));
        row.addProperty("gender", s.has("gender") ? s.get("gender").getAsInt() : 0);
        row.addProperty("score", score);
        row.add("phones", new JsonArray());
        return row;
    }

    /** The class's students (evaStudent rows), ranked by score; empty unless the caller teaches the course there. */
    private List<JsonObject> rankedStudents(Req req, int courseId, int classId) {
        List<JsonObject> rows = new ArrayList<>();
        if (!teaches(req, courseId, classId)) return rows;
        for (JsonObject s : store.students) if (s.get("classId").getAsInt() == classId) rows.add(evaStudent(s, courseId));
        for (JsonObject r : rows) {
            int ranking = 1;
            for (JsonObject o : rows) if (o.get("score").getAsInt() > r.get("score").getAsInt()) ranking++;
            r.addProperty("ranking", ranking);
        }
        return rows;
    }

    /** POST course/classroom/appraise/getClassRoomStudent {classId, courseId}: the class's students, all and split
     *  by whether they have an evaluation in the course (StudentLists). */
    private Reply appraiseStudents(Req req) {
        JsonObject b = req.json().getAsJsonObject();
        int courseId = b.get("courseId").getAsInt();
        JsonArray all = new JsonArray(), done = new JsonArray(), notYet = new JsonArray();
        for (JsonObject r : rankedStudents(req, courseId, b.get("classId").getAsInt())) {
            all.add(r);
            (appraisalsOf(courseId, r.get("studentId").getAsInt()).isEmpty() ? notYet : done).add(r);
        }
        JsonObject data = new JsonObject();
        data.add("allStudents", all);
        data.add("appraisedStudents", done);
        data.add("notAppraisedStudents", notYet);
        return ok(data);
    }

    /** POST course/classroom/appraise/getAppriseDimension {chapterId, courseId, unitId}: the course's scoring
     *  missions (AppraiseBean: content, total). */
    private Reply appraiseDimensions(Req req) {
        int courseId = req.json().getAsJsonObject().get("courseId").getAsInt();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : store.appraiseMissions) if (m.get("courseId").getAsInt() == courseId) rows.add(m);
        return ok(totalAndContent(rows));
    }

    /** PUT appraiseStudent / appriseGroup (CommentBean / CommentGroupBean: studentId or students, text, scoreList of
     *  the course's score ids) and updateStudentApprise (recordId): one evaluation record per student of a class
     *  the caller teaches that course to; 1208 for a student elsewhere, 500 for an unknown score or record. */
    private Reply appraise(Req req, boolean update) {
        JsonObject b = req.json().getAsJsonObject();
        int courseId = b.get("courseId").getAsInt(), classId = b.get("classId").getAsInt();
        JsonArray students = b.has("students") ? b.getAsJsonArray("students") : new JsonArray();
        if (b.has("studentId")) students.add(b.get("studentId"));
        JsonArray dims = new JsonArray();
        for (JsonElement e : b.getAsJsonArray("scoreList")) {
            JsonObject sc = store.appraiseScore(courseId, e.getAsJsonObject().get("scoreId").getAsInt());
            if (sc == null) return fail(500, "评分项不存在");
            JsonObject d = new JsonObject();
            for (String f : new String[]{"dimensionId", "subDimensionId", "name", "score"}) d.add(f, sc.get(f));
            d.add("scoreId", sc.get("id"));
            dims.add(d);
        }
        for (JsonElement id : students) {
            JsonObject s = store.studentById(id.getAsInt());
            if (s == null || s.get("classId").getAsInt() != classId || !teaches(req, courseId, classId)) return fail(1208, "该学生不在本班");
        }
        JsonObject user = store.userById(req.userId);
        for (JsonElement id : students) {
            JsonObject a = update ? store.findByField(store.appraisals, "recordId", b.get("recordId").getAsString()) : new JsonObject();
            if (a == null || update && (a.get("teacherId").getAsInt() != teacherId(req) || a.get("studentId").getAsInt() != id.getAsInt())) {
                return fail(500, "评价不存在");
            }
            if (!update) {
                a.addProperty("recordId", store.nextAppraiseId());
                a.addProperty("studentId", id.getAsInt());
                a.addProperty("courseId", courseId);
                a.addProperty("teacherId", teacherId(req));
                a.add("teacherName", user.get("nickName"));
                store.appraisals.add(a);
            }
            a.addProperty("createTime", System.currentTimeMillis());
            a.addProperty("text", b.get("text").getAsString());
            a.add("studentDimensions", dims.deepCopy());
        }
        return ok(new com.google.gson.JsonPrimitive(update ? "修改成功" : "评价成功"));
    }

    /** GET course/classroom/appraise/studentHomePage/{courseId}/{studentId}: the student's evaluations in the course,
     *  newest first, and each dimension's mean score for the radar (EvaStuMainBean). */
    private Reply studentHomePage(Req req) {
        return ok(appraisalDetail(Integer.parseInt(req.param("id0")), Integer.parseInt(req.param("id"))));
    }

    /** A student's evaluations in a course, newest first, and each dimension's mean score (appriseRecords, radarData). */
    private JsonObject appraisalDetail(int courseId, int studentId) {
        List<JsonObject> records = appraisalsOf(courseId, studentId);
        Map<Integer, float[]> sums = new java.util.TreeMap<>();
        Map<Integer, JsonElement> names = new HashMap<>();
        JsonArray list = new JsonArray();
        for (JsonObject a : records) {
            list.add(a);
            for (JsonElement e : a.getAsJsonArray("studentDimensions")) {
                JsonObject d = e.getAsJsonObject();
                float[] sc = sums.computeIfAbsent(d.get("dimensionId").getAsInt(), k -> new float[2]);
                sc[0] += d.get("score").getAsFloat();
                sc[1]++;
                names.put(d.get("dimensionId").getAsInt(), d.get("name"));
            }
        }
        JsonArray radar = new JsonArray();
        for (Map.Entry<Integer, float[]> e : sums.entrySet()) {
            JsonObject r = new JsonObject();
            r.addProperty("dimensionId", e.getKey());
            r.addProperty("score", e.getValue()[0] / e.getValue()[1]);
            r.add("name", names.get(e.getKey()));
            radar.add(r);
        }
        JsonObject data = new JsonObject();
        data.add("appriseRecords", list);
        data.add("radarData", radar);
        return data;
    }

    /** DELETE course/classroom/appraise/deleteStudentApprise/{recordId}: removes one of the caller's evaluations. */
    private Reply deleteAppraisal(Req req) {
        JsonObject a = store.findByField(store.appraisals, "recordId", req.param("id"));
        if (a == null || a.get("teacherId").getAsInt() != teacherId(req)) return fail(500, "评价不存在");
        store.appraisals.remove(a);
        return ok(new com.google.gson.JsonPrimitive("删除成功"));
    }

    /** The group as AllGroup (groupId, groupName, students as AddStudent rows). */
    private JsonObject groupRow(JsonObject g) {
        JsonObject row = new JsonObject();
        row.add("groupId", g.get("groupId"));
        row.add("groupName", g.get("groupName"));
        JsonArray members = new JsonArray();
        for (JsonElement id : g.getAsJsonArray("students")) members.add(evaStudent(store.studentById(id.getAsInt()), g.get("courseId").getAsInt()));
        row.add("students", members);
        return row;
    }

    /** One of the caller's groups (a class it teaches the group's course to), or null. */
    private JsonObject ownGroup(Req req, int groupId) {
        JsonObject g = store.findByField(store.appraiseGroups, "groupId", String.valueOf(groupId));
        return g != null && teaches(req, g.get("courseId").getAsInt(), g.get("classId").getAsInt()) ? g : null;
    }

    /** POST course/classroom/appraise/allGroupAndStudent {classId, courseId, gradeId}: the class's groups in the
     *  course with their members (AllGroupBean). */
    private Reply appraiseGroups(Req req) {
        JsonObject b = req.json().getAsJsonObject();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : store.appraiseGroups) {
            if (g.get("courseId").equals(b.get("courseId")) && g.get("classId").equals(b.get("classId")) && ownGroup(req, g.get("groupId").getAsInt()) != null) rows.add(groupRow(g));
        }
        return ok(totalAndContent(rows));
    }

    /** PUT course/classroom/appraise/addClassRoomGroup {classId, courseId, gradeId, groupName}: a new empty group of a
     *  class the caller teaches the course to (GroupBean); 1208 for other classes. */
    private Reply addAppraiseGroup(Req req) {
        JsonObject b = req.json().getAsJsonObject();
        if (!teaches(req, b.get("courseId").getAsInt(), b.get("classId").getAsInt())) return fail(1208, "不是本班教师");
        JsonObject g = b.deepCopy();
        g.addProperty("groupId", store.nextGroupId());
        g.add("students", new JsonArray());
        store.appraiseGroups.add(g);
        JsonObject out = g.deepCopy();
        out.remove("students");
        return ok(out);
    }

    /** POST course/classroom/appraise/getNotInGroupStudent {classId, courseId}: the class's students in none of its
     *  groups for the course (AddStudentBean). */
    private Reply notInGroupStudents(Req req) {
        JsonObject b = req.json().getAsJsonObject();
        java.util.Set<JsonElement> grouped = new java.util.HashSet<>();
        for (JsonObject g : store.appraiseGroups) {
            if (g.get("courseId").equals(b.get("courseId")) && g.get("classId").equals(b.get("classId"))) g.getAsJsonArray("students").forEach(grouped::add);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : rankedStudents(req, b.get("courseId").getAsInt(), b.get("classId").getAsInt())) {
            if (!grouped.contains(r.get("studentId"))) rows.add(r);
        }
        return ok(totalAndContent(rows));
    }

    /** PUT course/classroom/appraise/addGroupStudent {groupId, studentId: [..]}: puts students of the group's class
     *  into it (GroupInfo: groupId, studentInfo). */
    private Reply addGroupStudents(Req req) {
        JsonObject b = req.json().getAsJsonObject();
        JsonObject g = ownGroup(req, b.get("groupId").getAsInt());
        if (g == null) return fail(500, "小组不存在");
        for (JsonElement id : b.getAsJsonArray("studentId")) {
            JsonObject s = store.studentById(id.getAsInt());
            if (s == null || !s.get("classId").equals(g.get("classId"))) return fail(1208, "该学生不在本班");
        }
        for (JsonElement id : b.getAsJsonArray("studentId")) if (!g.getAsJsonArray("students").contains(id)) g.getAsJsonArray("students").add(id);
        JsonObject data = new JsonObject();
        data.add("groupId", g.get("groupId"));
        data.add("studentInfo", groupRow(g).get("students"));
        return ok(data);
    }

    /** DELETE course/classroom/appraise/deleteGroupStudent/{groupId}/{studentId}: takes a student out of the group. */
    private Reply deleteGroupStudent(Req req) {
        JsonObject g = ownGroup(req, Integer.parseInt(req.param("id0")));
        if (g == null || !g.getAsJsonArray("students").remove(new com.google.gson.JsonPrimitive(Integer.parseInt(req.param("id"))))) return fail(500, "小组成员不存在");
        return ok(new com.google.gson.JsonPrimitive("移出成功"));
    }

    /** DELETE course/classroom/appraise/deletedClassRoomGroup/{groupId}: removes one of the caller's groups. */
    private Reply deleteAppraiseGroup(Req req) {
        JsonObject g = ownGroup(req, Integer.parseInt(req.param("id")));
        if (g == null) return fail(500, "小组不存在");
        store.appraiseGroups.remove(g);
        return ok(new com.google.gson.JsonPrimitive("删除成功"));
    }

    /** PUT course/classroom/appraise/updateClassRoomGroup {groupId, groupName}: renames one of the caller's groups
     *  (RenameBean). */
    private Reply renameAppraiseGroup(Req req) {
        JsonObject b = req.json().getAsJsonObject();
        JsonObject g = ownGroup(req, b.get("groupId").getAsInt());
        if (g == null) return fail(500, "小组不存在");
        g.add("groupName", b.get("groupName"));
        JsonObject out = g.deepCopy();
        out.remove("students");
        return ok(out);
    }

    // ---------------------------------------------------------------- timetable: casting the class to a big screen

    private void projectionRoutes() {
        route("GET", "course/screen/interact/getRoomNumber", true, this::screenRoom);
        route("POST", "course/screen/interact/exitScreenRoom", true, this::exitScreenRoom);
        route("POST", "course/screen/interact/pdf/open", true, req -> onScreen(req, (room, b) -> {
            room.add("pdfId", b.get("pdfId"));
            room.addProperty("pdfPage", 1);
            room.add("strokes", new JsonArray());
        }));
        route("POST", "course/screen/interact/pdf/turn", true, req -> onScreen(req, (room, b) -> {
            if (!b.get("pdfId").equals(room.get("pdfId"))) throw new IllegalStateException("未打开该课件");
            room.add("pdfPage", b.get("pdfPage"));
            room.add("strokes", new JsonArray());
        }));
        route("POST", "course/screen/interact/brush/sync", true, req -> onScreen(req, (room, b) -> strokes(room).add(b)));
        route("POST", "course/screen/interact/brush/cancel", true, req -> onScreen(req, (room, b) -> {
            if (strokes(room).size() > 0) strokes(room).remove(strokes(room).size() - 1);
        }));
        route("POST", "course/screen/interact/brush/clean", true, req -> onScreen(req, (room, b) -> room.add("strokes", new JsonArray())));
        route("POST", "course/screen/interact/screenChangeLike", true, req -> onScreen(req, (room, b) -> room.add("likeFlag", b.get("flag"))));
        route("POST", "course/screen/interact/screenStudentLike", true, req -> onScreen(req, (room, b) -> {
            JsonObject s = store.studentById(b.get("studentId").getAsInt());
            if (s == null) throw new IllegalStateException("学生不存在");
            JsonObject like = new JsonObject();
            like.add("studentId", s.get("id"));
            like.add("studentName", s.get("name"));
            like.add("score", b.get("score"));
            room.add("studentLike", like);
        }));
    }

    /** The strokes drawn on the room's page so far. */
    private static JsonArray strokes(JsonObject room) {
        if (!room.has("strokes")) room.add("strokes", new JsonArray());
        return room.getAsJsonArray("strokes");
    }

    /** POST course/screen/interact/{pdf/open {pdfId}, pdf/turn {pdfId, pdfPage}, brush/sync (a stroke), brush/cancel,
     *  brush/clean, screenChangeLike {flag}, screenStudentLike {studentId, score}} with the roomId of one of the caller's
     *  rooms: what the big screen shows (courseware, page, strokes, praise, a student's likes) changes so; 500 for other
     *  rooms, a turn in courseware not open there or an unknown student. */
    private Reply onScreen(Req req, java.util.function.BiConsumer<JsonObject, JsonObject> change) {
        JsonObject b = req.json().getAsJsonObject();
        JsonObject room = store.findByField(store.screenRooms, "roomId", b.get("roomId").getAsString());
        if (room == null || room.get("userId").getAsInt() != req.userId) return fail(500, "投屏房间不存在");
        try {
            change.accept(room, b);
        } catch (IllegalStateException e) {
            return fail(500, e.getMessage());
        }
        return ok(new com.google.gson.JsonPrimitive("操作成功"));
    }

    /** GET course/screen/interact/getRoomNumber: a new four-digit projection room of the caller, with the address the
     *  big screen opens to enter it (ProjectionBean: roomId, url, user_id). */
    private Reply screenRoom(Req req) {
        JsonObject room = store.openScreenRoom(req.userId);
        JsonObject data = new JsonObject();
        data.add("roomId", room.get("roomId"));
        data.addProperty("url", url() + "screen");
        data.addProperty("user_id", req.userId);
        return ok(data);
    }

    /** POST course/screen/interact/exitScreenRoom {user_id, roomId}: closes one of the caller's rooms. */
    private Reply exitScreenRoom(Req req) {
        JsonObject b = req.json().getAsJsonObject();
        JsonObject room = store.findByField(store.screenRooms, "roomId", b.get("roomId").getAsString());
        if (room == null || room.get("userId").getAsInt() != req.userId || b.get("user_id").getAsInt() != req.userId) return fail(500, "投屏房间不存在");
        store.screenRooms.remove(room);
        return ok(new com.google.gson.JsonPrimitive("退出成功"));
    }

    // ---------------------------------------------------------------- home tab: my teaching plans

    private void myPlanRoutes() {
        route("GET", "course/teacher/teachingplan/myTeachingPlan/{id}", true, this::myTeachingPlans);
        route("PUT", "course/teacher/teachingplan/uploadTeachingPlan", true, this::uploadTeachingPlan);
        route("GET", "course/teacher/teachingplan/reviewsInfo/{id}", true, this::planReview);
        route("DELETE", "course/teacher/teachingplan/deleteTeachingPlan/{id}", true, this::deleteTeachingPlan);
    }

    /** GET myTeachingPlan/{viewPermissions}: the caller's plans released that way (1 public, 2 to the experts), newest
     *  first (MyTeachingPlanListBean). */
    private Reply myTeachingPlans(Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : store.myTeachingPlans) {
            if (p.get("userId").getAsInt() == req.userId && p.get("viewPermissions").getAsString().equals(lastSegment(req))) rows.add(p);
        }
        rows.sort(Comparator.comparingInt((JsonObject p) -> p.get("teachingId").getAsInt()).reversed());
        return ok(totalAndContent(rows));
    }

    /** The caller's plan whose teachingId ends the path, or null. */
    private JsonObject ownPlan(Req req) {
        JsonObject p = store.findByField(store.myTeachingPlans, "teachingId", lastSegment(req));
        return p == null || p.get("userId").getAsInt() != req.userId ? null : p;
    }

    /** PUT uploadTeachingPlan {gradeId, subjectId, viewPermissions, teachingPlanFile: [{cover, fileType, fileUrl,
     *  teachingPlanName}]}: a plan of the caller for each file (keys in the file storage, served at its address),
     *  grade and subject named from the share filters', not yet reviewed. */
    private Reply uploadTeachingPlan(Req req) {
        JsonObject b = req.json().getAsJsonObject();
        JsonObject grade = store.findByField(store.shareGrades, "id", b.get("gradeId").getAsString());
        JsonObject subject = store.findByField(store.shareSubjects, "id", b.get("subjectId").getAsString());
        int permissions = b.get("viewPermissions").getAsInt();
        if (grade == null || subject == null || permissions < 1 || permissions > 2) return fail(400, "年级、学科或发布途径无效");
        int id = 0;
        for (JsonObject p : store.myTeachingPlans) id = Math.max(id, p.get("teachingId").getAsInt());
        String base = url() + "storage";
        for (JsonElement e : b.getAsJsonArray("teachingPlanFile")) {
            JsonObject f = e.getAsJsonObject(), p = new JsonObject();
            String file = f.get("fileUrl").getAsString(), cover = f.get("cover").getAsString();
            p.addProperty("teachingId", ++id);
            p.addProperty("userId", req.userId);
            p.add("userName", store.userById(req.userId).get("nickName"));
            p.add("teachingPlanName", f.get("teachingPlanName"));
            p.add("gradeId", grade.get("id"));
            p.add("gradeName", grade.get("gradeName"));
            p.addProperty("subjectId", subject.get("id").getAsInt());
            p.add("subjectName", subject.get("subjectName"));
            p.addProperty("viewPermissions", permissions);
            p.addProperty("auditStatus", 0);
            p.addProperty("reviews", false);
            p.addProperty("reviewsContent", "");
            p.add("fileType", f.get("fileType"));
            p.addProperty("fileFormat", file.matches(".*\\.docx?") ? "word" : file.substring(file.lastIndexOf('.') + 1));
            p.addProperty("fileUrl", base + file);
            p.addProperty("cover", cover);
            p.addProperty("coverFullPath", cover.isEmpty() ? "" : base + cover);
            p.addProperty("createTime", System.currentTimeMillis());
            store.myTeachingPlans.add(p);
        }
        return ok(new com.google.gson.JsonPrimitive("上传成功"));
    }

    /** GET reviewsInfo/{teachingId}: the expert's review of one of the caller's plans, empty before one (ReviewsInfo). */
    private Reply planReview(Req req) {
        JsonObject p = ownPlan(req);
        if (p == null) return fail(404, "教案不存在");
        JsonObject r = new JsonObject();
        for (String f : new String[]{"coverFullPath", "fileFormat", "fileUrl", "reviewsContent", "fileType", "userId"}) r.add(f, p.get(f));
        r.add("teachingPlanId", p.get("teachingId"));
        r.addProperty("reviewsId", p.has("reviewsId") ? p.get("reviewsId").getAsInt() : 0);
        return ok(r);
    }

    /** DELETE deleteTeachingPlan/{teachingId}: removes one of the caller's plans. */
    private Reply deleteTeachingPlan(Req req) {
        JsonObject p = ownPlan(req);
        if (p == null) return fail(404, "教案不存在");
        store.myTeachingPlans.remove(p);
        return ok(new com.google.gson.JsonPrimitive("删除成功"));
    }

    // ---------------------------------------------------------------- MQTT

    private void mqttRoutes() {
        route("PUT", "system/client/report/mqtt", true, this::reportMqttClient);
    }

    /** PUT system/client/report/mqtt {identityId, mqttClientId}: the MQTT client id now online on the caller's device. */
    private Reply reportMqttClient(Req req) {
        String identityId = req.param("identityId"), clientId = req.param("mqttClientId");
        if (identityId == null || identityId.isEmpty() || clientId == null || clientId.isEmpty()) return fail(400, "参数错误");
        JsonObject client = new JsonObject();
        client.addProperty("userId", req.userId);
        client.addProperty("identityId", identityId);
        client.addProperty("mqttClientId", clientId);
        store.mqttClients.put(identityId, client);
        return ok(client);
    }

    // ---------------------------------------------------------------- homework: a course's homework and exams

    private void homeworkRoutes() {
        route("POST", "course/mission/create", true, this::createMission);
        route("GET", "course/mission/statistic/commit", true, this::missionStatistic);
        route("POST", "course/mission/expedite", true, this::expediteMission);
        route("POST", "course/mission/expedite/automatic", true, this::expediteMissionAutomatic);
        route("GET", "course/mission/info", true, this::missionInfo);
        route("GET", "course/homework/statistic/commit", true, this::missionStatistic);
        route("POST", "course/homework/expedite", true, this::expediteMission);
        route("POST", "course/homework/expedite/automatic", true, this::expediteMissionAutomatic);
        route("POST", "course/homework/info", true, this::homeworkInfo);
    }

    /** The millis of a "yyyy-MM-dd HH:mm" time as text, "" for none. */
    private static String millis(JsonElement time) throws java.text.ParseException {
        if (time == null || time.isJsonNull() || time.getAsString().isEmpty()) return "";
        return String.valueOf(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time.getAsString()).getTime());
    }

    /** POST course/mission/create {courseId, title, content, startTime, endTime, appriseType, delayedCommit,
     *  classes [{gradeId, classId}], files?}: a homework of that course set to classes the caller teaches it to,
     *  not started yet (a course activity of type 3), kept in the store's courseHomework. */
    private Reply createMission(Req req) throws Exception {
        JsonObject b = req.json().getAsJsonObject();
        int teacherId = teacherId(req), courseId = b.get("courseId").getAsInt();
        if (str(b, "title").isEmpty()) return fail(400, "请输入作业标题");
        JsonArray classes = b.getAsJsonArray("classes");
        if (classes == null || classes.size() == 0) return fail(400, "请选择发布班级");
        for (JsonElement c : classes) {
            boolean taught = false;
            for (JsonObject t : store.courseClasses(teacherId, courseId)) taught |= t.get("classId").equals(c.getAsJsonObject().get("classId"));
            if (!taught) return fail(403, "无权向该班级发布作业");
        }
        JsonObject m = b.deepCopy();
        m.addProperty("activityId", store.nextActivityId());
        m.addProperty("activityType", 3);
        m.addProperty("teacherId", teacherId);
        m.addProperty("activityStatus", 1);
        m.addProperty("startTime", millis(b.get("startTime")));
        m.addProperty("endTime", millis(b.get("endTime")));
        store.courseHomework.add(m);
        return ok(new com.google.gson.JsonPrimitive("创建成功"));
    }

    /** POST course/activity/list {courseId, classId?, activityStatus?, page, pageSize}: the caller's activities of
     *  that course (the workspace's and the homework), newest first, set to that class and of that status when given, one page, each with the hand-in
     *  and marking counts of its classes' students (CourseActivityBeanItem). */
    private Reply courseHomework(Req req, JsonObject f) {
        int classId = filter(f, "classId"), status = filter(f, "activityStatus"), teacherId = teacherId(req);
        List<JsonObject> rows = new ArrayList<>();
        List<JsonObject> all = new ArrayList<>(store.workspaceActivities);
        all.addAll(store.courseHomework);
        for (JsonObject a : all) {
            if (a.get("teacherId").getAsInt() != teacherId || a.get("courseId").getAsInt() != f.get("courseId").getAsInt()) continue;
            if (status != 0 && a.get("activityStatus").getAsInt() != status) continue;
            if (!a.has("classes")) {
                if (classId == 0) rows.add(a);
                continue;
            }
            List<Integer> classIds = new ArrayList<>();
            for (JsonElement c : a.getAsJsonArray("classes")) classIds.add(c.getAsJsonObject().get("classId").getAsInt());
            if (classId != 0 && !classIds.contains(classId)) continue;
            rows.add(withAnswerCounts(a, classIds));
        }
        rows.sort(Comparator.comparingInt((JsonObject r) -> r.get("activityId").getAsInt()).reversed());
        return ok(page(rows, f.get("page").getAsInt(), f.get("pageSize").getAsInt()));
    }

    /** The caller's homework named by this missionId, null when there is none. */
    private JsonObject ownHomework(Req req, String missionId) {
        JsonObject m = store.findByField(store.courseHomework, "activityId", missionId);
        return m == null || m.get("teacherId").getAsInt() != teacherId(req) ? null : m;
    }

    /** The homework id a request names: missionId (a normal homework) or homeworkId (a question-bank one). */
    private static String homeworkParam(Req req) {
        return req.param("missionId") != null ? req.param("missionId") : req.param("homeworkId");
    }

    /** GET course/{mission,homework}/statistic/commit?missionId|homeworkId: the students of the homework's classes by
     *  class, split into marked, handed in and not marked, and not handed in, with the counts (JobListBean). */
    private Reply missionStatistic(Req req) {
        JsonObject m = ownHomework(req, homeworkParam(req));
        if (m == null) return fail(404, "作业不存在");
        JsonObject bean = new JsonObject();
        String[] lists = {"correctionList", "unCorrectionList", "notCommittedList"};
        String[] counts = {"correctionCount", "unCorrectionCount", "notCommittedCount"};
        int[] n = new int[3];
        JsonArray[] out = {new JsonArray(), new JsonArray(), new JsonArray()};
        for (JsonElement c : m.getAsJsonArray("classes")) {
            int classId = c.getAsJsonObject().get("classId").getAsInt();
            JsonObject cls = null;
            for (JsonObject t : store.courseClasses(m.get("teacherId").getAsInt(), m.get("courseId").getAsInt())) {
                if (t.get("classId").getAsInt() == classId) cls = t;
            }
            JsonArray[] students = {new JsonArray(), new JsonArray(), new JsonArray()};
            int size = 0;
            for (JsonObject s : store.students) {
                if (s.get("classId").getAsInt() != classId) continue;
                size++;
                JsonObject answer = store.activityAnswer(m.get("activityId").getAsInt(), s.get("id").getAsInt());
                boolean committed = answer != null && answer.get("committed").getAsBoolean();
                boolean corrected = committed && answer.get("correctionStatus").getAsBoolean();
                JsonObject row = new JsonObject();
                row.add("id", s.get("id"));
                row.add("studentName", s.get("name"));
                row.add("studentNum", s.get("studentNum"));
                row.add("schoolId", s.get("schoolId"));
                row.addProperty("classId", classId);
                row.addProperty("committed", committed);
                row.addProperty("correction", corrected);
                row.addProperty("score", corrected ? answer.get("studentScore").getAsFloat() : 0);
                row.addProperty("expedite", store.homeworkReminders.contains(m.get("activityId").getAsInt() + ":" + s.get("id").getAsInt()) ? 1 : 0);
                int k = corrected ? 0 : committed ? 1 : 2;
                students[k].add(row);
                n[k]++;
            }
            for (int k = 0; k < 3; k++) {
                JsonObject group = new JsonObject();
                group.addProperty("classId", classId);
                group.addProperty("gradeId", c.getAsJsonObject().get("gradeId").getAsInt());
                group.add("gradeClassName", cls == null ? null : cls.get("gradeClassName"));
                group.add("className", cls == null ? null : cls.get("gradeClassName"));
                group.addProperty("studentCount", size);
                group.add("studentList", students[k]);
                out[k].add(group);
            }
        }
        for (int k = 0; k < 3; k++) {
            bean.add(lists[k], out[k]);
            bean.addProperty(counts[k], n[k]);
        }
        return ok(bean);
    }

    /** POST course/{mission,homework}/expedite {businessId, schoolId, studentIds}: reminds those students of the caller's
     *  homework who have not handed it in. */
    private Reply expediteMission(Req req) {
        JsonObject b = req.json().getAsJsonObject();
        JsonObject m = ownHomework(req, b.get("businessId").getAsString());
        if (m == null) return fail(404, "作业不存在");
        for (JsonElement id : b.getAsJsonArray("studentIds")) {
            JsonObject answer = store.activityAnswer(m.get("activityId").getAsInt(), id.getAsInt());
            if (answer != null && answer.get("committed").getAsBoolean()) return fail(400, "该学生已提交");
            store.homeworkReminders.add(m.get("activityId").getAsInt() + ":" + id.getAsInt());
        }
        return ok(new com.google.gson.JsonPrimitive("催交成功"));
    }

    /** POST course/{mission,homework}/expedite/automatic?missionId|homeworkId&schoolId: reminds every student of the
     *  caller's homework's classes who has not handed it in. */
    private Reply expediteMissionAutomatic(Req req) {
        JsonObject m = ownHomework(req, homeworkParam(req));
        if (m == null) return fail(404, "作业不存在");
        for (JsonElement c : m.getAsJsonArray("classes")) {
            for (JsonObject s : store.students) {
                JsonObject answer = store.activityAnswer(m.get("activityId").getAsInt(), s.get("id").getAsInt());
                if (s.get("classId").getAsInt() != c.getAsJsonObject().get("classId").getAsInt() || answer != null && answer.get("committed").getAsBoolean()) continue;
                store.homeworkReminders.add(m.get("activityId").getAsInt() + ":" + s.get("id").getAsInt());
            }
        }
        return ok(new com.google.gson.JsonPrimitive("催交成功"));
    }

    /** GET course/mission/info?missionId&studentId: the student's answer to the caller's homework (MissionInfoBean). */
    private Reply missionInfo(Req req) {
        JsonObject m = ownHomework(req, req.param("missionId"));
        if (m == null) return fail(404, "作业不存在");
        JsonObject answer = store.activityAnswer(m.get("activityId").getAsInt(), intParam(req, "studentId", 0));
        if (answer == null) return fail(404, "该学生未提交");
        JsonObject a = new JsonObject();
        for (String f : new String[]{"answerContent", "appriseContent", "files", "studentId"}) a.add(f, answer.get(f));
        a.add("correctionStatus", answer.get("correctionStatus"));
        a.add("courseMissionId", m.get("activityId"));
        JsonObject info = new JsonObject();
        info.add("answer", a);
        return ok(info);
    }

    /** POST course/homework/info?homeworkId: the caller's homework with its hand-in and marking counts (HomeworkInfoBean). */
    private Reply homeworkInfo(Req req) {
        Reply statistic = missionStatistic(req);
        JsonObject m = ownHomework(req, homeworkParam(req));
        if (m == null) return statistic;
        JsonObject counts = statistic.body.getAsJsonObject("data");
        JsonObject info = m.deepCopy();
        info.add("id", m.get("activityId"));
        info.add("status", m.get("activityStatus"));
        info.add("correctionCount", counts.get("correctionCount"));
        info.add("unCorrectionCount", counts.get("unCorrectionCount"));
        info.add("notCommitCount", counts.get("notCommittedCount"));
        info.addProperty("commitCount", counts.get("correctionCount").getAsInt() + counts.get("unCorrectionCount").getAsInt());
        return ok(info);
    }

    // ---------------------------------------------------------------- live tab: a room's detail page and entering it

    private void liveMoreRoutes() {
        route("GET", "alive/app/alive/info", true, req -> roomInfo(req));
        route("GET", "alive/app/alive/getShareInfo", false, req -> roomInfo(req));
        route("POST", "alive/room/interact/enter", true, req -> enterRoom(req, "alive"));
        route("POST", "alive/meeting/interact/enter", true, req -> enterRoom(req, "meeting"));
        route("GET", "alive/room/interact/getStatus", true, req -> roomStatus(req, "alive"));
        route("GET", "alive/meeting/interact/getStatus", true, req -> roomStatus(req, "meeting"));
    }

    private JsonObject room(int id, String roomType) {
        for (JsonObject r : store.liveRooms) {
            if (r.get("id").getAsInt() == id && r.get("roomType").getAsString().equals(roomType)) return r;
        }
        return null;
    }

    /**
     * GET alive/app/alive/info and getShareInfo (roomId, roomType): the room (LiveRoomInfo) with its state
     * by its times, entry allowed from 60 minutes before the start, and the recording of a past room.
     */
    private Reply roomInfo(Req req) {
        JsonObject r = room(Integer.parseInt(req.param("roomId")), req.param("roomType"));
        if (r == null) return fail(404, "直播不存在");
        JsonObject c = r.deepCopy();
        c.addProperty("living", liveState(r));
        c.addProperty("permitEnterTime", r.get("startTime").getAsLong() - 60 * 60 * 1000L);
        JsonObject video = store.liveVideo(r.get("id").getAsInt());
        if (video != null) video.addProperty("VideoUrl", url().replaceFirst("/$", "") + str(video, "VideoUrl"));
        if (liveState(r) == 2 && video != null) c.add("videoInfo", video);
        return ok(c);
    }

    /**
     * POST alive/{room,meeting}/interact/enter (roomId, secret, name, gender): the caller joins a room that
     * has not ended; one not its creator must give the room's password. Answers the caller's place in the
     * room (RoomInters / MeetingRoomInter).
     */
    private Reply enterRoom(Req req, String roomType) {
        JsonObject in = req.json().getAsJsonObject();
        JsonObject r = room(in.get("roomId").getAsInt(), roomType);
        if (r == null) return fail(404, "直播不存在");
        if (liveState(r) == 2) return fail(400, "直播已结束");
        String secret = str(r, "secret");
        if (r.get("createUser").getAsInt() != req.userId && !secret.isEmpty() && !secret.equals(str(in, "secret"))) return fail(400, "房间密码错误");
        store.liveRoomMembers.computeIfAbsent(r.get("id").getAsInt(), k -> new java.util.LinkedHashSet<>()).add(req.userId);
        JsonObject user = store.userById(req.userId);
        JsonObject place = new JsonObject();
        place.addProperty("roomId", r.get("id").getAsInt());
        place.addProperty("userId", req.userId);
        place.addProperty("name", in.has("name") && !in.get("name").isJsonNull() ? str(in, "name") : user.get("nickName").getAsString());
        place.addProperty("gender", user.get("gender").getAsInt());
        place.addProperty("permitEnterTime", r.get("startTime").getAsLong() - 60 * 60 * 1000L);
        for (String off : new String[]{"expert", "forbidChat", "handleDoc", "raiseHand", "signed", "soundOff", "talking", "videoOff"}) place.addProperty(off, false);
        return ok(place);
    }

    /** GET alive/{room,meeting}/interact/getStatus (roomId): the room's state for one who entered it (RoomStatus / MeetingRoomStatus). */
    private Reply roomStatus(Req req, String roomType) {
        JsonObject r = room(Integer.parseInt(req.param("roomId")), roomType);
        if (r == null) return fail(404, "直播不存在");
        if (!store.liveRoomMembers.getOrDefault(r.get("id").getAsInt(), java.util.Collections.emptySet()).contains(req.userId)) return fail(403, "请先进入房间");
        JsonObject s = new JsonObject();
        s.addProperty("roomId", r.get("id").getAsInt());
        s.addProperty("createUserId", r.get("createUser").getAsInt());
        s.addProperty("createUsername", store.userById(r.get("createUser").getAsInt()).get("nickName").getAsString());
        s.addProperty("teacherName", str(r, "teacherName"));
        boolean course = roomType.equals("alive");
        JsonObject st = course ? store.liveCourseRoom(r.get("id").getAsInt()) : store.meetingState(r.get("id").getAsInt());
        s.addProperty("mode", str(st, "mode"));
        s.addProperty("forbidChatAll", st.get("forbidChatAll").getAsBoolean());
        s.addProperty("soundOff", st.has(course ? "soundOffAll" : "soundOff") && st.get(course ? "soundOffAll" : "soundOff").getAsBoolean());
        s.addProperty("pdfPage", course ? st.get("pdfPage").getAsInt() : 0);
        s.addProperty("pdfUrl", course ? str(st, "pdfUrl") : "");
        s.add("trackList", course && st.has("strokes") ? st.getAsJsonArray("strokes").deepCopy() : new JsonArray());
        s.add("videoUserList", new JsonArray());
        return ok(s);
    }

    // ---------------------------------------------------------------- timetable: a chapter's after-class activities

    private void afterClassRoutes() {
        route("POST", "course/teacher/activity/list", true, this::afterClassActivities);
        route("DELETE", "course/teacher/activity/deleteActivity", true, this::deleteAfterClassActivity);
    }

    /**
     * POST course/teacher/activity/list {courseId, page, pageSize}: the caller's after-class activities of the course,
     * newest first, one page (AfterListBean), each with its classes' names and sizes and the hand-in and marking counts.
     */
    private Reply afterClassActivities(Req req) {
        JsonObject f = req.json().getAsJsonObject();
        int courseId = filter(f, "courseId"), teacherId = teacherId(req);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : store.afterClassActivities) {
            if (teacherId == 0 || a.get("teacherId").getAsInt() != teacherId || a.get("courseId").getAsInt() != courseId) continue;
            JsonObject row = a.deepCopy();
            List<String> names = new ArrayList<>();
            int committed = 0, corrected = 0, all = 0;
            for (JsonElement c : row.getAsJsonArray("publishClass")) {
                JsonObject cls = c.getAsJsonObject();
                int size = 0;
                for (JsonObject s : store.students) {
                    if (s.get("classId").getAsInt() != cls.get("classId").getAsInt()) continue;
                    size++;
                    JsonObject answer = store.activityAnswer(a.get("activityId").getAsInt(), s.get("id").getAsInt());
                    if (answer == null || !answer.get("committed").getAsBoolean()) continue;
                    committed++;
                    if (answer.get("correctionStatus").getAsBoolean()) corrected++;
                }
                cls.addProperty("studentCount", size);
                all += size;
                names.add(cls.get("gradeClassName").getAsString());
            }
            row.addProperty("gradeClass", String.join("、", names));
            row.addProperty("commitCount", committed);
            row.addProperty("notCommitCount", all - committed);
            row.addProperty("correctionCount", corrected);
            rows.add(row);
        }
        rows.sort(Comparator.comparingInt((JsonObject r) -> r.get("activityId").getAsInt()).reversed());
        return ok(page(rows, f.get("page").getAsInt(), f.get("pageSize").getAsInt()));
    }

    /** DELETE course/teacher/activity/deleteActivity?activityId, activityType: removes the caller's after-class activity
     *  of that type and its answers. */
    private Reply deleteAfterClassActivity(Req req) {
        JsonObject a = store.findByField(store.afterClassActivities, "activityId", req.param("activityId"));
        if (a == null || a.get("teacherId").getAsInt() != teacherId(req) || !a.get("activityType").getAsString().equals(req.param("activityType"))) {
            return fail(404, "活动不存在");
        }
        store.afterClassActivities.remove(a);
        store.activityAnswers.removeIf(x -> x.get("activityId").equals(a.get("activityId")));
        return ok(new com.google.gson.JsonPrimitive("删除成功"));
    }

    // ---------------------------------------------------------------- timetable: a chapter's task (AddActivityWorkActivity → MissionSetting)

    private void chapterTaskRoutes() {
        route("GET", "course/teacher/homework/create/classes", true,
                req -> ok(totalAndContent(store.courseClasses(teacherId(req), Integer.parseInt(req.param("courseId"))))));
        route("PUT", "course/teacher/mission/createMission", true, this::createChapterTask);
    }

    /** PUT course/teacher/mission/createMission {classes [{classId, gradeId}], content, courseId, startTime, endTime
     *  ("yyyy-MM-dd"), referenceAnswer, title, userId}: a task (after-class activity of type 3) of that course. */
    private Reply createChapterTask(Req req) throws Exception {
        JsonObject b = req.json().getAsJsonObject();
        return addAfterClassActivity(req, b, 3, "任务", t -> {
            t.addProperty("content", str(b, "content"));
            t.addProperty("referenceAnswer", str(b, "referenceAnswer"));
            t.addProperty("topicNum", 0);
        });
    }

    /** An after-class activity of this type from b {classes [{classId, gradeId}], courseId, startTime, endTime
     *  ("yyyy-MM-dd"), title}, set to classes the caller teaches the course to, not started, in progress or ended by its
     *  dates; more fields from the caller's fill. */
    private Reply addAfterClassActivity(Req req, JsonObject b, int type, String what, java.util.function.Consumer<JsonObject> fill) throws Exception {
        int teacherId = teacherId(req), courseId = b.get("courseId").getAsInt();
        if (str(b, "title").isEmpty()) return fail(400, "请输入" + what + "标题");
        JsonArray classes = b.getAsJsonArray("classes");
        if (classes == null || classes.size() == 0) return fail(400, "请选择发布班级");
        JsonArray publish = new JsonArray();
        for (JsonElement c : classes) {
            JsonObject taught = null;
            for (JsonObject t : store.courseClasses(teacherId, courseId)) if (t.get("classId").equals(c.getAsJsonObject().get("classId"))) taught = t;
            if (taught == null) return fail(403, "无权向该班级发布" + what);
            publish.add(taught.deepCopy());
        }
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
        long start = day.parse(str(b, "startTime")).getTime(), end = day.parse(str(b, "endTime")).getTime(), now = System.currentTimeMillis();
        JsonObject t = new JsonObject();
        t.addProperty("activityId", store.nextActivityId());
        t.addProperty("activityType", type);
        t.addProperty("courseId", courseId);
        t.addProperty("teacherId", teacherId);
        t.addProperty("title", str(b, "title"));
        t.addProperty("activityStatus", now < start ? 1 : now >= end + 24 * 60 * 60 * 1000L ? 3 : 2);
        t.addProperty("startTime", start);
        t.addProperty("endTime", end);
        t.add("publishClass", publish);
        fill.accept(t);
        store.afterClassActivities.add(t);
        return ok(new com.google.gson.JsonPrimitive("创建成功"));
    }

    // ---------------------------------------------------------------- timetable: a chapter's homework from the question bank

    /** question types of the bank (topicType 1..4) under the names the homework screens use */
    private static final String[] TOPIC_KINDS = {"single", "multiple", "judgment", "qa"};

    private void chapterHomeworkRoutes() {
        route("POST", "course/teacher/homework/create/topic/count", true, this::topicCount);
        route("POST", "course/teacher/homework/create/topic/random", true, this::randomHomeworkTopics);
        route("POST", "course/teacher/homework/create", true, this::createChapterHomework);
    }

    /** POST course/teacher/homework/create/topic/count?courseId&chapterId&difficulty: how many questions of each type the
     *  chapter (0: the course) has at that difficulty (0: any) (TopicTypeCountBean). */
    private Reply topicCount(Req req) {
        int[] n = new int[TOPIC_KINDS.length];
        for (JsonObject t : topics(intParam(req, "courseId", 0), intParam(req, "chapterId", 0), intParam(req, "difficulty", 0))) {
            n[t.get("topicType").getAsInt() - 1]++;
        }
        JsonObject counts = new JsonObject();
        for (int k = 0; k < n.length; k++) counts.addProperty(TOPIC_KINDS[k] + "Count", n[k]);
        return ok(counts);
    }

    /** POST course/teacher/homework/create/topic/random {courseId, chapterId, difficulty?, single, multiple, judgment, qa}:
     *  that many of the chapter's questions of each type picked at random, fewer where it has fewer (RandomWork). */
    private Reply randomHomeworkTopics(Req req) {
        JsonObject b = req.json().getAsJsonObject();
        List<JsonObject> bank = topics(b.get("courseId").getAsInt(), b.get("chapterId").getAsInt(), b.has("difficulty") ? b.get("difficulty").getAsInt() : 0);
        java.util.Collections.shuffle(bank);
        JsonObject work = new JsonObject();
        for (int k = 0; k < TOPIC_KINDS.length; k++) {
            JsonArray picked = new JsonArray();
            for (JsonObject t : bank) {
                if (t.get("topicType").getAsInt() == k + 1 && picked.size() < b.get(TOPIC_KINDS[k]).getAsInt()) picked.add(t);
            }
            work.add(TOPIC_KINDS[k], picked);
        }
        return ok(work);
    }

    /** POST course/teacher/homework/create {classes, courseId, startTime, endTime, title, topics [{topicId, topicScore,
     *  topicDifficulty}]}: a homework (after-class activity of type 1) of at least one of the course's questions. */
    private Reply createChapterHomework(Req req) throws Exception {
        JsonObject b = req.json().getAsJsonObject();
        JsonArray topics = b.getAsJsonArray("topics");
        if (topics == null || topics.size() == 0) return fail(400, "请选择题目");
        for (JsonElement t : topics) {
            JsonObject q = store.findByField(store.classTopics, "id", t.getAsJsonObject().get("topicId").getAsString());
            if (q == null || q.get("courseId").getAsInt() != b.get("courseId").getAsInt()) return fail(404, "题目不存在");
        }
        return addAfterClassActivity(req, b, 1, "作业", t -> {
            t.add("topics", topics);
            t.addProperty("topicNum", topics.size());
        });
    }

    // ---------------------------------------------------------------- timetable: class feedback, the older check-in screens

    private void feedbackRoutes() {
        route("POST", "course/classroom/feedback/getCourseClassScore", true, this::classScores);
        route("POST", "course/classroom/feedback/getStudentAppraise", true, this::studentAppraise);
        route("GET", "course/classroom/feedback/findAttendance/{id}", true, this::lessonAttendances);
        route("GET", "course/classroom/feedback/addAttendance/{id}", true, this::addLessonAttendance);
        route("DELETE", "course/classroom/feedback/deleteAttendance/{id}", true, this::attendanceDelete);
        route("GET", "course/classroom/feedback/getAttendanceUser/{id}", true, req -> {
            req.params.put("attendanceId", req.param("id"));
            return attendanceStudents(req);
        });
        route("POST", "course/classroom/feedback/updateAttendanceStatus", true, this::attendanceStatus);
        route("GET", "course/classroom/feedback/noticeParent/{id}", true, this::attendanceNotice);
    }

    /** The class's students (evaStudent rows) with their points in the course: appriseScore (evaluations), likeScore,
     *  qaScore (answers scored in class) and their sum as score; highest score first, each with its ranking. */
    private List<JsonObject> feedbackRows(Req req, int courseId, int classId) {
        List<JsonObject> rows = rankedStudents(req, courseId, classId);
        List<JsonObject> topics = topics(courseId, 0, 0);
        for (JsonObject r : rows) {
            int id = r.get("studentId").getAsInt(), qa = 0, likes = store.likes.getOrDefault(courseId + ":" + id, 0);
            for (JsonObject t : topics) qa += store.topicScores.getOrDefault(id + ":" + t.get("id").getAsInt(), 0);
            r.add("appriseScore", r.get("score"));
            r.addProperty("likeScore", likes);
            r.addProperty("qaScore", qa);
            r.addProperty("score", r.get("score").getAsInt() + likes + qa);
        }
        rows.sort(Comparator.comparingInt((JsonObject r) -> r.get("score").getAsInt()).reversed());
        for (int i = 0; i < rows.size(); i++) {
            boolean tie = i > 0 && rows.get(i - 1).get("score").equals(rows.get(i).get("score"));
            rows.get(i).add("ranking", tie ? rows.get(i - 1).get("ranking") : new com.google.gson.JsonPrimitive(i + 1));
        }
        return rows;
    }

    /** POST course/classroom/feedback/getCourseClassScore {classId, courseId, gradeId, schoolId}: the students of a class
     *  the caller teaches that course to, by their points in it (AttendanceList: gender, ranking, score, studentId,
     *  studentName). */
    private Reply classScores(Req req) {
        JsonObject b = req.json().getAsJsonObject();
        return ok(totalAndContent(feedbackRows(req, b.get("courseId").getAsInt(), b.get("classId").getAsInt())));
    }

    /** POST course/classroom/feedback/getStudentAppraise {classId, courseId, studentId, ...}: one student's points in the
     *  course against the class's best, ranking, evaluations and check-in counts (AppraiseBean); 1208 for a student of
     *  no class the caller teaches it to. */
    private Reply studentAppraise(Req req) {
        JsonObject b = req.json().getAsJsonObject();
        int courseId = b.get("courseId").getAsInt(), classId = b.get("classId").getAsInt();
        JsonObject data = null;
        int bestLikes = 0, bestQa = 0;
        for (JsonObject r : feedbackRows(req, courseId, classId)) {
            if (r.get("studentId").equals(b.get("studentId"))) data = r;
            bestLikes = Math.max(bestLikes, r.get("likeScore").getAsInt());
            bestQa = Math.max(bestQa, r.get("qaScore").getAsInt());
        }
        if (data == null) return fail(1208, "该学生不在本班");
        int[] counts = new int[4];
        for (JsonObject s : store.attendanceStudents) {
            JsonObject a = store.attendanceById(s.get("attendanceId").getAsInt());
            if (s.get("studentId").equals(data.get("studentId")) && a.get("courseId").getAsInt() == courseId) counts[s.get("status").getAsInt()]++;
        }
        JsonObject attendance = new JsonObject();
        String[] names = {"normal", "late", "early", "leave"};
        for (int i = 0; i < 4; i++) attendance.addProperty(names[i], counts[i]);
        data.add("appraiseDetail", appraisalDetail(courseId, data.get("studentId").getAsInt()));
        data.add("attendanceResultResp", attendance);
        data.addProperty("likeHighestScore", bestLikes);
        data.addProperty("qaHighestScore", bestQa);
        data.add("totalScore", data.get("score"));
        return ok(data);
    }

    /** The caller's lesson (a weekly curriculum row) with this id, or null. */
    private JsonObject ownLesson(Req req) {
        JsonObject lesson = store.findByField(store.curricula, "curriculumId", req.param("id"));
        return lesson != null && lesson.get("teacherId").getAsInt() == teacherId(req) ? lesson : null;
    }

    /** GET course/classroom/feedback/findAttendance/{curriculumId}: the check-ins of the lesson's course and class the
     *  caller took, newest first (AttendanceList). */
    private Reply lessonAttendances(Req req) {
        JsonObject lesson = ownLesson(req);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : store.attendances) {
            if (lesson == null || a.get("teacherId").getAsInt() != teacherId(req)) continue;
            if (a.get("courseId").equals(lesson.get("courseId")) && a.get("classId").equals(lesson.get("classId"))) rows.add(0, store.attendanceRow(a));
        }
        return ok(totalAndContent(rows));
    }

    /** GET course/classroom/feedback/addAttendance/{curriculumId}: a check-in of the class of the caller's running lesson
     *  at the school's class period starting when the lesson does, all normal at first (AttendanceListBean). */
    private Reply addLessonAttendance(Req req) {
        JsonObject lesson = ownLesson(req), gradeClass = null, hours = null;
        if (lesson == null) return fail(500, "课程不存在");
        int courseId = lesson.get("courseId").getAsInt();
        for (JsonObject c : store.courseClasses(teacherId(req), courseId)) if (c.get("classId").equals(lesson.get("classId"))) gradeClass = c;
        for (JsonObject h : store.classHours(lesson.get("schoolId").getAsInt())) {
            if (lesson.get("classTime").getAsString().startsWith(h.get("classTime").getAsString())) hours = h;
        }
        if (gradeClass == null || hours == null) return fail(500, "课时不存在");
        JsonObject a = store.addAttendance(teacherId(req), courseId, gradeClass, hours);
        return ok(store.attendanceRow(a));
    }

    // ---------------------------------------------------------------- timetable: tracking a chapter homework (HomeworkDetailActivity)

    private void chapterHomeworkTrackRoutes() {
        route("POST", "course/teacher/homework/info", true, this::chapterHomeworkInfo);
        route("GET", "course/teacher/homework/statistic/commit", true, this::chapterHandIns);
        route("POST", "course/teacher/homework/expediteHomework", true, this::expediteChapterHomework);
        route("GET", "course/teacher/homework/statistic/student", true, this::studentAnswers);
        route("POST", "course/teacher/homework/info/topic/correct", true, this::correctAnswer);
        route("GET", "course/teacher/homework/info/topic/list", true, this::chapterTopicList);
        route("GET", "course/teacher/homework/statistic/chart", true, this::chapterHomeworkChart);
        route("GET", "course/teacher/homework/statistic/topic", true, this::topicStatistics);
        route("GET", "course/teacher/homework/statistic/topic/one", true, this::topicStudents);
        // one-key correction of a normal homework (ReadOverSubmitActivity): no call in the tree named a path, so it is chosen here
        route("POST", "course/mission/correct", true, this::correctMissions);
    }

    /** POST course/mission/correct {missionId, studentIds, score, appriseContent}: the caller's homework gets that
     *  score and comment on the hand-ins of those students that wait for marking. */
    private Reply correctMissions(Req req) {
        JsonObject b = req.json().getAsJsonObject();
        JsonObject m = ownHomework(req, b.get("missionId").getAsString());
        if (m == null) return fail(404, "作业不存在");
        int marked = 0;
        for (JsonElement id : b.getAsJsonArray("studentIds")) {
            JsonObject answer = store.activityAnswer(m.get("activityId").getAsInt(), id.getAsInt());
            if (answer == null || !answer.get("committed").getAsBoolean() || answer.get("correctionStatus").getAsBoolean()) continue;
            answer.addProperty("correctionStatus", true);
            answer.add("studentScore", b.get("score"));
            answer.addProperty("appriseContent", str(b, "appriseContent"));
            marked++;
        }
        return marked == 0 ? fail(400, "没有待批改的作业") : ok(new com.google.gson.JsonPrimitive("已批改" + marked + "份"));
    }

    /** The caller's chapter homework (after-class activity of type 1) of that id, or null. */
    private JsonObject ownChapterHomework(Req req, String homeworkId) {
        JsonObject h = store.findByField(store.afterClassActivities, "activityId", homeworkId);
        return h == null || h.get("activityType").getAsInt() != 1 || h.get("teacherId").getAsInt() != teacherId(req) ? null : h;
    }

    /** The students of the homework's classes, of one of them when classId is given and not 0. */
    private List<JsonObject> chapterStudents(JsonObject homework, String classId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement c : homework.getAsJsonArray("publishClass")) {
            int id = c.getAsJsonObject().get("classId").getAsInt();
            if (classId != null && !classId.equals("0") && !classId.equals(String.valueOf(id))) continue;
            for (JsonObject s : store.students) if (s.get("classId").getAsInt() == id) out.add(s);
        }
        return out;
    }

    private JsonObject handIn(JsonObject homework, JsonObject student) {
        return store.activityAnswer(homework.get("activityId").getAsInt(), student.get("id").getAsInt());
    }

    private boolean handedIn(JsonObject homework, JsonObject student) {
        JsonObject h = handIn(homework, student);
        return h != null && h.get("committed").getAsBoolean();
    }

    private boolean marked(JsonObject homework, JsonObject student) {
        return handedIn(homework, student) && handIn(homework, student).get("correctionStatus").getAsBoolean();
    }

    /** POST course/teacher/homework/info?homeworkId: title, times, question count and full score, and the hand-ins and
     *  markings over all its classes (WorkSubInfo). */
    private Reply chapterHomeworkInfo(Req req) {
        JsonObject h = ownChapterHomework(req, req.param("homeworkId"));
        if (h == null) return fail(404, "作业不存在");
        List<JsonObject> students = chapterStudents(h, null);
        int committed = 0, corrected = 0, full = 0;
        for (JsonObject s : students) {
            if (handedIn(h, s)) committed++;
            if (marked(h, s)) corrected++;
        }
        List<JsonObject> topics = store.chapterTopics(h.get("activityId").getAsInt());
        for (JsonObject t : topics) full += t.get("topicScore").getAsInt();
        JsonObject info = new JsonObject();
        info.addProperty("title", h.get("title").getAsString());
        info.addProperty("topicCount", topics.size());
        info.addProperty("score", full);
        info.addProperty("commitCount", committed);
        info.addProperty("notCommitCount", students.size() - committed);
        info.addProperty("correctionCount", corrected);
        info.addProperty("userId", req.userId);
        info.addProperty("committed", false);
        info.addProperty("correction", false);
        info.add("startTime", h.get("startTime"));
        info.add("endTime", h.get("endTime"));
        info.addProperty("subjectName", "");
        return ok(info);
    }

    /** GET course/teacher/homework/statistic/commit?classId, gradeId, homeworkId: the class's students who handed the
     *  homework in and those who did not (SubmitListBean), each with the score once marked. */
    private Reply chapterHandIns(Req req) {
        JsonObject h = ownChapterHomework(req, req.param("homeworkId"));
        if (h == null) return fail(404, "作业不存在");
        JsonArray committed = new JsonArray(), notCommitted = new JsonArray();
        for (JsonObject s : chapterStudents(h, req.param("classId"))) {
            JsonObject hand = handIn(h, s), row = new JsonObject();
            row.addProperty("id", hand == null ? 0 : hand.get("id").getAsInt());
            row.add("homeworkId", h.get("activityId"));
            row.add("studentId", s.get("id"));
            row.add("studentName", s.get("name"));
            row.add("classId", s.get("classId"));
            row.addProperty("gradeId", Integer.parseInt(req.param("gradeId")));
            row.addProperty("committed", handedIn(h, s));
            row.addProperty("correction", marked(h, s));
            row.addProperty("score", hand == null ? 0 : hand.get("studentScore").getAsInt());
            row.addProperty("answerStartTime", hand == null ? "" : str(hand, "answerStartTime"));
            row.addProperty("answerEndTime", hand == null ? "" : str(hand, "answerEndTime"));
            row.addProperty("useTime", hand == null || !hand.has("useTime") ? 0 : hand.get("useTime").getAsInt());
            (handedIn(h, s) ? committed : notCommitted).add(row);
        }
        JsonObject data = new JsonObject();
        data.add("committedList", committed);
        data.add("notCommittedList", notCommitted);
        return ok(data);
    }

    /** POST course/teacher/homework/expediteHomework {classId, expediteType, gradeId, homeworkId, schoolId, studentId}:
     *  reminds one student of the class who has not handed in (type 1) or all of them (type 2). */
    private Reply expediteChapterHomework(Req req) {
        JsonObject b = req.json().getAsJsonObject();
        JsonObject h = ownChapterHomework(req, b.get("homeworkId").getAsString());
        if (h == null) return fail(404, "作业不存在");
        int type = b.get("expediteType").getAsInt(), studentId = b.get("studentId").getAsInt(), reminded = 0;
        for (JsonObject s : chapterStudents(h, b.get("classId").getAsString())) {
            if (handedIn(h, s) || (type == 1 && s.get("id").getAsInt() != studentId)) continue;
            store.homeworkReminders.add(h.get("activityId").getAsInt() + ":" + s.get("id").getAsInt());
            reminded++;
        }
        return reminded == 0 ? fail(400, "没有需要催交的学生") : ok(new com.google.gson.JsonPrimitive("已催交" + reminded + "人"));
    }

    /** A question with its options (each with homeworkTopicId) and how the students answered it: commitCount,
     *  studentCount, rightCount, errorCount, deductCount and rightRate, the share of answers right (in percent when
     *  percent is set, else a fraction). */
    private JsonObject topicRow(JsonObject topic, List<JsonObject> students, boolean percent) {
        JsonObject row = topic.deepCopy();
        for (JsonElement o : row.getAsJsonArray("optionList")) {
            o.getAsJsonObject().add("homeworkTopicId", topic.get("id"));
            o.getAsJsonObject().addProperty("isChecked", false);
        }
        int committed = 0, right = 0, wrong = 0, deducted = 0;
        for (JsonObject s : students) {
            JsonObject a = store.markedAnswer(topic, s.get("id").getAsInt());
            if (a == null) continue;
            committed++;
            if (a.get("correctionStatus").getAsInt() == 0) continue;
            int result = a.get("correctionResult").getAsInt();
            if (result == 1) right++;
            else if (result == 0) wrong++;
            else deducted++;
        }
        double rate = committed == 0 ? 0 : (double) right / committed;
        row.addProperty("commitCount", committed);
        row.addProperty("studentCount", students.size());
        row.addProperty("rightCount", right);
        row.addProperty("errorCount", wrong);
        row.addProperty("deductCount", deducted);
        if (percent) row.addProperty("rightRate", (int) (rate * 100));
        else row.addProperty("rightRate", rate);
        return row;
    }

    /** The student's answer fields on a question row (empty when the student gave none). */
    private static void addAnswer(JsonObject row, JsonObject answer) {
        row.addProperty("committed", answer != null);
        for (String f : new String[]{"optionName", "answerContent", "answerPhoto", "appriseContent"}) {
            row.addProperty(f, answer == null ? "" : str(answer, f));
        }
        row.addProperty("correctionStatus", answer == null ? 0 : answer.get("correctionStatus").getAsInt());
        row.addProperty("correctionResult", answer == null ? 0 : answer.get("correctionResult").getAsInt());
        row.addProperty("studentScore", answer == null ? 0 : answer.get("studentScore").getAsInt());
    }

    /** GET course/teacher/homework/statistic/student?homeworkId, studentId: one student's answers question by question,
     *  with the counts right, wrong, with points off and not yet marked, the score and the share right (AnalysisBean). */
    private Reply studentAnswers(Req req) {
        JsonObject h = ownChapterHomework(req, req.param("homeworkId"));
        JsonObject student = store.studentById(Integer.parseInt(req.param("studentId")));
        if (h == null || student == null || !chapterStudents(h, null).contains(student)) return fail(404, "作业不存在");
        int right = 0, wrong = 0, deducted = 0, unmarked = 0, missing = 0, score = 0;
        JsonArray topics = new JsonArray();
        List<JsonObject> all = store.chapterTopics(h.get("activityId").getAsInt());
        for (JsonObject t : all) {
            JsonObject a = store.markedAnswer(t, student.get("id").getAsInt()), row = topicRow(t, chapterStudents(h, null), true);
            addAnswer(row, a);
            topics.add(row);
            if (a == null) missing++;
            else if (a.get("correctionStatus").getAsInt() == 0) unmarked++;
            else {
                score += a.get("studentScore").getAsInt();
                int result = a.get("correctionResult").getAsInt();
                if (result == 1) right++;
                else if (result == 0) wrong++;
                else deducted++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("rightCount", right);
        data.addProperty("errorCount", wrong);
        data.addProperty("deductCount", deducted);
        data.addProperty("unCorrectCount", unmarked);
        data.addProperty("unCommittedCount", missing);
        data.addProperty("score", score);
        data.addProperty("rightRate", all.isEmpty() ? 0 : (double) right / all.size());
        data.add("topicList", topics);
        return ok(data);
    }

    /** POST course/teacher/homework/info/topic/correct {appriseContent, commit, homeworkId, homeworkTopicId, score,
     *  studentId}: marks the student's written answer with a score from 0 to the question's and a comment; the hand-in
     *  is marked, with the sum of the scores, once every answer is. */
    private Reply correctAnswer(Req req) {
        JsonObject b = req.json().getAsJsonObject();
        JsonObject h = ownChapterHomework(req, b.get("homeworkId").getAsString());
        if (h == null) return fail(404, "作业不存在");
        int studentId = b.get("studentId").getAsInt(), score = b.get("score").getAsInt();
        JsonObject topic = null, answer = null;
        for (JsonObject t : store.chapterTopics(h.get("activityId").getAsInt())) if (t.get("id").equals(b.get("homeworkTopicId"))) topic = t;
        for (JsonObject a : store.chapterTopicAnswers) {
            if (a.get("homeworkTopicId").equals(b.get("homeworkTopicId")) && a.get("studentId").getAsInt() == studentId) answer = a;
        }
        if (topic == null || topic.get("topicType").getAsInt() != 4 || answer == null) return fail(404, "该学生未作答此题");
        if (score < 0 || score > topic.get("topicScore").getAsInt()) return fail(400, "分数超出本题分值");
        answer.addProperty("correctionStatus", 1);
        answer.addProperty("studentScore", score);
        answer.addProperty("appriseContent", str(b, "appriseContent"));
        boolean all = true;
        int total = 0;
        for (JsonObject t : store.chapterTopics(h.get("activityId").getAsInt())) {
            JsonObject a = store.markedAnswer(t, studentId);
            if (a == null) continue;
            all &= a.get("correctionStatus").getAsInt() == 1;
            total += a.get("studentScore").getAsInt();
        }
        JsonObject hand = store.activityAnswer(h.get("activityId").getAsInt(), studentId);
        hand.addProperty("correctionStatus", all);
        hand.addProperty("studentScore", all ? total : 0);
        return ok(new com.google.gson.JsonPrimitive("批改成功"));
    }

    /** GET course/teacher/homework/info/topic/list?homeworkId: the homework's questions with the answers over all its
     *  classes (TopicListBean). */
    private Reply chapterTopicList(Req req) {
        JsonObject h = ownChapterHomework(req, req.param("homeworkId"));
        if (h == null) return fail(404, "作业不存在");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : store.chapterTopics(h.get("activityId").getAsInt())) rows.add(topicRow(t, chapterStudents(h, null), true));
        return ok(totalAndContent(rows));
    }

    /** Score bands (minScore, maxScore) from their limits. */
    private static JsonArray scoreBands(int[][] limits) {
        JsonArray bands = new JsonArray();
        for (int[] l : limits) {
            JsonObject band = new JsonObject();
            band.addProperty("minScore", l[0]);
            band.addProperty("maxScore", l[1]);
            bands.add(band);
        }
        return bands;
    }

    private static int band(JsonArray bands, int score) {
        for (int i = bands.size() - 1; i > 0; i--) if (score >= bands.get(i).getAsJsonObject().get("minScore").getAsInt()) return i;
        return 0;
    }

    /** GET course/teacher/homework/statistic/chart?homeworkId, courseId, gradeId, classId: the class's marked scores:
     *  average, highest, lowest, pass (60%) and good (85%) counts and shares, students per score band, and the share of
     *  the full score won in each chapter homework of the course set to the class (AllSituationBean). */
    private Reply chapterHomeworkChart(Req req) {
        JsonObject h = ownChapterHomework(req, req.param("homeworkId"));
        if (h == null) return fail(404, "作业不存在");
        int full = 0;
        for (JsonObject t : store.chapterTopics(h.get("activityId").getAsInt())) full += t.get("topicScore").getAsInt();
        // below 60% of the full score, to 85%, and above
        JsonArray bands = scoreBands(new int[][]{{0, full * 60 / 100 - 1}, {full * 60 / 100, full * 85 / 100 - 1}, {full * 85 / 100, full}});
        int[] perBand = new int[bands.size()];
        List<Integer> scores = new ArrayList<>();
        for (JsonObject s : chapterStudents(h, req.param("classId"))) {
            if (!marked(h, s)) continue;
            int score = handIn(h, s).get("studentScore").getAsInt();
            scores.add(score);
            perBand[band(bands, score)]++;
        }
        int pass = 0, good = 0, sum = 0;
        for (int s : scores) {
            sum += s;
            if (s * 100 >= full * 60) pass++;
            if (s * 100 >= full * 85) good++;
        }
        JsonObject data = new JsonObject();
        data.addProperty("avgScore", scores.isEmpty() ? 0 : (double) sum / scores.size());
        data.addProperty("maxScore", scores.isEmpty() ? 0 : java.util.Collections.max(scores));
        data.addProperty("minScore", scores.isEmpty() ? 0 : java.util.Collections.min(scores));
        data.addProperty("passCount", pass);
        data.addProperty("passRate", scores.isEmpty() ? 0 : (double) pass / scores.size());
        data.addProperty("betterCount", good);
        data.addProperty("betterRate", scores.isEmpty() ? 0 : (double) good / scores.size());
        data.add("scoreSubList", bands);
        data.add("scoreCountList", GSON.toJsonTree(perBand));
        JsonArray compare = new JsonArray();
        for (JsonObject other : store.afterClassActivities) {
            if (other.get("activityType").getAsInt() != 1 || !other.get("courseId").equals(h.get("courseId"))
                    || chapterStudents(other, req.param("classId")).isEmpty()) continue;
            int otherFull = 0, won = 0, count = 0;
            for (JsonObject t : store.chapterTopics(other.get("activityId").getAsInt())) otherFull += t.get("topicScore").getAsInt();
            for (JsonObject s : chapterStudents(other, req.param("classId"))) {
                if (!marked(other, s)) continue;
                won += handIn(other, s).get("studentScore").getAsInt();
                count++;
            }
            JsonObject c = new JsonObject();
            c.add("homeworkId", other.get("activityId"));
            c.add("homeworkTitle", other.get("title"));
            c.addProperty("passRate", count == 0 || otherFull == 0 ? 0 : (double) won / (count * otherFull));
            compare.add(c);
        }
        data.add("passRateCompareList", compare);
        return ok(data);
    }

    /** GET course/teacher/homework/statistic/topic?homeworkId, gradeId, classId: each question with how the class
     *  answered it (TopicSituationListBeanListBean). */
    private Reply topicStatistics(Req req) {
        JsonObject h = ownChapterHomework(req, req.param("homeworkId"));
        if (h == null) return fail(404, "作业不存在");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : store.chapterTopics(h.get("activityId").getAsInt())) rows.add(topicRow(t, chapterStudents(h, req.param("classId")), false));
        return ok(totalAndContent(rows));
    }

    /** GET course/teacher/homework/statistic/topic/one?homeworkId, homeworkTopicId, gradeId, classId: the class's
     *  students on one question (TopicDetailSituationBean): for a choice, how many chose each option, those right,
     *  wrong and not handed in or not marked; for a written one, the students by score band. */
    private Reply topicStudents(Req req) {
        JsonObject h = ownChapterHomework(req, req.param("homeworkId"));
        JsonObject topic = null;
        if (h != null) for (JsonObject t : store.chapterTopics(h.get("activityId").getAsInt())) if (t.get("id").getAsString().equals(req.param("homeworkTopicId"))) topic = t;
        if (topic == null) return fail(404, "题目不存在");
        int full = topic.get("topicScore").getAsInt();
        JsonArray names = new JsonArray(), counts = new JsonArray();
        JsonArray right = new JsonArray(), wrong = new JsonArray(), deducted = new JsonArray(), other = new JsonArray();
        JsonArray[] byBand = {new JsonArray(), new JsonArray(), new JsonArray()};
        // a written question's students by thirds of its score
        int third = full / 3;
        JsonArray bands = topic.get("topicType").getAsInt() != 4 ? new JsonArray()
                : scoreBands(new int[][]{{0, third}, {third + 1, full - third}, {full - third + 1, full}});
        int[] chosen = new int[topic.getAsJsonArray("optionList").size()], perBand = new int[3];
        for (JsonObject s : chapterStudents(h, req.param("classId"))) {
            JsonObject a = store.markedAnswer(topic, s.get("id").getAsInt()), stu = new JsonObject();
            stu.add("id", s.get("id"));
            stu.add("studentName", s.get("name"));
            stu.addProperty("studentNum", str(s, "studentNum"));
            stu.addProperty("studentGender", s.has("gender") ? s.get("gender").getAsInt() : 0);
            stu.addProperty("gradeClass", "");
            addAnswer(stu, a);
            stu.add("score", stu.remove("studentScore"));
            if (a == null || a.get("correctionStatus").getAsInt() == 0) {
                other.add(stu);
                continue;
            }
            int result = a.get("correctionResult").getAsInt(), score = a.get("studentScore").getAsInt();
            (result == 1 ? right : result == 0 ? wrong : deducted).add(stu);
            if (bands.size() > 0) {
                int i = score <= bands.get(0).getAsJsonObject().get("maxScore").getAsInt() ? 0 : score <= bands.get(1).getAsJsonObject().get("maxScore").getAsInt() ? 1 : 2;
                byBand[i].add(stu);
                perBand[i]++;
            }
            List<String> picked = java.util.Arrays.asList(a.has("optionName") ? a.get("optionName").getAsString().split(",") : new String[0]);
            for (int i = 0; i < chosen.length; i++) {
                if (picked.contains(topic.getAsJsonArray("optionList").get(i).getAsJsonObject().get("optionName").getAsString())) chosen[i]++;
            }
        }
        if (bands.size() > 0) {
            for (int n : perBand) counts.add(n);
        } else {
            for (int i = 0; i < chosen.length; i++) {
                names.add(topic.getAsJsonArray("optionList").get(i).getAsJsonObject().get("optionName"));
                counts.add(chosen[i]);
            }
        }
        JsonObject data = new JsonObject();
        data.add("countList", counts);
        data.add("optionNameList", names);
        data.addProperty("rightOption", Store.rightOptions(topic));
        data.addProperty("topicScore", full);
        data.add("rightStudentList", right);
        data.add("errorStudentList", wrong);
        data.add("deductStudentList", deducted);
        data.add("otherStudentList", other);
        data.addProperty("otherCount", other.size());
        data.add("scoreSubList", bands);
        JsonArray qa = new JsonArray();
        if (bands.size() > 0) for (JsonArray group : byBand) qa.add(group);
        data.add("qaStudentList", qa);
        return ok(data);
    }

    // ---------------------------------------------------------------- live class room: host and attendee inside a course room

    private void liveCourseRoutes() {
        String p = "alive/room/interact/";
        route("GET", p + "changeMode", true, req -> hostSets(req, (st, r) -> st.addProperty("mode", req.param("mode")), "changeMode"));
        route("GET", p + "forbidChatAll", true, req -> hostSets(req, (st, r) -> st.addProperty("forbidChatAll", true), "forbidChatAll"));
        route("GET", p + "allowChatAll", true, req -> hostSets(req, (st, r) -> st.addProperty("forbidChatAll", false), "allowChatAll"));
        route("GET", p + "soundOffAll", true, req -> hostSets(req, (st, r) -> soundAll(st, r, true), "soundOffAll"));
        route("GET", p + "soundOnAll", true, req -> hostSets(req, (st, r) -> soundAll(st, r, false), "soundOnAll"));
        route("GET", p + "openVideo", true, req -> selfSets(req, "videoOff", false));
        route("GET", p + "closeVideo", true, req -> selfSets(req, "videoOff", true));
        route("GET", p + "soundOn", true, req -> selfSets(req, "soundOff", false));
        route("GET", p + "soundOff", true, req -> selfSets(req, "soundOff", true));
        route("GET", p + "forbidChat", true, req -> hostSetsUser(req, "forbidChat", true, "forbidChat"));
        route("GET", p + "allowChat", true, req -> hostSetsUser(req, "forbidChat", false, "allowChat"));
        route("GET", p + "requireTalk", true, req -> hostSetsUser(req, "talking", true, "requireTalk"));
        route("GET", p + "endTalk", true, req -> hostSetsUser(req, "talking", false, "endTalk"));
        route("GET", p + "grantBrush", true, req -> hostSetsUser(req, "handleBrush", true, "grantBrush"));
        route("GET", p + "revokeBrush", true, req -> hostSetsUser(req, "handleBrush", false, "revokeBrush"));
        route("GET", p + "kickOutUser", true, req -> hostSetsUser(req, "online", false, "kickOut"));
        route("GET", p + "dropOut", true, this::dropOutOfRoom);
        route("GET", p + "dismissRoom", true, req -> hostSets(req, (st, r) -> r.addProperty("endTime", System.currentTimeMillis()), "dismissRoom"));
        route("GET", p + "getOnlineUserList", true, this::roomUsers);
        route("GET", p + "getChatMsg", true, this::roomChats);
        route("POST", p + "chatOnScreen", true, this::chatInRoom);
        route("GET", p + "sign/duration", true, req -> hostSets(req, (st, r) -> {
            st.addProperty("signDuration", Integer.parseInt(req.param("duration")));
            for (Map.Entry<String, JsonElement> u : st.getAsJsonObject("users").entrySet()) u.getValue().getAsJsonObject().addProperty("signed", false);
        }, "startSign"));
        route("GET", p + "sign/execute", true, req -> attendeeDoes(req, "signDuration", "signed", "executeSign", null));
        route("GET", p + "sign/userList", true, req -> roomSplit(req, "signed", "signedList", "unSignedList", null));
        route("POST", p + "question/distribute", true, this::distributeQuestion);
        route("GET", p + "question/reply", true, req -> attendeeDoes(req, "questionId", "replied", "replyQuestion", req.param("questionReply")));
        route("GET", p + "question/userList", true, req -> roomSplit(req, "replied", "repliedList", "unRepliedList", req.param("questionId")));
        route("GET", p + "startRaiseHand", true, req -> hostSets(req, (st, r) -> {
            st.addProperty("raiseHandDuration", Integer.parseInt(req.param("duration")));
            for (Map.Entry<String, JsonElement> u : st.getAsJsonObject("users").entrySet()) u.getValue().getAsJsonObject().addProperty("raiseHand", false);
        }, "startRaiseHand"));
        route("GET", p + "cleanRaiseHand", true, req -> hostSets(req, (st, r) -> {
            for (Map.Entry<String, JsonElement> u : st.getAsJsonObject("users").entrySet()) u.getValue().getAsJsonObject().addProperty("raiseHand", false);
        }, "cleanRaiseHand"));
        route("GET", p + "raiseHand", true, req -> attendeeDoes(req, "raiseHandDuration", "raiseHand", "raiseHand", null));
        route("GET", p + "raiseHand/active", true, req -> attendeeDoes(req, null, "raiseHand", "raiseHandActive", null));
    }

    /**
     * An attendee answers what the creator started (a sign-in, an answer card, a show of hands; none needed when
     * started is null): sets the attendee's flag and tells the room. An answer card's reply holds the chosen letters.
     */
    private Reply attendeeDoes(Req req, String started, String flag, String event, String reply) {
        JsonObject r = enteredRoom(req, req.param("roomId"));
        if (r == null) return fail(403, "请先进入房间");
        if (r.get("createUser").getAsInt() == req.userId) return fail(403, "主讲人无需操作");
        int id = r.get("id").getAsInt();
        JsonObject data = new JsonObject();
        synchronized (store) {
            JsonObject st = store.liveCourseRoom(id);
            if (started != null && !st.has(started)) return fail(400, "未发起");
            if (reply != null && !str(st, "questionId").equals(req.param("questionId"))) return fail(400, "题卡已结束");
            JsonObject me = roomUser(st, id, req.userId);
            me.addProperty(flag, true);
            if (reply != null) {
                JsonArray options = new JsonArray();
                for (String o : reply.split(",")) if (!o.trim().isEmpty()) options.add(o.trim());
                me.add("options", options);
                data.add("options", options.deepCopy());
            }
        }
        roomEvent(id, event, req.userId, r.get("createUser").getAsInt(), data);
        return ok(new com.google.gson.JsonPrimitive("操作成功"));
    }

    /** The room's attendees split by a flag (SignInList): who signed in or not, or who answered the current card or not. */
    private Reply roomSplit(Req req, String flag, String yesKey, String noKey, String questionId) {
        JsonObject r = enteredRoom(req, req.param("roomId"));
        if (r == null) return fail(403, "请先进入房间");
        if (r.get("createUser").getAsInt() != req.userId) return fail(403, "仅主讲人可操作");
        JsonObject lists = new JsonObject();
        JsonArray yes = new JsonArray(), no = new JsonArray();
        synchronized (store) {
            int id = r.get("id").getAsInt();
            JsonObject st = store.liveCourseRoom(id);
            if (questionId != null && !questionId.equals(str(st, "questionId"))) return fail(404, "题卡不存在");
            for (int u : store.liveRoomMembers.get(id)) {
                if (u == r.get("createUser").getAsInt()) continue;
                JsonObject row = roomUser(st, id, u);
                (row.get(flag) != null && row.get(flag).getAsBoolean() ? yes : no).add(row.deepCopy());
            }
        }
        lists.add(yesKey, yes);
        lists.add(noKey, no);
        for (String k : new String[]{"signedList", "unSignedList", "repliedList", "unRepliedList"}) if (!lists.has(k)) lists.add(k, new JsonArray());
        return ok(lists);
    }

    /** POST question/distribute {duration, multipleChoice, optionCount, roomId}: the creator sends an answer card (Question). */
    private Reply distributeQuestion(Req req) {
        JsonObject b = req.json().getAsJsonObject();
        JsonObject r = enteredRoom(req, str(b, "roomId"));
        if (r == null) return fail(403, "请先进入房间");
        if (r.get("createUser").getAsInt() != req.userId) return fail(403, "仅主讲人可操作");
        int id = r.get("id").getAsInt();
        JsonObject q = new JsonObject();
        synchronized (store) {
            JsonObject st = store.liveCourseRoom(id);
            String questionId = id + "-" + (st.has("questionCount") ? st.get("questionCount").getAsInt() + 1 : 1);
            st.addProperty("questionCount", st.has("questionCount") ? st.get("questionCount").getAsInt() + 1 : 1);
            st.addProperty("questionId", questionId);
            for (Map.Entry<String, JsonElement> e : st.getAsJsonObject("users").entrySet()) {
                JsonObject u = e.getValue().getAsJsonObject();
                u.getAsJsonObject().addProperty("replied", false);
                u.getAsJsonObject().add("options", new JsonArray());
            }
            q.addProperty("questionId", questionId);
            q.addProperty("roomId", id);
            q.addProperty("duration", b.get("duration").getAsInt());
            q.addProperty("multipleChoice", b.get("multipleChoice").getAsBoolean());
            q.addProperty("optionCount", b.get("optionCount").getAsInt());
        }
        roomEvent(id, "startQuestion", req.userId, 0, q);
        return ok(q);
    }

    /**
     * Tells a course room's users of a change, as the school's server does: an MQTT message {event, fromUserId,
     * fromUserName, toUserId, data} on the room's topic "class/{roomId}/user", through the broker that the setting
     * sellelio.mqtt names. Without a broker there the message is dropped.
     */
    private void roomEvent(int roomId, String event, int fromUserId, int toUserId, JsonObject data) {
        roomMessages.publish("class/" + roomId + "/user", roomMessage(event, fromUserId, toUserId, data));
    }

    /** A room message {event, fromUserId, fromUserName, toUserId, data} (AppMQTTResponse). */
    private String roomMessage(String event, int fromUserId, int toUserId, JsonObject data) {
        JsonObject m = new JsonObject();
        m.addProperty("event", event);
        m.addProperty("fromUserId", fromUserId);
        m.addProperty("fromUserName", store.userById(fromUserId).get("nickName").getAsString());
        m.addProperty("toUserId", toUserId);
        m.add("data", data == null ? new JsonObject() : data);
        return m.toString();
    }

    private interface RoomChange {
        void apply(JsonObject state, JsonObject room);
    }

    /** The caller's course room by the roomId parameter, if the caller entered it and it has not ended. */
    private JsonObject enteredRoom(Req req, String roomId) {
        return enteredRoom(req, roomId, "alive");
    }

    /** As above, for a room of the type (alive or meeting). */
    private JsonObject enteredRoom(Req req, String roomId, String roomType) {
        JsonObject r = roomId == null ? null : room(Integer.parseInt(roomId), roomType);
        if (r == null || liveState(r) == 2) return null;
        return store.liveRoomMembers.getOrDefault(r.get("id").getAsInt(), java.util.Collections.emptySet()).contains(req.userId) ? r : null;
    }

    /** A user's flags in a room (RoomUserList), made on first use from the user's account. */
    private JsonObject roomUser(JsonObject state, int roomId, int userId) {
        JsonObject users = state.getAsJsonObject("users");
        if (!users.has(String.valueOf(userId))) {
            JsonObject account = store.userById(userId);
            JsonObject u = new JsonObject();
            u.addProperty("userId", userId);
            u.addProperty("roomId", roomId);
            u.addProperty("name", account.get("nickName").getAsString());
            u.addProperty("gender", account.get("gender").getAsInt());
            for (String off : new String[]{"forbidChat", "raiseHand", "soundOff", "talking", "handleBrush", "haveSigned", "signed", "videoOff"}) u.addProperty(off, false);
            u.addProperty("online", true);
            u.add("options", new JsonArray());
            users.add(String.valueOf(userId), u);
        }
        return users.getAsJsonObject(String.valueOf(userId));
    }

    /** A change only the room's creator may make (GET ...?roomId), told to the room as the event. */
    private Reply hostSets(Req req, RoomChange change, String event) {
        JsonObject r = enteredRoom(req, req.param("roomId"));
        if (r == null) return fail(403, "请先进入房间");
        if (r.get("createUser").getAsInt() != req.userId) return fail(403, "仅主讲人可操作");
        synchronized (store) {
            change.apply(store.liveCourseRoom(r.get("id").getAsInt()), r);
        }
        JsonObject data = new JsonObject();
        if (req.param("mode") != null) data.addProperty("roomMode", req.param("mode"));
        if (req.param("duration") != null) data.addProperty("duration", Integer.parseInt(req.param("duration")));
        roomEvent(r.get("id").getAsInt(), event, req.userId, intParam(req, "userId", 0), data);
        return ok(new com.google.gson.JsonPrimitive("操作成功"));
    }

    /** The creator mutes or unmutes every other user of the room. */
    private void soundAll(JsonObject state, JsonObject room, boolean off) {
        state.addProperty("soundOffAll", off);
        for (int u : store.liveRoomMembers.get(room.get("id").getAsInt())) {
            if (u != room.get("createUser").getAsInt()) roomUser(state, room.get("id").getAsInt(), u).addProperty("soundOff", off);
        }
    }

    /** The creator sets one flag of the user given by userId, who must be in the room. */
    private Reply hostSetsUser(Req req, String flag, boolean value, String event) {
        String userId = req.param("userId");
        JsonObject r = enteredRoom(req, req.param("roomId"));
        if (r != null && (userId == null || !store.liveRoomMembers.get(r.get("id").getAsInt()).contains(Integer.parseInt(userId)))) return fail(404, "该用户不在房间中");
        return hostSets(req, (st, room) -> roomUser(st, room.get("id").getAsInt(), Integer.parseInt(userId)).addProperty(flag, value), event);
    }

    /** The caller sets one of its own flags (camera or mic). */
    private Reply selfSets(Req req, String flag, boolean value) {
        JsonObject r = enteredRoom(req, req.param("roomId"));
        if (r == null) return fail(403, "请先进入房间");
        synchronized (store) {
            JsonObject me = roomUser(store.liveCourseRoom(r.get("id").getAsInt()), r.get("id").getAsInt(), req.userId);
            me.addProperty(flag, value);
            return ok(me.deepCopy());
        }
    }

    /** GET dropOut?roomId&userId: the caller leaves the room (only itself). */
    private Reply dropOutOfRoom(Req req) {
        JsonObject r = enteredRoom(req, req.param("roomId"));
        if (r == null) return fail(403, "请先进入房间");
        if (!String.valueOf(req.userId).equals(req.param("userId"))) return fail(403, "只能退出自己");
        synchronized (store) {
            roomUser(store.liveCourseRoom(r.get("id").getAsInt()), r.get("id").getAsInt(), req.userId).addProperty("online", false);
        }
        return ok(new com.google.gson.JsonPrimitive("已退出"));
    }

    /** GET getOnlineUserList?roomId: the users in the room now (LiveRoomUserList), the creator first. */
    private Reply roomUsers(Req req) {
        JsonObject r = enteredRoom(req, req.param("roomId"));
        if (r == null) return fail(403, "请先进入房间");
        List<JsonObject> rows = new ArrayList<>();
        synchronized (store) {
            int id = r.get("id").getAsInt();
            JsonObject st = store.liveCourseRoom(id);
            for (int u : store.liveRoomMembers.get(id)) {
                JsonObject row = roomUser(st, id, u);
                if (row.get("online").getAsBoolean()) rows.add(row.deepCopy());
            }
        }
        return ok(totalAndContent(rows));
    }

    /** GET getChatMsg?roomId: the room's chat so far (ChatMsgRep). */
    private Reply roomChats(Req req) {
        JsonObject r = enteredRoom(req, req.param("roomId"));
        if (r == null) return fail(403, "请先进入房间");
        List<JsonObject> rows = new ArrayList<>();
        synchronized (store) {
            for (JsonElement c : store.liveCourseRoom(r.get("id").getAsInt()).getAsJsonArray("chats")) rows.add(c.getAsJsonObject().deepCopy());
        }
        return ok(totalAndContent(rows));
    }

    /** POST chatOnScreen {roomId, message}: a chat line, refused to one muted from chat (one by one, or all but the creator). */
    private Reply chatInRoom(Req req) {
        JsonObject b = req.json().getAsJsonObject();
        JsonObject r = enteredRoom(req, str(b, "roomId"));
        if (r == null) return fail(403, "请先进入房间");
        if (str(b, "message").isEmpty()) return fail(400, "请输入内容");
        synchronized (store) {
            int id = r.get("id").getAsInt();
            JsonObject st = store.liveCourseRoom(id);
            JsonObject me = roomUser(st, id, req.userId);
            boolean host = r.get("createUser").getAsInt() == req.userId;
            if (!host && (st.get("forbidChatAll").getAsBoolean() || me.get("forbidChat").getAsBoolean())) return fail(1006, "你已被禁止聊天");
            JsonObject c = new JsonObject();
            c.addProperty("roomId", id);
            c.addProperty("userId", req.userId);
            c.addProperty("name", me.get("name").getAsString());
            c.addProperty("message", str(b, "message"));
            c.addProperty("timestamp", System.currentTimeMillis());
            st.getAsJsonArray("chats").add(c);
        }
        JsonObject data = new JsonObject();
        data.addProperty("message", str(b, "message"));
        roomEvent(r.get("id").getAsInt(), "chatOnScreen", req.userId, 0, data);
        return ok(new com.google.gson.JsonPrimitive("发送成功"));
    }

    // ---------------------------------------------------------------- a meeting room: its host's and attendees' requests

    private void meetingRoomRoutes() {
        String p = "alive/meeting/interact/";
        route("GET", p + "getOnlineUserList", true, req -> meeting(() -> ok(meetingUserList(meetingRoom(req)))));
        for (String[] own : new String[][]{{"openVideo", "videoOff", "false"}, {"closeVideo", "videoOff", "true"},
                {"soundOn", "soundOff", "false"}, {"soundOff", "soundOff", "true"}}) {
            route("GET", p + own[0], true, req -> meetingOwnFlag(req, own[0], own[1], Boolean.parseBoolean(own[2])));
        }
        for (String[] other : new String[][]{{"grantDoc", "handleDoc", "true"}, {"revokeDoc", "handleDoc", "false"},
                {"grantExpert", "expert", "true"}, {"revokeExpert", "expert", "false"}, {"forbidChat", "forbidChat", "true"},
                {"allowChat", "forbidChat", "false"}, {"endTalk", "talking", "false"}, {"requireTalk", null, null}}) {
            route("GET", p + other[0], true, req -> meetingUserFlag(req, other[0], other[1], other[2] == null ? null : Boolean.parseBoolean(other[2])));
        }
        for (String[] all : new String[][]{{"soundOnAll", "soundOff", "false"}, {"soundOffAll", "soundOff", "true"},
                {"forbidChatAll", "forbidChatAll", "true"}, {"allowChatAll", "forbidChatAll", "false"}}) {
            route("GET", p + all[0], true, req -> meetingAllFlag(req, all[0], all[1], Boolean.parseBoolean(all[2])));
        }
        route("GET", p + "changeMode", true, this::meetingChangeMode);
        route("GET", p + "replyTalk", true, this::meetingReplyTalk);
        route("GET", p + "dropOut", true, this::meetingDropOut);
        route("GET", p + "kickOutUser", true, this::meetingKickOut);
        route("GET", p + "dismissRoom", true, this::meetingDismiss);
        route("POST", p + "chatOnScreen", true, this::meetingChat);
        route("GET", p + "getChatMsg", true, this::meetingChatList);
        route("GET", p + "sign/duration", true, req -> meetingStart(req, "startSign", "signed"));
        route("GET", p + "sign/execute", true, this::meetingSignIn);
        route("GET", p + "sign/userList", true, req -> meeting(() -> meetingSignList(meetingRoom(req))));
        route("POST", p + "question/distribute", true, this::meetingQuestion);
        route("GET", p + "question/reply", true, this::meetingQuestionReply);
        route("GET", p + "question/userList", true, this::meetingQuestionList);
        route("GET", p + "startRaiseHand", true, req -> meetingStart(req, "startRaiseHand", "raiseHand"));
        route("GET", p + "raiseHand", true, this::meetingRaiseHand);
        route("GET", p + "raiseHand/active", true, this::meetingRaiseHand);
        route("GET", p + "cleanRaiseHand", true, this::meetingCleanRaiseHand);
    }

    /** The meeting of the request's roomId (a query parameter or in the JSON body) that the caller entered, or an error. */
    private JsonObject meetingRoom(Req req) {
        String id = req.param("roomId");
        if (id == null && req.body != null && req.body.startsWith("{")) id = str(req.json().getAsJsonObject(), "roomId");
        JsonObject r = id == null ? null : room(Integer.parseInt(id), "meeting");
        if (r == null) throw new MeetingRefusal(404, "直播不存在");
        if (liveState(r) == 2) throw new MeetingRefusal(400, "直播已结束");
        if (!store.liveRoomMembers.getOrDefault(r.get("id").getAsInt(), java.util.Collections.emptySet()).contains(req.userId)) {
            throw new MeetingRefusal(403, "请先进入房间");
        }
        return r;
    }

    /** A refused meeting request; the route answers fail(code, msg). */
    private static final class MeetingRefusal extends RuntimeException {
        final int code;

        MeetingRefusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** The meeting the caller hosts, or an error when the caller is not its creator. */
    private JsonObject hostedMeeting(Req req) {
        JsonObject r = meetingRoom(req);
        if (r.get("createUser").getAsInt() != req.userId) throw new MeetingRefusal(403, "仅主持人可操作");
        return r;
    }

    /** The room's member named by the userId parameter, or an error when that user is not in the room. */
    private int meetingTarget(Req req, JsonObject room) {
        int userId = Integer.parseInt(req.param("userId"));
        if (!store.liveRoomMembers.getOrDefault(room.get("id").getAsInt(), java.util.Collections.emptySet()).contains(userId)) {
            throw new MeetingRefusal(404, "该用户不在房间内");
        }
        return userId;
    }

    /** The members in the room now, the host first (MeetingLiveRoomUserList). */
    private JsonObject meetingUserList(JsonObject room) {
        int roomId = room.get("id").getAsInt(), host = room.get("createUser").getAsInt();
        JsonArray content = new JsonArray();
        List<Integer> ids = new ArrayList<>(store.liveRoomMembers.getOrDefault(roomId, java.util.Collections.emptySet()));
        ids.sort(Comparator.comparing(id -> id != host));
        for (int id : ids) content.add(meetingUser(room, id));
        JsonObject list = new JsonObject();
        list.add("content", content);
        list.addProperty("total", content.size());
        return list;
    }

    /** One member as MeetingRoomUser: the room's record of that user with the name and gender of the account. */
    private JsonObject meetingUser(JsonObject room, int userId) {
        JsonObject u = store.meetingMember(room.get("id").getAsInt(), userId, userId == room.get("createUser").getAsInt()).deepCopy();
        JsonObject account = store.userById(userId);
        u.addProperty("userId", userId);
        u.addProperty("roomId", room.get("id").getAsInt());
        u.addProperty("name", account.get("nickName").getAsString());
        u.addProperty("gender", account.get("gender").getAsInt());
        u.addProperty("online", true);
        u.addProperty("studentId", 0);
        u.addProperty("permitEnterTime", room.get("startTime").getAsLong() - 60 * 60 * 1000L);
        return u;
    }

    /** Publishes a room event to the room's MQTT topic meeting/{roomId}/user (AppMQTTResponse). */
    private void meetingPublish(JsonObject room, String event, int fromUserId, int toUserId, JsonObject data) {
        roomMessages.publish("meeting/" + room.get("id").getAsInt() + "/user", roomMessage(event, fromUserId, toUserId, data));
    }

    private final RoomMessages roomMessages = new RoomMessages();

    /** Sends room messages through the MQTT broker the app's setting sellelio.mqtt names (none set: nothing is sent), at most
     *  once, so that an answer never waits on the broker's acknowledgement. */
    private static final class RoomMessages {
        private org.eclipse.paho.client.mqttv3.MqttClient client;

        synchronized void publish(String topic, String payload) {
            String broker = System.getProperty("sellelio.mqtt");
            if (broker == null) return;
            try {
                if (client == null || !client.isConnected() || !client.getServerURI().equals(broker)) {
                    if (client != null && client.isConnected()) client.disconnect();
                    client = new org.eclipse.paho.client.mqttv3.MqttClient(broker, "stubserver-" + java.util.UUID.randomUUID(),
                            new org.eclipse.paho.client.mqttv3.persist.MemoryPersistence());
                    client.connect();
                }
                client.publish(topic, payload.getBytes(StandardCharsets.UTF_8), 0, false);
            } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
                client = null;
            }
        }
    }

    /** A flag of the caller's own (camera off, mic off), told to the room as the event; answers the caller's record (LiveStatusBean). */
    private Reply meetingOwnFlag(Req req, String event, String flag, boolean value) throws Exception {
        return meeting(() -> {
            JsonObject r = meetingRoom(req);
            store.meetingMember(r.get("id").getAsInt(), req.userId, false).addProperty(flag, value);
            meetingPublish(r, event, req.userId, req.userId, null);
            return ok(meetingUser(r, req.userId));
        });
    }

    /** The host sets a member's flag (document, expert, chat, mic) or invites one to speak; the member is told. */
    private Reply meetingUserFlag(Req req, String event, String flag, Boolean value) throws Exception {
        return meeting(() -> {
            JsonObject r = hostedMeeting(req);
            int target = meetingTarget(req, r);
            if (flag != null) store.meetingMember(r.get("id").getAsInt(), target, false).addProperty(flag, value);
            meetingPublish(r, event, req.userId, target, null);
            if (event.equals("endTalk")) meetingPublish(r, "endTalkUi", req.userId, target, null);
            return ok(null);
        });
    }

    /** The host sets a flag of everyone but the host (all mics off or on) or of the room (all chat off or on). */
    private Reply meetingAllFlag(Req req, String event, String flag, boolean value) throws Exception {
        return meeting(() -> {
            JsonObject r = hostedMeeting(req);
            int roomId = r.get("id").getAsInt();
            store.meetingState(roomId).addProperty(flag, value);
            if (!flag.equals("forbidChatAll")) {
                for (int id : store.liveRoomMembers.getOrDefault(roomId, java.util.Collections.emptySet())) {
                    if (id != req.userId) store.meetingMember(roomId, id, false).addProperty(flag, value);
                }
            }
            meetingPublish(r, event, req.userId, 0, null);
            return ok(null);
        });
    }

    /** GET changeMode (mode: video or courseware): the host, or a member with the document right, switches the room. */
    private Reply meetingChangeMode(Req req) throws Exception {
        return meeting(() -> {
            JsonObject r = meetingRoom(req);
            String mode = req.param("mode");
            boolean doc = store.meetingMember(r.get("id").getAsInt(), req.userId, false).get("handleDoc").getAsBoolean();
            if (r.get("createUser").getAsInt() != req.userId && !doc) return fail(403, "无权切换模式");
            if (!"video".equals(mode) && !"courseware".equals(mode)) return fail(400, "模式错误");
            store.meetingState(r.get("id").getAsInt()).addProperty("mode", mode);
            JsonObject data = new JsonObject();
            data.addProperty("roomMode", mode);
            meetingPublish(r, "changeMode", req.userId, 0, data);
            return ok(null);
        });
    }

    /** GET replyTalk (result agree or refuse): an attendee answers the host's invitation to speak. */
    private Reply meetingReplyTalk(Req req) throws Exception {
        return meeting(() -> {
            JsonObject r = meetingRoom(req);
            boolean agree = "agree".equals(req.param("result"));
            if (!agree && !"refuse".equals(req.param("result"))) return fail(400, "参数错误");
            JsonObject me = store.meetingMember(r.get("id").getAsInt(), req.userId, false);
            me.addProperty("talking", agree);
            if (agree) me.addProperty("soundOff", false);
            meetingPublish(r, agree ? "requireTalkUi" : "refuseTalk", req.userId, r.get("createUser").getAsInt(), null);
            return ok(null);
        });
    }

    /** GET dropOut (userId): the caller leaves the room. */
    private Reply meetingDropOut(Req req) throws Exception {
        return meeting(() -> {
            JsonObject r = meetingRoom(req);
            if (Integer.parseInt(req.param("userId")) != req.userId) return fail(403, "只能退出自己");
            store.liveRoomMembers.get(r.get("id").getAsInt()).remove(req.userId);
            meetingPublish(r, "dropOut", req.userId, req.userId, null);
            return ok(null);
        });
    }

    /** GET kickOutUser (userId): the host removes a member from the room. */
    private Reply meetingKickOut(Req req) throws Exception {
        return meeting(() -> {
            JsonObject r = hostedMeeting(req);
            int target = meetingTarget(req, r);
            if (target == req.userId) return fail(400, "不能移除自己");
            store.liveRoomMembers.get(r.get("id").getAsInt()).remove(target);
            meetingPublish(r, "kickOut", req.userId, target, null);
            return ok(null);
        });
    }

    /** GET dismissRoom: the host ends the meeting; it becomes a past room. */
    private Reply meetingDismiss(Req req) throws Exception {
        return meeting(() -> {
            JsonObject r = hostedMeeting(req);
            r.addProperty("endTime", System.currentTimeMillis());
            meetingPublish(r, "dismissRoom", req.userId, 0, null);
            store.liveRoomMembers.remove(r.get("id").getAsInt());
            return ok(null);
        });
    }

    /** POST chatOnScreen {roomId, message}: a member's chat message, unless chat is off for the member or the room. */
    private Reply meetingChat(Req req) throws Exception {
        return meeting(() -> {
            JsonObject r = meetingRoom(req);
            int roomId = r.get("id").getAsInt();
            boolean host = r.get("createUser").getAsInt() == req.userId;
            String message = str(req.json().getAsJsonObject(), "message");
            if (message.isEmpty()) return fail(400, "消息不能为空");
            if (!host && (store.meetingState(roomId).get("forbidChatAll").getAsBoolean()
                    || store.meetingMember(roomId, req.userId, false).get("forbidChat").getAsBoolean())) return fail(403, "您已被禁言");
            JsonObject c = new JsonObject();
            c.addProperty("message", message);
            c.addProperty("name", store.userById(req.userId).get("nickName").getAsString());
            c.addProperty("roomId", roomId);
            c.addProperty("timestamp", System.currentTimeMillis());
            c.addProperty("userId", req.userId);
            store.meetingState(roomId).getAsJsonArray("chat").add(c);
            JsonObject data = new JsonObject();
            data.addProperty("message", message);
            meetingPublish(r, "chatOnScreen", req.userId, 0, data);
            return ok(null);
        });
    }

    /** GET getChatMsg: the room's chat so far, oldest first (ChatMsgRep). */
    private Reply meetingChatList(Req req) throws Exception {
        return meeting(() -> {
            JsonArray chat = store.meetingState(meetingRoom(req).get("id").getAsInt()).getAsJsonArray("chat");
            JsonObject rep = new JsonObject();
            rep.add("content", chat.deepCopy());
            rep.addProperty("total", chat.size());
            return ok(rep);
        });
    }

    /** The host starts a round (roll call or raising hands) of duration seconds: everyone's flag is cleared. */
    private Reply meetingStart(Req req, String event, String flag) throws Exception {
        return meeting(() -> {
            JsonObject r = hostedMeeting(req);
            int roomId = r.get("id").getAsInt(), duration = Integer.parseInt(req.param("duration"));
            if (duration <= 0) return fail(400, "时长错误");
            for (int id : store.liveRoomMembers.getOrDefault(roomId, java.util.Collections.emptySet())) {
                store.meetingMember(roomId, id, id == req.userId).addProperty(flag, false);
            }
            store.meetingState(roomId).addProperty(event, System.currentTimeMillis() + duration * 1000L);
            JsonObject data = new JsonObject();
            data.addProperty("duration", duration);
            meetingPublish(r, event, req.userId, 0, data);
            return ok(null);
        });
    }

    /** Whether the round the host started (startSign, startRaiseHand, startQuestion) is still open. */
    private boolean meetingOpen(int roomId, String event) {
        JsonElement until = store.meetingState(roomId).get(event);
        return until != null && until.getAsLong() >= System.currentTimeMillis();
    }

    /** GET sign/execute: an attendee signs in while the roll call is open. */
    private Reply meetingSignIn(Req req) throws Exception {
        return meeting(() -> {
            JsonObject r = meetingRoom(req);
            int roomId = r.get("id").getAsInt();
            if (!meetingOpen(roomId, "startSign")) return fail(400, "签到已结束");
            JsonObject me = store.meetingMember(roomId, req.userId, false);
            me.addProperty("signed", true);
            me.addProperty("signedTime", System.currentTimeMillis());
            meetingPublish(r, "executeSign", req.userId, r.get("createUser").getAsInt(), null);
            return ok(null);
        });
    }

    /** GET sign/userList: the attendees signed in and not (SignInList). */
    private Reply meetingSignList(JsonObject r) {
        int roomId = r.get("id").getAsInt();
        JsonArray signed = new JsonArray(), unsigned = new JsonArray();
        for (int id : store.liveRoomMembers.getOrDefault(roomId, java.util.Collections.emptySet())) {
            if (id == r.get("createUser").getAsInt()) continue;
            JsonObject u = meetingUser(r, id);
            (u.get("signed").getAsBoolean() ? signed : unsigned).add(u);
        }
        JsonObject list = new JsonObject();
        list.add("signedList", signed);
        list.add("unSignedList", unsigned);
        list.add("repliedList", new JsonArray());
        list.add("unRepliedList", new JsonArray());
        return ok(list);
    }

    /** POST question/distribute {duration, multipleChoice, optionCount, roomId}: the host sends an answer card (Question). */
    private Reply meetingQuestion(Req req) throws Exception {
        return meeting(() -> {
            JsonObject r = hostedMeeting(req), b = req.json().getAsJsonObject();
            int roomId = r.get("id").getAsInt(), duration = b.get("duration").getAsInt(), options = b.get("optionCount").getAsInt();
            if (duration <= 0 || options < 2 || options > 6) return fail(400, "参数错误");
            JsonObject q = new JsonObject();
            q.addProperty("questionId", "q" + roomId + "-" + System.nanoTime());
            q.addProperty("duration", duration);
            q.addProperty("multipleChoice", b.get("multipleChoice").getAsBoolean());
            q.addProperty("optionCount", options);
            q.addProperty("roomId", roomId);
            JsonObject state = store.meetingState(roomId);
            state.add("question", q);
            state.add("replies", new JsonObject());
            state.addProperty("startQuestion", System.currentTimeMillis() + duration * 1000L);
            meetingPublish(r, "startQuestion", req.userId, 0, q);
            return ok(q);
        });
    }

    /** GET question/reply (questionId, questionReply: the chosen options, e.g. "A" or "A,C"): an attendee answers the open card. */
    private Reply meetingQuestionReply(Req req) throws Exception {
        return meeting(() -> {
            JsonObject r = meetingRoom(req), state = store.meetingState(r.get("id").getAsInt());
            JsonObject q = state.getAsJsonObject("question");
            if (q == null || !str(q, "questionId").equals(req.param("questionId")) || !meetingOpen(r.get("id").getAsInt(), "startQuestion")) {
                return fail(400, "答题已结束");
            }
            JsonArray chosen = new JsonArray();
            for (String o : req.param("questionReply").split(",")) {
                String opt = o.trim();
                if (opt.length() != 1 || opt.charAt(0) < 'A' || opt.charAt(0) >= 'A' + q.get("optionCount").getAsInt()) return fail(400, "选项错误");
                chosen.add(opt);
            }
            if (chosen.size() > 1 && !q.get("multipleChoice").getAsBoolean()) return fail(400, "单选题只能选一项");
            state.getAsJsonObject("replies").add(String.valueOf(req.userId), chosen);
            JsonObject data = new JsonObject();
            data.add("options", chosen.deepCopy());
            meetingPublish(r, "replyQuestion", req.userId, r.get("createUser").getAsInt(), data);
            return ok(null);
        });
    }

    /** GET question/userList (questionId): the attendees who answered the card, with their options, and those who did not. */
    private Reply meetingQuestionList(Req req) throws Exception {
        return meeting(() -> {
            JsonObject r = meetingRoom(req), state = store.meetingState(r.get("id").getAsInt());
            JsonObject q = state.getAsJsonObject("question");
            if (q == null || !str(q, "questionId").equals(req.param("questionId"))) return fail(404, "答题卡不存在");
            JsonArray replied = new JsonArray(), unreplied = new JsonArray();
            for (int id : store.liveRoomMembers.getOrDefault(r.get("id").getAsInt(), java.util.Collections.emptySet())) {
                if (id == r.get("createUser").getAsInt()) continue;
                JsonObject u = meetingUser(r, id);
                JsonElement options = state.getAsJsonObject("replies").get(String.valueOf(id));
                u.add("options", options == null ? new JsonArray() : options);
                (options == null ? unreplied : replied).add(u);
            }
            JsonObject list = new JsonObject();
            list.add("repliedList", replied);
            list.add("unRepliedList", unreplied);
            list.add("signedList", new JsonArray());
            list.add("unSignedList", new JsonArray());
            return ok(list);
        });
    }

    /** GET raiseHand (and raiseHand/active): an attendee raises a hand while the host has hands up open; the host is told. */
    private Reply meetingRaiseHand(Req req) throws Exception {
        return meeting(() -> {
            JsonObject r = meetingRoom(req);
            int roomId = r.get("id").getAsInt();
            if (!meetingOpen(roomId, "startRaiseHand")) return fail(400, "举手已结束");
            JsonObject me = store.meetingMember(roomId, req.userId, false);
            me.addProperty("raiseHand", true);
            me.addProperty("raiseHandTime", System.currentTimeMillis());
            meetingPublish(r, "raiseHand", req.userId, r.get("createUser").getAsInt(), null);
            meetingPublish(r, "raiseHandActive", req.userId, 0, null);
            return ok(null);
        });
    }

    /** GET cleanRaiseHand: the host puts every hand down. */
    private Reply meetingCleanRaiseHand(Req req) throws Exception {
        return meeting(() -> {
            JsonObject r = hostedMeeting(req);
            int roomId = r.get("id").getAsInt();
            for (int id : store.liveRoomMembers.getOrDefault(roomId, java.util.Collections.emptySet())) {
                store.meetingMember(roomId, id, id == req.userId).addProperty("raiseHand", false);
            }
            return ok(null);
        });
    }

    private interface MeetingCall {
        Reply run() throws Exception;
    }

    /** Runs a meeting request; a refusal becomes fail(code, msg). */
    private Reply meeting(MeetingCall body) throws Exception {
        try {
            return body.run();
        } catch (MeetingRefusal refusal) {
            return fail(refusal.code, refusal.getMessage());
        }
    }

    // ---------------------------------------------------------------- timetable: the teacher's course detail tabs

    private void teacherCourseDetailRoutes() {
        route("GET", "course/teacher/course/getCourseIntroduction/{id}", true, this::parentCourseIntroduction);
        route("GET", "course/teacher/course/getTeachersBook/{id}", true, req -> books(store.teacherBooks, req));
    }

    // ---------------------------------------------------------------- live class room: courseware, whiteboard, appraising a student

    private void courseRoomWareRoutes() {
        http.createContext("/storage/", this::storedObject);
        route("GET", "user/attachment/list", true, this::attachments);
        route("POST", "user/attachment/add", true, req -> addAttachment(req, false));
        route("POST", "user/attachment/transcode/add", true, req -> addAttachment(req, true));
        route("DELETE", "user/attachment/delete/{id}", true, this::deleteAttachment);
        route("GET", "user/attachment/info", true, this::attachmentInfo);
        String p = "alive/room/interact/";
        route("POST", p + "pdf/open", true, this::openRoomPdf);
        route("POST", p + "pdf/turn", true, this::turnRoomPdf);
        route("POST", p + "brush/sync", true, req -> drawInRoom(req, req.json().getAsJsonObject(), "syncBrush"));
        route("POST", p + "brush/cancel", true, req -> drawInRoom(req, null, "cancelBrush"));
        route("POST", p + "brush/clean", true, req -> drawInRoom(req, null, "cleanBrush"));
        route("GET", "course/apprise/alive/dimension/list", true, req -> ok(totalAndContent(store.liveAppraiseDimensions)));
        route("POST", "course/apprise/alive/submit", true, this::appraiseInRoom);
    }

    /** The file storage (sellelio.storage in tests): PUT /storage/{key} keeps the bytes, GET answers them (404 if none);
     *  the default teaching-plan covers UpdateOpusActivity names are plain placeholders under stubs/server/storage. */
    private void storedObject(HttpExchange ex) throws IOException {
        String key = ex.getRequestURI().getPath().substring("/storage/".length());
        byte[] out;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = ex.getRequestBody().read(chunk)) != -1; ) body.write(chunk, 0, n);
        synchronized (store) {
            if ("PUT".equals(ex.getRequestMethod())) store.storedObjects.put(key, body.toByteArray());
            out = "PUT".equals(ex.getRequestMethod()) ? new byte[0] : store.storedObjects.get(key);
        }
        if (out == null && key.matches("default/teachingplan(pdf|word|excel|ppt|video)\\.png")) out = Files.readAllBytes(new File("stubs/server/storage/" + key).toPath());
        if (out == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** GET user/attachment/list?page&pageSize: the caller's courseware, newest first (CosContent). */
    private Reply attachments(Req req) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject a : store.liveAttachments) if (a.get("userId").getAsInt() == req.userId) mine.add(0, a);
        int size = intParam(req, "pageSize", 10), from = (intParam(req, "page", 1) - 1) * size;
        JsonObject data = totalAndContent(mine.subList(Math.min(from, mine.size()), Math.min(from + size, mine.size())));
        data.addProperty("total", mine.size());
        return ok(data);
    }

    /** POST user/attachment/add {key, name, roomType}: the caller's uploaded file becomes courseware, read from the storage;
     *  user/attachment/transcode/add: a meeting's document, transcoded (TranscodeX) into the pages of the stored file. */
    private Reply addAttachment(Req req, boolean transcode) {
        JsonObject b = req.json().getAsJsonObject();
        if (str(b, "key").isEmpty() || str(b, "name").isEmpty()) return fail(400, "文件不能为空");
        byte[] stored = store.storedObjects.get(str(b, "key").replaceFirst("^/+", ""));
        if (transcode && stored == null) return fail(404, "文件不存在");
        JsonObject a = new JsonObject();
        a.addProperty("id", store.liveAttachments.stream().mapToInt(x -> x.get("id").getAsInt()).max().orElse(0) + 1);
        a.addProperty("userId", req.userId);
        a.addProperty("name", str(b, "name"));
        a.addProperty("roomType", str(b, "roomType"));
        a.addProperty("url", url() + "storage/" + str(b, "key").replaceFirst("^/+", ""));
        a.addProperty("cover", "");
        a.addProperty("createTime", System.currentTimeMillis());
        a.add("transcode", transcode ? transcoded(a, stored) : null);
        store.liveAttachments.add(a);
        return ok(a.deepCopy());
    }

    /** The transcoding result of a stored PDF: one page for each page object in its bytes. */
    private static JsonObject transcoded(JsonObject file, byte[] pdf) {
        java.util.regex.Matcher page = java.util.regex.Pattern.compile("/Type\\s*/Page(?![A-Za-z])").matcher(new String(pdf, StandardCharsets.ISO_8859_1));
        int pages = 0;
        while (page.find()) pages++;
        JsonObject t = new JsonObject();
        t.addProperty("Title", str(file, "name"));
        t.addProperty("Pages", pages);
        t.addProperty("Progress", 100);
        t.addProperty("Status", "FINISHED");
        t.addProperty("TaskId", "transcode-" + file.get("id").getAsInt());
        t.addProperty("RequestId", "request-" + file.get("id").getAsInt());
        t.addProperty("Resolution", "");
        t.addProperty("ResultUrl", str(file, "url"));
        t.addProperty("ThumbnailResolution", "");
        t.addProperty("ThumbnailUrl", "");
        t.addProperty("CompressFileUrl", "");
        return t;
    }

    /** DELETE user/attachment/delete/{id}: removes one of the caller's files. */
    private Reply deleteAttachment(Req req) {
        JsonObject a = store.findByField(store.liveAttachments, "id", req.param("id"));
        if (a == null || a.get("userId").getAsInt() != req.userId) return fail(404, "课件不存在");
        store.liveAttachments.remove(a);
        return ok(new com.google.gson.JsonPrimitive("删除成功"));
    }

    /** GET user/attachment/info?id&roomId: one file of the caller, or of the creator of a room the caller entered (CosContent). */
    private Reply attachmentInfo(Req req) {
        JsonObject a = store.findByField(store.liveAttachments, "id", req.param("id"));
        JsonObject r = enteredRoom(req, req.param("roomId"));
        int owner = a == null ? 0 : a.get("userId").getAsInt();
        if (a == null || (owner != req.userId && (r == null || r.get("createUser").getAsInt() != owner))) return fail(404, "课件不存在");
        return ok(totalAndContent(java.util.Collections.singletonList(a.deepCopy())));
    }

    /** POST pdf/open (form pdfId, roomId): the creator shows one of its files at page 1 on a clean board; tells the room. */
    private Reply openRoomPdf(Req req) {
        JsonObject r = enteredRoom(req, req.param("roomId"));
        if (r == null) return fail(403, "请先进入房间");
        if (r.get("createUser").getAsInt() != req.userId) return fail(403, "仅主讲人可操作");
        JsonObject a = store.findByField(store.liveAttachments, "id", req.param("pdfId"));
        if (a == null || a.get("userId").getAsInt() != req.userId) return fail(404, "课件不存在");
        JsonObject st = store.liveCourseRoom(r.get("id").getAsInt());
        st.add("pdfId", a.get("id"));
        st.add("pdfUrl", a.get("url"));
        st.addProperty("pdfPage", 1);
        st.add("strokes", new JsonArray());
        JsonObject data = new JsonObject();
        data.add("pdfId", a.get("id"));
        data.add("pdfUrl", a.get("url"));
        roomEvent(r.get("id").getAsInt(), "openPdf", req.userId, 0, data);
        return ok(new com.google.gson.JsonPrimitive("操作成功"));
    }

    /** POST pdf/turn (form roomId, pdfPage): the creator turns the open courseware to a page (from 1) on a clean board. */
    private Reply turnRoomPdf(Req req) {
        JsonObject r = enteredRoom(req, req.param("roomId"));
        if (r == null) return fail(403, "请先进入房间");
        if (r.get("createUser").getAsInt() != req.userId) return fail(403, "仅主讲人可操作");
        JsonObject st = store.liveCourseRoom(r.get("id").getAsInt());
        if (str(st, "pdfUrl").isEmpty()) return fail(400, "未打开课件");
        int page = intParam(req, "pdfPage", 0);
        if (page < 1) return fail(400, "页码错误");
        st.addProperty("pdfPage", page);
        st.add("strokes", new JsonArray());
        JsonObject data = new JsonObject();
        data.addProperty("pdfPage", page);
        roomEvent(r.get("id").getAsInt(), "turnPdf", req.userId, 0, data);
        return ok(new com.google.gson.JsonPrimitive("操作成功"));
    }

    /**
     * brush/sync (a stroke, PointData with its roomId), brush/cancel and brush/clean (form roomId): the creator, or a
     * user given the pen, adds a stroke, takes back the last one or clears the board; tells the room.
     */
    private Reply drawInRoom(Req req, JsonObject stroke, String event) {
        JsonObject r = enteredRoom(req, stroke == null ? req.param("roomId") : str(stroke, "roomId"));
        if (r == null) return fail(403, "请先进入房间");
        int id = r.get("id").getAsInt();
        JsonObject st = store.liveCourseRoom(id);
        if (r.get("createUser").getAsInt() != req.userId && !roomUser(st, id, req.userId).get("handleBrush").getAsBoolean()) return fail(403, "没有画笔权限");
        if (!st.has("strokes")) st.add("strokes", new JsonArray());
        JsonArray strokes = st.getAsJsonArray("strokes");
        if (stroke != null) strokes.add(stroke);
        else if (event.equals("cleanBrush")) st.add("strokes", new JsonArray());
        else if (strokes.size() > 0) strokes.remove(strokes.size() - 1);
        roomEvent(id, event, req.userId, 0, stroke);
        return ok(new com.google.gson.JsonPrimitive("操作成功"));
    }

    /** POST course/apprise/alive/submit {roomId, userId, scoreList: [{dimensionId, scoreId}]}: the creator appraises a user of the room. */
    private Reply appraiseInRoom(Req req) {
        JsonObject b = req.json().getAsJsonObject();
        JsonObject r = enteredRoom(req, str(b, "roomId"));
        if (r == null) r = enteredRoom(req, str(b, "roomId"), "meeting");
        if (r == null) return fail(403, "请先进入房间");
        if (r.get("createUser").getAsInt() != req.userId) return fail(403, "仅主讲人可操作");
        if (!store.liveRoomMembers.get(r.get("id").getAsInt()).contains(b.get("userId").getAsInt())) return fail(404, "该用户不在房间中");
        JsonArray scores = b.getAsJsonArray("scoreList");
        if (scores == null || scores.size() == 0) return fail(400, "请选择评分");
        for (JsonElement e : scores) {
            JsonObject d = store.findByField(store.liveAppraiseDimensions, "id", str(e.getAsJsonObject(), "dimensionId"));
            boolean known = false;
            if (d != null) for (JsonElement s : d.getAsJsonArray("scoreList")) known |= s.getAsJsonObject().get("id").equals(e.getAsJsonObject().get("scoreId"));
            if (!known) return fail(400, "评分不存在");
        }
        JsonObject a = b.deepCopy();
        a.addProperty("teacherId", req.userId);
        a.addProperty("time", System.currentTimeMillis());
        store.liveAppraisals.add(a);
        return ok(new com.google.gson.JsonPrimitive("点评成功"));
    }

    // ---------------------------------------------------------------- meeting rooms: the attendee's call to the room

    private void meetingMoreRoutes() {
        route("GET", "alive/meeting/interact/callMaster", true, this::meetingCallMaster);
    }

    /** GET callMaster (roomId), a path chosen here: an attendee in the room asks everyone, the host first, to fetch the member list again. */
    private Reply meetingCallMaster(Req req) throws Exception {
        return meeting(() -> {
            JsonObject r = meetingRoom(req);
            meetingPublish(r, "allUserGetList", req.userId, r.get("createUser").getAsInt(), null);
            return ok(null);
        });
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
