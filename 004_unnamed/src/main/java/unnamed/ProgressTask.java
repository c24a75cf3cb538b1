/*
 * Applies an effect to a target item in the background and reports progress to an optional status
 * panel. It publishes 0, then shows the label message and sets up a cancel button bound to this
 * task. After that it calls EffectUtils.apply with the scale, latitude and longitude, passing this
 * task and 100f. Exceptions from that call are printed and then swallowed. Progress is then set
 * and published as 100, and the panel's components are hidden.
 */
package unnamed;

class ProgressTask extends BackgroundTask2 {
    private final Item2 target;
    private final float scale;
    private final double latitude;

    private final double longitude;
    private static final String label;

    // decodes the string constant
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 117;
                    break;
                case 4:
                    key = 108;
                    break;
                case 5:
                    key = 91;
                    break;
                default:
                    key = 43;
                    break;
            }
            // Each char is XORed with 100 ^ key, where key cycles through seven fixed values by
            // index modulo 7.
            chars[index] = (char) (chars[index] ^ (100 ^ key));
            index++;
        } while (index < chars.length);
        label = new String(chars).intern();
    }

    ProgressTask(ProgressPanel parent, Item2 target, float scale, double latitude, double longitude) {
        super(parent);
        this.target = target;
        this.scale = scale;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public Integer doInBackground() {
        int progress_ = 0;
        super.doInBackground();
        {
            publish(0);
            if(statusPanel != null) {
                statusPanel.updateStatus(true, true, true, (Messages.get(label, new Object[0])), 0);
                // The cancel action holds a reference to this task, so the panel's button can act
                // on the running effect.
                CancelAction kd = new CancelAction(this, "");
                statusPanel.setButtonAction(kd);
            }

            try {
                EffectUtils.apply(target, scale, latitude, longitude, this, 100f, true);
            } catch(Exception exc) {
                exc.printStackTrace();
            }
            // progress_ is set to 100 inside this call, and publish then reuses that same value.
            updateProgress(Math.min(progress_ = 100, 100));
            publish(Math.min(progress_, 100));

            if(statusPanel != null) {
                statusPanel.setComponentsVisible(false);
            }
        }
        return null;
    }

}
