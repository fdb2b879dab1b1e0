package com.mivaro.mobile.ucwv;

/**
 * User name and password answering a page's HTTP authentication request.
 */
public class AuthenticationToken {
    private final String userName;
    private final String password;

    /**
     * Both values are kept as given and neither is checked for null.
     */
    public AuthenticationToken(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
