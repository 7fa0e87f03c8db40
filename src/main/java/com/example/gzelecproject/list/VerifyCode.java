package com.example.gzelecproject.list;

/**
 * Answer with only a code and a msg (SMS code, version check, registration).
 */
public class VerifyCode {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
