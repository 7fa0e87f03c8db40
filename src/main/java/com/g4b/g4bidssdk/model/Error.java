/*
 * Mutable bean with one description field, which is null until set.
 */
package com.g4b.g4bidssdk.model;

/**
 * 返回给调用方的错误信息
 */
public class Error {
    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
