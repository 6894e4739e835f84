/*
 * Mutable record of one received signal: its local storage id, message id, title, body, and sent
 * and received times. Each setter returns the same instance so calls can be chained, as the
 * converter and the DAO do.
 */
package com.tallario.sharktipssignals.model;

import java.util.GregorianCalendar;

public class Signal {

    /**
     * Null until the database assigns a row id; SignalDAO fills it in when it reads a row back.
     */
    private String id;
    private String messageId;
    private String title;
    private String body;
    /**
     * Calendars are kept as passed in, not copied, so later changes to a passed calendar show
     * here.
     */
    private GregorianCalendar sentTime;
    private GregorianCalendar receivedTime;


    public String getId() {
        return id;
    }

    public Signal setId(String localStorageId) {
        this.id = localStorageId;
        return this;
    }

    public String getMessageId() {
        return messageId;
    }

    public Signal setMessageId(String id) {
        this.messageId = id;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public Signal setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getBody() {
        return body;
    }

    public Signal setBody(String body) {
        this.body = body;
        return this;
    }

    public GregorianCalendar getSentTime() {
        return sentTime;
    }

    public Signal setSentTime(GregorianCalendar sentTime) {
        this.sentTime = sentTime;
        return this;
    }

    public GregorianCalendar getReceivedTime() {
        return receivedTime;
    }

    public Signal setReceivedTime(GregorianCalendar receivedTime) {
        this.receivedTime = receivedTime;
        return this;
    }
}
