package unnamed;

// what a template rule is filled and tested for: its values by property, by path property and by key
public interface RuleSubject {
    /**
     * Three overloads; the argument's static type decides which one is called.
     */
    Object getValue(Property property);

    Object getValue(PathProperty property);

    Object getValue(PropertyKey key);

    String getString(Property property);
}
