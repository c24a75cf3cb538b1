package unnamed;

import annotations.Nullable;

// the model a tiling worker reports on: the pane whose strategy steps the export and the colour ranges of the tiles
public class TileModel {

    private final SizedPane pane;
    private final SizedPane[] colorRanges;

    public TileModel(SizedPane pane, SizedPane[] colorRanges) {
        this.pane = pane;
        this.colorRanges = colorRanges;
    }

    public SizedPane getPane() {
        return pane;
    }

    /**
     * Null when there is no pane; otherwise whatever the pane's strategy is, which may itself be
     * null.
     */
    public @Nullable Progress getInfo() {
        return pane == null ? null : pane.getStrategy();
    }

    // announces the status through the pane's progress
    public void setStatus(Icon2 status) {
        // Without a pane or a strategy the status is dropped silently.
        Progress progress = getInfo();
        if (progress != null)
            progress.emit(status);
    }
}
