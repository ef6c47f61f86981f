// Stand-in for the callback interface of Alipay's secure pay service, which the plugin supplies.
package com.alipay.android.app;

public interface IRemoteServiceCallback {

    abstract class Stub implements IRemoteServiceCallback {
    }
}
