/*
 * The handler is bound to the main looper, so each message's result text is handled on the UI
 * thread. If parseResult gives null, the pay finishes with 1014 and the raw text. Otherwise the
 * request goes as UTF-8 JSON to the params' payUrl, and PayResponseHandler takes the reply.
 */
package com.qualatec.securitypay.alipay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.entity.StringEntity;

// Takes the secure pay service's result text and posts it to the pay server
final class PayMessageHandler extends Handler {

    private final AliPayer payer;

    PayMessageHandler(AliPayer payer) {
        super(Looper.getMainLooper());
        this.payer = payer;
    }

    @Override
    public void handleMessage(Message msg) {
        String result = (String) msg.obj;
        String request = payer.parseResult(result);
        if (request == null) {
            payer.finishPay(1014, "result: " + result);
            return;
        }
        new AsyncHttpClient().post(payer.activity, payer.payParams.optString("payUrl"),
                new StringEntity(request, "UTF-8"), "application/json",
                new PayResponseHandler(payer));
    }
}
