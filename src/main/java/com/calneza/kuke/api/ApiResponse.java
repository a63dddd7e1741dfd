package com.calneza.kuke.api;

/**
 * The Kuke API's envelope: code 0 means success, otherwise msg tells why.
 */
public class ApiResponse<T> {
    private int code;
    private String msg;
    private T data;

    public boolean isSuccessful() {
        return code == KukeApiConfig.SUCCESS_CODE;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
