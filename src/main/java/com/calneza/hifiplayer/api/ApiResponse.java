package com.calneza.hifiplayer.api;

/**
 * The account API's answer envelope: {"code":0,"message":"","data":...}; code 0 is success.
 */
public class ApiResponse<T> {

    public static final int SUCCESS_CODE = 0;

    private int code;
    private String message;
    private T data;

    public boolean isSuccessful() {
        return code == SUCCESS_CODE;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
