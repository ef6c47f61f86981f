/*
 * Receives calls made on a dynamic proxy and turns the payment SDK's callbacks into result
 * messages on the payer's handler. A method is recognised by its name and exact parameter types.
 * paySuccess(String) and payCancel(String) forward their text with codes 0 and 2000, and
 * payFailed(String, int) maps the int to a plugin code. Recognised methods return 1, and any other
 * method returns -1 without sending a message.
 */
package com.qualatec.securitypay.ctpay;

import com.qualatec.common.CommonUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class PayInvocationHandler implements InvocationHandler {

    private PayContext payer;

    public PayInvocationHandler(PayContext payer) {
        this.payer = payer;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {

        String methodName = method.getName();
        Class<?>[] parameterTypes = method.getParameterTypes();

        // Overloads with other parameter types fall through to the -1 result.
        if ("paySuccess".equals(methodName)
                && 1 == parameterTypes.length
                && String.class == parameterTypes[0]) {

            CommonUtil.sendResult(payer.handler, 0, (String) args[0]);
            return 1;
        }

        if ("payCancel".equals(methodName)
                && 1 == parameterTypes.length
                && String.class == parameterTypes[0]) {

            CommonUtil.sendResult(payer.handler, 2000, (String) args[0]);
            return 1;
        }

        // The int argument reaches args[1] boxed as an Integer; the message in args[0] is not
        // used, and each code sends its own fixed text.
        if ("payFailed".equals(methodName)
                && 2 == parameterTypes.length
                && String.class == parameterTypes[0]
                && int.class == parameterTypes[1]) {

            // Map the SDK's failure codes to the plugin's result codes
            switch ((Integer) args[1]) {
                // Example: payFailed("x", -206) sends code 1023 to the handler.
                case -207:
                    CommonUtil.sendResult(payer.handler, 1024, "\u8ba1\u8d39\u77ed\u4fe1\u53d1\u9001\u5931\u8d25");
                    break;
                case -206:
                    CommonUtil.sendResult(payer.handler, 1023, "\u8ba1\u8d39\u65b9\u6cd5\u8c03\u7528\u8fc7\u5feb");
                    break;
                case -205:
                    CommonUtil.sendResult(payer.handler, 1022, "");
                    break;
                case -204:
                    CommonUtil.sendResult(payer.handler, 1021, "");
                    break;
                case -203:
                    CommonUtil.sendResult(payer.handler, 1019, "\u6e20\u9053ID\u6570\u636e\u5f02\u5e38");
                    break;
                case -202:
                    CommonUtil.sendResult(payer.handler, 1018, "\u8ba1\u8d39\u9053\u5177\u522b\u540d\u9519\u8bef");
                    break;
                // Both -201 and -100 map to the generic code 1000.
                case -201:
                    CommonUtil.sendResult(payer.handler, 1000, "\u8ba1\u8d39\u56de\u8c03\u5bf9\u8c61\u4e3a\u7a7a");
                    break;
                case -200:
                    CommonUtil.sendResult(payer.handler, 1020, "\u521d\u59cb\u5316\u5931\u8d25\uff0c\u65e0\u6cd5\u8fdb\u884c\u8ba1\u8d39");
                    break;
                case -103:
                    CommonUtil.sendResult(payer.handler, 1017,
                            "\u5e94\u7528\u6821\u9a8c\u5931\u8d25\uff0c\u7533\u62a5\u4fe1\u606f\u548c\u5f53\u524d\u4ea7\u54c1\u4e0d\u4e00\u81f4");
                    break;
                case -102:
                    CommonUtil.sendResult(payer.handler, 1016, "\u65e0\u6cd5\u8bfb\u53d6\u5f53\u524d\u5e94\u7528\u4fe1\u606f");
                    break;
                case -101:
                    CommonUtil.sendResult(payer.handler, 1015, "");
                    break;
                case -100:
                    CommonUtil.sendResult(payer.handler, 1000, "");
                    break;
                // Unlisted codes send no message, but the call still returns 1 below.
                default:
                    break;
            }
            return 1;
        }

        // -1 marks a method this handler does not recognise.
        return -1;
    }
}
