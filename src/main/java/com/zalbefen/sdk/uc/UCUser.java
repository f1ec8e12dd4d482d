/*
 * Routes the core user interface calls to the UCSDK singleton, starting its setup as soon as an
 * instance is built.
 */
package com.zalbefen.sdk.uc;

import com.zalbefen.sdk.core.RoleParams;
import com.zalbefen.sdk.core.UserBaseEx2;

public class UCUser extends UserBaseEx2 {
    /**
     * Construction registers the event receiver, so a UCUser must exist before login or payments.
     */
    public UCUser() {
        initSDK();
    }

    public void initSDK() {
        UCSDK.getInstance().initSDK();
    }

    @Override
    public void login() {
        UCSDK.getInstance().login();
    }

    @Override
    public void logout() {
        UCSDK.getInstance().logout();
    }

    @Override
    public void pause() {
    }

    @Override
    public void exit() {
        UCSDK.getInstance().exit();
    }

    @Override
    public void submitRoleData(RoleParams data) {
        UCSDK.getInstance().submitRoleData(data);
    }

    @Override
    public int getLoginState() {
        return 0;
    }

    @Override
    public void androidBackPressed() {
        UCSDK.getInstance().androidBackPressed();
    }
}
