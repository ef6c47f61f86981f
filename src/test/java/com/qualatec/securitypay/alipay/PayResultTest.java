/*
 * Robolectric tests of the step after the secure pay service answers. A result text fed to the
 * payer's message handler is parsed and posted to a local HttpServer, whose answer is then read
 * back. The tests check the forwarded fields and that unreadable results post nothing. They also
 * check that an answer whose psign does not verify never reaches the pay-result callback, and that
 * a non-JSON answer or a failed connection still ends the pay. The end of each pay is seen as
 * progressDialog becoming null.
 */
package com.qualatec.securitypay.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayResultTest {

    /**
     * Brace-wrapped resultStatus, memo and result parts, where result holds &-joined key="value"
     * pairs; the sign value holds "+", "/" and "=" to check that they survive parsing.
     */
    private static final String RESULT = "resultStatus={9000};memo={};result={partner=\"2088\""
            + "&out_trade_no=\"T1\"&success=\"true\"&sign_type=\"RSA\"&sign=\"c2ln+/==\"}";

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
    private final AliPayer payer = new AliPayer();
    private final StringBuilder payStatus = new StringBuilder();
    private HttpServer server;
    private String answer;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and the tests read the real one through
        // getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Records each request body and replies 200 with whatever answer holds at that moment, so
        // answer must be set before a request arrives.
        server.createContext("/pay", exchange -> {
            requests.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Each status is appended, so an empty builder at the end means the callback never ran.
        payer.payResultCallback = status -> payStatus.append(status);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void startPay(int port) throws Exception {
        JSONObject params = new JSONObject().put("applicationId", "app1").put("", "hidden")
                .put("merchantId", "m1").put("payTypeId", "2")
                .put("payUrl", "http://127.0.0.1:" + port + "/pay");
        payer.startPay(params.toString(), activity, new Handler(Looper.getMainLooper()));
        // finishPay closes this dialog: it tells when the pay's last step has run
        payer.progressDialog = new ProgressDialog(activity);
    }

    private void awaitFinish() throws Exception {
        // Polls for up to ten seconds, idling the main looper every 10 ms so that callbacks queued
        // there, including the one ending the pay, can run.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (payer.progressDialog == null)
                return;
        }
        fail("the pay did not finish");
    }

    @Test
    public void resultIsPostedAndUnverifiedAnswerNeverReachesCallback() throws Exception {
        // The server's message is Base64 of UTF-8 JSON, the form Decoder reads.
        String message = Base64.encodeToString(
                "{\"resultCode\":\"0000\",\"orderStat\":\"1\"}".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        answer = new JSONObject().put("message", message).put("psign", "c2ln").toString();
        startPay(server.getAddress().getPort());
        // Sends RESULT straight to the payer's own handler, skipping the secure pay service.
        payer.messageHandler.obtainMessage(0, RESULT).sendToTarget();
        awaitFinish();

        // The request body is JSON whose message field is itself JSON text.
        JSONObject request = new JSONObject(requests.poll(10, TimeUnit.SECONDS));
        JSONObject sent = new JSONObject(request.getString("message"));
        assertEquals("app1", sent.getString("applicationId"));
        assertEquals("m1", sent.getString("merchantId"));
        JSONObject info = sent.getJSONObject("paySystemResultInfo");
        assertEquals("2088", info.getString("partner"));
        assertEquals("T1", info.getString("out_trade_no"));
        assertEquals("RSA", info.getString("sign_type"));
        assertEquals("c2ln+/==", info.getString("sign"));
        // success is one of RESULT's pairs, yet it is not forwarded into paySystemResultInfo.
        assertFalse(info.has("success"));
        // psign does not verify, so no status was reported.
        assertEquals("", payStatus.toString());
    }

    @Test
    public void unreadableResultSendsNothing() throws Exception {
        startPay(server.getAddress().getPort());
        // With no result part, the pay must end within one idle of the looper, before any HTTP
        // round trip could finish.
        payer.messageHandler.obtainMessage(0, "resultStatus={6001};memo={cancelled}").sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(payer.progressDialog);

        startPay(server.getAddress().getPort());
        // An empty result part is handled the same way.
        payer.messageHandler.obtainMessage(0, "resultStatus={6001};memo={cancelled};result={}").sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(payer.progressDialog);
        // Waits briefly to make sure no request reached the server.
        assertNull(requests.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void answerThatIsNotJsonAndFailedRequestEndThePay() throws Exception {
        // An HTML answer cannot be read as JSON, yet the pay must still finish.
        answer = "<html>busy</html>";
        startPay(server.getAddress().getPort());
        payer.messageHandler.obtainMessage(0, RESULT).sendToTarget();
        awaitFinish();
        // The request still went out exactly once.
        assertEquals(1, requests.size());

        // With the server stopped, the post cannot connect, and the pay must still end.
        server.stop(0);
        startPay(server.getAddress().getPort());
        payer.messageHandler.obtainMessage(0, RESULT).sendToTarget();
        awaitFinish();
        // Neither ending reported a status.
        assertEquals("", payStatus.toString());
    }
}
