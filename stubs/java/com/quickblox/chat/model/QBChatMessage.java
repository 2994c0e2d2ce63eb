// Stand-in for the QuickBlox SDK's QBChatMessage (the SDK can't be had here).
package com.quickblox.chat.model;

/** A message of a dialog. The server fills in the dialog, the sender and the time sent. */
public class QBChatMessage {
    private Integer dialogId;
    private Integer senderId;
    private String body;
    private long dateSent;

    public Integer getDialogId() {
        return dialogId;
    }

    public void setDialogId(Integer dialogId) {
        this.dialogId = dialogId;
    }

    public Integer getSenderId() {
        return senderId;
    }

    public void setSenderId(Integer senderId) {
        this.senderId = senderId;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /** Milliseconds since the epoch. */
    public long getDateSent() {
        return dateSent;
    }

    public void setDateSent(long dateSent) {
        this.dateSent = dateSent;
    }
}
