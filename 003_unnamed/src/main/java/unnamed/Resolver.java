package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

// resolves a name, or a dotted path of names, against an object: a map's entry, a getter, a method or a field
public class Resolver {

    private final String path;
    private final Object target;
    private Object value;
    private Object owner;
    private Method method;

    public Resolver(String path, Object target) {
        this.path = path;
        this.target = target;
    }

    // resolves the path against the object (the resolver's own target when null) and keeps what it names
    public Object resolve(Object source) {
        value = Resolver.resolve(path, source != null ? source : target);
        return value;
    }

    public Object getValue() {
        return value;
    }

    // finds the method the path names on the object that takes the argument; null when it has none
    public Object resolve(Object source, Object argument) {
        owner = source != null ? source : target;
        method = null;
        if (owner != null) {
            // getMethods holds the public methods, inherited ones too, in no fixed order, so with
            // overloads which one is found is not fixed
            for (Method candidate : owner.getClass().getMethods()) {
                if (candidate.getName().equals(path) && candidate.getParameterCount() == 1
                        && (argument == null || candidate.getParameterTypes()[0].isInstance(argument))) {
                    method = candidate;
                    break;
                }
            }
        }
        value = method;
        return method;
    }

    // calls the method found by resolve(source, argument) with the argument and keeps its result
    public Object apply(Object argument) {
        // nothing found by resolve(source, argument): null
        if (method == null) {
            return null;
        }
        try {
            value = method.invoke(owner, argument);
        } catch (ReflectiveOperationException e) {
            // a method that throws, or cannot be called, leaves null
            value = null;
        }
        return value;
    }

    public static Object resolve(String path, Object target) {
        // a null or empty path names the target itself
        if (path == null || path.isEmpty()) {
            return target;
        }
        Object current = target;
        // each name is resolved on the previous result; e.g. "owner.name" on a map takes its
        // "owner" entry, then getName() of that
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
        // a map is read by key only, never through a getter
        if (target instanceof Map<?, ?> map) {
            return map.get(name);
        }
        // an empty name, as in "a..b", makes charAt throw
        String suffix = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        // getX, then isX, then a method named just x; only public methods without parameters are
        // found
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
            // a public field is the last form tried
            Field field = target.getClass().getField(name);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
