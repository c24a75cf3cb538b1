/*
 * Runs one dispatch of the active tool in the background, using the stored scale and offsets.
 * Status is shown on the optional progress panel, along with a stop button bound to this task. The
 * progress is then forced to 100 and the panel is hidden.
 */
package unnamed;

class RenderTask extends BackgroundTask {
    
    /**
     * This field and the three below are handed unchanged to ActionDispatcher.dispatch.
     */
    private final ActiveTool source;
    private final float scale;
    private final double offsetX;
    private final double offsetY;
    private static final String title;

    // decodes the title string
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 16;
                    break;
                case 4:
                    key = 84;
                    break;
                case 5:
                    key = 22;
                    break;
                default:
                    key = 69;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (13 ^ key));
            index++;
        } while (index < chars.length);
        title = new String(chars).intern();
    }

    RenderTask(ProgressPanel progressPanel, ActiveTool source, float scale, double offsetX, double offsetY) {
        super(progressPanel);
        this.source = source;
        this.scale = scale;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public Integer doInBackground() {
        super.doInBackground();
        // Publishes 0 before any work so observers start from an empty bar.
        publish(new Integer[] { 0 });
        if (this.progressPanel != null) {
            this.progressPanel.updateStatus(true, true, true, Messages.format(title, new Object[0]), 0);
            // The button action receives this task as its target.
            ClearAction2 stopAction = new ClearAction2(this, "");
            this.progressPanel.setButtonAction(stopAction);
        } 
        try {
            // The task itself is passed in along with 100.0F and true, so the dispatch can report
            // back through it.
            ActionDispatcher.dispatch(this.source, this.scale, this.offsetX, this.offsetY, this, 100.0F, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        } 
        // Progress is set to 100 whether the dispatch succeeded or threw.
        super.updateProgress(Math.min(100, 100));
        publish(new Integer[] { Math.min(100, 100) });
        // Hides the panel's components only when a panel was given.
        if (this.progressPanel != null) {
            this.progressPanel.setComponentsVisible(false);
        }
        return null;
    }
}
