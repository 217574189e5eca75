package oms.mmc.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the maker's sign-in server (the /auth/* endpoints of the login module, and the
 * position lookup /v3/position.json that tells the login screen the caller's country). Accounts,
 * users, SMS codes, picture codes and tokens are kept in memory. SMS codes are generated and
 * printed (no SMS is sent); from the third code for one phone within an hour a picture code is
 * required (error 304072). Business errors answer HTTP 400 (401 for a missing or lapsed token)
 * with {"code": .., "msg": ..}; successes answer 200 with {"code": 0, "data": ..}.
 */
public class SignInService {

    /** Token lifetime in seconds (expire_in). */
    static final long EXPIRE_IN = 7 * 24 * 3600;

    static final int ERR_PHONE = 304001;
    static final int ERR_CODE = 304002;
    static final int ERR_ACCOUNT_EXISTS = 304003;
    static final int ERR_NO_ACCOUNT = 304004;
    static final int ERR_PASSWORD = 304005;
    static final int ERR_PHONE_BOUND = 304006;
    static final int ERR_TOKEN = 304007;
    static final int ERR_PARAMS = 304008;
    static final int ERR_NEED_PHONE = 304025;
    static final int ERR_NO_THIRD_USER = 304026;
    static final int ERR_NEED_PICTURE = 304072;

    private static final int FREE_CODES_PER_HOUR = 2;

    /** The country the position lookup reports: every caller of this local server is here. */
    static final String COUNTRY_ID = "CN";

    static class User {
        String id;
        String centerId;
        String phone = "";
        String email = "";
        String password;
        String nickname = "";
        String avatar = "";
        long birthday;
        int timezone = 13;
        int gender = 2;
        int job;
        int marriage = 3;
        String province = "";
        String city = "";
        String area = "";
        String birthProvince = "";
        String birthCity = "";
        String birthArea = "";
        byte[] avatarBytes;
        final Map<String, String> thirds = new LinkedHashMap<String, String>();
    }

    static class Token {
        String access;
        String refresh;
        User user;
        long issued;
    }

    static class Failure extends Exception {
        final int status;
        final int code;

        Failure(int status, int code, String msg) {
            super(msg);
            this.status = status;
            this.code = code;
        }
    }

    private final String baseUrl;
    private final SecureRandom random = new SecureRandom();
    private final List<User> users = new ArrayList<User>();
    private final Map<String, Token> tokens = new HashMap<String, Token>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Map<String, List<Long>> smsTimes = new HashMap<String, List<Long>>();
    private final Map<String, String> pictureCodes = new HashMap<String, String>();
    private String lastSmsCode;
    private String lastPictureCode;
    private int nextUser = 10001;

    public SignInService(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void register(StandInServer server) {
        server.handle("/auth/uuid", new Route() {
            @Override
            Object answer(String method, Map<String, String> params, User user) throws Failure, JSONException {
                String uuid = newId();
                pictureCodes.put(uuid, null);
                return new JSONObject().put("uuid", uuid);
            }
        });
        server.handle("/auth/verify/code", new Route() {
            @Override
            Object answer(String method, Map<String, String> params, User user) throws Failure, JSONException {
                return new JSONObject().put("image", "data:image/png;base64," + newPicture(params.get("uuid")));
            }
        });
        server.handle("/auth/sms", new Route() {
            @Override
            Object answer(String method, Map<String, String> params, User user) throws Failure {
                sendSms(params);
                return null;
            }
        });
        server.handle("/auth/user/quick", new Route() {
            @Override
            Object answer(String method, Map<String, String> params, User user) throws Failure, JSONException {
                return quickLogin(params.get("phone"), params.get("code"), params.get("password"));
            }
        });
        server.handle("/auth/user/password", new Route() {
            @Override
            Object answer(String method, Map<String, String> params, User user) throws Failure, JSONException {
                User found = find(params.get("account"));
                if (found == null) {
                    throw new Failure(400, ERR_NO_ACCOUNT, "账号不存在");
                }
                if (found.password == null || !found.password.equals(params.get("password"))) {
                    throw new Failure(400, ERR_PASSWORD, "账号或密码错误");
                }
                return issueToken(found);
            }
        });
        server.handle("/auth/user/password/reset", new Route(true) {
            @Override
            Object answer(String method, Map<String, String> params, User user) throws Failure {
                String password = params.get("password");
                checkPassword(password);
                if (!password.equals(params.get("password_confirmation"))) {
                    throw new Failure(400, ERR_PASSWORD, "两次输入的密码不一致");
                }
                useSmsCode(user.phone, params.get("code"));
                user.password = password;
                return null;
            }
        });
        server.handle("/auth/user/password/forget", new Route() {
            @Override
            Object answer(String method, Map<String, String> params, User user) throws Failure {
                User found = find(params.get("account"));
                if (found == null) {
                    throw new Failure(400, ERR_NO_ACCOUNT, "账号不存在");
                }
                checkPassword(params.get("password"));
                useSmsCode(params.get("account"), params.get("code"));
                found.password = params.get("password");
                return null;
            }
        });
        server.handle("/auth/user/account/state", new Route() {
            @Override
            Object answer(String method, Map<String, String> params, User user) throws Failure {
                if (find(params.get("account")) == null) {
                    throw new Failure(400, ERR_NO_ACCOUNT, "账号不存在");
                }
                return null;
            }
        });
        server.handle("/auth/user/phone", new Route(true) {
            @Override
            Object answer(String method, Map<String, String> params, User user) throws Failure, JSONException {
                String phone = params.get("phone");
                User owner = find(phone);
                if (owner != null && owner != user) {
                    throw new Failure(400, ERR_PHONE_BOUND, "该手机号已绑定其他账号");
                }
                useSmsCode(phone, params.get("code"));
                user.phone = phone;
                return toJson(user);
            }
        });
        server.handle("/auth/user/info", new Route(true) {
            @Override
            Object answer(String method, Map<String, String> params, User user) throws Failure, JSONException {
                if ("PUT".equals(method)) {
                    update(user, params);
                    return null;
                }
                return toJson(user);
            }
        });
        server.handle("/auth/user/third", new Route() {
            @Override
            Object answer(String method, Map<String, String> params, User user) throws Failure, JSONException {
                return thirdParty(method, params);
            }
        });
        server.handle("/auth/token", new Route(true) {
            @Override
            Object answer(String method, Map<String, String> params, User user) throws Failure, JSONException {
                return refresh(params.get("refresh_token"), user);
            }
        });
        server.handle("/v3/position.json", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                StandInServer.reply(exchange, 200, "{\"country_id\":\"" + COUNTRY_ID + "\"}");
            }
        });
        server.handle("/auth/user/avatar", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                uploadAvatar(exchange);
            }
        });
        server.handle("/auth/avatar/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serveAvatar(exchange);
            }
        });
    }

    /**
     * For tests and the console: the last SMS code sent, to any phone.
     */
    public synchronized String lastSmsCode() {
        return lastSmsCode;
    }

    /**
     * For tests: the answer of the last picture code drawn.
     */
    public synchronized String lastPictureCode() {
        return lastPictureCode;
    }

    /**
     * Adds an account with this phone and password (e.g. one registered earlier).
     */
    public synchronized void addAccount(String phone, String password) {
        User user = newUser();
        user.phone = phone;
        user.password = password;
    }

    /**
     * The password an account has now, or null.
     */
    public synchronized String passwordOf(String account) {
        User user = find(account);
        return user == null ? null : user.password;
    }

    // ---- accounts

    private User newUser() {
        User user = new User();
        user.id = String.valueOf(nextUser++);
        user.centerId = "uc" + user.id;
        users.add(user);
        return user;
    }

    /** The user whose phone, e-mail or id is this account. */
    private User find(String account) {
        if (account == null || account.isEmpty()) {
            return null;
        }
        for (User user : users) {
            if (account.equals(user.phone) || account.equals(user.email) || account.equals(user.centerId)) {
                return user;
            }
        }
        return null;
    }

    private void checkPassword(String password) throws Failure {
        if (password == null || !password.matches("^[a-zA-Z0-9]{6,18}$")) {
            throw new Failure(400, ERR_PASSWORD, "密码须为6到18位字母或数字");
        }
    }

    private JSONObject quickLogin(String phone, String code, String password) throws Failure, JSONException {
        useSmsCode(phone, code);
        User user = find(phone);
        if (password != null) {
            if (user != null) {
                throw new Failure(400, ERR_ACCOUNT_EXISTS, "该手机号已注册");
            }
            checkPassword(password);
        }
        if (user == null) {
            user = newUser();
            user.phone = phone;
            user.password = password;
        }
        return issueToken(user);
    }

    private JSONObject thirdParty(String method, Map<String, String> params) throws Failure, JSONException {
        String key = params.get("register_type") + ":" + params.get("open_id");
        User known = null;
        for (User user : users) {
            if (user.thirds.containsKey(key)) {
                known = user;
            }
        }
        if ("GET".equals(method)) {
            if (known == null) {
                throw new Failure(400, ERR_NO_THIRD_USER, "该第三方账号尚未注册");
            }
            return null;
        }
        if (known != null) {
            return issueToken(known);
        }
        String phone = params.get("phone");
        if (phone == null) {
            throw new Failure(400, ERR_NEED_PHONE, "请先绑定手机号");
        }
        useSmsCode(phone, params.get("code"));
        User user = find(phone);
        if (user == null) {
            user = newUser();
            user.phone = phone;
            user.nickname = value(params.get("nickname"), "");
            user.avatar = value(params.get("avatar"), "");
            user.gender = "1".equals(params.get("gender")) ? 1 : 0;
        }
        user.thirds.put(key, params.get("open_id"));
        return issueToken(user);
    }

    private void update(User user, Map<String, String> params) throws Failure {
        try {
            user.nickname = value(params.get("nickname"), user.nickname);
            user.gender = Integer.parseInt(value(params.get("gender"), String.valueOf(user.gender)));
            user.birthday = Long.parseLong(value(params.get("birthday"), String.valueOf(user.birthday)));
            user.timezone = Integer.parseInt(value(params.get("birth_timezone"), String.valueOf(user.timezone)));
            user.marriage = Integer.parseInt(value(params.get("marriage"), String.valueOf(user.marriage)));
            user.job = Integer.parseInt(value(params.get("job"), String.valueOf(user.job)));
        } catch (NumberFormatException e) {
            throw new Failure(400, ERR_PARAMS, "资料格式不正确");
        }
        user.province = value(params.get("province"), user.province);
        user.city = value(params.get("city"), user.city);
        user.area = value(params.get("area"), user.area);
        user.avatar = value(params.get("avatar"), user.avatar);
        user.birthProvince = value(params.get("birth_province"), user.birthProvince);
        user.birthCity = value(params.get("birth_city"), user.birthCity);
        user.birthArea = value(params.get("birth_area"), user.birthArea);
    }

    private JSONObject toJson(User user) throws JSONException {
        JSONArray thirds = new JSONArray();
        for (Map.Entry<String, String> third : user.thirds.entrySet()) {
            thirds.put(new JSONObject().put("bind_platform", third.getKey().split(":")[0]).put("unique_id", third.getValue()));
        }
        return new JSONObject()
                .put("id", user.id)
                .put("user_center_id", user.centerId)
                .put("account", user.phone.isEmpty() ? user.centerId : user.phone)
                .put("phone", user.phone)
                .put("email", user.email)
                .put("nickname", user.nickname)
                .put("avatar", user.avatar)
                .put("birthday", user.birthday)
                .put("birth_timezone", user.timezone)
                .put("gender", user.gender)
                .put("job", user.job)
                .put("marriage", user.marriage)
                .put("province", user.province)
                .put("city", user.city)
                .put("area", user.area)
                .put("birth_province", user.birthProvince)
                .put("birth_city", user.birthCity)
                .put("birth_area", user.birthArea)
                .put("password_status", user.password == null ? 0 : 1)
                .put("score", 0)
                .put("gold", "0")
                .put("vip", "false")
                .put("extra", new JSONObject().put("uuid", user.centerId).put("third", thirds));
    }

    // ---- tokens

    private JSONObject issueToken(User user) throws JSONException {
        Token token = new Token();
        token.access = newId();
        token.refresh = newId();
        token.user = user;
        token.issued = System.currentTimeMillis();
        tokens.put(token.access, token);
        return new JSONObject()
                .put("access_token", token.access)
                .put("expire_in", EXPIRE_IN)
                .put("refresh_token", token.refresh)
                .put("scope", new JSONArray().put("user"));
    }

    private User userOf(String accessToken) throws Failure {
        Token token = accessToken == null ? null : tokens.get(accessToken);
        if (token == null || System.currentTimeMillis() - token.issued > EXPIRE_IN * 1000) {
            throw new Failure(401, ERR_TOKEN, "登录已失效，请重新登录");
        }
        return token.user;
    }

    private JSONObject refresh(String refreshToken, User user) throws Failure, JSONException {
        for (Iterator<Token> it = tokens.values().iterator(); it.hasNext(); ) {
            Token token = it.next();
            if (token.user == user && token.refresh.equals(refreshToken)) {
                it.remove();
                return issueToken(user);
            }
        }
        throw new Failure(401, ERR_TOKEN, "登录已失效，请重新登录");
    }

    // ---- codes

    private void sendSms(Map<String, String> params) throws Failure {
        String phone = params.get("phone");
        String pattern = "oversea".equals(params.get("phone_type")) ? "^[0-9]{8,17}$" : "^1[0-9]{10}$";
        if (phone == null || !phone.matches(pattern)) {
            throw new Failure(400, ERR_PHONE, "手机号格式不正确");
        }
        long now = System.currentTimeMillis();
        List<Long> times = smsTimes.get(phone);
        if (times == null) {
            times = new ArrayList<Long>();
            smsTimes.put(phone, times);
        }
        for (Iterator<Long> it = times.iterator(); it.hasNext(); ) {
            if (now - it.next() > 3600 * 1000L) {
                it.remove();
            }
        }
        if (times.size() >= FREE_CODES_PER_HOUR) {
            String uuid = params.get("uuid");
            String answer = uuid == null ? null : pictureCodes.remove(uuid);
            String given = params.get("verify_code");
            if (answer == null || given == null || !answer.equalsIgnoreCase(given)) {
                throw new Failure(400, ERR_NEED_PICTURE, given == null ? "请输入图片验证码" : "图片验证码错误");
            }
        }
        times.add(now);
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        lastSmsCode = code;
        System.out.println("[sign-in stand-in] SMS code for " + phone + ": " + code);
    }

    private void useSmsCode(String phone, String code) throws Failure {
        String sent = phone == null ? null : smsCodes.get(phone);
        if (sent == null || !sent.equals(code)) {
            throw new Failure(400, ERR_CODE, "验证码错误");
        }
        smsCodes.remove(phone);
    }

    /** Draws a new 4-digit picture code for the uuid; returns the PNG in Base64. */
    private String newPicture(String uuid) throws Failure {
        if (uuid == null || !pictureCodes.containsKey(uuid)) {
            throw new Failure(400, ERR_PARAMS, "请重新获取图片验证码");
        }
        String answer = String.format("%04d", random.nextInt(10000));
        pictureCodes.put(uuid, answer);
        lastPictureCode = answer;
        try {
            return Base64.getEncoder().encodeToString(drawDigits(answer));
        } catch (IOException e) {
            throw new Failure(500, ERR_PARAMS, "图片生成失败");
        }
    }

    /** 3x5 dot pattern of each digit, one row per 3 bits. */
    private static final int[] DIGITS = {
            075557, 022222, 071747, 071717, 055711, 074717, 074757, 071111, 075757, 075717
    };

    private byte[] drawDigits(String text) throws IOException {
        int scale = 5;
        BufferedImage image = new BufferedImage(text.length() * 4 * scale + scale, 7 * scale, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, random.nextInt(12) == 0 ? 0xBBBBBB : 0xFFFFFF);
            }
        }
        for (int i = 0; i < text.length(); i++) {
            int pattern = DIGITS[text.charAt(i) - '0'];
            for (int row = 0; row < 5; row++) {
                for (int col = 0; col < 3; col++) {
                    if ((pattern >> ((4 - row) * 3 + (2 - col)) & 1) == 1) {
                        int left = scale + (i * 4 + col) * scale;
                        int top = scale + row * scale;
                        for (int dx = 0; dx < scale; dx++) {
                            for (int dy = 0; dy < scale; dy++) {
                                image.setRGB(left + dx, top + dy, 0x333333);
                            }
                        }
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- avatar

    private void uploadAvatar(HttpExchange exchange) throws IOException {
        byte[] body = PayHost.readAll(exchange.getRequestBody());
        try {
            User user;
            synchronized (this) {
                user = userOf(exchange.getRequestHeaders().getFirst("access_token"));
            }
            byte[] file = filePart(exchange.getRequestHeaders().getFirst("Content-Type"), body);
            if (file == null) {
                throw new Failure(400, ERR_PARAMS, "请选择图片");
            }
            synchronized (this) {
                user.avatarBytes = file;
                user.avatar = baseUrl + "/auth/avatar/" + user.id + "?t=" + System.currentTimeMillis();
            }
            StandInServer.reply(exchange, 200, "{\"code\":0,\"data\":\"\"}");
        } catch (Failure f) {
            StandInServer.reply(exchange, f.status, error(f));
        }
    }

    /** The content of the first part named "file" in a multipart/form-data body. */
    private static byte[] filePart(String contentType, byte[] body) {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + contentType.substring(at + 9).replace("\"", "");
        for (String part : text.split(boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd > 0 && part.substring(0, headerEnd).contains("name=\"file\"")) {
                String content = part.substring(headerEnd + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                return content.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    private void serveAvatar(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] bytes = null;
        synchronized (this) {
            for (User user : users) {
                if (path.equals("/auth/avatar/" + user.id)) {
                    bytes = user.avatarBytes;
                }
            }
        }
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    // ---- plumbing

    private String newId() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
    }

    private static String value(String given, String current) {
        return given == null ? current : given;
    }

    private static String error(Failure f) {
        try {
            return new JSONObject().put("code", f.code).put("msg", f.getMessage()).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * One endpoint: reads the parameters (and, when the endpoint needs it, the user of the
     * access_token header) and answers the data, or the business error.
     */
    abstract class Route implements HttpHandler {
        private final boolean needsUser;

        Route() {
            this(false);
        }

        Route(boolean needsUser) {
            this.needsUser = needsUser;
        }

        abstract Object answer(String method, Map<String, String> params, User user) throws Failure, JSONException;

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            if (!exchange.getRequestURI().getPath().equals(exchange.getHttpContext().getPath())) {
                StandInServer.reply(exchange, 404, "{\"code\":404,\"msg\":\"not found\"}");
                return;
            }
            Map<String, String> params = StandInServer.params(exchange);
            String body;
            int status = 200;
            synchronized (SignInService.this) {
                try {
                    User user = needsUser ? userOf(exchange.getRequestHeaders().getFirst("access_token")) : null;
                    Object data = answer(exchange.getRequestMethod(), params, user);
                    body = new JSONObject().put("code", 0).put("data", data == null ? "" : data).toString();
                } catch (Failure f) {
                    status = f.status;
                    body = error(f);
                } catch (JSONException e) {
                    status = 400;
                    body = "{\"code\":" + ERR_PARAMS + ",\"msg\":\"bad request\"}";
                }
            }
            StandInServer.reply(exchange, status, body);
        }
    }
}
