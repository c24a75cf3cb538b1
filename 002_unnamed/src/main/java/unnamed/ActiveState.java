package unnamed;

// the colour mode chosen in the overlay, kept while the overlay is closed; null until one is chosen
class ActiveState {
    /**
     * Each state belongs to one owner.
     */
    final Util owner;
    Boolean value;

    ActiveState(Util owner) {
        this.owner = owner;
    }
}
