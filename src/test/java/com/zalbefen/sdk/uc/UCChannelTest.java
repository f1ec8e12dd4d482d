/*
 * Robolectric tests that drive the SDK the way a game does: SDKCore.init with a listener that
 * records every LoginResult and PayResult, then calls on the user and pay plug-ins. An
 * AccountServer bound to the port of sdk.properties' verifyUrl answers the sign-in post. Outcomes
 * are checked through the recorded lists, the server's last request, dialogs, AccountInfo, and log
 * lines under the UCGameSdk and MainActivity tags. The Atlas request test reuses await.
 */
package com.zalbefen.sdk.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.server.AccountServer;

import com.zalbefen.sdk.core.LoginResult;
import com.zalbefen.sdk.core.PayParams;
import com.zalbefen.sdk.core.PayResult;
import com.zalbefen.sdk.core.RoleParams;
import com.zalbefen.sdk.core.SDKCore;
import com.zalbefen.sdk.core.SDKParams;
import com.zalbefen.sdk.myapplication.MainActivity;
import com.zalbefen.sdk.uc.account.AccountInfo;
import com.zalbefen.sdk.uc.protocol.CpResponse;
import com.zalbefen.sdk.uc.util.MD5Util;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UCChannelTest {
    /**
     * JUnit makes a new instance for each test, so these start empty; the listener in initAndLogin
     * fills them on the main thread.
     */
    private final List<LoginResult> logins = new ArrayList<>();
    private final List<PayResult> pays = new ArrayList<>();
    /**
     * Null unless startServer ran, which is why tearDown checks it.
     */
    private AccountServer server;
    private Activity activity;

    /**
     * Waits for the background request, running what it posts to the main thread.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds of 25 ms, about 10 seconds; on timeout it just returns, and the
        // assertions that follow report the failure. The test thread is the main looper's thread,
        // so Runnables posted by the request thread run only when this idle call drains them.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Before
    public void setUp() throws Exception {
        // Copies log output to stdout; the getLogsForTag checks use ShadowLog's own record.
        ShadowLog.stream = System.out;
        // The sandbox keeps static fields from test to test: start each with a new SDK.
        for (Class<?> c : new Class<?>[]{UCSDK.class, UCGameSdk.class}) {
            // Only these two singletons are cleared. SDKCore keeps its instance, and each test
            // calls init again, which replaces the Activity, listener, settings and plug-ins.
            java.lang.reflect.Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @After
    public void tearDown() {
        if (server != null) {
            // Frees the fixed port so that the next test's server can bind it.
            server.stop();
        }
    }

    private void startServer() throws Exception {
        // Using verifyUrl's port sends the sign-in verification post to this server.
        server = new AccountServer(URI.create(new SDKParams().getVerifyUrl()).getPort());
    }

    private void initAndLogin() throws Exception {
        // A plain Activity, fully set up, so that it can show dialogs, plays the game's part.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKCore.getInstance().init(activity, new SDKCore.SDKListener() {
            @Override
            public void onLoginResult(LoginResult result) {
                logins.add(result);
            }

            @Override
            public void onPayResult(PayResult result) {
                pays.add(result);
            }
        });
        SDKCore.getInstance().getUser().login();
        // Done when a login arrives or the verification dialog closes, which covers a success, a
        // refused connection and an error reply.
        await(() -> !logins.isEmpty() || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void startsAndSignsInThroughMainActivity() throws Exception {
        startServer();
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> !ShadowLog.getLogsForTag("MainActivity").isEmpty());

        // The expected strings assume the server answers with accountId acc-<sid> and nickName
        // player-<sid>.
        String sid = server.lastRequest().getJSONObject("data").getString("sid");
        String logged = ShadowLog.getLogsForTag("MainActivity").get(0).msg;
        assertEquals("login: channelId=uc accountId=acc-" + sid + " nickName=player-" + sid + " sid=" + sid, logged);
        // AccountInfo's getSid holds the account id, acc-<sid>, not the raw sid.
        assertEquals("acc-" + sid, AccountInfo.instance().getSid());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void signInWithoutNetworkAsksForSettings() throws Exception {
        // This Activity only gives access to the ConnectivityManager shadow and is never set up.
        Context context = Robolectric.buildActivity(Activity.class).get();
        // With no active network, APNUtil.isNetworkAvailable is false before initAndLogin signs
        // in.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        initAndLogin();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("设置", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("退出", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertTrue(logins.isEmpty());
        // No UCGameSdk log line means sign-in stopped at the settings dialog before the channel
        // SDK was reached.
        assertTrue(ShadowLog.getLogsForTag("UCGameSdk").isEmpty());
    }

    @Test
    public void signInFailsWhenServerIsDownAnswersAnErrorOrIsCancelled() throws Exception {
        // No server runs yet, so the verification post cannot connect, the task hands null to its
        // listener and no login is reported.
        initAndLogin();

        assertTrue(logins.isEmpty());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A state code other than STATE_SUCCESS, here 10, parses to null, the same as having no
        // reply.
        assertNull(CpResponse.parse("{\"id\":1,\"state\":{\"code\":10,\"msg\":\"no sid\"}}"));

        startServer();
        SDKCore.getInstance().getUser().login();
        // Cancelling before the reply lets the cancel path finish the task first.
        ShadowDialog.getLatestDialog().cancel();
        await(() -> server.lastRequest() != null);
        // The extra wait lets the server's reply reach the main looper, where the finished flag
        // drops it, so logins stays empty.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logins.isEmpty());
    }

    @Test
    public void failedInitIsRetriedOnlyOnTheNextSignIn() throws Exception {
        // Passing a null listener means any delivered result would throw.
        SDKCore.getInstance().init(Robolectric.buildActivity(Activity.class).setup().get(), null);
        // mParams is swapped after init, so from here on every getSDKParams call returns the
        // overriding object.
        java.lang.reflect.Field params = SDKCore.class.getDeclaredField("mParams");
        params.setAccessible(true);
        // The subclass still reads sdk.properties in its constructor and overrides only getAppId.
        params.set(SDKCore.getInstance(), new SDKParams() {
            @Override
            public String getAppId() {
                return "0";
            }
        });

        SDKCore.getInstance().getUser().login();
        // Each sign-in here writes one UCGameSdk line, so two lines after two logins show init was
        // tried again on the second sign-in.
        assertEquals(1, ShadowLog.getLogsForTag("UCGameSdk").size());
        SDKCore.getInstance().getUser().login();
        assertEquals(2, ShadowLog.getLogsForTag("UCGameSdk").size());
    }

    @Test
    @Config(qualifiers = "land")
    public void accountServerGetsSignedSession() throws Exception {
        startServer();
        initAndLogin();

        // The verification post's JSON carries data.sid, sign and game.gameId.
        JSONObject request = server.lastRequest();
        String sid = request.getJSONObject("data").getString("sid");
        assertEquals(sid, logins.get(0).sid);
        // Matches createMD5Sign for the single entry sid: sorting leaves sid=<sid>, and the app
        // key follows.
        assertEquals(MD5Util.md5("sid=" + sid + "demo-app-key"), request.getString("sign"));
        assertEquals(123456, request.getJSONObject("game").getInt("gameId"));
        // The land qualifier gives a landscape configuration, which the init line at index 0
        // reports as orientation=LANDSCAPE.
        assertTrue(ShadowLog.getLogsForTag("UCGameSdk").get(0).msg.contains("gameId=123456 payHistory=true userChange=false orientation=LANDSCAPE"));
    }

    @Test
    public void payIsUnpaidUntilThePlayerPays() throws Exception {
        startServer();
        initAndLogin();
        PayParams params = new PayParams();
        params.userId = "u1";
        params.orderId = "o1";
        // 6480 is expected in the log as amount=64.8, that is 6480 / 100.
        params.coinNum = 6480;

        // Before setPaid(true) the channel SDK reports this order as unpaid; the same params are
        // then sent again and succeed.
        SDKCore.getInstance().getPay().pay(params);
        UCGameSdk.defaultSdk().setPaid(true);
        SDKCore.getInstance().getPay().pay(params);

        assertEquals(2, pays.size());
        assertFalse(pays.get(0).success);
        assertTrue(pays.get(1).success);
        assertEquals("uc", pays.get(1).channelId);
        assertEquals("u1", pays.get(1).userId);
        assertEquals("o1", pays.get(1).orderId);
        // Index 0 is the init line, so index 1 is the first pay call's line, which carries the
        // signed-in account id.
        assertTrue(ShadowLog.getLogsForTag("UCGameSdk").get(1).msg.contains("accountId=acc-"));
        assertTrue(ShadowLog.getLogsForTag("UCGameSdk").get(1).msg.contains("amount=64.8,"));
    }

    @Test
    public void signFollowsTheRule() {
        // HashMap order is arbitrary, so the expected string also checks the sorting.
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1&");
        params.put("sign", "x");
        params.put("signType", "MD5");
        params.put("n", null);

        // sign, signType and the null-valued n are left out, and the & in a's value does not
        // appear, which gives a=1b=2 followed by the key.
        assertEquals(MD5Util.md5("a=1b=2key"), UCSDK.sign(params, "key"));
    }

    @Test
    public void submitRoleDataReachesUC() throws Exception {
        startServer();
        initAndLogin();
        RoleParams role = new RoleParams();
        role.roleId = "r1";
        role.roleName = "hero";
        role.roleLevel = 7;
        // serverId 3 is expected back as zoneId=3.
        role.serverId = 3;

        SDKCore.getInstance().getUser().submitRoleData(role);

        String logged = ShadowLog.getLogsForTag("UCGameSdk").get(1).msg;
        for (String field : new String[]{"roleId=r1", "roleName=hero", "roleLevel=7", "zoneId=3"}) {
            assertTrue(logged, logged.contains(field));
        }
    }

    @Test
    public void logoutClearsTheSession() throws Exception {
        startServer();
        initAndLogin();
        // Non-empty after sign-in, so the check below shows that logout reset it to an empty
        // string.
        assertFalse(AccountInfo.instance().getSid().isEmpty());

        SDKCore.getInstance().getUser().logout();

        assertEquals("", AccountInfo.instance().getSid());
    }

    @Test
    public void backKeyExitsToHome() throws Exception {
        startServer();
        // The server is started first so that the sign-in started by onCreate can complete.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.onBackPressed();

        assertTrue(main.isFinishing());
        // The home screen is expected as the next started Activity, an Intent with CATEGORY_HOME.
        Intent home = shadowOf(main).getNextStartedActivity();
        assertNotNull(home);
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }
}
