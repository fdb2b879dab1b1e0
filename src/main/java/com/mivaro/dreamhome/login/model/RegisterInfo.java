package com.mivaro.dreamhome.login.model;

/**
 * The registration form as the login hands it to the invitation and ID screens.
 */
public class RegisterInfo extends UserInfo {
}
