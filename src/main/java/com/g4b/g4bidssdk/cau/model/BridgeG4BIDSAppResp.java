/*
 * Declares an empty public class with no fields or methods, so instances carry no state.
 */
package com.g4b.g4bidssdk.cau.model;

public class BridgeG4BIDSAppResp {
}
