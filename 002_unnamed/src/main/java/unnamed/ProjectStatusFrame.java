package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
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

public class ProjectStatusFrame implements Supplier<JFrame>
{
    final JFrame    frame;
    private JLabel  pathLabel;
    private JLabel  messageLabel;
    private JPanel  contentPanel;
    private static final String[] strings;

    // Decodes the frame's text table at class load
    static {
        String[] decoded = new String[18];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u0006';
        int offset = -1;
        outer: while (true) {
            int key = 1;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                int stageCopy = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int keyCopy = key;
                int decoding;
                if (charCount <= 1) {
                    decoding = 0;
                } else {
                    decoding = 1;
                }
                while (true) {
                    if (decoding != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyValue = keyCopy;
                        limit = limitCopy;
                        if (limitCopy <= index) {
                            String text = new String(buffer).intern();
                            int remaining = limit;
                            switch (currentStage) {
                                case 0:
                                    decoded[count++] = text;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = text;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = "".length();
                                    chunkLength = '\r';
                                    offset = -1;
                                    break;
                            }
                            key = 77;
                            offset++;
                            chunk = data.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        decoding = 0;
                        continue;
                    }
                    int mask = keyCopy;
                    char[] target = buffer;
                    int position = index;
                    while (true) {
                        char[] output = target;
                        int slot = position;
                        int keyMask = mask;
                        char current = target[position];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 106;
                                break;
                            case 1:
                                salt = 6;
                                break;
                            case 2:
                                salt = 105;
                                break;
                            case 3:
                                salt = 71;
                                break;
                            case 4:
                                salt = 50;
                                break;
                            case 5:
                                salt = 2;
                                break;
                            default:
                                salt = 110;
                                break;
                        }
                        output[slot] = (char) (current ^ (keyMask ^ salt));
                        index++;
                        if (keyCopy != 0) {
                            decoding = 1;
                            break;
                        }
                        mask = keyCopy;
                        target = buffer;
                        position = keyCopy;
                    }
                }
            }
        }
    }

    public ProjectStatusFrame(Component parent, ActionController controller)
    {
        frame = new JFrame(strings[5] + controller.getId() + strings[4]);
        contentPanel = new JPanel();
        frame.setContentPane(contentPanel);
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        contentPanel.setLayout(new MigLayout("", // Layout Constraints
                strings[0], // Column constraints
                strings[1])); // Row constraints

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        JPanel headerPanel = new JPanel();
        String publicView = MainFrame8.getWorkingDir();
        headerPanel.setLayout(new MigLayout("", // Layout Constraints
                strings[7], // Column constraints
                strings[10])); // Row constraints
        contentPanel.add(headerPanel, strings[2]);

        messageLabel = new JLabel(strings[8]);
        headerPanel.add(messageLabel, strings[17]);

        Path fileName = controller.getPath().getFileName();
        String name = String.valueOf(fileName);
        pathLabel = new JLabel(strings[13] + name + strings[3]);
        pathLabel.setToolTipText(controller.getPath().toString());
        headerPanel.add(pathLabel, strings[14]);
        pathLabel.addMouseListener(new PathClickHandler(this, controller));

        JPanel listPanel = new JPanel();
        JScrollPane scrollPane = new JScrollPane(listPanel);
        scrollPane.setViewportBorder(new LineBorder(new Color(0, 0, 0)));
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        JScrollBar vertical = scrollPane.getVerticalScrollBar();
        vertical.setUnitIncrement(vertical.getUnitIncrement() * 10);  // 10x increase
        listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.Y_AXIS));
        setMessage(strings[15] + controller.getId());
        addGroups(controller.getReportWriter(), listPanel);
        listPanel.add(Box.createVerticalGlue());
        contentPanel.add(scrollPane, strings[9]);

        JLabel label = new JLabel(strings[12]);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        scrollPane.setColumnHeaderView(label);

        JPanel buttonPanel = new JPanel();
        contentPanel.add(buttonPanel, strings[16]);
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.add(Box.createHorizontalGlue());

        JButton okButton = new JButton(Messages.get(strings[6]));
        okButton.addActionListener((evt) -> {
            frame.setVisible(false);
        });
        buttonPanel.add(okButton);

        frame.pack();
        frame.setLocationRelativeTo(parent);
        frame.setSize(new Dimension(screenSize.width / 3, 2 * screenSize.height / 3));
        if (Settings4.getValue() != null) {
            MainFrame8.setWorkingDir("");
        }
    }
    public void show()
    {
        frame.setVisible(true);
        frame.toFront();
        frame.repaint();
        frame.requestFocus();
    }

    private void addGroups(ReportWriter3 reportWriter, JPanel listPanel)
    {
        String publicView = MainFrame8.getWorkingDir();
        for (CheckStatus status : CheckStatus.values()) {
            if (reportWriter == null) {
                Log.logger.error(strings[11]);
                if (publicView != null) {
                    return;
                }
            }
            List<Check> entries = reportWriter.getEntries(status);
            List<Check> list = new ArrayList<>();
            int count = 0;
            for (Check entry : entries) {
                if (! entry.isIgnored()) {
                    list.add(entry);
                    count++;
                }
            }
            // Statuses without any non-ignored entry get no group
            if (count != 0) {
                addGroup(listPanel, status, count, list);
            }
        }
    }

    private void addGroup(JPanel panel, CheckStatus status, int count, List<Check> list)
    {
        String publicView = MainFrame8.getWorkingDir();
        ReportFormat format = new ReportFormat(status);
        StringBuilder listText = new StringBuilder();
        List<Integer> numbers = new ArrayList<>();
        listText.append(ReportFormat.formatHeader(count));
        String currentTest = "";
        for (Check entry : list)
        {
            if ((!Strings.isEmpty(currentTest)) && !currentTest.equals(entry.getKey()))
            {
                if (Strings.isNotEmpty(currentTest))
                {
                    listText.append(ReportFormat.formatName(currentTest));
                    listText.append(ReportFormat.formatList(numbers));
                }
                numbers.clear();
            }
            numbers.add(entry.getNumber());
            currentTest = entry.getKey();
        }
        listText.append(ReportFormat.formatName(currentTest));
        listText.append(ReportFormat.formatList(numbers));
        format.setText(listText.toString());
        panel.add(format);
    }

    public void setMessage(String message)
    {
        setMessage(new String[]{message});
    }

    public String getMessage()
    {
        return messageLabel.getText();
    }

    public void setMessage(String[] messages)
    {
        String publicView = MainFrame8.getWorkingDir();
        StringBuilder sb = new StringBuilder("");
        for (String line : messages) {
            sb.append(line + "\n");
        }
        messageLabel.setText(sb.toString());
        messageLabel.repaint();
    }

    @Override
    public JFrame get()
    {
        return frame;
    }
}
