package unnamed;

public class ConsolePane implements Pane {
    /**
     * Holds only its prompter; the pane keeps no other state.
     */
    final ConsolePrompter owner;

    public ConsolePane(ConsolePrompter owner) {
        this.owner = owner;
    }
}
