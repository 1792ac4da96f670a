package backend;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the stand-in for the app's backend server (see BackendServer).
 * <p>
 * User center: guest and phone login, the wallet, the coin total and the withdrawal notices.
 */
public class UserApi implements BackendServer.Area {

    /**
     * Phone login type 1, the one-tap verification, stands in for the operator: a verify token
     * stands for the phone number registered for it (see {@link #addVerifiedPhone}); other tokens
     * fail with 1011. Type 2, the login screen, sends the typed number itself as verify_token.
     */
    public static final int CODE_PHONE_NOT_VERIFIED = 1011;
    private static final String LOGIN_TYPE_TYPED_PHONE = "2";

    private final Map<String, String> verifiedPhones = new HashMap<>();

    /**
     * The phone number the operator gives for this verify token.
     */
    public synchronized void addVerifiedPhone(String verifyToken, String phone) {
        verifiedPhones.put(verifyToken, phone);
    }

    @Override
    public void register(final BackendServer server) {
        server.handle("/user/login/tourist", request -> {
            BackendServer.User user = server.newUser();
            user.nickName = "游客" + user.guid.substring(0, 6);
            return loginReply(user, true);
        });

        server.handle("/user/login/phone", request -> {
            String verifyToken = request.required("verify_token");
            String phone;
            if (LOGIN_TYPE_TYPED_PHONE.equals(request.param("type"))) {
                if (!verifyToken.matches("1\\d{10}")) {
                    throw new BackendServer.ApiError(BackendServer.CODE_BAD_REQUEST, "手机号格式不正确");
                }
                phone = verifyToken;
            } else {
                synchronized (UserApi.this) {
                    phone = verifiedPhones.get(verifyToken);
                }
            }
            if (phone == null) {
                throw new BackendServer.ApiError(CODE_PHONE_NOT_VERIFIED, "本机号码认证失败");
            }
            BackendServer.User known = server.userWithPhone(phone);
            if (known != null) {
                return loginReply(known, false);
            }
            BackendServer.User guest = server.userByGuid(request.param("guid"));
            boolean bindGuest = guest != null && guest.phone == null && guest.token.equals(request.param("token"));
            BackendServer.User user = bindGuest ? guest : server.newUser();
            user.phone = phone;
            user.nickName = phone.length() > 4 ? "用户" + phone.substring(phone.length() - 4) : phone;
            return loginReply(user, true);
        });

        server.handle("/user/wallet", request -> {
            BackendServer.User user = server.user(request);
            Map<String, Object> wallet = new LinkedHashMap<>();
            wallet.put("coin", user.coin);
            wallet.put("amount", user.amount);
            return wallet;
        });

        server.handle("/user/coin/total", request -> {
            Map<String, Object> total = new LinkedHashMap<>();
            total.put("coin", server.user(request).coin);
            return total;
        });

        server.handle("/user/withdraw/list", request -> server.seed().get("withdrawals"));
    }

    private static Map<String, Object> loginReply(BackendServer.User user, boolean firstLogin) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("user_info", user.loginInfo(firstLogin));
        return reply;
    }
}
