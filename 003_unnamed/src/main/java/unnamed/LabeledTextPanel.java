package unnamed;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

    public class LabeledTextPanel extends JPanel
    {
        private static final long serialVersionUID = 1L;
        JTextField   textField;
        private static String sharedValue;
        private static final String[] strings;

        static {
            String[] decoded = new String[5];
            int count = 0;
            String packed = "";
            int packedLength = "".length();
            setSharedValue("");

            // Each piece is followed by a char holding the length of the next piece
            int pieceLength = '\u0002';
            int position = -1;
            int key = 53;
            boolean secondPart = false;
            while (true) {
                position++;
                char[] chars = packed.substring(position, position + pieceLength).toCharArray();
                int index = 0;
                do {
                    chars[index] = (char) (chars[index] ^ (key ^ decodeMask(index)));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();

                position += pieceLength;
                if (position < packedLength) {
                    pieceLength = packed.charAt(position);
                    continue;
                }
                if (secondPart)
                    break;

                packed = "";
                packedLength = "".length();
                pieceLength = '\u0005';
                position = -1;
                key = 81;
                secondPart = true;
            }
            strings = decoded;
        }

        private static int decodeMask(int index) {
            switch (index % 7) {
                case 0:
                    return 42;
                case 1:
                    return 40;
                case 2:
                    return 83;
                case 3:
                    return 92;
                case 4:
                    return 18;
                case 5:
                    return 71;
                default:
                    return 111;
            }
        }

    public LabeledTextPanel(final LabelSource  labelSource)
    {
        this(labelSource, null);
    }

    public LabeledTextPanel(final LabelSource  labelSource, final String text)
    {

        buildLayout(labelSource);

        if (text != null)
            setText(text);
    }


    public void setText(String text)
    {
        textField.setText(text);
    }


    private void buildLayout(final LabelSource  labelSource)
    {

        setLayout(new MigLayout(
                strings[3],
                strings[4],
                strings[0]));

        add(
                new JLabel(
                        LabelSource.labelOf(labelSource)),
                        strings[1]);

        textField = new JTextField();
        textField.setEditable(false);
        add(textField, strings[2]);
    }

    public static void setSharedValue(String sharedValue)
    {
        LabeledTextPanel.sharedValue = sharedValue;
    }

    public static String getSharedValue()
    {
        return sharedValue;
    }
}
