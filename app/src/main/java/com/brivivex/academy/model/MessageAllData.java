/*
 * Holds the system message list and the total page count, kept as a string. Later pages are
 * appended through addMessageList.
 */
package com.brivivex.academy.model;

import java.util.ArrayList;

/**
 * 系统消息列表
 */
public class MessageAllData {

    private ArrayList<MessageItem> msglist;
    private String totalPage;

    public ArrayList<MessageItem> getMsglist() {
        return msglist;
    }

    public String getTotalPage() {
        return totalPage;
    }

    /**
     * Appends a further page. With no list held, the argument itself is adopted, not copied.
     */
    public void addMessageList(ArrayList<MessageItem> msglist) {
        // A null argument is also adopted here. After adoption, later pages go into the caller's
        // own list object.
        if (this.msglist == null) {
            this.msglist = msglist;
        } else {
            this.msglist.addAll(msglist);
        }
    }
}
