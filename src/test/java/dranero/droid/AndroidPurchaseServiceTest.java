/*
 * Checks that constructing AndroidPurchaseService registers its managed type with three native
 * callbacks, each as name and JVM descriptor, and activates that type once for the new object.
 */
package dranero.droid;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

public class AndroidPurchaseServiceTest {

    private static final String TYPE = "DraneRo.Droid.AndroidPurchaseService, DraneRo.ChinaMobileGH, "
            + "Version=1.0.0.0, Culture=neutral, PublicKeyToken=null";

    @Test
    public void creatingThePeerRegistersCallbacksAndActivatesOnePeer() throws Throwable {
        AndroidPurchaseService service = new AndroidPurchaseService();

        // Entries keep registration order; (ILjava/lang/String;Ljava/lang/String;)V means an int
        // and two Strings, returning void.
        assertEquals(List.of("n_onPayCallback:(ILjava/lang/String;Ljava/lang/String;)V",
                "n_onCancelExit:()V", "n_onConfirmExit:()V"), mono.android.Runtime.registered.get(TYPE));
        assertEquals(List.of(TYPE), mono.android.TypeManager.activated.get(service));
    }
}
