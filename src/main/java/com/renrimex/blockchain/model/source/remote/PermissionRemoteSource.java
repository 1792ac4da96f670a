/*
 * Tells the server that a new-user guide task of a given type has finished, and does so only for a
 * logged-in user. The method collects guid, task type, timestamp and an SSUtils signature. It
 * RSA-encrypts their JSON and sends the result as the blackParams query parameter, alongside plain
 * guid, platform, channel id and package name. The reply code then decides whether the caller gets
 * the whole ResponseResult or a failure.
 */
package com.renrimex.blockchain.model.source.remote;

import com.renrimex.blockchain.apputils.Config;
import com.renrimex.blockchain.apputils.RSAClientUtil;
import com.renrimex.blockchain.apputils.RequestParamsManager;
import com.renrimex.blockchain.model.bean.ResponseResult;
import com.renrimex.blockchain.model.source.CommonSource;
import com.renrimex.blockchain.model.source.GeneralCallback;
import com.renrimex.blockchain.model.source.PermissionSource;
import com.renrimex.common.arch.http.HttpRequestManager;
import com.renrimex.common.arch.http.callback.ACallback;
import com.renrimex.common.arch.http.request.GetRequest;
import com.renrimex.common.tools.convert.JSONUtil;
import com.ss.cnode.SSUtils;

import java.util.HashMap;

public class PermissionRemoteSource implements PermissionSource {
    /**
     * 新手任务权限获取完成
     *
     * @param taskType 新手引导任务类型
     */
    @Override
    public void newUserTaskPermissionComplete(String taskType, final GeneralCallback<ResponseResult<Object>> callback) {
        // With no logged-in user, the method returns at once: nothing is sent and the callback is
        // never called.
        if (CommonSource.hadLogined()) {
            HashMap<String, String> params = new HashMap();
            params.put("guid", CommonSource.getGuid());
            params.put("taskType", taskType);
            // ts is the current time in milliseconds, so the encrypted payload changes on every
            // call.
            params.put("ts", String.valueOf(System.currentTimeMillis()));
            // Adds a signature entry whose key and value SSUtils derives from the app package.
            params.put(SSUtils.getSigKey(), SSUtils.getSigValue(Config.appPackage));

            try {
                // The String-valued map is serialized with mapToJsonString2 and then encrypted.
                // Any exception from this step or from building the request is caught below.
                String rsaParams = RSAClientUtil.encryptByPublicKey(JSONUtil.mapToJsonString2(params));
                GetRequest request = HttpRequestManager.GET(Config.SERVER_URLS
                        .PERMISSION_GUIDE_NEW_USER_COMPLETE.suffix)
                        .baseUrl(Config.SERVER_URLS.PERMISSION_GUIDE_NEW_USER_COMPLETE.baseUrl)
                        .addParam("guid", CommonSource.getGuid())
                        .addParam("platform", RequestParamsManager.getOS())
                        .addParam("blackParams", rsaParams)
                        .addParam("chanId", Config.publishId)
                        .addParam("packName", Config.appPackage)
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

                    public void handlePreSuccess(ResponseResult<Object> objectResponseResult) {
                    }


                    public void handleSuccess(ResponseResult<Object> objectResponseResult) {
                        // A success code passes the whole ResponseResult on; any other code
                        // forwards the server's code and message.
                        if (objectResponseResult.getCode() == ResponseResult.CODE_SUCCESS) {
                            callback.onSuccess(objectResponseResult);
                        } else {
                            callback.onFail(objectResponseResult.getCode(), objectResponseResult.getMsg());
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // Network or parse failures are passed to the caller unchanged.
                        callback.onFail(code, msg);
                    }
                });
            } catch (Exception e) {
                // Encryption or request-building errors become code -1 with the message "error".
                callback.onFail(-1, "error");
            }
        }
    }
}
