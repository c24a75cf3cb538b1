package unnamed;

import java.util.function.BiConsumer;

/**
 * A simple class to hold two progress ratios. The ratios are only updated with positive values.
 */
public class ProgressPair implements BiConsumer<Float, Float>
{

    /**
     * The first progress ratio.
     */
    private float ratioX = 0f;

    /**
     * Getter for the first progress ratio.
     *
     * @return The first progress ratio.
     */
    public float getRatioX()
    {
        return ratioX;
    }

    /**
     * The second progress ratio.
     */
    private float ratioY = 0f;

    /**
     * Getter for the second progress ratio.
     *
     * @return The second progress ratio.
     */
    public float getRatioY()
    {
        return ratioY;
    }

    /**
     * The label of the current progress status.
     */
    private String label = "";

    /**
     * The summary of the current progress status.
     */
    private String summary = "";

    private static final String percentFormat;
    static {

        // Decode the format pattern.

        char[] chars = ""
                .toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 126;
                    break;
                case 1:
                    mask = 3;
                    break;
                case 2:
                    mask = 114;
                    break;
                case 3:
                    mask = 97;
                    break;
                case 4:
                    mask = 115;
                    break;
                case 5:
                    mask = 62;
                    break;
                default:
                    mask = 47;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (21 ^ mask));
            index++;
        } while (index < chars.length);
        percentFormat = new String(chars).intern();
    }

    /**
     * Update the ratios; values that are not positive are ignored.
     *
     * @param ratioX    The new first ratio.
     * @param ratioY    The new second ratio.
     */
    @Override
    public void accept(Float ratioX, Float ratioY) {
        if (ratioX > 0) this.ratioX = ratioX;
        if (ratioY > 0) this.ratioY = ratioY;
    }

    /**
     * Setter for the label of the current progress status.
     *
     * @param label The new progress status label.
     */
    public void setLabel(String label)
    {
        this.label = label;
    }

    /**
     * Getter for the label of the current progress status.
     *
     * @return The label of the current progress status.
     */
    public String getLabel()
    {
        return label;
    }

    /**
     * Setter for the summary of the current progress status.
     *
     * @param summary The new summary.
     */
    public void setSummary(String summary)
    {
        this.summary = summary;
    }

    /**
     * Getter for the summary of the current progress status.
     *
     * @return The summary.
     */
    public String getSummary()
    {
        return summary;
    }

    public String formatPercentages()
    {

        // Format both ratios as percentages.

        return String.format(percentFormat, 100f * ratioX, 100f * ratioY);
    }

    /**
     * Check whether any of the ratios have been set.
     *
     * @return Has any of the ratios been set?
     */
    public boolean isAnySet()
    {
        if((ratioX > 0) || (ratioY > 0))
        {
            return true;
        }
        return false;
    }
}
