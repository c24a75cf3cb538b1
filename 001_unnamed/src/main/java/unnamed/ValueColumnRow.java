package unnamed;

// a column of an ItemTableModel, known by its header name
class ValueColumnRow implements CheckItem {
    private final ItemTableModel model;
    private final String name;

    ValueColumnRow(ItemTableModel model, String name) {
        this.model = model;
        this.name = name;
    }

    @Override
    public String getKey() {
        // Key and text are both the header name, so two columns with the same header cannot be
        // told apart.
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
