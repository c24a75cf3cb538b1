package app.image;

public enum ScanType {
    _2K, _8K, SCAN, UHD, SCANUHD;

    public static String[] getLabels() {
        // labels come in declaration order, the order of values()
        ScanType[] types = values();
        String[] labels = new String[types.length];
        for (int i = 0; i < types.length; i++)
            labels[i] = types[i].getLabel();
        return labels;
    }

    // the type's label: its name without the leading '_'
    public String getLabel() {
        // names cannot start with a digit, hence the '_'; e.g. _2K gives "2K", SCANUHD stays
        // "SCANUHD"
        return name().startsWith("_") ? name().substring(1) : name();
    }
}
