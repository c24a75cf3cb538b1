/*
 * Runs a conversion of the given source in the background while reporting progress. It first
 * publishes 0 and, when a context is present, opens its progress display and attaches a listener.
 * It then hands the source, scale and value range to the converter together with this task.
 * Afterwards it drives progress to 100 and hides the controls, whether or not the conversion
 * threw.
 */
package unnamed;

class ImportTask
    extends ReportingWorker {

    private final DataSource2 source;
    private final float scale;
    private final double minValue;
    private final double maxValue;

    ImportTask(StatusProgressPanel statusProgressPanel, DataSource2 source, float scale, double minValue, double maxValue) {
        super(statusProgressPanel);
        this.source = source;
        this.scale = scale;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public Integer doInBackground() {
        super.doInBackground();
        publish(0);

        // The context is inherited from the worker. When it is null, the conversion still runs and
        // only the display steps are skipped.
        if (context != null) {
            context.showProgress(
                    true,
                    true,
                    true,
                    Messages.format(title4, new Object[0]),
                    0
            );
            ProgressMessage2 progressMessage = new ProgressMessage2(this, "");
            context.addListener(progressMessage);
        }

        try {
            // Any exception is printed and swallowed, so the code below always runs.
            Converter2.convert(source, scale, minValue, maxValue, this, 100.0F, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Progress ends at 100 even after a failed conversion, so the display never stays partly
        // filled.
        updateProgress(Math.min(100, 100));
        publish(Math.min(100, 100));
        if (context != null) {
            context.setControlsVisible(false);
        }
        return null;
    }

    private static final String title4;

    // The title is stored XOR-encoded and decoded here.
    static {
        char[] chars = "".toCharArray();
        int[] masks = {56, 106, 19, 31, 39, 1, 1};
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (115 ^ masks[index % 7]));
            index++;
        } while (index < chars.length);
        title4 = new String(chars).intern();
    }
}
