// Stand-in for the QuickBlox SDK's QBRequestGetBuilder (the SDK can't be had here).
package com.quickblox.core.request;

/** Options of a list request: how many records to skip from the start. */
public class QBRequestGetBuilder {
    private int skip;

    public void setSkip(int skip) {
        this.skip = skip;
    }

    public int getSkip() {
        return skip;
    }
}
