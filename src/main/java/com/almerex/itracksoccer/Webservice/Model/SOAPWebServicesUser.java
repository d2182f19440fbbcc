/*
 * Mutable holder for the fields that one SOAP account call needs: credentials, a device
 * identifier, an email address, the check type and which Constants.SOAPUserMethods call it is for.
 * All fields start as null or 0 and are filled through setters before the object is passed to a
 * request builder such as SOAPWebServiceCalls.changeUserPassword.
 */
package com.almerex.itracksoccer.Webservice.Model;

import com.almerex.itracksoccer.Enum.Constants;

/**
 * The account that a SOAP call is made for. checkType 1 verifies a login; any other value registers.
 */
public class SOAPWebServicesUser {

    private String userName;
    private String password;
    /**
     * For a password change both passwords are set, and the test fills them with
     * PasswordEncoding.encryptPassword output rather than plain text.
     */
    private String oldPassword;
    private String deviceGUID;
    private String userEmail;
    /**
     * Defaults to 0, so an object whose check type is never set takes the register branch.
     */
    private int checkType;
    private Constants.SOAPUserMethods methodName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getDeviceGUID() {
        return deviceGUID;
    }

    public void setDeviceGUID(String deviceGUID) {
        this.deviceGUID = deviceGUID;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public int getCheckType() {
        return checkType;
    }

    public void setCheckType(int checkType) {
        this.checkType = checkType;
    }

    public Constants.SOAPUserMethods getMethodName() {
        return methodName;
    }

    public void setMethodName(Constants.SOAPUserMethods methodName) {
        this.methodName = methodName;
    }
}
