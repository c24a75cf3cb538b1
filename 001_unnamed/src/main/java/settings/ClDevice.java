package settings;

public enum ClDevice {
    VIRTUAL, AUGMENT, DEMO_PATCH, DEMO_HQ_FLATTEN;

    public String getLabel() {
        String text = name().replace('_', ' ').toLowerCase();
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
