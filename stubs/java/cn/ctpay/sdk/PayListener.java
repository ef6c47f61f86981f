// Stand-in for the China Telecom pay SDK's listener, which the game proxies with PayInvocationHandler.
package cn.ctpay.sdk;

public interface PayListener {

    void paySuccess(String message);

    void payCancel(String message);

    void payFailed(String message, int errorCode);
}
