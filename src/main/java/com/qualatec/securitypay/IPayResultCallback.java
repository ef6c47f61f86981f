/*
 * A single-method callback taking an integer pay status, so a lambda can implement it.
 */
package com.qualatec.securitypay;

public interface IPayResultCallback {

    void onPayResultCallback(int payStatus);
}
