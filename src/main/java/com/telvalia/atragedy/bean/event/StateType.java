package com.telvalia.atragedy.bean.event;

/**
 * An EventBus event; msgType is one of the SateMsg codes.
 */
public class StateType {

    /**
     * Final, so one posted event reads the same in every subscriber.
     */
    private final int msgType;

    public StateType(int msgType) {
        this.msgType = msgType;
    }

    public int getMsgType() {
        return msgType;
    }
}
