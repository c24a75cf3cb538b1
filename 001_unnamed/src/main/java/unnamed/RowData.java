package unnamed;

import java.lang.reflect.Method;

public class RowData {
    private String caseName;
    private boolean selected;

    public RowData(String caseName, boolean selected) {
        this.caseName = caseName;
        this.selected = selected;
    }

    /**
     * getName and getCaseName return the same field, as getSelected and isSelected do.
     */
    public String getName() {
        return caseName;
    }

    public String getCaseName() {
        return caseName;
    }

    public void setCaseName(String caseName) {
        this.caseName = caseName;
    }

    public boolean getSelected() {
        return selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    // Reads the property named key through its getter (key, getKey or isKey).
    public Object resolve(String key) throws ReflectiveOperationException {
        // Only the first letter is upper-cased: "caseName" is tried as caseName, getCaseName, then
        // isCaseName.
        String cap = key.isEmpty() ? key : Character.toUpperCase(key.charAt(0)) + key.substring(1);
        for (String name : new String[] { key, "get" + cap, "is" + cap }) {
            try {
                // getMethod finds only public methods, inherited ones included.
                Method getter = getClass().getMethod(name);
                // An exception thrown by the getter itself is not caught here, so the next form is
                // not tried.
                return getter.invoke(this);
            } catch (NoSuchMethodException e) {
                // try the next form
            }
        }
        throw new NoSuchMethodException(getClass().getName() + "." + key);
    }
}
