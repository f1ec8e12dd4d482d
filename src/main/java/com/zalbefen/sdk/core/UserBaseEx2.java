/*
 * Account plug-in that SDKCore creates from the userPlugin setting; MainActivity calls login at
 * start and hands it the back key.
 */
package com.zalbefen.sdk.core;

public abstract class UserBaseEx2 {
    public abstract void login();

    public abstract void logout();

    public abstract void pause();

    public abstract void exit();

    public abstract void submitRoleData(RoleParams data);

    public abstract int getLoginState();

    public abstract void androidBackPressed();
}
