/*
 * Fetches step-related data from the step server and claims task rewards, turning each reply into
 * a caller callback. Every method builds its request from Config.STEP_SERVER_URLS with caching off
 * and applies the same three-way rule to the reply. A success code with non-null data passes the
 * data on. Any other code forwards the server's code and message. A success code with null data,
 * or a null reply, becomes -1 with "Unknown Error". queryHomeStep and queryDisinfectCoin need a
 * non-empty guid from CommonSource, while the other two read guid and token from the stored login
 * info and send empty strings when there is none.
 */
package com.renrimex.blockchain.model.source.remote;

import android.text.TextUtils;

import com.renrimex.blockchain.apputils.Config;
import com.renrimex.blockchain.model.bean.ResponseResult;
import com.renrimex.blockchain.model.bean.step.DisinfectionPushBean;
import com.renrimex.blockchain.model.bean.step.ExchangeHomeStepBean;
import com.renrimex.blockchain.model.bean.step.StepLongPushBean;
import com.renrimex.blockchain.model.bean.usercenter.UserLoginInfo;
import com.renrimex.blockchain.model.source.CommonSource;
import com.renrimex.blockchain.model.source.GeneralCallback;
import com.renrimex.blockchain.model.source.StepDataSource;
import com.renrimex.common.arch.http.HttpRequestManager;
import com.renrimex.common.arch.http.callback.ACallback;
import com.renrimex.common.arch.http.request.GetRequest;
import com.renrimex.common.arch.http.request.PostRequest;

public class StepRemoteDataSource implements StepDataSource {


    /**
     * This method takes an ACallback rather than a GeneralCallback; the caller receives the
     * unwrapped data in onSuccess.
     */
    @Override
    public void queryHomeStep(final ACallback<ExchangeHomeStepBean> callback) {
        // A null or empty guid counts as not logged in. No request is made, and the caller gets
        // onFail(-1, "not login") straight away.
        if(!TextUtils.isEmpty(CommonSource.getGuid())){
            Config.UrlPair pair = Config.STEP_SERVER_URLS.STEP_HOME;
            GetRequest request = HttpRequestManager.GET(pair.suffix,false)
                    .baseUrl(pair.baseUrl)
                    .setHttpCache(false)
                    .addParam("guid", CommonSource.getGuid());
            request.request(new ACallback() {
                @Override
                public void onPreSuccess(Object o) {
                    handlePreSuccess((ResponseResult<ExchangeHomeStepBean>) o);
                }

                @Override
                public void onSuccess(Object o) {
                    handleSuccess((ResponseResult<ExchangeHomeStepBean>)o);
                }

                public void handlePreSuccess(ResponseResult<ExchangeHomeStepBean> objectResponseResult) {

                }

                public void handleSuccess(ResponseResult<ExchangeHomeStepBean> objectResponseResult) {
                    // Worked example: CODE_SUCCESS with data present calls onSuccess(data). The
                    // same code with null data misses both of the first two branches and ends in
                    // onFail(-1, "Unknown Error").
                    if (objectResponseResult != null && objectResponseResult.getCode() == ResponseResult.CODE_SUCCESS && objectResponseResult.getData() != null) {
                        callback.onSuccess(objectResponseResult.getData());
                    } else if (objectResponseResult != null && objectResponseResult.getCode() != ResponseResult.CODE_SUCCESS) {
                        callback.onFail(objectResponseResult.getCode(), objectResponseResult.getMsg());
                    } else {
                        callback.onFail(-1, "Unknown Error");
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    // Network or parse failures are forwarded as they come, but only if a callback
                    // was given.
                    if (callback != null) {
                        callback.onFail(code, msg);
                    }
                }
            });
        }else {
            callback.onFail(-1,"not login");
        }
    }

    @Override
    public void queryPushExchangeCoin(GeneralCallback<StepLongPushBean> callback) {
        // The parameter is copied into a final local so that the anonymous callback below can
        // capture it.
        final GeneralCallback generalCallback = callback;
        Config.UrlPair pair = Config.STEP_SERVER_URLS.PUSH_EXCHANGEABLE_COIN;
        // If no login info is stored, guid and token are sent as empty strings and the server
        // decides the outcome.
        UserLoginInfo info = CommonSource.getUserInfo();
        GetRequest request = HttpRequestManager.GET(pair.suffix)
                .baseUrl(pair.baseUrl)
                .addParam("guid", info == null ? "" : info.getGuid())
                .addParam("token", info == null ? "" : info.getToken())
                .setHttpCache(false);
        request.request(new ACallback() {
            @Override
            public void onPreSuccess(Object o) {
                handlePreSuccess((ResponseResult<StepLongPushBean>) o);
            }

            @Override
            public void onSuccess(Object o) {
                handleSuccess((ResponseResult<StepLongPushBean>)o);
            }

            public void handlePreSuccess(ResponseResult<StepLongPushBean> objectResponseResult) {

            }

            public void handleSuccess(ResponseResult<StepLongPushBean> objectResponseResult) {
                // Same three-way rule as queryHomeStep: data on success, the server's code and
                // message on any other code, and -1 "Unknown Error" otherwise.
                if (objectResponseResult != null && objectResponseResult.getCode() == ResponseResult.CODE_SUCCESS && objectResponseResult.getData() != null) {
                    generalCallback.onSuccess(objectResponseResult.getData());
                } else if (objectResponseResult != null && objectResponseResult.getCode() != ResponseResult.CODE_SUCCESS) {
                    generalCallback.onFail(objectResponseResult.getCode(), objectResponseResult.getMsg());
                } else {
                    generalCallback.onFail(-1, "Unknown Error");
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (generalCallback != null) {
                    generalCallback.onFail(code, msg);
                }
            }
        });
    }

    @Override
    public void receiveTaskReward(final GeneralCallback<Object> callback) {
        UserLoginInfo info = CommonSource.getUserInfo();
        PostRequest request = HttpRequestManager.POST(Config.STEP_SERVER_URLS.RECEIVE_TASK_REWARD.suffix)
                .baseUrl(Config.STEP_SERVER_URLS.RECEIVE_TASK_REWARD.baseUrl)
                .addParam("guid", info == null ? "" : info.getGuid())
                .addParam("token", info == null ? "" : info.getToken())
                .addParam("type","7")
                .setHttpCache(false);
        request.request(new ACallback() {
            @Override
            public void onPreSuccess(Object o) {
                handlePreSuccess((ResponseResult<Object>) o);
            }

            @Override
            public void onSuccess(Object o) {
                handleSuccess((ResponseResult<Object>)o);
            }

            public void handlePreSuccess(ResponseResult<Object> objectResponseResult) {

            }

            public void handleSuccess(ResponseResult<Object> objectResponseResult) {
                // Only the data goes to the caller, so a success reply that carries no data is
                // treated as a failure with -1.
                if (objectResponseResult != null && objectResponseResult.getCode() == ResponseResult.CODE_SUCCESS && objectResponseResult.getData() != null) {
                    callback.onSuccess(objectResponseResult.getData());
                } else if (objectResponseResult != null && objectResponseResult.getCode() != ResponseResult.CODE_SUCCESS) {
                    callback.onFail(objectResponseResult.getCode(), objectResponseResult.getMsg());
                } else {
                    callback.onFail(-1, "Unknown Error");
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // Transport failures are forwarded only when a callback exists.
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }

    @Override
    public void queryDisinfectCoin(GeneralCallback<DisinfectionPushBean> callback) {
        final GeneralCallback generalCallback = callback;
        // With an empty guid nothing is sent and the callback is not called, unlike queryHomeStep,
        // which reports "not login".
        if(!TextUtils.isEmpty(CommonSource.getGuid())) {
            GetRequest request = HttpRequestManager.GET(Config.STEP_SERVER_URLS.DISINFECTION_INFO.suffix)
                    .baseUrl(Config.STEP_SERVER_URLS.DISINFECTION_INFO.baseUrl)
                    .addParam("guid", CommonSource.getGuid())
                    .setHttpCache(false);
            request.request(new ACallback() {
                @Override
                public void onPreSuccess(Object objectResponseResult) {
                    handlePreSuccess((ResponseResult<DisinfectionPushBean>) objectResponseResult);
                }

                @Override
                public void onSuccess(Object objectResponseResult) {
                    handleSuccess((ResponseResult<DisinfectionPushBean>) objectResponseResult);
                }

                public void handlePreSuccess(ResponseResult<DisinfectionPushBean> objectResponseResult) {

                }

                public void handleSuccess(ResponseResult<DisinfectionPushBean> objectResponseResult) {
                    // The null check on the callback wraps every branch, so a null callback simply
                    // drops the reply.
                    if (generalCallback != null) {
                        if (objectResponseResult != null && objectResponseResult.getCode() == ResponseResult.CODE_SUCCESS && objectResponseResult.getData() != null) {
                            generalCallback.onSuccess(objectResponseResult.getData());
                        } else if (objectResponseResult != null && objectResponseResult.getCode() != ResponseResult.CODE_SUCCESS) {
                            generalCallback.onFail(objectResponseResult.getCode(), objectResponseResult.getMsg());
                        } else {
                            generalCallback.onFail(-1, "Unknown Error");
                        }
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    // Network or parse failures are forwarded unchanged when a callback was given.
                    if (generalCallback != null) {
                        generalCallback.onFail(code, msg);
                    }
                }
            });
        }
    }
}
