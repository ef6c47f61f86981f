// Stand-in for the Mono for Android runtime's type manager, which the game's host supplies: it
// creates no managed peer, but records the managed type activated for each Java object.
package mono.android;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public final class TypeManager {

    public static final Map<Object, List<String>> activated = new IdentityHashMap<>();

    public static synchronized void Activate(String typeName, String signature, Object instance,
            Object[] parameterList) {
        activated.computeIfAbsent(instance, key -> new ArrayList<>()).add(typeName);
    }
}
