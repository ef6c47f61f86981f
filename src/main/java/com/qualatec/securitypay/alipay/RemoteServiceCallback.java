/*
 * Binder stub for the remote callback interface; the constructor keeps nothing from its host
 * argument.
 */
package com.qualatec.securitypay.alipay;

import com.alipay.android.app.IRemoteServiceCallback;

final class RemoteServiceCallback extends IRemoteServiceCallback.Stub {

    RemoteServiceCallback(RemoteServiceHost rsh) {
    }
}
