/*
 * Callback interface with two no-argument methods, gainSuccess and gainFaild, returning nothing.
 */
package com.g4b.g4bidssdk;

public interface gainHandler {
    void gainSuccess();
    void gainFaild();
}
