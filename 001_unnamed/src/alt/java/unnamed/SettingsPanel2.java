/*
 * Builds a settings form whose five spinners start from the current static fields of Constants and
 * whose button copies the spinner values back into those fields. Label texts and MigLayout
 * constraints come from the labels array, which the static block fills once when the class loads.
 * The instance code only reads that array. Nothing is written to Constants until the button is
 * pressed, and each press overwrites all five fields at once.
 */
package unnamed;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.swing.MigLayout;

public class SettingsPanel2 extends JPanel
{
    private static final long serialVersionUID = 1L;

    public SettingsPanel2()
    {
        _initComponents();
    }

    private void _initComponents()
    {
        // The layout, column and row constraints for the whole grid are read from the labels array
        // by index, like every text and cell constraint below.
        this.setLayout(new MigLayout("", labels[1], labels[5]));

        JSpinner shapeSpinner1;
        JLabel shapeLabel1;
        {
            shapeLabel1 = new JLabel(Translator.translate(labels[17]));
            // This is an integer model from 3 to 10 in steps of 1, starting at
            // Constants.shapeSize. SpinnerNumberModel throws IllegalArgumentException if that
            // start value lies outside the range.
            SpinnerNumberModel model = new SpinnerNumberModel(Constants.shapeSize, 3, 10, 1);
            shapeSpinner1 = new JSpinner();
            shapeSpinner1.setModel(model);
            this.add(shapeLabel1, labels[4]);
            this.add(shapeSpinner1, labels[15]);
        }
        JSpinner shapeSpinner2;
        JLabel shapeLabel2;
        {
            shapeLabel2 = new JLabel(Translator.translate(labels[18]));
            // The double step and bounds select the double constructor, so getValue returns a
            // Double, which the listener's cast relies on. The range is 0.05 to 1 in steps of
            // 0.05.
            SpinnerNumberModel model = new SpinnerNumberModel(Constants.shapeScale, 0.05, 1, 0.05);
            shapeSpinner2 = new JSpinner();
            shapeSpinner2.setModel(model);
            this.add(shapeLabel2, labels[6]);
            this.add(shapeSpinner2, labels[14]);
        }
        JLabel overlapLabel;
        JSpinner overlapSpinner;
        {
            overlapLabel = new JLabel(Translator.translate(labels[0]));
            // This is a Double model from 0.1 to 1 in steps of 0.05, read back in the listener
            // with a Double cast.
            SpinnerNumberModel model = new SpinnerNumberModel(Constants.overlap, 0.1, 1, 0.05);
            overlapSpinner = new JSpinner();
            overlapSpinner.setModel(model);
            this.add(overlapLabel, labels[10]);
            this.add(overlapSpinner, labels[8]);
        }
        JSpinner maxIterSpinner;
        JLabel maxIterLabel;
        {
            maxIterLabel = new JLabel(Translator.translate(labels[2]));
            // The iteration count is bounded to 1 through 50 and read back as an Integer.
            SpinnerNumberModel model = new SpinnerNumberModel(Constants.maxIterations, 1, 50, 1);
            maxIterSpinner = new JSpinner();
            maxIterSpinner.setModel(model);
            this.add(maxIterLabel, labels[9]);
            this.add(maxIterSpinner, labels[13]);
        }
        JSpinner complexitySpinner;
        JLabel complexityLabel;
        {
            complexityLabel = new JLabel(Translator.translate(labels[3]));
            // Complexity is shown multiplied by 1000. A stored 0.0025 appears as 2.5, each 0.5
            // step is 0.0005 in stored units, and the range 0 to 10 stands for 0 to 0.01.
            SpinnerNumberModel complexityModel = new SpinnerNumberModel(Constants.complexity * 1000.0D, 0.0D, 10.0D, 0.5D);
            complexitySpinner = new JSpinner();
            complexitySpinner.setModel(complexityModel);
            this.add(complexityLabel, labels[11]);
            this.add(complexitySpinner, labels[7]);
        }
        JButton updateSettingsButton = new JButton(Translator.translate(labels[16]));
        {
            // Every spinner is read at press time. The Integer and Double casts match the number
            // types of the models built above, so changing a model's type would make its cast
            // throw ClassCastException.
            updateSettingsButton.addActionListener(event ->
            {
                int shapeValue1 = ((Integer) shapeSpinner1.getValue()).intValue();
                double shapeValue2 = ((Double) shapeSpinner2.getValue()).doubleValue();
                double overlapValue = ((Double) overlapSpinner.getValue()).doubleValue();
                int maxIterValue = ((Integer) maxIterSpinner.getValue()).intValue();
                // Dividing by 1000 undoes the display scaling, so a shown 2.5 is stored as 0.0025.
                double complexityValue = ((Double) complexitySpinner.getValue()).doubleValue() / 1000.0D;

                Constants.shapeSize = shapeValue1;
                // The double spinner values are narrowed to float when stored.
                Constants.shapeScale = (float) shapeValue2;
                Constants.overlap = (float) overlapValue;
                Constants.maxIterations = maxIterValue;
                Constants.complexity = (float) complexityValue;
            });

            this.add(updateSettingsButton, labels[12]);
        }

    }

    /**
     * The static block fills this array once, and the layout code above uses indices 0 through 18.
     */
    private static final String labels[];
    static
    {
        // There is room for 19 entries, and count advances by one for each segment processed.
        String[] decoded = new String[19];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first segment's length is given here. Each later length is the character right after
        // the previous segment, and the position++ at the loop top steps past that length
        // character.
        char segmentLength = ' ';
        int key = 94;
        boolean lastPart = false;
        int position = -1;
        while (true)
        {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                // Each character is XORed with key combined with a mask that cycles through seven
                // values by index. Equal characters at different positions therefore give
                // different results.
                switch (index % 7)
                {
                case 0:
                    mask = 113;
                    break;
                case 1:
                    mask = 51;
                    break;
                case 2:
                    mask = 90;
                    break;
                case 3:
                    mask = 120;
                    break;
                case 4:
                    mask = 36;
                    break;
                case 5:
                    mask = 125;
                    break;
                default:
                    mask = 49;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning makes equal results share one String instance.
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < packedLength)
            {
                segmentLength = packed.charAt(position);
                continue;
            }
            // Running out of the first packed string switches to the second, with its own first
            // length and key, and running out of the second ends the loop.
            if (lastPart)
            {
                break;
            }
            // the second packed string is decoded with another key
            lastPart = true;
            packed = "";
            packedLength = packed.length();
            segmentLength = '5';
            position = -1;
            key = 124;
        }
        labels = decoded;
    }
}
