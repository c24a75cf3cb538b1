package unnamed;

import javax.swing.JButton;

// one line of a GridPane: its five cell texts and the button at its end
class GridEntry {
    final GridPane owner;
    /**
     * Always five cells per line. The button stays null until it is assigned.
     */
    final String[] cells = new String[5];
    JButton button;

    GridEntry(GridPane owner) {
        this.owner = owner;
    }
}
