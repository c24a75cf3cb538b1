package app.image;

public enum ScanType {
    _2K, _8K, SCAN, UHD, SCANUHD;

    public static String[] getLabels() {
        ScanType[] types = values();
        String[] labels = new String[types.length];
        for (int i = 0; i < types.length; i++)
            labels[i] = types[i].name().startsWith("_") ? types[i].name().substring(1) : types[i].name();
        return labels;
    }
}
