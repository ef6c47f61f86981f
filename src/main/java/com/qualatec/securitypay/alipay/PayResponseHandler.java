/*
 * Handles the server's reply to a submitted payment result. onSuccess decodes the message, checks
 * it against psign, requires resultCode 0000 and then passes the numeric orderStat to the payer's
 * callback. Signature, result-code and JSON failures end the payer through finishPay with code
 * 1000 or 1014.
 */
package com.qualatec.securitypay.alipay;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qualatec.common.CommonUtil;
import com.qualatec.common.Decoder;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayResponseHandler extends AsyncHttpResponseHandler {

    private AliPayer payer;

    public PayResponseHandler(AliPayer payer) {
        this.payer = payer;
    }

    @Override
    public final void onSuccess(String response) {
        try {
            JSONObject json = new JSONObject(response);
            String message = Decoder.decode(json.getString("message"));
            String psign = json.getString("psign");
            if (CommonUtil.verifySign(message, psign, "") == false) {
                payer.finishPay(1000, "response: " + response);
                return;
            }

            json = new JSONObject(message);
            String resultCode = json.getString("resultCode");
            if (resultCode.equals("0000") == false) {
                payer.finishPay(1000,
                        "response: " + resultCode);
                return;
            }
            if (payer.payResultCallback != null) {
                int payStatus = -1;
                try {
                    // A missing or non-numeric orderStat is reported as -1 instead of failing the
                    // response.
                    payStatus = Integer.parseInt(json.getString("orderStat"));
                }
                catch (Exception e) {
                    payStatus = -1;
                }
                payer.payResultCallback.onPayResultCallback(payStatus);
            }

        }
        catch (JSONException e) {
            payer.finishPay(1014,
                    "response: " + response);
            return;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onFailure(Throwable error, String content) {
        // The fallback text is read from payer.activity while the arguments are evaluated, before
        // finishPay clears that field.
        payer.finishPay(
                1000,
                (content == null) ? CommonUtil.getResString(payer.activity,
                        "tw_err_network") : content);
    }
}
