/*
 * Builds a Swing window that reports the results of one scan: a header with a message and the
 * scanned file's name, a scrollable column of sections, and a close button at the bottom. Each
 * section covers one check status that has unsuppressed issues. The constructor reads the count,
 * file and report from the ScanContext and lays everything out. It then sizes the frame to a third
 * of the screen width and two thirds of its height, and show() brings it forward. All fixed text
 * comes from the STRINGS table filled by the static initializer, which class initialization runs
 * before any instance exists.
 */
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
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.util.Strings;

public class ErrorReportFrame implements Supplier<JFrame> {
    private JPanel contentPanel;
    private JLabel pathLabel;
    private JLabel messageLabel;
    /**
     * Package-private, so code in the same package can use the window directly as well as through
     * get().
     */
    final JFrame frame;
    
    /**
     * Eighteen texts read by fixed index in the constructor and addSections, so the order the
     * static block fills them in must stay matched to those indices.
     */
    private static final String[] STRINGS;
    
    public ErrorReportFrame(final Component component, final ScanContext context) {
        final int count = context.getCount();
        // The title places the scan's count between two fixed texts.
        this.frame = new JFrame(ErrorReportFrame.STRINGS[11] + count + ErrorReportFrame.STRINGS[2]);
        final String path = MainWindow.getPath();
        this.contentPanel = new JPanel();
        this.frame.setContentPane(this.contentPanel);
        this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        // MigLayout takes layout, column and row constraint strings; the empty first argument
        // keeps the default layout constraints.
        this.contentPanel.setLayout(new MigLayout("", ErrorReportFrame.STRINGS[10], ErrorReportFrame.STRINGS[3]));
        final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        final JPanel panel = new JPanel();
        panel.setLayout(new MigLayout("", ErrorReportFrame.STRINGS[15], ErrorReportFrame.STRINGS[8]));
        this.contentPanel.add(panel, ErrorReportFrame.STRINGS[12]);
        this.messageLabel = new JLabel(ErrorReportFrame.STRINGS[13]);
        panel.add(this.messageLabel, ErrorReportFrame.STRINGS[0]);
        final Path fileName = context.getFile().getFileName();
        final String fileNameText = String.valueOf(fileName);
        this.pathLabel = new JLabel(ErrorReportFrame.STRINGS[9] + fileNameText + ErrorReportFrame.STRINGS[17]);
        this.pathLabel.setToolTipText(context.getFile().toString());
        panel.add(this.pathLabel, ErrorReportFrame.STRINGS[4]);
        // The label shows only the file name while its tooltip carries the full path; clicks go to
        // ReportPathListener with this window and the context.
        this.pathLabel.addMouseListener(new ReportPathListener(this, context));
        final JPanel panel2 = new JPanel();
        final JScrollPane scrollPane2 = new JScrollPane(panel2);
        scrollPane2.setViewportBorder(new LineBorder(new Color(0, 0, 0)));
        scrollPane2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        final JScrollBar verticalScrollBar = scrollPane2.getVerticalScrollBar();
        // Ten times the default unit increment makes wheel scrolling move through a long list of
        // sections faster.
        verticalScrollBar.setUnitIncrement(verticalScrollBar.getUnitIncrement() * 10);
        panel2.setLayout(new BoxLayout(panel2, BoxLayout.Y_AXIS));
        final int c = context.getCount();
        // This replaces the label text given at construction from STRINGS[13].
        this.setMessage(ErrorReportFrame.STRINGS[16] + c);
        this.addSections(context.getReport(), panel2);
        // Sections are added top to bottom in CheckStatus order, and the trailing glue absorbs
        // spare height so they stay packed at the top instead of stretching.
        panel2.add(Box.createVerticalGlue());
        this.contentPanel.add(scrollPane2, ErrorReportFrame.STRINGS[6]);
        final JLabel lbl = new JLabel(ErrorReportFrame.STRINGS[14]);
        lbl.setHorizontalAlignment(JLabel.CENTER);
        final String s = path;
        scrollPane2.setColumnHeaderView(lbl);
        final JPanel buttonPanel = new JPanel();
        this.contentPanel.add(buttonPanel, ErrorReportFrame.STRINGS[5]);
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        // Glue before the button pushes it to the right edge.
        buttonPanel.add(Box.createHorizontalGlue());
        final JButton closeButton = new JButton(Messages.get(ErrorReportFrame.STRINGS[7], new Object[0]));
        // Closing only hides the frame without disposing it, so show() can display the same window
        // again.
        closeButton.addActionListener(e -> this.frame.setVisible(false));
        buttonPanel.add(closeButton);
        this.frame.pack();
        this.frame.setLocationRelativeTo(component);
        // The location is computed from the packed size before setSize overrides it; on a
        // 1920x1080 screen the final size is 640x720.
        this.frame.setSize(new Dimension(screenSize.width / 3, 2 * screenSize.height / 3));
        if (Guard2.getCurrent() != null) {
            MainWindow.setPath("");
        }
    }
    
    /**
     * toFront and requestFocus raise a frame that may be hidden or covered by other windows.
     */
    public void show() {
        this.frame.setVisible(true);
        this.frame.toFront();
        this.frame.repaint();
        this.frame.requestFocus();
    }
    
    private void addSections(final ValidationReport report, final JPanel panel) {
        final String s = MainWindow.getPath();
        for (final CheckStatus status : CheckStatus.values()) {
            // A missing report is logged, and the method returns early when MainWindow.getPath()
            // is null.
            if (report == null) {
                AppLogger.LOG.error(ErrorReportFrame.STRINGS[1]);
                if (s == null) {
                    return;
                }
            }
            final List<Issue> checks = report.checksFor(status);
            final List<Issue> collected = new ArrayList<Issue>();
            // n always ends equal to collected.size() and is passed to addSection as the section's
            // count.
            int n = 0;
            for (final Issue issue : checks) {
                if (issue.isSuppressed()) {
                    continue;
                }
                ++n;
                collected.add(issue);
            }
            // Statuses whose issues are all suppressed, or that have none, get no section.
            if (n != 0) {
                this.addSection(panel, status, n, collected);
            }
        }
    }
    
    private void addSection(final JPanel panel, final CheckStatus checkStatus, final int n, final List<Issue> list) {
        final IssueLabel issueLabel = new IssueLabel(checkStatus);
        final StringBuilder sb = new StringBuilder();
        final List<Integer> list2 = new ArrayList<Integer>();
        final String s = MainWindow.getPath();
        sb.append(IssueLabel.formatCount(n));
        String s2 = "";
        for (final Issue issue : list) {
            // The first issue only starts a run; a run is flushed and its line list cleared when
            // the group changes.
            if (!Strings.isEmpty(s2)) {
                if (!s2.equals(issue.getGroup())) {
                    if (Strings.isNotEmpty(s2)) {
                        sb.append(IssueLabel.formatGroup(s2));
                        sb.append(IssueLabel.formatLines(list2));
                    }
                    list2.clear();
                }
            }
            list2.add(issue.getLine());
            s2 = issue.getGroup();
        }
        // The last run is flushed here because no later group change triggers it; callers pass
        // only non-empty lists.
        sb.append(IssueLabel.formatGroup(s2));
        sb.append(IssueLabel.formatLines(list2));
        issueLabel.setContent(sb.toString());
        panel.add(issueLabel);
    }
    
    public void setMessage(final String msg) {
        this.setMessages(new String[] { msg });
    }
    
    public String getMessage() {
        return this.messageLabel.getText();
    }
    
    /**
     * Each entry is followed by a newline, and the label's whole text is replaced; an empty array
     * yields an empty label.
     */
    public void setMessages(final String[] value) {
        final String s = MainWindow.getPath();
        final StringBuilder builder = new StringBuilder("");
        for (final String str : value) {
            builder.append(str + "\n");
        }
        this.messageLabel.setText(builder.toString());
        this.messageLabel.repaint();
    }
    
    @Override
    public JFrame get() {
        return this.frame;
    }
    
    // Decodes the UI texts: two length-prefixed blocks, each chunk XOR-ed with a block key and a 7-entry mask.
    static {
        // The array length must equal the total number of chunks in both blocks.
        final String[] decoded = new String[18];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 8;
        int position = -1;
        int key = 52;
        boolean secondBlock = false;
        // Each pass decodes one chunk. When the first block is used up, the loop switches to the
        // second block with a new key and starting length, and it stops once that block is used up
        // too.
        while (true) {
            position++;
            final char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 108;
                        break;
                    case 1:
                        mask = 41;
                        break;
                    case 2:
                        mask = 99;
                        break;
                    case 3:
                        mask = 53;
                        break;
                    case 4:
                        mask = 48;
                        break;
                    case 5:
                        mask = 127;
                        break;
                    default:
                        mask = 45;
                        break;
                }
                // The mask cycles with index % 7, so characters past the seventh in a chunk reuse
                // the masks from the start.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                // The character right after a chunk gives the next chunk's length; the increment
                // at the top of the loop then skips past it.
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            // The char literal is used for its numeric code as the second block's first chunk
            // length.
            chunkLength = ')';
            position = -1;
            key = 21;
            secondBlock = true;
        }
        STRINGS = decoded;
    }
}
