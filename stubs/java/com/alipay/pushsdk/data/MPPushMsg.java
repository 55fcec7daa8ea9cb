package com.alipay.pushsdk.data;

/** Stand-in for the push SDK's message: id, title, text, the url to open, the action type and its params (JSON text). */
public class MPPushMsg {
    private String id;
    private String title;
    private String content;
    private String url;
    private String action;
    private String params;

    public MPPushMsg(String id, String title, String content, String url, String action, String params) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.url = url;
        this.action = action;
        this.params = params;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getAction() {
        return action;
    }

    public String getParams() {
        return params;
    }

    @Override
    public String toString() {
        return "MPPushMsg{id=" + id + ", title=" + title + ", url=" + url + ", action=" + action + "}";
    }
}
