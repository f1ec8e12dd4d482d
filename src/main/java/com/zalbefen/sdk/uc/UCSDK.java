/*
 * Adapts the UC game SDK to the core SDK's login, role, payment and exit calls through one lazily
 * created singleton. initSDK must come first: it takes the Activity from SDKCore, registers the
 * event receiver and clears the stored sid. login starts the platform SDK only after a network
 * check and init. The event-1 handler then sets the init flag and re-enters login, and the event-4
 * handler hands a sid to getUserInfo, which reports the login to SDKCore and stores the account
 * id. Payments record the user and order ids that the order event handlers later put into the
 * PayResult.
 */
package com.zalbefen.sdk.uc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.zalbefen.sdk.core.LoginResult;
import com.zalbefen.sdk.core.PayParams;
import com.zalbefen.sdk.core.PayResult;
import com.zalbefen.sdk.core.RoleParams;
import com.zalbefen.sdk.core.SDKCore;
import com.zalbefen.sdk.uc.account.AccountInfo;
import com.zalbefen.sdk.uc.model.SessionInfo;
import com.zalbefen.sdk.uc.protocol.CpRequestHelper;
import com.zalbefen.sdk.uc.protocol.CpResponse;
import com.zalbefen.sdk.uc.util.APNUtil;
import com.zalbefen.sdk.uc.util.MD5Util;
import com.zalbefen.sdk.uc.util.QihooUserInfoListener;
import com.zalbefen.sdk.uc.util.QihooUserInfoTask;
import com.zalbefen.sdk.util.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class UCSDK {
    /**
     * Created by getInstance on first use and shared by UCUser and UCPay.
     */
    private static UCSDK instance;
    /**
     * Set only by the event-1 handler; login checks it to choose between starting platform login
     * and starting init.
     */
    private boolean isInitSuccess = false;
    /**
     * Null until initSDK runs; the SDK calls, dialogs and exit path all use this Activity.
     */
    private Activity mContext = null;
    /**
     * Order and user ids of the last pay call, written by ucSdkPay and read by the order event
     * handlers; a second pay before the first event arrives overwrites them.
     */
    private String sdkOrderId = "";
    private String sdkUserId = "";
    SDKEventReceiver receiver = new SDKEventReceiver() {
        @Subscribe(event = 1)
        private void onInitSucc() {
            // The flag must be set before calling login so that login takes the platform-login
            // branch instead of looping back into init.
            UCSDK.this.isInitSuccess = true;
            UCSDK.this.login();
        }

        @Subscribe(event = 2)
        private void onInitFailed(String s) {
            // Retries only when the network is down, which shows the settings dialog; when a
            // network is present, a failed init is not retried here.
            if (!APNUtil.isNetworkAvailable(UCSDK.this.mContext)) {
                UCSDK.this.ucNetworkAndInitUCGameSDK();
            }
        }

        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            // The sid is traded for account details before any login result reaches SDKCore.
            UCSDK.this.getUserInfo(sid);
        }

        @Subscribe(event = 5)
        private void onLoginFailed(String s) {
        }

        @Subscribe(event = 13)
        private void onLogoutSucc() {
            // Clearing the sid means a later pay sends an empty accountId until a new login stores
            // one.
            AccountInfo.instance().setSid("");
        }

        @Subscribe(event = 14)
        private void onLogoutFailed() {
        }

        @Subscribe(event = 15)
        private void onExit(String s) {
            // Finishes the Activity, unregisters the receiver, sends the user to the home screen
            // with FLAG_ACTIVITY_CLEAR_TOP, then kills this process, so nothing after this handler
            // runs.
            UCSDK.this.mContext.finish();
            UCGameSdk.defaultSdk().unregisterSDKEventReceiver(UCSDK.this.receiver);
            Intent home = new Intent("android.intent.action.MAIN");
            home.addCategory("android.intent.category.HOME");
            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            UCSDK.this.mContext.startActivity(home);
            Process.killProcess(Process.myPid());
        }

        @Subscribe(event = 16)
        private void onExitCanceled(String s) {
        }

        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo orderInfo) {
            UCSDK.this.dumpOrderInfo(orderInfo);
            // Only a non-null OrderInfo leads to a result; the ids come from the last ucSdkPay
            // call, not from the OrderInfo.
            if (orderInfo != null) {
                SDKCore.getInstance().onPayResult(new PayResult(true, SDKCore.getInstance().getSDKParams().getChannelId(), UCSDK.this.sdkUserId, UCSDK.this.sdkOrderId));
            }
        }

        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo orderInfo) {
            UCSDK.this.dumpOrderInfo(orderInfo);
            // Mirrors the success handler but reports failure, with the same stored ids.
            if (orderInfo != null) {
                SDKCore.getInstance().onPayResult(new PayResult(false, SDKCore.getInstance().getSDKParams().getChannelId(), UCSDK.this.sdkUserId, UCSDK.this.sdkOrderId));
            }
        }
    };

    private UCSDK() {
    }

    /**
     * Must run before any other method here: it supplies mContext and registers the receiver that
     * drives init, login and pay results.
     */
    public void initSDK() {
        this.mContext = SDKCore.getInstance().getContext();
        UCGameSdk.defaultSdk().registerSDKEventReceiver(this.receiver);
        AccountInfo.instance().setSid("");
    }

    public void login() {
        // Before init succeeds this starts the network check and init instead; the event-1 handler
        // then calls login again.
        if (this.isInitSuccess) {
            SDKCore.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Passes null as the extra parameters; exceptions are printed only, so the
                        // caller gets no failure signal.
                        UCGameSdk.defaultSdk().login(UCSDK.this.mContext, null);
                    } catch (AliLackActivityException e) {
                        e.printStackTrace();
                    } catch (AliNotInitException e2) {
                        e2.printStackTrace();
                    }
                }
            });
        } else {
            ucNetworkAndInitUCGameSDK();
        }
    }

    public void logout() {
        try {
            // Runs on the calling thread, unlike login and exit; the event-13 handler then clears
            // the stored sid.
            UCGameSdk.defaultSdk().logout(this.mContext, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e2) {
            e2.printStackTrace();
        }
    }

    public void exit() {
        SDKCore.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any following event 15 runs the handler that finishes the Activity and kills
                    // the process.
                    UCGameSdk.defaultSdk().exit(UCSDK.this.mContext, null);
                } catch (AliLackActivityException e) {
                    e.printStackTrace();
                } catch (AliNotInitException e2) {
                    e2.printStackTrace();
                }
            }
        });
    }

    public void submitRoleData(RoleParams data) {
        // Maps RoleParams to the platform keys, with the level as a long and the server id as text
        // under zoneId.
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("roleId", data.roleId);
        sdkParams.put("roleName", data.roleName);
        sdkParams.put("roleLevel", (long) data.roleLevel);
        sdkParams.put("roleCTime", data.roleCreateTime);
        sdkParams.put("zoneId", String.valueOf(data.serverId));
        sdkParams.put("zoneName", data.serverName);
        try {
            UCGameSdk.defaultSdk().submitRoleData(this.mContext, sdkParams);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e2) {
            e2.printStackTrace();
        }
    }

    public void pay(PayParams data) {
        ucSdkPay(data);
    }

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static UCSDK getInstance() {
        if (instance == null) {
            instance = new UCSDK();
        }
        return instance;
    }

    /**
     * Called only from ucNetworkAndInitUCGameSDK, after its network check.
     */
    private void ucSdkInit() {
        SDKCore.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ParamInfo gpi = new ParamInfo();
                // The core app id must be an integer string, otherwise Integer.valueOf throws
                // NumberFormatException inside this Runnable.
                gpi.setGameId(Integer.valueOf(SDKCore.getInstance().getSDKParams().getAppId()));
                gpi.setEnablePayHistory(true);
                gpi.setEnableUserChange(false);
                // Landscape is set first and then replaced by the orientation read from the
                // Activity, which picks portrait only when Utils reports PORTRAIT.
                gpi.setOrientation(UCOrientation.LANDSCAPE);
                UCOrientation orientation = UCOrientation.LANDSCAPE;
                if (Utils.getOrientation(UCSDK.this.mContext) == Utils.Orientation.PORTRAIT) {
                    orientation = UCOrientation.PORTRAIT;
                }
                gpi.setOrientation(orientation);
                SDKParams sdkParams = new SDKParams();
                sdkParams.put("gameParams", gpi);
                try {
                    UCGameSdk.defaultSdk().initSdk(UCSDK.this.mContext, sdkParams);
                } catch (AliLackActivityException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds a request holding the sid under data, the app id as gameId, a request id and an MD5
     * sign over the sid, then posts it; the listener, not this method, completes login.
     */
    private void getUserInfo(final String sid) {
        try {
            QihooUserInfoTask userInfoTask = QihooUserInfoTask.newInstance();
            HashMap<String, Object> params = new HashMap<>();
            params.put("sid", sid);
            String sign = CpRequestHelper.createMD5Sign(params);
            JSONObject jsObj = new JSONObject();
            jsObj.put("id", CpRequestHelper.createRequestId());
            JSONObject jsData = new JSONObject();
            jsData.put("sid", sid);
            jsObj.put("data", jsData);
            JSONObject jsGame = new JSONObject();
            jsGame.put("gameId", Integer.parseInt(SDKCore.getInstance().getSDKParams().getAppId()));
            jsObj.put("game", jsGame);
            jsObj.put("sign", sign);
            userInfoTask.doRequestPost(this.mContext, sid, jsObj.toString(), new QihooUserInfoListener() {
                @Override
                public void onGotUserInfo(CpResponse userInfo) {
                    // A null response ends login with no result; otherwise the account id becomes
                    // both the LoginResult user id and the sid later sent as accountId in
                    // payments.
                    if (userInfo != null) {
                        SessionInfo sessionInfo = (SessionInfo) userInfo.getData();
                        SDKCore.getInstance().onLoginResult(new LoginResult(SDKCore.getInstance().getSDKParams().getChannelId(), sessionInfo.getAccountId(), sessionInfo.getNickName(), sid));
                        AccountInfo.instance().setSid(sessionInfo.getAccountId());
                    }
                }
            });
        } catch (Exception e1) {
            // Any failure while building or sending the request is only logged, so no login result
            // is reported.
            Log.e("getUserInfo", e1.getMessage());
        }
    }

    private void ucSdkPay(final PayParams data) {
        SDKCore.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // callbackInfo joins user id, product id and extension with commas, for example
                // u1,p9,ext.
                Map<String, String> paramMap = new HashMap<>();
                paramMap.put("callbackInfo", data.userId + "," + data.productId + "," + data.extension);
                paramMap.put("serverId", data.serverId);
                paramMap.put("roleId", data.roleId);
                paramMap.put("roleName", data.roleName);
                paramMap.put("grade", String.valueOf(data.roleLevel));
                paramMap.put("notifyUrl", SDKCore.getInstance().getSDKParams().getNotifyUrl());
                // coinNum is divided by 100, so 600 becomes "6.0".
                paramMap.put("amount", String.valueOf(data.coinNum / 100.0));
                paramMap.put("cpOrderId", data.orderId);
                paramMap.put("accountId", AccountInfo.instance().getSid());
                paramMap.put("signType", "MD5");
                SDKParams sdkParams = new SDKParams();
                Map<String, Object> map = new HashMap<>();
                map.putAll(paramMap);
                sdkParams.putAll(map);
                // The sign is computed over paramMap, which does not yet hold a sign entry, and is
                // then added to sdkParams only.
                String sign = UCSDK.sign(paramMap, SDKCore.getInstance().getSDKParams().getAppKey());
                sdkParams.put("sign", sign);
                // The ids are saved before pay so the order event handlers can report them.
                UCSDK.this.sdkUserId = data.userId;
                UCSDK.this.sdkOrderId = data.orderId;
                try {
                    UCGameSdk.defaultSdk().pay(UCSDK.this.mContext, sdkParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Makes the same exit call as exit(), used for the back key.
     */
    public void androidBackPressed() {
        SDKCore.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    UCGameSdk.defaultSdk().exit(UCSDK.this.mContext, null);
                } catch (AliLackActivityException e) {
                    e.printStackTrace();
                } catch (AliNotInitException e2) {
                    e2.printStackTrace();
                }
            }
        });
    }

    /**
     * Sorts the keys, skips sign, signType and null values, joins key=value pairs with no
     * separator, appends signKey, strips every '&' and returns the lowercased MD5. For example
     * amount=6.0, accountId=a1, signType=MD5 and key K hash the text accountId=a1amount=6.0K.
     */
    public static String sign(Map<String, String> reqMap, String signKey) {
        Map<String, String> treeMap = new TreeMap<>(reqMap);
        StringBuilder sb = new StringBuilder(1024);
        for (Map.Entry<String, String> entry : treeMap.entrySet()) {
            if (!"sign".equals(entry.getKey()) && !"signType".equals(entry.getKey()) && entry.getValue() != null) {
                sb.append(entry.getKey()).append("=").append(entry.getValue());
            }
        }
        sb.append(signKey);
        String signSrc = sb.toString().replaceAll("&", "");
        return MD5Util.md5(signSrc).toLowerCase();
    }

    public void ucNetworkAndInitUCGameSDK() {
        // Without a network it shows a dialog whose positive button opens system settings and
        // whose negative button calls System.exit(0); init is not started in that case.
        if (!APNUtil.isNetworkAvailable(this.mContext)) {
            AlertDialog.Builder ab = new AlertDialog.Builder(this.mContext);
            ab.setMessage("网络未连接,请设置网络");
            ab.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UCSDK.this.mContext.startActivityForResult(new Intent("android.settings.SETTINGS"), 0);
                }
            });
            ab.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    System.exit(0);
                }
            });
            ab.show();
            return;
        }
        ucSdkInit();
    }

    /**
     * Logs the four order fields for debugging and ignores null.
     */
    private void dumpOrderInfo(OrderInfo orderInfo) {
        if (orderInfo != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(String.format("'orderId':'%s'", orderInfo.getOrderId()));
            sb.append(String.format("'orderAmount':'%s'", orderInfo.getOrderAmount()));
            sb.append(String.format("'payWay':'%s'", orderInfo.getPayWay()));
            sb.append(String.format("'payWayName':'%s'", orderInfo.getPayWayName()));
            Log.i("UCSDK", "callback orderInfo = " + sb);
        }
    }
}
