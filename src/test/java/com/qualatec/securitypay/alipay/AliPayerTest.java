/*
 * Robolectric tests of AliPayer.startPay. Given JSON params with a payUrl, it returns false,
 * reports 1007 with the not-exist text, copies the plugin asset to temp.apk in the cache and then
 * starts the package installer. A null argument or params that are not JSON give false and report
 * nothing. Results arrive through a main-looper handler, so each check idles the looper first.
 */
package com.qualatec.securitypay.alipay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AliPayerTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Message> results = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message.obtain copies the message, since the looper recycles the original after
            // handleMessage returns.
            results.add(Message.obtain(msg));
        }
    };

    @Test
    public void payReportsMissingPluginAndInstallsIt() throws Exception {
        assertFalse(new AliPayer().startPay("{\"payUrl\":\"http://127.0.0.1/pay\"}", activity, handler));
        // Runs the queued result message so that results holds it.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        assertEquals(1007, results.get(0).what);
        assertEquals(activity.getString(com.evvelia.stickmanepicgh.R.string.tw_err_alipay_notexist),
                results.get(0).obj);
        File plugin = new File(activity.getCacheDir(), "temp.apk");
        try (InputStream asset = activity.getAssets().open("alipay-msp.apk")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(plugin.toPath()));
        }

        Intent install = null;
        // The install is posted back to the main looper, so the test polls for up to five seconds,
        // idling the looper every 10 ms, until a started activity appears.
        for (long end = System.currentTimeMillis() + 5000; install == null
                && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(activity).getNextStartedActivity();
        }
        // install dismisses the progress dialog before it starts the installer.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(plugin), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void missingArgumentsOrParamsThatAreNotJsonGiveFalse() {
        AliPayer payer = new AliPayer();
        assertFalse(payer.startPay(null, activity, handler));
        // Each null argument, and key=value text in place of JSON, is rejected before any dialog
        // is shown or message is sent.
        assertFalse(payer.startPay("{}", null, handler));
        assertFalse(payer.startPay("{}", activity, null));
        assertFalse(payer.startPay("payUrl=http://127.0.0.1/pay", activity, handler));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, results.size());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
