package unnamed;

import java.awt.Component;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class KeyDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private static final String CACHED_TEXT;

    public int getResult() {
        return result;
    }

    public String getEnteredText() {
        return enteredText;
    }

    public KeyDialog(Window owner) {
        super(owner, ModalityType.APPLICATION_MODAL);
        configure(owner);
        buildContentPane();
        updateVisibility();
    }

    private void configure(Window owner) {
        setResizable(false);

        KeyStroke closeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        this.getRootPane().registerKeyboardAction(escapeListener, closeStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

        BufferedImage icon = IconLoader.loadImage(texts[10]);
        if (icon != null) {

            setIconImage(icon);
        }

        final CloseHandler closeHandler = new CloseHandler(this);
        addWindowListener(closeHandler);

        setTitle(Messages.format(texts[22]));
        setSize(509, 339);
        getContentPane().setLayout(new MigLayout("", texts[42], texts[33]));
        headerPanel = new HeaderPanel();
        getContentPane().add(headerPanel, texts[50]);
        setLocationRelativeTo(owner);
        pack();
    }

    private void buildContentPane() {
        mainPanel = new JPanel();

        final EtchedBorder etchedBorder = new EtchedBorder(EtchedBorder.LOWERED, null, null);
        mainPanel.setBorder(etchedBorder);

        getContentPane().add(mainPanel, texts[52]);
        mainPanel.setLayout(new MigLayout("", texts[12], texts[27]));

        buildSelectorPanel();
        buildButtonPanel();
        getContentPane().add(buttonBarPanel, texts[44]);
        getRootPane().setDefaultButton(okButton);
    }

    private void buildSelectorPanel() {
        selectorPanel = new JPanel();
        mainPanel.add(selectorPanel, texts[16]);
        selectorPanel.setLayout(new MigLayout(texts[45], texts[21], texts[31]));

        final JLabel label = new JLabel(Messages.format(texts[23]));
        selectorPanel.add(label, texts[24]);

        modeCombo = new JComboBox<ConnectMode>();
        modeCombo.addActionListener(e -> {

            mode = (ConnectMode) modeCombo.getSelectedItem();
            updateVisibility();
        });

        modeCombo.setModel(new DefaultComboBoxModel<ConnectMode>(ConnectMode.values()));
        selectorPanel.add(modeCombo, texts[0]);

        buildEnterKeyPanel();

        mainPanel.add(enterKeyPanel, texts[49]);

        buildQueryServerPanel();

        mainPanel.add(queryServerPanel, texts[43]);
    }

    private void buildEnterKeyPanel() {
        enterKeyPanel = new JPanel();
        enterKeyPanel.setLayout(new MigLayout("", texts[58], texts[35]));

        final JLabel keyLabel = new JLabel(Messages.format(texts[11]));
        enterKeyPanel.add(keyLabel, texts[53]);

        keyField = new JTextField();
        keyField.addFocusListener(new KeyFieldPlaceholderListener(this));
        keyField.getDocument().addDocumentListener(new InputChangeListener(this));
        keyField.setHorizontalAlignment(SwingConstants.CENTER);
        keyField.setText(texts[26]);
        keyField.setFont(new Font(texts[25], Font.PLAIN, 11));
        enterKeyPanel.add(keyField, texts[37]);
        keyField.setColumns(10);
    }

    private void buildQueryServerPanel() {
        queryServerPanel = new JPanel();
        queryServerPanel.setLayout(new MigLayout("", texts[36], texts[9]));

        final JLabel addressLabel = new JLabel(Messages.format(texts[29]));
        queryServerPanel.add(addressLabel, texts[34]);

        hostField = new JTextField();
        queryServerPanel.add(hostField, texts[2]);
        hostField.setColumns(10);

        final JLabel portLabel = new JLabel(texts[56]);
        queryServerPanel.add(portLabel, texts[3]);

        portField = new JTextField();
        portField.setHorizontalAlignment(SwingConstants.CENTER);
        portField.setText(texts[40]);
        portField.setColumns(10);
        queryServerPanel.add(portField, texts[19]);

        final JLabel versionLabel = new JLabel(Messages.format(texts[30]));
        queryServerPanel.add(versionLabel, texts[17]);

        final JLabel passwordLabel = new JLabel(Messages.format(texts[18]));
        queryServerPanel.add(passwordLabel, texts[5]);

        final JComboBox<?> passwordCombo = new JComboBox<Object>();
        queryServerPanel.add(passwordCombo, texts[13]);

        final JLabel queryLabel = new JLabel(Messages.format(texts[54]));
        queryServerPanel.add(queryLabel, texts[4]);

        final JComboBox<?> querySlotCombo = new JComboBox<Object>();
        queryServerPanel.add(querySlotCombo, texts[38]);
    }

    private void buildButtonPanel() {
        buttonBarPanel = new JPanel();
        buttonBarPanel.setBorder(null);
        buttonBarPanel.setLayout(new MigLayout(texts[15], texts[1], texts[20]));

        JPanel buttonPanel = new JPanel();
        buttonBarPanel.add(buttonPanel, texts[39]);

        buttonPanel.setLayout(new MigLayout(texts[15], texts[28], texts[46]));

        final String iconUri = texts[47];

        final JButton cancelButton = new JButton(Messages.format(texts[14]));
        cancelButton.setActionCommand(texts[6]);
        cancelButton.setIcon(IconLoader.loadIcon(iconUri, texts[55], 16));
        cancelButton.addActionListener(e -> cancel());
        buttonPanel.add(cancelButton, texts[32]);

        okButton = new JButton(Messages.format(texts[51]));
        okButton.setFont(new Font(texts[48], Font.BOLD, 11));
        okButton.setActionCommand(texts[7]);
        okButton.setIcon(IconLoader.loadIcon(iconUri, texts[41], 16));
        okButton.addActionListener(e -> confirm());
        buttonPanel.add(okButton, texts[8]);
    }

    private void updateVisibility() {
        enterKeyPanel.setVisible(false);
        Settings4.getCurrent();
        queryServerPanel.setVisible(false);
        selectorPanel.setVisible(true);

        if (mode == null) {

            mode = (ConnectMode) modeCombo.getSelectedItem();
        }

        okButton.setEnabled(false);
        enterKeyPanel.setVisible(mode == ConnectMode.ENTER_KEY);
        queryServerPanel.setVisible(mode == ConnectMode.QUERY_SERVER);

        if (mode == ConnectMode.QUERY_SERVER) {
            Component[] uiComponents = queryServerPanel.getComponents();

            for (Component element : uiComponents) {
                element.setEnabled(false);
            }
        }

        pack();
    }

    private JPanel selectorPanel;
    private HeaderPanel headerPanel;
    private JPanel buttonBarPanel;

    JTextField keyField;
    private JPanel mainPanel;
    private JPanel enterKeyPanel;
    private JPanel queryServerPanel;
    private JComboBox<ConnectMode> modeCombo;
    private JTextField hostField;
    private JTextField portField;
    JButton okButton;
    private ConnectMode mode = null;
    private int result = JOptionPane.CANCEL_OPTION;
    private String enteredText = "";
    ActionListener escapeListener = e -> cancel();

    private void confirm() {
        result = JOptionPane.OK_OPTION;
        setVisible(false);

        if (mode == ConnectMode.ENTER_KEY) {
            enteredText = keyField.getText();
        }
    }

    final void cancel() {
        result = JOptionPane.CANCEL_OPTION;
        setVisible(false);
    }

    // XOR-decodes one chunk of the packed string table
    private static final String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int position = 0;
        do {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 57;
                    break;
                case 1:
                    mask = 54;
                    break;
                case 2:
                    mask = 85;
                    break;
                case 3:
                    mask = 64;
                    break;
                case 4:
                    mask = 73;
                    break;
                case 5:
                    mask = 77;
                    break;
                default:
                    mask = 112;
            }

            chars[position] = (char) (chars[position] ^ (key ^ mask));
            position++;
        } while (position < chars.length);

        return new String(chars).intern();
    }

    private static final String[] texts;

    static {
        String[] decoded = new String[59];
        int count = 0;

        // Each chunk is prefixed by its length; the first block uses key 61
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u000e';
        int index = -1;
        while (true) {
            index++;
            decoded[count++] = decode(packed.substring(index, index + chunkLength), 61);
            if ((index += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(index);
        }

        // The second block uses key 35
        packed = "";
        packedLength = "".length();
        chunkLength = '\u001d';
        index = -1;
        while (true) {
            index++;
            decoded[count++] = decode(packed.substring(index, index + chunkLength), 35);
            if ((index += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(index);
        }

        texts = decoded;
        CACHED_TEXT = texts[57];
    }
}
