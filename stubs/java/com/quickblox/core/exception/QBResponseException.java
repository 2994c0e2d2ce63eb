// Stand-in for the QuickBlox SDK's QBResponseException (the SDK can't be had here).
package com.quickblox.core.exception;

/** An error answered by the chat server. */
public class QBResponseException extends Exception {

    public QBResponseException(String message) {
        super(message);
    }
}
