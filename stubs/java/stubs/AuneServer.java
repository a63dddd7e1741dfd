/*
 * Serves an account API from memory, one request at a time because handle is synchronized. Each
 * request first has its h_sign compared with an MD5 over the sorted parameters and a fixed secret;
 * unsigned requests are refused. A request is then dispatched by path, with the leading /api/
 * stripped. user/vcode issues a six-digit code under a token, logs it and writes it to a file.
 * register and pwd_reset check that code and then remove it. login maps a new token to the user's
 * phone, and pwd_change, bind and platform_account need that token together with a matching uid.
 * Every answer goes out with HTTP 200 as JSON, with its code field 0 on success.
 */
package stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Stand-in for the Aune account API (AuneApiConfig.BASE_URL, https://api.example:8082/api/).
 * Users are kept by phone for the life of the process. user/vcode stands in for the text message:
 * the code goes to the log and to target/stubs/aune-vcode/PHONE.txt (-Dstubs.aune.vcode.dir).
 * Every answer is the envelope {"code","message","data"}; code 0 is success. h_sign is checked
 * as AuneApiConfig.sign makes it.
 */
public final class AuneServer implements HttpHandler {

    static final String APPSECRET = "YOUR_APP_SECRET";
    static final long VCODE_TTL_MS = 5 * 60 * 1000L;

    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();

    private static final class User {
        String phone;
        String name;
        String pwd;
        final Map<String, Map<String, String>> platforms = new HashMap<>();
    }

    private static final class Code {
        String phone;
        String code;
        long exp;
    }

    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();

    public static void register() {
        StubServers.route(8082, "api.example", new AuneServer());
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/api/", "");
        Map<String, String> p = StubServers.params(exchange);
        Map<String, Object> answer;
        if (!sign(p).equals(p.get("h_sign"))) {
            answer = refuse(401, "签名错误");
        } else if (path.equals("user/reg_agreement")) {
            String text = new String(Files.readAllBytes(
                    new File(StubServers.dataFile("stubs.aune.agreement", "aune-agreement.txt")).toPath()),
                    StandardCharsets.UTF_8);
            Map<String, String> data = new HashMap<>();
            data.put("content", text);
            answer = ok(data);
        } else if (path.equals("user/vcode")) {
            answer = vcode(p.get("phone"));
        } else if (path.equals("user/register")) {
            answer = register(p);
        } else if (path.equals("user/login")) {
            answer = login(p.get("uid"), p.get("pwd"));
        } else if (path.equals("user/pwd_change")) {
            User user = signedIn(p);
            if (user == null) {
                answer = refuse(401, "登录已失效");
            } else if (!user.pwd.equals(p.get("oldpwd"))) {
                answer = refuse(1, "原密码错误");
            } else {
                user.pwd = p.get("newpwd");
                answer = ok(null);
            }
        } else if (path.equals("user/pwd_reset")) {
            User user = users.get(p.get("uid"));
            answer = user == null ? refuse(1, "该手机号未注册") : checkCode(p.get("uid"), p);
            if (answer == null) {
                user.pwd = p.get("pwd");
                answer = ok(null);
            }
        } else if (path.equals("user/bind") || path.equals("user/platform_account")) {
            User user = signedIn(p);
            if (user == null) {
                answer = refuse(401, "登录已失效");
            } else if (path.equals("user/bind")) {
                Map<String, String> info = new HashMap<>(p);
                info.keySet().removeIf(k -> k.startsWith("h_") || k.equals("uid") || k.equals("platform"));
                user.platforms.put(p.get("platform"), info);
                answer = ok(null);
            } else {
                answer = ok(user.platforms.get(p.get("platform")));
            }
        } else {
            answer = refuse(404, "no such api: " + path);
        }
        StubServers.send(exchange, 200, "application/json", GSON.toJson(answer));
    }

    private Map<String, Object> vcode(String phone) throws IOException {
        if (phone == null || phone.isEmpty()) {
            return refuse(1, "请输入手机号");
        }
        Code code = new Code();
        code.phone = phone;
        code.code = String.format("%06d", RANDOM.nextInt(1000000));
        code.exp = System.currentTimeMillis() + VCODE_TTL_MS;
        String token = UUID.randomUUID().toString().replace("-", "");
        codes.put(token, code);
        System.out.println("[aune] vcode for " + phone + ": " + code.code);
        File dir = new File(System.getProperty("stubs.aune.vcode.dir", "target/stubs/aune-vcode"));
        dir.mkdirs();
        Files.write(new File(dir, phone + ".txt").toPath(), code.code.getBytes(StandardCharsets.UTF_8));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("vcodetoken", token);
        data.put("exp", code.exp);
        return ok(data);
    }

    /** Null when the code, its token and its expiry hold for phone; else the refusal. */
    private Map<String, Object> checkCode(String phone, Map<String, String> p) {
        long exp;
        try {
            exp = Long.parseLong(p.get("exp"));
        } catch (NumberFormatException e) {
            return refuse(1, "验证码错误");
        }
        if (exp < System.currentTimeMillis()) {
            return refuse(1, "验证码已过期");
        }
        Code code = codes.get(p.get("vcodetoken"));
        if (code == null || code.exp != exp || !code.phone.equals(phone) || !code.code.equals(p.get("vcode"))) {
            return refuse(1, "验证码错误");
        }
        codes.remove(p.get("vcodetoken"));
        return null;
    }

    private Map<String, Object> register(Map<String, String> p) {
        String phone = p.get("phone");
        if (empty(phone) || empty(p.get("name")) || empty(p.get("pwd"))) {
            return refuse(1, "请填写完整");
        }
        if (users.containsKey(phone)) {
            return refuse(1, "该手机号已注册");
        }
        Map<String, Object> refused = checkCode(phone, p);
        if (refused != null) {
            return refused;
        }
        User user = new User();
        user.phone = phone;
        user.name = p.get("name");
        user.pwd = p.get("pwd");
        users.put(phone, user);
        return ok(null);
    }

    private Map<String, Object> login(String uid, String pwd) {
        User user = users.get(uid);
        if (user == null) {
            for (User u : users.values()) {
                if (u.name.equals(uid)) {
                    user = u;
                }
            }
        }
        if (user == null || !user.pwd.equals(pwd)) {
            return refuse(1, "账号或密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.phone);
        Map<String, String> u = new LinkedHashMap<>();
        u.put("uid", user.phone);
        u.put("name", user.name);
        u.put("phone", user.phone);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", token);
        data.put("user", u);
        return ok(data);
    }

    /** The user named by uid when h_token is one of theirs. */
    private User signedIn(Map<String, String> p) {
        String phone = tokens.get(p.get("h_token"));
        return phone != null && phone.equals(p.get("uid")) ? users.get(phone) : null;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 0);
        answer.put("message", "");
        if (data != null) {
            answer.put("data", data);
        }
        return answer;
    }

    private static Map<String, Object> refuse(int code, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("message", message);
        return answer;
    }

    /** md5(secret + key/value pairs sorted by key, "_" keys and h_sign left out + secret), lower case. */
    static String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder(APPSECRET);
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!e.getKey().startsWith("_") && !e.getKey().equals("h_sign")) {
                sb.append(e.getKey()).append(e.getValue());
            }
        }
        sb.append(APPSECRET);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
