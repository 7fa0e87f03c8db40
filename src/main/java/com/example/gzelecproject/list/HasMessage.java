package com.example.gzelecproject.list;

/**
 * Unread-message answer: data is the number of unread messages.
 */
public class HasMessage {

    private int code;
    private int data;

    public int getCode() {
        return code;
    }

    public int getData() {
        return data;
    }
}
