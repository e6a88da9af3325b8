package com.velnelor.sahfer.androidgesrh.domain;

/**
 * Gson target for the server's {"code": ..., "data": ...} envelope. A missing code reads as 0.
 * data is declared Object: Gson turns a JSON string into a String, an object into a Map, an array
 * into an ArrayList and a number into a Double.
 */
public class ResponseMovil {

    private int code;
    private Object data;

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
