/*
 * Wraps PayInvocationHandler in a dynamic PayListener proxy, so every listener call goes through
 * its invoke. The tests check the what and obj of the messages it posts to the main-looper handler
 * held by its PayContext.
 */
package com.qualatec.securitypay.ctpay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.ctpay.sdk.PayListener;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayInvocationHandlerTest {

    private final List<String> results = new ArrayList<>();
    private final PayListener listener = (PayListener) Proxy.newProxyInstance(
            PayListener.class.getClassLoader(), new Class<?>[] { PayListener.class },
            new PayInvocationHandler(new PayContext(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    results.add(msg.what + " " + msg.obj);
                }
            })));

    /**
     * Idles the main looper first, so every posted message has reached results.
     */
    private List<String> results() {
        shadowOf(Looper.getMainLooper()).idle();
        return results;
    }

    @Test
    public void callbacksReachTheHandler() {
        listener.paySuccess("order 1 paid");
        listener.payCancel("order 2 cancelled");
        listener.payFailed("order 3 failed", -100);

        // Success posts 0 and cancel posts 2000, each with the caller's message; failure code -100
        // posts 1000 with empty text.
        assertEquals(List.of("0 order 1 paid", "2000 order 2 cancelled", "1000 "), results());
    }

    @Test
    public void failureCodesAreMappedAndUnknownOnesDropped() {
        listener.payFailed("sms", -207);
        listener.payFailed("unknown", -1);

        // -207 maps to 1024 with a fixed text in place of the caller's message, and -1 posts
        // nothing.
        assertEquals(List.of("1024 \u8ba1\u8d39\u77ed\u4fe1\u53d1\u9001\u5931\u8d25"), results());
    }

    @Test
    public void otherMethodsAnswerMinusOne() {
        // On a proxy, Object methods such as hashCode also go through invoke; here it answers -1
        // and posts nothing.
        assertEquals(-1, listener.hashCode());
        assertEquals(List.of(), results());
    }
}
