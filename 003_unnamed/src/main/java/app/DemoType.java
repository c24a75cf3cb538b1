package app;

public enum DemoType {
    AUGMENT,
    DEMO_HQ_FLATTEN,
    DEMO_PATCH,
    DISABLED,
    VIRTUAL
}
