/*
 * Sends a user's identity details and an ID-card image to the server. The two identity methods run
 * only for a logged-in user. Each puts guid, real name, ID number, token and a timestamp into a
 * map, RSA-encrypts its JSON and posts it as blackParams. Matching also adds an SSUtils signature
 * and sends only the platform in the clear. Retrieval adds the identityPhoto string and sends
 * guid, channel id and package name in the clear. The upload method posts a local file as a
 * multipart image and hands back the path string from the reply.
 */
package com.renrimex.blockchain.model.source.remote;

import com.renrimex.blockchain.apputils.Config;
import com.renrimex.blockchain.apputils.RSAClientUtil;
import com.renrimex.blockchain.apputils.RequestParamsManager;
import com.renrimex.blockchain.model.bean.GeneralServerResult;
import com.renrimex.blockchain.model.bean.ResponseResult;
import com.renrimex.blockchain.model.bean.SystemTesting;
import com.renrimex.blockchain.model.source.CommonSource;
import com.renrimex.blockchain.model.source.GeneralCallback;
import com.renrimex.blockchain.model.source.GeneralUploadCallback;
import com.renrimex.blockchain.model.source.SystemTestingSource;
import com.renrimex.common.arch.http.HttpRequestManager;
import com.renrimex.common.arch.http.callback.ACallback;
import com.renrimex.common.arch.http.callback.UCallback;
import com.renrimex.common.arch.http.request.PostRequest;
import com.renrimex.common.arch.http.request.UploadRequest;
import com.renrimex.common.tools.convert.JSONUtil;
import com.ss.cnode.SSUtils;

import java.io.File;
import java.util.HashMap;

public class SystemTestingRemoteSource implements SystemTestingSource {
    /**
     * 验证身份信息
     *  @param realName 用户姓名
     * @param idCard   身份证号
     */
    @Override
    public void matchingIdentityInformation(String realName, String idCard, final GeneralCallback<ResponseResult<SystemTesting>> callback) {
        // If no user is logged in, nothing is sent and the callback is never called.
        if (CommonSource.hadLogined()) {
            HashMap<String, String> params = new HashMap();
            params.put("guid", CommonSource.getGuid());
            params.put("realName", realName);
            params.put("idCard", idCard);
            params.put("token", CommonSource.getToken());
            params.put("ts", String.valueOf(System.currentTimeMillis()));
            // Adds a signature entry derived by SSUtils from the app package;
            // retrieveIdentityInformation adds no such entry.
            params.put(SSUtils.getSigKey(), SSUtils.getSigValue(Config.appPackage));
            try {
                // The String-valued map is serialized and encrypted in one step; an exception here
                // skips the request and lands in the catch block.
                String rsaParams = RSAClientUtil.encryptByPublicKey(JSONUtil.mapToJsonString2(params));
                // Only the platform and the encrypted blackParams travel as plain parameters, so
                // guid, name and ID number exist only inside the encrypted payload.
                PostRequest request = HttpRequestManager.POST(Config.SERVER_URLS
                        .SYSTEM_TESTING_CHECK_REAL_NAME_ID_CARD.suffix)
                        .baseUrl(Config.SERVER_URLS.SYSTEM_TESTING_CHECK_REAL_NAME_ID_CARD.baseUrl)
                        .addParam("platform", RequestParamsManager.getOS())
                        .addParam("blackParams", rsaParams)
                        .setHttpCache(false);
                request.request(new ACallback() {
                    @Override
                    public void onPreSuccess(Object o) {
                        handlePreSuccess((ResponseResult<SystemTesting>) o);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleSuccess((ResponseResult<SystemTesting>) o);
                    }

                    public void handlePreSuccess(ResponseResult<SystemTesting> objectResponseResult) {

                    }

                    public void handleSuccess(ResponseResult<SystemTesting> objectResponseResult) {
                        // With a null callback the reply is dropped. Otherwise failures go through
                        // this object's onFail, so a null reply becomes -1 with "error".
                        if (callback != null) {
                            if (objectResponseResult != null && objectResponseResult.getCode() == ResponseResult.CODE_SUCCESS) {
                                // The whole ResponseResult goes to the caller, so its
                                // SystemTesting data and message are both available.
                                callback.onSuccess(objectResponseResult);
                            } else {
                                if (objectResponseResult != null) {
                                    onFail(objectResponseResult.getCode(), objectResponseResult.getMsg());
                                } else {
                                    onFail(-1, "error");
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        if (callback != null) {
                            callback.onFail(code, msg);
                        }
                    }
                });
            } catch (Exception e) {
                // Encryption or request-building errors are printed. They are reported as -1
                // "error" when a callback exists.
                e.printStackTrace();
                if (callback != null) {
                    callback.onFail(-1, "error");
                }
            }
        }
    }

    /**
     * 获取身份信息
     *  @param realName 用户姓名
     * @param idCard   身份证号
     * @param identityPhoto   身份证照片
     */
    @Override
    public void retrieveIdentityInformation(String realName, String idCard, String identityPhoto, final GeneralCallback<ResponseResult<Object>> callback) {
        if (CommonSource.hadLogined()) {
            HashMap<String, String> params = new HashMap();
            params.put("guid", CommonSource.getGuid());
            params.put("realName", realName);
            params.put("idCard", idCard);
            params.put("token", CommonSource.getToken());
            params.put("ts", String.valueOf(System.currentTimeMillis()));
            // identityPhoto is a plain string placed in the encrypted JSON with the other fields;
            // no file is attached by this method.
            params.put("identityPhoto", identityPhoto);
            try {
                // Unlike the matching call, this payload has no SSUtils signature entry.
                String rsaParams = RSAClientUtil.encryptByPublicKey(JSONUtil.mapToJsonString2(params));
                // guid, platform, channel id and package name go in the clear next to the
                // encrypted blackParams.
                PostRequest request = HttpRequestManager.POST(Config.SERVER_URLS
                        .SYSTEM_TESTING_RETRIEVE_USER_INFO.suffix)
                        .baseUrl(Config.SERVER_URLS.SYSTEM_TESTING_RETRIEVE_USER_INFO.baseUrl)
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
                        // Transport failures are forwarded as they come.
                        callback.onFail(code, msg);
                    }
                });
            } catch (Exception e) {
                // Any exception from encryption or request building becomes code -1 with the
                // message "error".
                callback.onFail(-1, "error");
            }
        }
    }

    /**
     * 上传证件照
     *
     * @param path 图片路径
     */
    @Override
    public void uploadIdCardImage(String path, final GeneralUploadCallback<String> callback) {
        // Builds the file directly from the given path and sends it to the
        // USER_UPLOAD_HEAD_ICON_URL endpoint under the form field imgFile.
        File file = new File(path);
        UploadRequest request = (UploadRequest) HttpRequestManager.UPLOAD(Config.SERVER_URLS.USER_UPLOAD_HEAD_ICON_URL.suffix)
                .baseUrl(Config.SERVER_URLS.USER_UPLOAD_HEAD_ICON_URL.baseUrl)
                .addImageFile("imgFile", file, new UCallback() {
                    // The progress and per-file failure hooks do nothing, so the caller's callback
                    // hears nothing from them.
                    @Override
                    public void onProgress(long writtenBytes, long totalSize, float progress) {
                    }

                    @Override
                    public void onFail(int code, String msg) {
                    }
                })
                .setHttpCache(false);

        request.request(new ACallback() {
            @Override
            public void onPreSuccess(Object objectResponseResult) {
                // Here the reply is cast to GeneralServerResult instead of a ResponseResult.
                handlePreSuccess((GeneralServerResult) objectResponseResult);
            }

            @Override
            public void onSuccess(Object objectResponseResult) {
                handleSuccess((GeneralServerResult) objectResponseResult);
            }

            public void handlePreSuccess(GeneralServerResult generalServerResult) {

            }

            public void handleSuccess(GeneralServerResult generalServerResult) {
                // Only the path string from the reply reaches the caller; no result code is
                // checked here.
                callback.onSuccess(generalServerResult.getPath());
            }

            @Override
            public void onFail(int code, String msg) {
                // Upload failures reported through the request callback are passed to the caller
                // unchanged.
                callback.onFail(code, msg);
            }
        });
    }
}
