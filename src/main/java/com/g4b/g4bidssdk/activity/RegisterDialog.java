package com.g4b.g4bidssdk.activity;

/**
 * 注册提示框（RegisterActivity 只声明了该类型的字段）
 */
public class RegisterDialog {
}
