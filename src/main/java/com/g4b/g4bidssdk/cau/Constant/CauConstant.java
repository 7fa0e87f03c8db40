/*
 * Declares an empty public class with no fields or methods.
 */
package com.g4b.g4bidssdk.cau.Constant;

public class CauConstant {}
