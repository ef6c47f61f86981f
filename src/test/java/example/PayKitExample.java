/*
 * Runs three parts of the kit in turn and prints every result a main-looper handler receives. The
 * parts are an AliPayer pay given only a payUrl, three ctpay listener calls through the proxy, and
 * the peer's registration and activation records. Nothing is asserted; the output is meant for
 * reading.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.ctpay.sdk.PayListener;

import com.qualatec.securitypay.alipay.AliPayer;
import com.qualatec.securitypay.ctpay.PayContext;
import com.qualatec.securitypay.ctpay.PayInvocationHandler;

import dranero.droid.AndroidPurchaseService;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The pay kit as a game uses it, under Robolectric; run it with the README's example command.
@RunWith(RobolectricTestRunner.class)
public class PayKitExample {

    @Test
    public void run() throws Throwable {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                System.out.println("  result " + msg.what + ": " + msg.obj);
            }
        };

        System.out.println("Alipay pay:");
        // Under Robolectric this takes the same setup as AliPayerTest's first test, so a 1007
        // result is printed.
        new AliPayer().startPay("{\"payUrl\":\"http://127.0.0.1:8080/pay\"}", activity, handler);
        // Idling delivers the posted results, so they print before the next heading.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("China Telecom pay callbacks:");
        PayListener listener = (PayListener) Proxy.newProxyInstance(PayListener.class.getClassLoader(),
                new Class<?>[] { PayListener.class }, new PayInvocationHandler(new PayContext(handler)));
        listener.paySuccess("paid");
        listener.payCancel("cancelled");
        // -207 is printed as code 1024 with the fixed text in place of "sms failed".
        listener.payFailed("sms failed", -207);
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Purchase peer:");
        AndroidPurchaseService service = new AndroidPurchaseService();
        // The registration map is static, so every type registered so far in this JVM is printed,
        // not only this peer's.
        System.out.println("  registered " + mono.android.Runtime.registered);
        System.out.println("  activated " + mono.android.TypeManager.activated.get(service));
    }
}
