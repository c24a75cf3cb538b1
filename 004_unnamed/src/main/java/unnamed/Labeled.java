package unnamed;

interface Labeled {
    /**
     * Returns a string representation of the object
     */
    @Override
    abstract String toString();
}
