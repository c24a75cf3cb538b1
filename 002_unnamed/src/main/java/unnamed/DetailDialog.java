package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

/**
 * Modal dialog showing a message with a detail area that can be expanded and collapsed.
 */
public class DetailDialog extends JDialog {

    private JScrollPane detailScroll;
    private JTextArea detailArea;
    public static final Dimension compactSize = new Dimension(350, 100);
    public static final Dimension expandedSize = new Dimension(350, 250);
    public static final Dimension collapsedSize = new Dimension(350, 100);
    public static final Dimension maxSize = new Dimension(800, 600);
    public static final Dimension preferredSize = new Dimension(350, 80);

    ActionListener closeListener = e -> setVisible(false);

    public DetailDialog(String title, String text, String detailText, Window owner) {
        super(owner, Dialog.ModalityType.APPLICATION_MODAL);
        String pendingTitle = ProgressDialog.getPendingTitle();
        if(owner != null) {
            setLocationRelativeTo(owner);
        }

        KeyStroke escKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        getRootPane().registerKeyboardAction(closeListener, escKey, JComponent.WHEN_IN_FOCUSED_WINDOW);

        setMinimumSize(compactSize);
        setTitle(title);

        //main panel
        JTextArea textArea = new JTextArea();
        textArea.setEditable(false);
        if(text != null) {
            textArea.setText(text);
            if(pendingTitle != null) {
                textArea.setText("");
            }
        } else {
            textArea.setText("");
        }

        JButton closeBtn = new JButton(labels[8]);
        JButton moreBtn = new JButton(labels[10]);

        // overall panel - start with collapsed detail
        JPanel p = new JPanel();
        p.add(closeBtn);
        p.add(moreBtn);

        JPanel inner = new JPanel();
        inner.setLayout(new BorderLayout());
        inner.add(textArea, labels[0]);
        inner.add(p, labels[5]);
        getContentPane().add(inner, labels[7]);


        // detail panel
        detailScroll = new JScrollPane();
        getContentPane().add(detailScroll, labels[4]);

        detailArea = new JTextArea();
        detailArea.setEditable(false);

        if(detailText != null)
            {

                detailArea.setText(detailText);

                if(pendingTitle != null)
                    {
                        detailArea.setText("");
                    }

            } else
            {
                detailArea.setText("");

            }
        detailScroll.setViewportView(detailArea);
        detailScroll.setVisible(false);

        closeBtn.addActionListener(e -> setVisible(false));
        p.registerKeyboardAction(e -> closeBtn.doClick(), KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),JComponent.WHEN_IN_FOCUSED_WINDOW);

        moreBtn.addActionListener(e -> {
            String pendingTitle2 = ProgressDialog.getPendingTitle();
            if (detailScroll.isVisible()) {
                detailScroll.setVisible(false);
                moreBtn.setText(labels[2]);
                setMinimumSize(collapsedSize);
                if(pendingTitle2 != null)
                    {
                        detailScroll.setVisible(true);
                        moreBtn.setText(labels[6]);
                        setMinimumSize(expandedSize);
                        setMaximumSize(maxSize);
                    }
            } else {
                detailScroll.setVisible(true);
                moreBtn.setText(labels[6]);
                setMinimumSize(expandedSize);
                setMaximumSize(maxSize);
            }
            setPreferredSize(preferredSize);
            revalidate();
            repaint();
            pack();
        });
        scrollToTop();
    }

    public void scrollToTop() {
        detailArea.setCaretPosition(0);
    }

    public void saveToFile(String prefix) {
        JTextArea e = this.detailArea;
        Path p = AppPaths.getInstance().getFilePath();
        String pendingTitle = ProgressDialog.getPendingTitle();
        Path f = p.getParent();
        Date d = new Date();
        String fileName = prefix + "" + new SimpleDateFormat(labels[11]).format(d).replace("","").replace("","") + ReportExporter.Suffixes.getExtension();
        try (PrintWriter pw = new PrintWriter(new FileWriter(f.resolve(fileName).toFile(), true))) {
            pw.println(e.getText());
            pw.flush();
        } catch (IOException ex) {
            Log.logger.error(labels[3]+ex.getMessage());
            Log.logger.error(Log.stackTrace(ex));
        }
    }
    public static void main(String[] args) {

        DetailDialog dd2 = new DetailDialog(labels[9],labels[12],labels[1], null);
        dd2.setVisible(true);
    }
    private final static String[] labels;

    // decodes the label table from its two encoded blocks
    static {
        String[] decoded = new String[13];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int partLength = '\u0005';
        int pos = -1;
        int key = 69;
        boolean lastBlock = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 20;
                        break;
                    case 1:
                        mask = 43;
                        break;
                    case 2:
                        mask = 108;
                        break;
                    case 3:
                        mask = 87;
                        break;
                    case 4:
                        mask = 28;
                        break;
                    case 5:
                        mask = 103;
                        break;
                    default:
                        mask = 15;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            } while (k < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            partLength = '\u0013';
            pos = -1;
            key = 19;
            lastBlock = true;
        }
        labels = decoded;
    }
}
