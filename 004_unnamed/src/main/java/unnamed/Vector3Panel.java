package unnamed;

import geometry.DoublePoint3;

import java.awt.Insets;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;

/**
 * A panel for editing 3D vectors.
 **/
public class Vector3Panel extends JPanel {
    private static final long serialVersionUID = 1L;

    // Fields
    private String title = "";
    private static float step = 0.5f;

    // Fields - swing
    private EmptyBorder labelBorder = new EmptyBorder(0, 5, 0, 0);
    private TitledBorder titledBorder = new TitledBorder(null, s[0], TitledBorder.LEADING, TitledBorder.TOP, null, null);

    private JSpinner xSpinner;
    private JSpinner ySpinner;
    private JSpinner zSpinner;

    private JToggleButton toggleButton;
    private JPanel spinnerPanel;

    private final List<Consumer<DoublePoint3>> listeners;
    private static final String[] s;

    static {
        // Decode the string table
        String[] strings = new String[19];
        int stored = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\u0005';
        int position = -1;
        int key = 43;
        boolean last = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 66;
                        break;
                    case 1:
                        mask = 99;
                        break;
                    case 2:
                        mask = 29;
                        break;
                    case 3:
                        mask = 52;
                        break;
                    case 4:
                        mask = 16;
                        break;
                    case 5:
                        mask = 11;
                        break;
                    default:
                        mask = 99;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[stored++] = new String(chars).intern();
            if ((position += partLength) < encodedLength) {
                partLength = encoded.charAt(position);
                continue;
            }
            if (last) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            partLength = '\u0005';
            position = -1;
            key = 33;
            last = true;
        }
        s = strings;
    }

    private SpinnerNumberModel createSpinnerModel() {
        SpinnerNumberModel spinnerModel = new SpinnerNumberModel(0.0f, null, null, step);
        spinnerModel.addChangeListener(this::onSpinnerChanged);
        return spinnerModel;
    }

    // Constructors
    public Vector3Panel(String title, boolean add) {
        // Call the super class constructor
        super();

        // Initialize the listeners
        listeners = new CopyOnWriteArrayList<>();

        // Initialize the panel
        setTitle(title);
        setLayout(new MigLayout(s[13], s[3], ""));

        // Initialize the spinner panel
        spinnerPanel = new JPanel();
        spinnerPanel.setLayout(new MigLayout(s[17], s[4], s[6]));
        final Guard2[] guard = BorderSetter.getGuards();
        add(spinnerPanel, s[11]);

        // Initialize the x container and label
        JLabel xLabel = new JLabel("");
        spinnerPanel.add(xLabel, s[8]);
        xLabel.setBorder(new CompoundBorder(xLabel.getBorder(), labelBorder));

        // Initialize the x spinner
        xSpinner = new JSpinner();
        spinnerPanel.add(xSpinner, s[16]);
        xSpinner.setModel(createSpinnerModel());

        // Initialize the y container and label
        JLabel yLabel = new JLabel("");
        yLabel.setBorder(new CompoundBorder(yLabel.getBorder(), labelBorder));
        spinnerPanel.add(yLabel, s[18]);

        // Initialize the y spinner
        ySpinner = new JSpinner();
        spinnerPanel.add(ySpinner, s[14]);
        ySpinner.setModel(createSpinnerModel());

        // Initialize the z container and label
        JLabel zLabel = new JLabel("");
        zLabel.setBorder(new CompoundBorder(zLabel.getBorder(), labelBorder));
        spinnerPanel.add(zLabel, s[9]);

        // Initialize the z spinner
        zSpinner = new JSpinner();
        spinnerPanel.add(zSpinner, s[15]);
        zSpinner.setModel(createSpinnerModel());

        // Initialize the toggle
        toggleButton = new JToggleButton("");
        if (add) {
            toggleButton.setToolTipText(s[10]);

            int size = 16;
            String path = s[1];

            // Set the icons
            URL url = ResourceLocator2.resolveBaseResource(path + s[5]);
            Icon icon = ShapePainter.createIcon(url, size);
            toggleButton.setIcon(icon);

            url = ResourceLocator2.resolveBaseResource(path + s[12]);
            icon = ShapePainter.createIcon(url, size);
            toggleButton.setSelectedIcon(icon);

            url = ResourceLocator2.resolveBaseResource(path + s[2]);
            icon = ShapePainter.createIcon(url, size);
            toggleButton.setRolloverIcon(icon);

            Insets insets = new Insets(-2, 0, -2, 0);
            toggleButton.setMargin(insets);
            spinnerPanel.add(toggleButton, s[7]);
        }
        if (guard == null) {
            Guard2[] guards = new Guard2[3];
            Guard2.store(guards);
        }
    }

    public Vector3Panel(String title) {
        this(title, true);
    }

    public boolean addListener(Consumer<DoublePoint3> consumer) {
        return listeners.add(consumer);
    }

    public boolean removeListener(Consumer<DoublePoint3> consumer) {
        return listeners.remove(consumer);
    }

    /**
     * Called when a JSpinner has changed. Calls listeners
     *
     * @param e
     *          the resulting event
     */
    private void onSpinnerChanged(ChangeEvent e) {
        final Guard2[] guard = BorderSetter.getGuards();
        Iterator<Consumer<DoublePoint3>> it = listeners.iterator();
        if (guard == null) {
            it.next().accept(getVector());
        }
        while (it.hasNext()) {
            Consumer<DoublePoint3> consumer = it.next();
            consumer.accept(getVector());
        }
    }

    // Methods
    /**
     * Set the panel title.
     *
     * @param title String
     */
    private void setTitle(String title) {

        // Local variables
        final Guard2[] guard = BorderSetter.getGuards();

        // Set the title
        boolean empty = (title == null);
        this.title = (empty ? "" : title);
        empty = this.title.equals("");

        // Set the border
        if (empty) {
            this.title = "";
            setBorder(null);
            if (guard == null) {
                titledBorder.setTitle(this.title);
                setBorder(titledBorder);
            }
        } else {
            titledBorder.setTitle(this.title);
            setBorder(titledBorder);
        }

        // Update the panel
        revalidate();
    }

    private float getSpinnerValue(JSpinner s) {
        if (s == null) {
            return 0;
        }
        Number number = (Number) s.getValue();
        return number.floatValue();
    }

    public DoublePoint3 getVector() {
        return new DoublePoint3(getSpinnerValue(xSpinner), getSpinnerValue(ySpinner), getSpinnerValue(zSpinner));
    }

    public void setVector(DoublePoint3 vector) {
        vector = vector == null ? new DoublePoint3(0.0, 0.0, 0.0) : vector;

        xSpinner.setValue(vector.getX());
        ySpinner.setValue(vector.getY());
        zSpinner.setValue(vector.getZ());
    }
}
