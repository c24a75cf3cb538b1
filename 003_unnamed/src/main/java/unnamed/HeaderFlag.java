package unnamed;

public enum HeaderFlag {
    /**
     * No constants are declared, so values() is empty.
     */
    ;

    private final boolean mandatory;

    HeaderFlag(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public boolean isMandatory() {
        return mandatory;
    }
}
