package com.example.gzelecproject.list;

/**
 * Picture answer (avatar, QR code): data is the picture's URL.
 */
public class Icon {

    private int code;
    private String msg;
    private String data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
