/*
 * A single callback that carries a result code, a message and data text.
 */
package com.qualatec.securitypay;

public interface IPayCallback {

    void onPayCallback(int resultCode, String message, String data);
}
