// Stand-in for the QuickBlox SDK's QBEntityCallback (the SDK can't be had here).
package com.quickblox.core;

import android.os.Bundle;

import com.quickblox.core.exception.QBResponseException;

/**
 * Answer of a request to the chat server. The stand-in calls it synchronously, before the
 * request method returns.
 */
public interface QBEntityCallback<T> {

    void onSuccess(T result, Bundle params);

    void onError(QBResponseException e);
}
