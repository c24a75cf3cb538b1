package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

// resolves a name, or a dotted path of names, against an object: a map's entry, a getter, a method or a field
public class Resolver {

    public static Object resolve(String path, Object target) {
        if (path == null || path.isEmpty()) {
            return target;
        }
        Object current = target;
        for (String name : path.split("\\.")) {
            if (current == null) {
                return null;
            }
            current = resolveName(name, current);
        }
        return current;
    }

    public static Object lookup(String path, Object target) {
        return resolve(path, target);
    }

    private static Object resolveName(String name, Object target) {
        if (target instanceof Map<?, ?> map) {
            return map.get(name);
        }
        String suffix = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (String candidate : new String[] {"get" + suffix, "is" + suffix, name}) {
            try {
                Method method = target.getClass().getMethod(candidate);
                return method.invoke(target);
            } catch (NoSuchMethodException e) {
                // try the next form of the name
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        try {
            Field field = target.getClass().getField(name);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
