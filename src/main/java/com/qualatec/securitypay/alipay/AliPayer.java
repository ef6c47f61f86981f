/*
 * Starts an Alipay payment run and turns the payment service's output into a signed message for
 * the server. startPay checks its input, parses the parameters and marks the payer busy. It then
 * copies the bundled plugin into the cache directory, starts a background check and reports
 * through finishPay. finishPay is the shared exit: it dismisses the dialog, sends the result code
 * to the caller's handler, and clears the activity, the handler and the busy flag. parseResult and
 * sign build the signed result payload from the stored parameters.
 */
package com.qualatec.securitypay.alipay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.util.Log;

import com.qualatec.common.CommonUtil;
import com.qualatec.securitypay.IPayResultCallback;

import java.io.File;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public final class AliPayer {

    private Handler callbackHandler;
    public Activity activity;
    public IPayResultCallback payResultCallback;
    JSONObject payParams;
    /**
     * Blocks a second startPay while one is in progress; only finishPay sets it back to false.
     */
    private boolean running = false;

    ProgressDialog progressDialog = null;

	/**
	 * Returns false on every path, so the outcome reaches the caller only as a message on
	 * callbackHandler.
	 */
	public final boolean startPay(String payParams, Activity activity,
			Handler callbackHandler) {
		if (payParams == null || activity == null || callbackHandler == null) {
			return false;
		}

		if (running) {
			return false;
		}

		try {
			// Malformed JSON is rejected before any state changes, so running stays false.
			this.payParams = new JSONObject(payParams);
		}
		catch (JSONException e) {
			return false;
		}

		running = true;

		this.activity = activity;
		this.callbackHandler = callbackHandler;

		PluginLoader installer = new PluginLoader(this.activity);
		File cache = installer.context.getCacheDir();
		// The bundled plugin APK is copied to a fixed path in the app cache, and that path is
		// handed to the background task.
		String pluginPath = cache.getAbsolutePath() + "/temp.apk";
		PluginLoader.copyAsset(installer.context, "alipay-msp.apk", pluginPath);

		installer.dialog = CommonUtil.showProgress(installer.context, null,
				"正在检测安全支付服务版本", false);
		new Thread(new DownloadTask(installer, pluginPath)).start();
		// The result is reported right away while the plugin check runs on its own thread
		finishPay(
				1007,
				CommonUtil.getResString(activity, "tw_err_alipay_notexist"));

		return false;
	}

	Handler messageHandler = new PayMessageHandler(this);
    /**
     * Signs content with an RSA private key decoded from PKCS#8 bytes and returns the signature as
     * Base64; any failure in key decoding, algorithm lookup or signing is printed and null is
     * returned.
     */
    public static String sign(String content) {
        try {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec( Base64Util.decode("") );
            KeyFactory keyf = KeyFactory.getInstance( "RSA" );
            PrivateKey priKey = keyf.generatePrivate( priPKCS8 );

            java.security.Signature signature = java.security.Signature
                    .getInstance( "" );

            signature.initSign( priKey );
            signature.update( content.getBytes( "utf-8" ) );

            byte[] signed = signature.sign();

            return Base64Util.encode(signed);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
    
    /**
     * The result is sent before callbackHandler is cleared, because the send needs it; once
     * running is false the payer can be started again.
     */
    void finishPay(int resultCode, String message) {
		closeProgress();
		CommonUtil.sendResult(callbackHandler, resultCode, message);
		activity = null;
		callbackHandler = null;
		running = false;
    }
    
    /**
     * Exceptions from dismiss are logged instead of thrown, so finishPay still goes on to send the
     * result.
     */
    final void closeProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
        catch (Exception e) {
            Log.e("AliPayer", "closeProgress() exception: " + e.toString());
        }
    }
    /**
     * Converts the raw payment output into a JSON object with message and psign, or returns null
     * if a key is missing or a marker is not found.
     */
    String parseResult(String result) {
        try {
            JSONObject json = CommonUtil
					.splitToJson(result, ";");
            String paymentResult = json.getString("result");
            // Strip the surrounding braces of the result value
            paymentResult = paymentResult.substring(1,
                    paymentResult.length() - 1);
            // Example: a result value {a=1&success=true&sign_type=RSA&sign=x} becomes a=1 plus
            // &sign_type=RSA&sign=x, which drops the success field; a missing &success= or
            // &sign_type= gives index -1, the substring throws, and null is returned.
            String content = paymentResult.substring(0,
                    paymentResult.indexOf("&success="));
            String signature = paymentResult.substring(paymentResult
                    .indexOf("&sign_type="));

            String paymentResultInfo = content + signature;
            // Quotes are removed before the &-separated pairs are turned into JSON.
            paymentResultInfo = paymentResultInfo.replace("\"", "");

            json = CommonUtil
					.splitToJson(paymentResultInfo, "&");

            JSONObject jsonMessage = new JSONObject();
            // Each parameter is read with getString, so a missing key ends in JSONException and a
            // null result.
            jsonMessage.put("applicationId",
                    payParams.getString("applicationId"));
            jsonMessage.put("", payParams.getString(""));
            jsonMessage.put("merchantId", payParams.getString("merchantId"));
            jsonMessage.put("payTypeId", payParams.getString("payTypeId"));
            jsonMessage.put("paySystemResultInfo", json);

            JSONObject jsonPks = new JSONObject();
            jsonPks.put("message", jsonMessage.toString());
            // The signature covers exactly the string stored under message.
            jsonPks.put("psign", sign(jsonMessage.toString()));

            return jsonPks.toString();
        }
        catch (JSONException | StringIndexOutOfBoundsException e) {
            return null;
        }
    }
}
