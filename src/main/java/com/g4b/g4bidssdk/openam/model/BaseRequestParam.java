/*
 * Contract for request objects: toUrlQuery gives the query text and toHeads gives the header map.
 */
package com.g4b.g4bidssdk.openam.model;

import java.util.HashMap;

public abstract class BaseRequestParam {
  public abstract String toUrlQuery();

  public abstract HashMap<String, String> toHeads();
}
