/*
 * Declares a public class with no fields, methods or constants.
 */
package com.g4b.g4bidssdk.openam.constant;

public class OpenamConstant {
}
