package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

class ShowcaseFrame implements Runnable {
    private final TaskGroup session;
    private static final String[] texts;

    static {
        String[] decoded = new String[12];
        int count = 0;
        count = decodeSegments(decoded, count, "", '\u0006', 66);
        decodeSegments(decoded, count, "", '\u000b', 60);
        texts = decoded;
    }

    /**
     * Decodes the length-prefixed segments of the given data into the target array
     * and returns the next free index.
     */
    private static int decodeSegments(String[] target, int count, String data, int segmentLength, int key) {
        int position = -1;
        while (true) {
            position++;
            target[count++] = decode(data.substring(position, position + segmentLength), key);
            position += segmentLength;
            if (position >= data.length()) {
                return count;
            }
            segmentLength = data.charAt(position);
        }
    }

    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (key ^ mask(i % 7)));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index) {
            case 0:
                return 42;
            case 1:
                return 29;
            case 2:
                return 29;
            case 3:
                return 103;
            case 4:
                return 58;
            case 5:
                return 124;
            default:
                return 23;
        }
    }

    ShowcaseFrame(TaskGroup taskGroup) {
        this.session = taskGroup;
    }

    @Override
    public void run() {
        try {
            String[] columnNames = new String[]{texts[11], texts[3], texts[4]};
            PropertyMap tableSettings = new PropertyMap();
            JButton customButton = new JButton(texts[8]);
            customButton.addActionListener(e -> System.out.println(texts[7]));
            customButton.setEnabled(true);
            tableSettings.put(texts[10], customButton);
            TaskTablePanel taskPanel = new TaskTablePanel(null, columnNames, tableSettings);
            taskPanel.bindModel(this.session);
            FirstAction loadAction = new FirstAction(this, texts[6], this.session);
            SecondAction saveAction = new SecondAction(this, texts[0], this.session);
            ThirdAction clearAction = new ThirdAction(this, texts[5], this.session);
            JPanel buttonBar = new JPanel(new FlowLayout(FlowLayout.CENTER));
            buttonBar.add(new JButton(loadAction));
            buttonBar.add(new JButton(saveAction));
            buttonBar.add(new JButton(clearAction));
            JPanel root = new JPanel(new BorderLayout(8, 8));
            root.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
            root.add(new JScrollPane(taskPanel.getTable()), texts[9]);
            root.add(buttonBar, texts[2]);
            JFrame frame = new JFrame(texts[1]);
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.add(root);
            frame.pack();
            frame.setLocationByPlatform(true);
            frame.setVisible(true);
            this.session.run();
        } catch (Exception e) {
            Log.logger.debug(Log.wrap(e));
        }
    }
}
