package localserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in (not the real sign-in service): a plain local account server for AccountApi and
 * AccountTokenInterceptor. It keeps what was posted (accounts with their passwords as sent, the
 * last SMS code per phone, the tokens it issued) and answers account/smsAuthCode/send,
 * account/register, account/login ("phone": the password is the SMS code), account/findPassword,
 * account/modifyPassword (bearer token), token/refresh, and for the older AccountHelper
 * account/verifyUsername, account/bindInfo, account/bind, account/unbind and account/credential
 * (third-party bindings kept per phone and type); "-5" when a token is not live.
 */
public class AccountServer extends LocalServer {
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    private final Map<String, String> bindings = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** The SMS code last sent to a phone, as the phone's owner would read it. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public String password(String username) {
        return passwords.get(username);
    }

    public boolean isLive(String accessToken) {
        return accessTokens.containsKey(accessToken);
    }

    /** The account an access token was issued to, null when it is not live. */
    public String username(String accessToken) {
        return accessTokens.get(accessToken);
    }

    /** Lets every access token expire; with refreshToo, the refresh tokens as well. */
    public void expireTokens(boolean refreshToo) {
        accessTokens.clear();
        if (refreshToo) refreshTokens.clear();
    }

    @Override
    synchronized JsonObject answer(HttpExchange exchange, String path, byte[] body) {
        JsonObject in = json(body);
        switch (path) {
            case "account/smsAuthCode/send": {
                String code = String.format("%06d", random.nextInt(1000000));
                String phone = text(in, "phone");
                smsCodes.put(phone, code);
                System.out.println("  [sms to " + phone + "] " + code);
                return envelope("0", "sent", null);
            }
            case "account/register": {
                String username = text(in, "username");
                if (!takeCode(username, text(in, "verifyCode"))) return envelope("1001", "验证码错误", null);
                if (passwords.containsKey(username)) return envelope("1003", "账号已存在", null);
                passwords.put(username, text(in, "password"));
                JsonObject data = new JsonObject();
                data.addProperty("username", username);
                return envelope("0", "registered", data);
            }
            case "account/login": {
                String username = text(in, "username");
                boolean ok = "phone".equals(text(in, "type"))
                        ? takeCode(username, text(in, "password"))
                        : text(in, "password").equals(passwords.get(username));
                return ok ? tokens(username) : envelope("1002", "账号或密码错误", null);
            }
            case "account/findPassword": {
                String phone = text(in, "phone");
                if (!takeCode(phone, text(in, "verifyCode"))) return envelope("1001", "验证码错误", null);
                if (!passwords.containsKey(phone)) return envelope("1005", "账号不存在", null);
                passwords.put(phone, text(in, "password"));
                return envelope("0", "password reset", null);
            }
            case "account/modifyPassword": {
                String username = accessTokens.get(bearer(exchange));
                if (username == null) return envelope("-5", "token已失效", null);
                if (!text(in, "oldPassword").equals(passwords.get(username))) return envelope("1002", "原密码错误", null);
                passwords.put(username, text(in, "newPassword"));
                return envelope("0", "password changed", null);
            }
            case "token/refresh": {
                String username = refreshTokens.remove(text(in, "refreshToken"));
                return username != null ? tokens(username) : envelope("1004", "refresh token已失效", null);
            }
            case "account/verifyUsername": {
                JsonObject data = new JsonObject();
                data.addProperty("isExist", passwords.containsKey(text(in, "username")));
                return envelope("0", "", data);
            }
            case "account/bindInfo": {
                JsonObject data = new JsonObject();
                data.addProperty("isBind", bindings.containsKey(text(in, "phone") + "/" + text(in, "type")));
                return envelope("0", "", data);
            }
            case "account/bind":
            case "account/unbind":
            case "account/credential": {
                if (!accessTokens.containsKey(bearer(exchange))) return envelope("-5", "token已失效", null);
                String phone = text(in, "phone");
                if (!takeCode(phone, text(in, "verifyCode"))) return envelope("1001", "验证码错误", null);
                if (path.endsWith("credential")) {
                    if (!text(in, "password").equals(passwords.get(phone))) return envelope("1002", "密码错误", null);
                    JsonObject data = new JsonObject();
                    data.addProperty("credential", UUID.randomUUID().toString());
                    return envelope("0", "", data);
                }
                if (path.endsWith("unbind")) {
                    bindings.remove(phone + "/" + text(in, "type"));
                } else {
                    bindings.put(phone + "/" + text(in, "type"), text(in, "openId"));
                }
                return envelope("0", "", null);
            }
            default:
                return envelope("404", "no such call: " + path, null);
        }
    }

    private boolean takeCode(String phone, String code) {
        return !code.isEmpty() && smsCodes.remove(phone, code);
    }

    private JsonObject tokens(String username) {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, username);
        refreshTokens.put(refresh, username);
        JsonObject data = new JsonObject();
        data.addProperty("access_token", access);
        data.addProperty("token_type", "bearer");
        data.addProperty("refresh_token", refresh);
        data.addProperty("expires_in", 7200);
        data.addProperty("scope", "all");
        return envelope("0", "ok", data);
    }

    private static String text(JsonObject in, String name) {
        return in != null && in.has(name) && !in.get(name).isJsonNull() ? in.get(name).getAsString() : "";
    }
}
