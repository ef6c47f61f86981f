// Stand-in for the Mono for Android runtime, which the game's host supplies: it binds no managed
// code, but checks each registered method against the class's native methods and records it.
package mono.android;

import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Runtime {

    // Managed type name to its registered "name:signature" entries
    public static final Map<String, List<String>> registered = new LinkedHashMap<>();

    public static synchronized void register(String managedType, Class<?> type, String methods) {
        List<String> entries = new ArrayList<>();
        for (String entry : methods.split("\n")) {
            if (entry.isEmpty())
                continue;
            String[] parts = entry.split(":");
            String method = parts[0] + ":" + parts[1];
            if (!hasNative(type, parts[0], parts[1]))
                throw new NoSuchMethodError(type.getName() + "." + method);
            entries.add(method);
        }
        registered.put(managedType, entries);
    }

    private static boolean hasNative(Class<?> type, String name, String signature) {
        for (Method method : type.getDeclaredMethods()) {
            if (Modifier.isNative(method.getModifiers()) && method.getName().equals(name)
                    && signature.equals(MethodType.methodType(method.getReturnType(),
                            method.getParameterTypes()).toMethodDescriptorString()))
                return true;
        }
        return false;
    }
}
