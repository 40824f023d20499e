/*
 * Drives WXEntryActivity with sign-in answers built by the WeChat SDK's own classes and checks
 * what it broadcasts. answer() writes a SendAuth.Resp into a bundle, has MMessageActV2.send start
 * the activity, and takes back the recorded Intent. assertOneBroadcast then checks the action,
 * package and code of the only broadcast. Broadcasts pile up on the shared application, so each
 * test counts on Robolectric's fresh environment per test.
 */
package com.alvevel.app.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** WeChat's answer to a sign-in request, made with the SDK's own classes. */
    private Intent answer(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        MMessageActV2.send(app, args);
        // Under Robolectric, send only records the started Intent and opens no activity, so the
        // Intent is taken from the shadow and given the SDK's message token extra before the test
        // launches it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent.putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
    }

    private void assertOneBroadcast(String code) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals("com.alvevel.app.WECHAT_AUTH", sent.get(0).getAction());
        assertEquals("com.alvevel.app", sent.get(0).getPackage());
        assertEquals(code, sent.get(0).getStringExtra("code"));
    }

    @Test
    public void successBroadcastsTheCodeAndFinishes() {
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer(0, "c1")).create().get().isFinishing());
        assertOneBroadcast("c1");
    }

    @Test
    public void cancelBroadcastsNothingAndFinishes() {
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer(-2, null)).create().get().isFinishing());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void laterAnswerThroughOnNewIntentBroadcastsItsCode() {
        // The first answer carries no code and broadcasts nothing, so the single broadcast of c2
        // shows that the answer delivered through onNewIntent is handled.
        Robolectric.buildActivity(WXEntryActivity.class, answer(-2, null)).create().newIntent(answer(0, "c2"));
        assertOneBroadcast("c2");
    }
}
