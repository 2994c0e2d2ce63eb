// Stand-in for the QuickBlox SDK's QBUser (the SDK can't be had here).
package com.quickblox.users.model;

/** A user of the chat server. */
public class QBUser {
    private Integer id;
    private String login;
    private String password;
    private String fullName;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
}
