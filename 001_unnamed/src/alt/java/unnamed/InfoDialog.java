package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.util.Strings;

/**
 * Window listing the messages of a scan, grouped by category.
 *
 */
public class InfoDialog implements Supplier<JFrame> {
    private static final String[] strings;

    static {
        // the texts are stored XOR-encrypted in two runs of length-prefixed chunks
        String[] decoded = new String[18];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0015';
        int position = -1;
        int key = 28;
        boolean lastRun = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 32;
                        break;
                    case 1:
                        mask = 64;
                        break;
                    case 2:
                        mask = 124;
                        break;
                    case 3:
                        mask = 72;
                        break;
                    case 4:
                        mask = 45;
                        break;
                    case 5:
                        mask = 85;
                        break;
                    default:
                        mask = 110;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastRun) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u0006';
            position = -1;
            key = 123;
            lastRun = true;
        }
        strings = decoded;
    }

    final JFrame frame;

    private JPanel contentPanel;

    private JLabel messageLabel;

    private JLabel pathLabel;

    public InfoDialog(final Component owner, final Diagnostics scanDiagnostics) {
        final String sourceLocale = MainWindow.getFlag();

        final int messageCount = scanDiagnostics.getCount();
        this.frame = new JFrame(strings[4] + messageCount + strings[0]);
        this.contentPanel = new JPanel();
        frame.setContentPane(contentPanel);
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        contentPanel.setLayout(new MigLayout("", strings[16], strings[14]));

        final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        JPanel messagesPanel = new JPanel();
        messagesPanel.setLayout(new MigLayout("", strings[8], strings[17]));
        contentPanel.add(messagesPanel, strings[3]);

        this.messageLabel = new JLabel(strings[11]);
        messagesPanel.add(messageLabel, strings[5]);
        final Path filename = scanDiagnostics.getPath().getFileName();
        this.pathLabel = new JLabel(strings[1] + String.valueOf(filename) + strings[13]);
        pathLabel.setToolTipText(scanDiagnostics.getPath().toString());
        messagesPanel.add(pathLabel, strings[12]);

        pathLabel.addMouseListener(new PathClickListener(this, scanDiagnostics));

        JPanel categoriesPanel = new JPanel();
        JScrollPane scrollPane = new JScrollPane(categoriesPanel);
        scrollPane.setViewportBorder(new LineBorder(new Color(0, 0, 0)));
        int v = ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED;
        scrollPane.setHorizontalScrollBarPolicy(v);
        final JScrollBar verticalScrollBar = scrollPane.getVerticalScrollBar();
        verticalScrollBar.setUnitIncrement(10 * verticalScrollBar.getUnitIncrement());
        categoriesPanel.setLayout(new BoxLayout(categoriesPanel, BoxLayout.Y_AXIS));
        int m = scanDiagnostics.getCount();
        addLine(strings[2] + m);
        final ItemGroups collectedItems = scanDiagnostics.getItemGroups();
        this.addCategories(collectedItems, categoriesPanel);

        // push categories up
        categoriesPanel.add(Box.createVerticalGlue());

        contentPanel.add(scrollPane, strings[9]);

        JLabel label = new JLabel(strings[10]);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        scrollPane.setColumnHeaderView(label);

        JPanel buttonsPane = new JPanel();
        contentPanel.add(buttonsPane, strings[6]);
        buttonsPane.setLayout(new BoxLayout(buttonsPane, BoxLayout.X_AXIS));
        buttonsPane.add(Box.createHorizontalGlue());
        final JButton okButton = new JButton(Messages.get(strings[15], new Object[0]));
        okButton.addActionListener(this::onOk);
        buttonsPane.add(okButton);

        frame.pack();
        frame.setLocationRelativeTo(owner);
        frame.setSize(new Dimension(screenSize.width / 3, 2 * screenSize.height / 3));

        if (Log2.getState() != null)
            MainWindow.setFlag("");
    }

    private void onOk(final ActionEvent e) {
        frame.setVisible(false);
    }

    public void show() {
        frame.setVisible(true);
        frame.toFront();
        frame.repaint();
        frame.requestFocus();
    }

    private void addCategories(final ItemGroups infoItems, final JPanel categoriesPanel) {
        final String sourceLocale = MainWindow.getFlag();
        for (CheckKind category : CheckKind.values()) {
            if (infoItems == null) {
                Log.logger.error(strings[7]);
                break;
            }

            List<InfoItem> itemsInCategory = infoItems.getItems(category);
            List<InfoItem> filteredCategoryItems = new ArrayList<>();
            int categoryMessageCount = 0;
            for (InfoItem infoItem : itemsInCategory) {
                if (!infoItem.isHidden()) {
                    ++categoryMessageCount;
                    filteredCategoryItems.add(infoItem);
                }
            }

            if (categoryMessageCount != 0)
                this.addGroup(categoriesPanel, category, categoryMessageCount, filteredCategoryItems);
        }
    }

    private void addGroup(final JPanel categoriesPanel, final CheckKind key, final int totalCount,
            final List<InfoItem> formatItems) {
        final String sourceLocale = MainWindow.getFlag();
        ItemSummary summary = new ItemSummary(key);

        StringBuilder sb = new StringBuilder();
        sb.append(ItemSummary.formatCount(totalCount));

        String lastTip = "";
        List<Integer> formatCounts = new ArrayList<>();
        for (InfoItem string : formatItems) {
            if (Strings.isEmpty(lastTip) || lastTip.equals(string.getKey())) {
                // pass --- (lastTip is empty) or (not lastTip is empty and equal to tip)
            } else {
                if (Strings.isNotEmpty(lastTip)) {
                    sb.append(ItemSummary.formatKey(lastTip));
                    sb.append(ItemSummary.formatCounts(formatCounts));
                }
                formatCounts.clear();
            }
            formatCounts.add(string.getCount());
            lastTip = string.getKey();
        }

        sb.append(ItemSummary.formatKey(lastTip));
        sb.append(ItemSummary.formatCounts(formatCounts));
        summary.setSummary(sb.toString());
        categoriesPanel.add(summary);
    }

    public void addLine(final String line) {
        this.setLines(new String[] { line });
    }

    public String getMessage() {
        return messageLabel.getText();
    }

    public void setLines(final String[] lines) {
        final String sourceLocale = MainWindow.getFlag();
        StringBuilder newText = new StringBuilder("");
        for (String line : lines) {
            newText.append(line + "\n");
        }

        messageLabel.setText(newText.toString());
        messageLabel.repaint();
    }

    @Override
    public JFrame get() {
        return frame;
    }
}
