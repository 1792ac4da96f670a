/*
 * Generic envelope that typed replies such as the wallet reply extend; test it with isSuccess
 * before reading data.
 */
package com.renrimex.blockchain.model.bean;

/**
 * Body of every server reply: code 1000 is success, msg tells why otherwise, data is the payload.
 */
public class ResponseResult<T> {

    public static final int CODE_SUCCESS = 1000;

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    /**
     * Whether there is a reply and it says success.
     */
    public static boolean isSuccess(ResponseResult<?> result) {
        // A null reply or any other code counts as failure, e.g. code 0, the int default when no
        // code was set.
        return result != null && result.code == CODE_SUCCESS;
    }
}
