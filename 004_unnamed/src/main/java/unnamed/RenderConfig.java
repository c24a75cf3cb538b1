/*
 * Carries render settings: a popup callback, a key context, a deprecated property bag and an
 * optional source matrix. The first three setters return this so calls can be chained, while
 * setSource returns nothing.
 */
package unnamed;

import geometry.DoubleMatrix4;

public class RenderConfig {
    protected PopupCallback options;
    protected KeyContext parameters;
    @Deprecated
    protected PropertyBag legacyValues;
    /**
     * Stays null until setSource is called; callers must handle the null.
     */
    private DoubleMatrix4 source = null;

    /**
     * Source matrix; may be {@code null}
     */
    public DoubleMatrix4 getSource() {
        return source;
    }

    /**
     * Sets the source matrix
     */
    public void setSource(DoubleMatrix4 source) {
        this.source = source;
    }

    public PopupCallback getOptions() {
        return options;
    }

    public RenderConfig setOptions(PopupCallback options) {
        this.options = options;
        return this;
    }

    public KeyContext getParameters() {
        return parameters;
    }

    public RenderConfig setParameters(KeyContext parameters) {
        this.parameters = parameters;
        return this;
    }

    @Deprecated
    public PropertyBag getLegacyValues() {
        return legacyValues;
    }

    @Deprecated
    public RenderConfig setLegacyValues(PropertyBag legacyValues) {
        this.legacyValues = legacyValues;
        return this;
    }

    @Deprecated
    public Object getLegacyValue(String name) {
        // Gives null when no legacy bag is set, so a missing bag and a missing key look the same
        // to callers.
        return legacyValues != null ? legacyValues.get(name) : null;
    }

    @Deprecated
    public int getLegacyInt(String name, int defaultValue) {
        // Without a bag the default comes straight back; with one, the bag's getInt decides what
        // an absent key returns.
        return legacyValues != null ? legacyValues.getInt(name, defaultValue) : defaultValue;
    }
}
