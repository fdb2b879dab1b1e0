/*
 * Holds the registration fields as a plain serializable bean with one getter and setter per field.
 * RegisterSubmitTask reads all eight fields and encrypts telephone, idCard and name before sending
 * them. InviteConfigTask reads only version.
 */
package com.mivaro.dreamhome.login.model;

import java.io.Serializable;

public class UserInfo implements Serializable {

    private String telephone;
    private String nickName;
    private String inviteCode;
    private String memNo;
    private String name;
    private String idCard;
    private String version;
    private String vStatus;

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getMemNo() {
        return memNo;
    }

    public void setMemNo(String memNo) {
        this.memNo = memNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVStatus() {
        return vStatus;
    }

    /**
     * The parameter named status is stored in vStatus, which RegisterSubmitTask sends under the
     * vStatus key.
     */
    public void setVStatus(String status) {
        this.vStatus = status;
    }
}
