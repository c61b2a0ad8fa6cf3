/*
 * Event carrying either a boolean or a string, labelled with a tag that readers must match to get
 * the value. Each constructor sets only one of the two values.
 */
package com.fensatec.proxy.application.bean;

public class MessageEvent {
    private boolean booleanMessage;
    private String stringMessage;
    private Object tag;

    public MessageEvent(boolean booleanMessage, Object tag) {
        this.booleanMessage = booleanMessage;
        this.tag = tag;
    }

    public boolean getBooleanMessage(Object tag) {
        // Calls equals on the argument, so a null tag throws NullPointerException; a tag that does
        // not match gives false.
        if (tag.equals(this.tag)) {
            return this.booleanMessage;
        }
        return false;
    }

    public MessageEvent(String stringMessage, Object tag) {
        this.stringMessage = stringMessage;
        this.tag = tag;
    }

    public String getStringMessage(Object tag) {
        // A tag that does not match gives null, the same as an event built with the boolean
        // constructor.
        if (tag.equals(this.tag)) {
            return this.stringMessage;
        }
        return null;
    }
}
