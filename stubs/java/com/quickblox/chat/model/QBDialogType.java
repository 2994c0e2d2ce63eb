// Stand-in for the QuickBlox SDK's QBDialogType (the SDK can't be had here).
package com.quickblox.chat.model;

public enum QBDialogType {
    GROUP
}
