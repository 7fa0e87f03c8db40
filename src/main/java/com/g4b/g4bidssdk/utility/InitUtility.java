/*
 * Stores a terminal ID and key in static fields, so later code reads whichever pair was passed
 * last.
 */
package com.g4b.g4bidssdk.utility;

public class InitUtility {

    public static String testterminalId = null;
    public static String testterminalKey= null;

    public InitUtility(String terminalId, String terminalKey) {

        testterminalId = terminalId;
        testterminalKey = terminalKey;


    }
}
