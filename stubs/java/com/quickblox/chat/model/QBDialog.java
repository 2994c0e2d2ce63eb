// Stand-in for the QuickBlox SDK's QBDialog (the SDK can't be had here).
package com.quickblox.chat.model;

import java.util.ArrayList;
import java.util.List;

/** A conversation between its occupants. The server gives the id when the dialog is created. */
public class QBDialog {
    private Integer id;
    private String name;
    private QBDialogType type;
    private List<Integer> occupants = new ArrayList<Integer>();

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public QBDialogType getType() {
        return type;
    }

    public void setType(QBDialogType type) {
        this.type = type;
    }

    public List<Integer> getOccupants() {
        return occupants;
    }

    public void setOccupantsIds(List<Integer> occupantsIds) {
        this.occupants = new ArrayList<Integer>(occupantsIds);
    }
}
