package unnamed;

// lays out the frame for the opened page session on the event dispatch thread
class PageLoadTask implements Runnable {
    final MainFrame6 owner;
    private final PageSession model;

    PageLoadTask(MainFrame6 owner, PageSession model) {
        this.owner = owner;
        this.model = model;
    }

    @Override
    public void run() {
        // Builds the layout only when run, not on construction, so the task can be queued once the
        // session is open.
        owner.buildLayout(model);
    }
}
