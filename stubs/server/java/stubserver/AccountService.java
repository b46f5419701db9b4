/*
 * Part of the backend stand-in (see StubServer): third-party login, sessions, SMS codes (the SMS
 * gateway prints each code it "sends") and phone binding.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class AccountService {
    static final long CODE_LIFETIME_MILLIS = 5 * 60_000;

    static class Account {
        long userId;
        String bindType;
        String openId;
        String userName;
        String portrait;
        String phone;
        boolean registerCompany;
        int companyId;
        int validateStatus;
    }

    static class Code {
        String phone;
        String code;
        long expires;
        boolean checked;
    }

    private final List<Account> accounts;
    private final JsonArray companies;
    private final Map<String, Account> sessions = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    final Map<String, String> smsOutbox = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    AccountService(StubServer server) {
        companies = server.seed.getAsJsonArray("companies");
        accounts = StubServer.GSON.fromJson(server.seed.get("accounts"), new TypeToken<List<Account>>() {}.getType());
        server.route("POST", "/account/thirdLogin", this::thirdLogin);
        server.route("POST", "/account/logout", this::logout);
        server.route("POST", "/account/phone/check", this::checkPhoneBound);
        server.route("POST", "/account/code/send", this::sendCode);
        server.route("POST", "/account/code/check", this::checkCode);
        server.route("POST", "/account/phone/bind", this::bindPhone);
    }

    /** The account a token was issued for, or null. */
    synchronized Account session(String token) {
        return token == null ? null : sessions.get(token);
    }

    private synchronized Object thirdLogin(Request request) {
        JsonObject param = request.json(JsonObject.class);
        String bindType = Request.string(param, "BindType");
        String openId = Request.string(param, "UserName");
        if (bindType == null || openId == null) {
            return Result.error("缺少第三方账号信息");
        }
        Account account = accounts.stream()
                .filter(a -> a.bindType.equals(bindType) && a.openId.equals(openId))
                .findFirst().orElse(null);
        if (account == null) {
            account = new Account();
            account.userId = accounts.stream().mapToLong(a -> a.userId).max().orElse(1000) + 1;
            account.bindType = bindType;
            account.openId = openId;
            account.userName = Request.string(param, "CardName");
            account.portrait = Request.string(param, "PortraitAddress");
            accounts.add(account);
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, account);
        return Result.data(user(account, token));
    }

    /** The agent as the app's UserInfo reads it, at login and on the authentication check. */
    Map<String, Object> user(Account account, String token) {
        JsonElement company = null;
        for (JsonElement c : companies) {
            if (c.getAsJsonObject().get("companyID").getAsInt() == account.companyId) {
                company = c;
            }
        }
        Map<String, Object> user = new HashMap<>();
        user.put("userId", account.userId);
        user.put("accessToken", token);
        user.put("userName", account.userName);
        user.put("phone", account.phone);
        user.put("validateStatus", account.validateStatus);
        user.put("registerCompany", account.registerCompany && company != null);
        user.put("companyInfo", company);
        return user;
    }

    private synchronized Object logout(Request request) {
        sessions.remove(request.header("token"));
        return Result.data(true);
    }

    private synchronized Object checkPhoneBound(Request request) {
        if (session(request.form("token")) == null) {
            return Result.error("登录已失效，请重新登录");
        }
        return Result.success(owner(request.form("phone")) != null, null);
    }

    private synchronized Object sendCode(Request request) {
        String phone = request.form("phone");
        if (phone == null || !phone.matches("1[3-9]\\d{9}")) {
            return Result.error("手机号格式不正确");
        }
        Code code = new Code();
        code.phone = phone;
        code.code = String.format("%06d", random.nextInt(1_000_000));
        code.expires = System.currentTimeMillis() + CODE_LIFETIME_MILLIS;
        String validateId = UUID.randomUUID().toString();
        codes.put(validateId, code);
        smsOutbox.put(phone, code.code);
        System.out.println("SMS to " + phone + ": " + code.code);
        Map<String, Object> sent = new HashMap<>();
        sent.put("isSuccess", true);
        sent.put("validateId", validateId);
        return Result.data(sent);
    }

    private synchronized Object checkCode(Request request) {
        Code code = codes.get(request.form("validateId"));
        boolean valid = code != null && code.phone.equals(request.form("phone"))
                && code.code.equals(request.form("code")) && System.currentTimeMillis() < code.expires;
        if (valid) {
            code.checked = true;
        }
        return Result.success(valid, "验证码错误或已过期");
    }

    private synchronized Object bindPhone(Request request) {
        Account account = session(request.form("token"));
        String phone = request.form("phone");
        if (account == null) {
            return Result.error("登录已失效，请重新登录");
        }
        boolean verified = codes.values().removeIf(
                c -> c.checked && c.phone.equals(phone) && System.currentTimeMillis() < c.expires);
        if (!verified) {
            return Result.success(false, "请先验证手机号");
        }
        Account owner = owner(phone);
        if (owner != null && owner != account) {
            return Result.success(false, "此手机号已被占用");
        }
        account.phone = phone;
        return Result.success(true, null);
    }

    private Account owner(String phone) {
        return accounts.stream().filter(a -> phone != null && phone.equals(a.phone)).findFirst().orElse(null);
    }
}
