package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.lang.reflect.Method;

// the value a tree node shows; its columns are read from the value's properties by name
public class NodeValue {

    /**
     * The flavor under which a node value is transferred as a Java object of this class.
     */
    public static final DataFlavor FLAVOR = new DataFlavor(NodeValue.class, "NodeValue");

    private final Object value;

    public NodeValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    // the value shown in the named column
    public Object getValue(String column) throws ReflectiveOperationException {
        return evaluate(column);
    }

    public Object getPayload() {
        return value;
    }

    public boolean isValid() {
        return value != null;
    }

    public Availability getAvailability() {
        return value instanceof Availability availability ? availability : null;
    }

    // the value of the property named by the column: its getter, is-getter or a method of that name
    public Object evaluate(String property) throws ReflectiveOperationException {
        if (value == null || property == null || property.isEmpty()) {
            return null;
        }
        // Only the first character is upper-cased. For "area" the forms tried are getArea, isArea,
        // then area.
        String suffix = Character.toUpperCase(property.charAt(0)) + property.substring(1);
        for (String name : new String[] {"get" + suffix, "is" + suffix, property}) {
            try {
                // getMethod finds only public methods with no arguments, inherited ones included.
                // An exception thrown by the getter itself comes out as InvocationTargetException
                // and ends the search.
                Method method = value.getClass().getMethod(name);
                return method.invoke(value);
            } catch (NoSuchMethodException e) {
                // try the next form of the name
            }
        }
        // Null here cannot be told apart from a property whose value is null.
        return null;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
