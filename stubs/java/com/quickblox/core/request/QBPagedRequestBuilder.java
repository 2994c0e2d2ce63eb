// Stand-in for the QuickBlox SDK's QBPagedRequestBuilder (the SDK can't be had here).
package com.quickblox.core.request;

/** Options of a paged request: the page, counted from 1, and the records per page. */
public class QBPagedRequestBuilder {
    private int page = 1;
    private int perPage = 10;

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }

    public void setPerPage(int perPage) {
        this.perPage = perPage;
    }

    public int getPerPage() {
        return perPage;
    }
}
