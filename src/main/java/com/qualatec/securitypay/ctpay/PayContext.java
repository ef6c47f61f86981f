/*
 * Wraps one Handler, readable within the package, that pay results are posted to.
 */
package com.qualatec.securitypay.ctpay;

import android.os.Handler;

public final class PayContext {

    final Handler handler;

    public PayContext(Handler handler) {
        this.handler = handler;
    }
}
