/*
 * Contract for request models: toJsonQuery supplies the JSON payload, and toHeads supplies the
 * header map.
 */
package com.g4b.g4bidssdk.cau.model;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class BaseRequestParam {


    public abstract JSONObject toJsonQuery();

    public abstract HashMap<String, String> toHeads();
}
