/*
 * Carries one server reply. retCode is a string, so callers compare it as text, and data stays raw
 * JSON text for a second parsing step.
 */
package com.brivivex.academy.model;

/**
 * 接口返回: retCode, msg 和 data (data 为 JSON 文本).
 */
public class HandleInfo {

    private String retCode;
    private String msg;
    private String data;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
