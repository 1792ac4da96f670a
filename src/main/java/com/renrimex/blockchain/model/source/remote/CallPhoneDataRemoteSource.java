/*
 * Sends call-related requests to the server and turns each reply into a call on the caller's
 * GeneralCallback. Each public method builds a request from a Config URL pair and the current
 * guid, and turns HTTP caching off. It then hands the request an anonymous ACallback whose
 * handleSuccess checks the reply code. That handler routes failures through the same onFail that
 * network errors use. The coin exchange works differently: it packs the user's guid, token, call
 * time, timestamp and a signature into JSON, RSA-encrypts it and posts it as one form field, and
 * it also writes the returned coin count into the UserCenterLocalSource given to the constructor.
 */
package com.renrimex.blockchain.model.source.remote;

import android.util.Log;

import com.renrimex.blockchain.apputils.Config;
import com.renrimex.blockchain.apputils.RSAClientUtil;
import com.renrimex.blockchain.model.bean.ResponseResult;
import com.renrimex.blockchain.model.bean.callphone.EndCallInfo;
import com.renrimex.blockchain.model.bean.usercenter.GoldCoinInfoResult;
import com.renrimex.blockchain.model.bean.usercenter.UserLoginInfo;
import com.renrimex.blockchain.model.source.CallPhoneDataSource;
import com.renrimex.blockchain.model.source.CommonSource;
import com.renrimex.blockchain.model.source.GeneralCallback;
import com.renrimex.blockchain.model.source.UserCenterRepository;
import com.renrimex.blockchain.model.source.local.UserCenterLocalSource;
import com.renrimex.common.arch.http.HttpRequestManager;
import com.renrimex.common.arch.http.callback.ACallback;
import com.renrimex.common.arch.http.request.GetRequest;
import com.renrimex.common.arch.http.request.PostRequest;
import com.renrimex.common.tools.convert.JSONUtil;
import com.google.gson.Gson;
import com.ss.cnode.SSUtils;

import java.util.HashMap;
import java.util.Map;

public class CallPhoneDataRemoteSource implements CallPhoneDataSource{
    public static final String TAG = "CallPhoneDataSource";
    /**
     * Held only so that a successful coin exchange can write the new coin value into the local
     * user-center store.
     */
    private UserCenterLocalSource localSource;

    public CallPhoneDataRemoteSource(UserCenterLocalSource src) {
        this.localSource = src;
    }

    /**
     * Reports a phone number under the current guid. Only the reply code decides success, so the
     * data handed on may be null.
     */
    @Override
    public void reportNumber(String phoneNumber, final GeneralCallback callback) {

        GetRequest request = HttpRequestManager.GET(Config.SERVER_URLS.CALL_PHONE_REPOET_PHONE_NUMBER.suffix)
                .baseUrl(Config.SERVER_URLS.CALL_PHONE_REPOET_PHONE_NUMBER.baseUrl)
                .addParam("guid", CommonSource.getGuid())
                .addParam("phone", phoneNumber)
                .setHttpCache(false);
        request.request(new ACallback() {
            @Override
            public void onPreSuccess(Object o) {
                handlePreSuccess((ResponseResult<Object>) o);
            }

            @Override
            public void onSuccess(Object o) {
                handleSuccess((ResponseResult<Object>) o);
            }


            // Left empty; all reply handling happens in handleSuccess.
            public void handlePreSuccess(ResponseResult<Object> objectResponseResult) {

            }


            public void handleSuccess(ResponseResult<Object> objectResponseResult) {
                Log.d(TAG, new Gson().toJson(objectResponseResult));
                // A null reply or any code other than CODE_SUCCESS takes the else branch. Calling
                // this object's own onFail there keeps the null check on the caller's callback in
                // one place.
                if(objectResponseResult != null && objectResponseResult.getCode() == ResponseResult.CODE_SUCCESS) {
                    if(callback != null) {
                        callback.onSuccess(objectResponseResult.getData());
                    }
                } else {
                    if(objectResponseResult != null) {
                        onFail(objectResponseResult.getCode(), objectResponseResult.getMsg());
                    } else {
                        // A null reply is reported with code 99 and the message "data is null".
                        onFail(99, "data is null");
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if(callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }

    /**
     * 获取挂断电话后的奖励信息
     *
     * @param callback
     */
    @Override
    public void getEndCallReward(final GeneralCallback<EndCallInfo> callback) {
        // Fetches the reward information for the current guid after a call ends.
        GetRequest request = HttpRequestManager.GET(Config.SERVER_URLS.CALL_PHONE_ANSWER_INFO.suffix)
                .baseUrl(Config.SERVER_URLS.CALL_PHONE_ANSWER_INFO.baseUrl)
                .addParam("guid", CommonSource.getGuid())
                .setHttpCache(false);
        request.request(new ACallback() {
            @Override
            public void onPreSuccess(Object o) {
                handlePreSuccess((ResponseResult<EndCallInfo>) o);
            }

            @Override
            public void onSuccess(Object o) {
                handleSuccess((ResponseResult<EndCallInfo>) o);
            }


            public void handlePreSuccess(ResponseResult<EndCallInfo> objectResponseResult) {

            }


            public void handleSuccess(ResponseResult<EndCallInfo> objectResponseResult) {
                Log.d(TAG, new Gson().toJson(objectResponseResult));
                // Unlike reportNumber, success here also needs non-null data. A success code with
                // null data is forwarded as a failure that carries the server's own code and
                // message.
                if(objectResponseResult != null && objectResponseResult.getCode() == ResponseResult.CODE_SUCCESS && objectResponseResult.getData() != null) {
                    if(callback != null) {
                        callback.onSuccess(objectResponseResult.getData());
                    }
                } else {
                    if(objectResponseResult != null) {
                        onFail(objectResponseResult.getCode(), objectResponseResult.getMsg());
                    } else {
                        onFail(99, "data is null");
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if(callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }

    /**
     * 根据电话时间兑换金币
     *
     * @param callTime
     * @param callback
     */
    @Override
    public void exchangeCoinByCallTime(String callTime, final GeneralCallback<GoldCoinInfoResult> callback) {
        // The guid and token come from the repository's stored login info rather than from
        // CommonSource.
        UserLoginInfo info = UserCenterRepository.getsInstance().getUserLoginInfo();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("guid", info.getGuid());
        params.put("token", info.getToken());
        // The call time travels under the key "sign". ts is the current time in milliseconds, so
        // the JSON differs on each call.
        params.put("sign", callTime);
        params.put("ts", String.valueOf(System.currentTimeMillis()));
        // Adds a signature entry whose key and value SSUtils derives from the app package.
        params.put(SSUtils.getSigKey(), SSUtils.getSigValue(Config.appPackage));
        // The whole map becomes one JSON string. After encryption below, that string is what the
        // blackParams form field carries.
        String rsaParams = JSONUtil.mapToJsonString(params);
        try {
            rsaParams = RSAClientUtil.encryptByPublicKey(rsaParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> headers = new HashMap();
        // The cast is required because the chained builder calls return a type other than
        // PostRequest.
        PostRequest request = (PostRequest) HttpRequestManager.POST(Config.SERVER_URLS.CALL_PHONE_EXCHANGE_COIN.suffix)
                .baseUrl(Config.SERVER_URLS.CALL_PHONE_EXCHANGE_COIN.baseUrl)
                .addForm("blackParams", rsaParams)
                .addForm("platform", "android")
                .addHeaders(headers)
                .setHttpCache(false);
        request.request(new ACallback() {
            @Override
            public void onPreSuccess(Object o) {
                // Here the reply is cast to GoldCoinInfoResult directly, not to a ResponseResult
                // wrapper.
                handlePreSuccess((GoldCoinInfoResult) o);

            }

            @Override
            public void onSuccess(Object o) {
                handleSuccess((GoldCoinInfoResult) o);
            }

            public void handlePreSuccess(GoldCoinInfoResult objectResponseResult) {
                // On a success code with data, the returned coin value is written to the local
                // store. Only the fourth argument carries a value; the others are null or empty.
                if(objectResponseResult.getCode() == ResponseResult.CODE_SUCCESS) {
                    GoldCoinInfoResult.Data data = objectResponseResult.getData();
                    if(data != null) {
                        localSource.updateCoinInfo(null, null, "", data.getCoin(), null, null);
                    }
                }

            }

            public void handleSuccess(GoldCoinInfoResult objectResponseResult) {
                Log.d(TAG, new Gson().toJson(objectResponseResult));
                if(callback != null) {
                    if(objectResponseResult != null) {

                        if(objectResponseResult.getCode() == ResponseResult.CODE_SUCCESS) {
                            // The whole result object goes to the caller, not just its data, so
                            // the caller also sees the code and message.
                            callback.onSuccess(objectResponseResult);
                        } else if(objectResponseResult.getCode() == 532) {
                            GoldCoinInfoResult.Data data = objectResponseResult.getData();
                            int maxCount = 3;
                            if(data != null) {
                                maxCount = data.getMaxFailCount();
                            }
                            callback.onFail(objectResponseResult.getCode(), String.valueOf(maxCount));
                        } else {
                            callback.onFail(objectResponseResult.getCode(), objectResponseResult.getMsg());
                        }
                    } else {
                        // A null reply is reported with code 1001 and a fixed message string.
                        callback.onFail(1001, "网络请求异常");
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // Network or parse failures reach the caller unchanged, provided a callback was
                // given.
                if(callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }
}
