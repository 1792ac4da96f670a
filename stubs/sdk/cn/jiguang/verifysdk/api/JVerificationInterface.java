package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for JiGuang's one-tap phone verify SDK (cn.jiguang.verifysdk.api.JVerificationInterface),
 * which no registry serves. It asks no operator and draws no auth page. By default one-tap verify
 * is unavailable: checkVerifyEnable is false and loginAuth reports failure 6001. Only a test sets
 * another answer (setAnswer); loginAuth then opens the (unseen) auth page, event 2, and reports
 * that answer. The page closes, event 1, when the app dismisses it or the answer is a cancel
 * (6002). Every report comes later on the main thread, through the listeners loginAuth is given.
 */
public class JVerificationInterface {

    private static final int CODE_LOGIN_SUCCESS = 6000;
    private static final int CODE_LOGIN_FAILED = 6001;
    private static final int CODE_LOGIN_CANCELED = 6002;

    private static final Handler handler = new Handler(Looper.getMainLooper());

    private static boolean verifyEnable;
    private static int answerCode;
    private static String answerContent;
    private static String answerOperator;
    private static AuthPageEventListener openPageListener;

    /**
     * For tests: whether one-tap verify is available, and what loginAuth then answers.
     */
    public static void setAnswer(boolean enable, int code, String content, String operator) {
        verifyEnable = enable;
        answerCode = code;
        answerContent = content;
        answerOperator = operator;
    }

    public static boolean checkVerifyEnable(Context context) {
        return verifyEnable;
    }

    /**
     * The auth page's look: the stand-in draws no page (see JVerifyUIConfig).
     */
    public static void setCustomUIWithConfig(JVerifyUIConfig portraitConfig, JVerifyUIConfig landscapeConfig) {
    }

    public static void loginAuth(Context context, final boolean autoFinish, final VerifyListener listener,
                                 final AuthPageEventListener pageListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!verifyEnable) {
                    listener.onResult(CODE_LOGIN_FAILED, "one-tap verify unavailable", "");
                    return;
                }
                openPageListener = pageListener;
                pageListener.onEvent(2, "login activity started");
                listener.onResult(answerCode, answerContent, answerOperator);
                if (answerCode == CODE_LOGIN_CANCELED
                        || (autoFinish && answerCode == CODE_LOGIN_SUCCESS)) {
                    dismissLoginAuthActivity();
                }
            }
        });
    }

    public static void dismissLoginAuthActivity() {
        final AuthPageEventListener pageListener = openPageListener;
        openPageListener = null;
        if (pageListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    pageListener.onEvent(1, "login activity closed");
                }
            });
        }
    }
}
