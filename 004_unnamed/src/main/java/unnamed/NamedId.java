package unnamed;

/** struct to hold a label and a associated id */
class NamedId {

    final int id;
    final String label;

    /**
     * Constructor
     * @param id the id
     * @param label the label
     */
    public NamedId(final int id, final String label) {
        this.id = id;
        this.label = label;
    }
}
