/*
 * Holder of one feedback message and its answer; every field is a String and null until set, so
 * list rows must allow for a missing reply.
 */
package com.telvalia.atragedy.bean;

/**
 * A feedback message of the user and the reply to it (reply "0": none yet).
 */
public class Word {

    private String username;
    /**
     * addtime and admin_reply_time are raw text; format them before display.
     */
    private String addtime;
    private String message;
    private String headimg;
    /**
     * reply is a flag in text form; test it with "0".equals(reply) before reading reply_message or
     * admin_reply_time, which are separate fields.
     */
    private String reply;
    private String admin_reply_time;
    private String reply_message;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getAdmin_reply_time() {
        return admin_reply_time;
    }

    public void setAdmin_reply_time(String admin_reply_time) {
        this.admin_reply_time = admin_reply_time;
    }

    public String getReply_message() {
        return reply_message;
    }

    public void setReply_message(String reply_message) {
        this.reply_message = reply_message;
    }
}
