/*
 * Two no-argument callbacks, one for cancelling and one for confirming an exit.
 */
package com.qualatec.securitypay;

public interface IExitCallback {

    void onCancelExit();

    void onConfirmExit();
}
