/*
 * Builds an always-on-top Swing window that adjusts an item's document through buttons and
 * sliders. The constructor nests MigLayout panels, creates a slider for each of six parameter
 * records that is enabled and visible, adds a time slider when the item has a timeline, and then
 * recentres everything through resetSliders. That reset zeroes translation and offset angle and
 * calls updateScene. updateScene builds a world matrix from screen-space values of the session
 * config, applies it to the target's document, and recursively pushes a parent-relative matrix to
 * child items through propagateTransform. Labels and layout constraints come from the static
 * string table.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import geom.Coefficient;
import geom.DataBundle;
import geom.Matrix2;
import geom.Point32;

import net.miginfocom.swing.MigLayout;

public class SceneControlFrame extends JFrame {
    private JPanel rootPanel = null;
    private JPanel controlsPanel = null;
    private JPanel buttonPanel = null;
    private JPanel sliderPanel = null;
    private JPanel timePanel = null;
    /**
     * Session of the opening window, or null when the frame was opened without one.
     */
    Project viewport;
    /**
     * Item whose document every button, slider and updateScene call works on; assigned only after
     * the layout root exists.
     */
    Item5 target;
    /**
     * Zeroed by resetSliders and converted to screen space in updateScene before it becomes the
     * translation arguments of buildTransform.
     */
    Coefficient translation = new Coefficient();
    /**
     * These three, like scaleValue, tiltValue and zoomValue, receive the starting midpoint of
     * their slider when createSlider matches its label.
     */
    double rotationX = 0;
    double rotationY = 0;
    double rotationZ = 0;
    /**
     * Its three components are passed to buildTransform right after offsetAngle.
     */
    Coefficient lookAt = VectorMath.origin();
    double offsetAngle = 0;
    double scaleValue = 0;
    double tiltValue = 0;
    double zoomValue = 0;

    private JSlider rotationXSlider;
    private JSlider rotationYSlider;
    private JSlider rotationZSlider;
    private JSlider scaleSlider;
    private JSlider offsetSlider;
    private JSlider zoomSlider;
    private JSlider timeSlider;

    // the same frame opened from the 001 timeline frame's tree: the account's object in an item of its own; the timeline
    // frame keeps no session project, so there is no viewport
    public SceneControlFrame(MainFrame7 frame, Account account) {
        Item5 item = new Item5(account);
        item.setLabel(account.getName());
        item.setContent(account.getDocument());
        this((MainWindow4) null, item);
    }

    /**
     * Returns early with an unbuilt frame when target or its content is null. The steps must run
     * in this order: sliderPanel and timePanel must exist before createSlider and createTimeSlider
     * add rows to them, and resetSliders needs the sliders already assigned.
     */
    public SceneControlFrame(MainWindow4 window, Item5 target) {
        if (target == null) {
            return;
        }

        // Disposing closes only this window and leaves the rest of the program running.
        this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setBounds(100, 100, 700, 300);
        setPreferredSize(new Dimension(700, 700));

        rootPanel = new JPanel();
        rootPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        setContentPane(rootPanel);
        rootPanel.setLayout(new MigLayout("", strings[21], strings[16]));
        setAlwaysOnTop(true);

        viewport = window != null ? window.getSession() : null;
        this.target = target;

        Document2 content = this.target.getContent();

        if (content == null) {
            return;
        }

        if (this.target == null) {
            return;
        }

        controlsPanel = new JPanel();
        controlsPanel.setLayout(new MigLayout("", strings[17], strings[25]));
        rootPanel.add(controlsPanel, strings[26]);

        buttonPanel = new JPanel();
        buttonPanel.setLayout(new MigLayout("", strings[17], strings[9]));
        buttonPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[24], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        controlsPanel.add(buttonPanel, strings[26]);

        JLabel nameLabel = new JLabel(strings[12]);
        buttonPanel.add(nameLabel, strings[3]);

        JLabel sceneNameLabel = new JLabel(content.getName());
        buttonPanel.add(sceneNameLabel, strings[20]);

        JButton snapButton = new JButton(strings[28]);
        // Applies an identity matrix with the document's own property bag and then hands the
        // document to MainWindow4.dispatchEvent.
        snapButton.addActionListener((ActionEvent ev) -> {
            {
                Matrix2 localAccum = new Matrix2();
                localAccum.setIdentity();
                PropertyBag stg = content.getPropertyBag();
                content.applyTransform(localAccum, stg, true, true, true);
                MainWindow4.dispatchEvent(content);
            }
        });
        buttonPanel.add(snapButton, strings[32]);

        JButton resetButton = new JButton(strings[18]);
        resetButton.addActionListener((ActionEvent ev) -> {
            // Recentring also reruns updateScene, so the document follows the sliders back.
            resetSliders();
        });
        buttonPanel.add(resetButton, strings[14]);

        sliderPanel = new JPanel();
        sliderPanel.setLayout(new MigLayout("", strings[17], strings[9]));
        sliderPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[13], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        controlsPanel.add(sliderPanel, strings[2]);

        ParamRecord rotateX = this.target.getParams().rotateX;
        ParamRecord rotateY = this.target.getParams().rotateY;
        ParamRecord rotateZ = this.target.getParams().rotateZ;

        ParamRecord scale = this.target.getParams().scale;
        ParamRecord offset = this.target.getParams().offset;
        ParamRecord zoom = this.target.getParams().zoom;

        // One counter shared by all sliders so that each gets its own row
        IndexCounter counter = new IndexCounter(0);
        rotationXSlider = createSlider(rotateX, counter);
        rotationYSlider = createSlider(rotateY, counter);
        rotationZSlider = createSlider(rotateZ, counter);
        scaleSlider = createSlider(scale, counter);
        offsetSlider = createSlider(offset, counter);
        zoomSlider = createSlider(zoom, counter);

        timePanel = new JPanel();
        timePanel.setLayout(new MigLayout("", strings[17], strings[9]));
        timePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[23], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        controlsPanel.add(timePanel, strings[6]);
        // With a timeline, the item's current settings are reapplied before the time slider reads
        // its start and end.
        if (this.target.getTimeline() != null) {
            Settings2 old = this.target.getSettings();
            this.target.applySettings(old);

            timeSlider = createTimeSlider();
        }

        // prepare runs for every target, but finish follows it only when a timeline exists.
        this.target.prepare();

        if (this.target.getTimeline() != null) {
            this.target.finish();
        }

        // Brings the document in line with the freshly created slider midpoints, with updateScene
        // applying changes in snapshot mode.
        resetSliders();
    }

    @Deprecated
    private void resetSliders() {
        this.translation.set(0.0F, 0.0F, 0.0F);
        offsetAngle = 0;

        if (rotationXSlider != null)
            rotationXSlider.setValue((rotationXSlider.getMaximum() + rotationXSlider.getMinimum()) / 2);

        if (rotationYSlider != null)
            rotationYSlider.setValue((rotationYSlider.getMaximum() + rotationYSlider.getMinimum()) / 2);

        if (rotationZSlider != null)
            rotationZSlider.setValue((rotationZSlider.getMaximum() + rotationZSlider.getMinimum()) / 2);

        if (scaleSlider != null)
            scaleSlider.setValue((scaleSlider.getMaximum() + scaleSlider.getMinimum()) / 2);

        if (offsetSlider != null)
            offsetSlider.setValue((offsetSlider.getMaximum() + offsetSlider.getMinimum()) / 2);

        if (zoomSlider != null)
            zoomSlider.setValue((zoomSlider.getMaximum() + zoomSlider.getMinimum()) / 2);

        if (timeSlider != null)
            timeSlider.setValue(0);

        updateScene(true, true);
    }

    /**
     * The range is 0 up to the whole seconds between the target's start and end. For example,
     * 95,500 ms apart gives a maximum of 95 and a major tick spacing of 9. The listener receives
     * this frame and the start time in milliseconds.
     */
    private JSlider createTimeSlider() {
        JSlider slider = null;
        JLabel timeLabel = new JLabel(strings[1]);
        timePanel.add(timeLabel, strings[7]);
        long startTime = target.getStart().getTimeInMillis();
        long endTime = target.getEnd().getTimeInMillis();
        long duration = (endTime - startTime) / 1000;
        slider = new JSlider(JSlider.HORIZONTAL, 0, (int) duration, 0);
        slider.addChangeListener(new SeekSliderListener(this, startTime));
        slider.setMajorTickSpacing((int) duration / 10);
        slider.setPaintTicks(true);
        slider.setPaintLabels(true);

        timePanel.add(slider, strings[29]);

        return slider;
    }

    @Deprecated
    private JSlider createSlider(ParamRecord param, IndexCounter ctr) {
        int[] keyIndexes = FlowControl.getKeyBits();

        JSlider slider = null;
        if (param.enabled && param.visible) {
            JLabel label = new JLabel(param.label);
            sliderPanel.add(label, strings[4] + ctr.current() + strings[27]);
            // The cast applies to the sum before halving; for example min 0.0 and max 99.9 gives
            // (int) 99.9 = 99, then 99 / 2 = 49.
            int value = (int) (param.min + param.max) / 2;
            slider = new JSlider(JSlider.HORIZONTAL, (int) param.min, (int) param.max, value);
            // When getKeyBits returns null, the first matching label ends the block; otherwise
            // every later label comparison is still made.
            matched: {
                if (param.label.equals(strings[15])) {
                    rotationX = value;
                    if (keyIndexes == null)
                        break matched;
                }

                if (param.label.equals(strings[31])) {
                    rotationY = value;
                    if (keyIndexes == null)
                        break matched;
                }

                if (param.label.equals(strings[22])) {
                    rotationZ = value;
                    if (keyIndexes == null)
                        break matched;
                }

                if (param.label.equals(strings[8])) {
                    scaleValue = value;
                    if (keyIndexes == null)
                        break matched;
                }

                if (param.label.equals(strings[0])) {
                    tiltValue = value;
                    if (keyIndexes == null)
                        break matched;
                }

                if (param.label.equals(strings[19]))
                    zoomValue = value;
            }

            slider.addChangeListener(new SceneSliderListener(value, param));
            // Tick spacing is truncated to an int just like the bounds.
            slider.setMajorTickSpacing((int) param.tickSpacing);
            slider.setPaintTicks(true);
            slider.setPaintLabels(true);
            sliderPanel.add(slider, strings[10] + ctr.current() + strings[5]);
            ctr.setCurrent(ctr.current() + 1);
        }

        return slider;
    }

    @Deprecated
    private void updateScene(boolean applyChanges, boolean isSnapshot) {
        Config2 config = Session2.current().getConfig();
        Coefficient localTransVal = config.toScreen(translation, true);
        Coefficient scale = config.toScreen(new Coefficient(1.0, 1.0, 1.0), true);

        // The scale components are made non-negative so buildTransform never receives a negative
        // scale factor.
        scale.x = Math.abs(scale.x);
        scale.y = Math.abs(scale.y);
        scale.z = Math.abs(scale.z);
        DataBundle offsetWorldMatrix = new DataBundle();
        offsetWorldMatrix.setIdentity();
        Matrix2 worldAccum = MatrixUtil.buildTransform(localTransVal.x, localTransVal.y, localTransVal.z, offsetAngle, lookAt.x,
                lookAt.y, lookAt.z, offsetWorldMatrix.m03, offsetWorldMatrix.m13, offsetWorldMatrix.m23, scale.x, scale.y, scale.z);

        Document2 content = target.getContent();
        if (content == null) {
            return;
        }

        // In snapshot mode the item's settings drive the transform; otherwise the document's own
        // settings do.
        SettingsStore stg = isSnapshot ? target.getSettings() : content.getSettings();
        content.applyTransform(new geometry.Transform(worldAccum), stg, true, applyChanges, true);

        Matrix2 localAccum = new Matrix2(Item5.resolveTransform(stg, content));
        // applyChanges arrives in propagateTransform as its isSnapshot parameter and is forwarded
        // to applyChildTransform.
        propagateTransform(target, worldAccum, localAccum, applyChanges);
    }

    @Deprecated
    private void propagateTransform(Item5 parent, Matrix2 worldAccum, Matrix2 localAccum, boolean isSnapshot) {
        int[] keyIndexes = FlowControl.getKeyBits();

        List<ItemBase> children = parent.getChildren();
        if (children == null || children.size() <= 0) {
            return;
        }

        Document2 parentSceneObject = parent.getContent();
        Box2 parentTransform = parentSceneObject.getBounds();
        Matrix2 relParent = new Matrix2();
        for (ItemBase item : children) {
            Item5 child = (Item5) item;
            HistoryRecord child0 = child.getAttributes().get(0);
            boolean attached = child0.isLocked();
            Document2 sceneObject = child.getContent();
            if (attached) {
                Point32 childCentroid = sceneObject.getBounds().getOrigin();
                // Measured from the parent's bounds to the origin of the child's bounds.
                double distance = parentTransform.distanceTo(childCentroid.x, childCentroid.y, childCentroid.z);
                // A locked child farther than 0.1 away is skipped, including its subtree, when
                // getKeyBits returns null.
                if (distance > 0.1)
                    if (keyIndexes == null) {
                        continue;
                    }

                if (child0.isLocked()) {
                    // The confirm dialog is modal, so the loop waits on each locked child that is
                    // not skipped; answering yes unlocks it.
                    int result = JOptionPane.showConfirmDialog(this, strings[30], strings[11], JOptionPane.YES_NO_OPTION);
                    if (result == JOptionPane.YES_OPTION) {
                        child0.setLocked(false);
                    }
                }
            }
            // relParent is shared across iterations, so it is reset first and then built as
            // localAccum × worldAccum × inverse(localAccum), which expresses the world change in
            // the parent's local frame.
            relParent.setIdentity();
            PropertyBag stg = sceneObject.getPropertyBag();
            Matrix2 childLocalAccum1 = new Matrix2(Item5.resolveTransform(child.getSettings(), sceneObject));
            relParent.mul(localAccum);
            relParent.mul(worldAccum);
            Matrix2 inverseParent = new Matrix2(localAccum);
            inverseParent.invert();
            if (inverseParent != null)
                relParent.mul(inverseParent);

            // The child's subtree receives the parent-relative matrix before the child's own local
            // matrix is multiplied in. The child gets the parent's localAccum, not its own.
            propagateTransform(child, relParent, localAccum, isSnapshot);
            relParent.mul(childLocalAccum1);
            sceneObject.applyChildTransform(relParent, stg, isSnapshot, true);
        }
    }

    // Decodes the string table: two data blocks of length-prefixed parts, each part XOR-masked
    static {
        // Holds 33 entries, which are filled in the order the parts appear.
        String[] decoded = new String[33];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\n';
        int position = -1;
        int blockKey = 10;
        boolean secondBlock = false;
        while (true) {
            position++;
            // The first part's length is the initial partLength. Each later length is read from
            // the character just before that part.
            String part = data.substring(position, position + partLength);
            char[] chars = part.toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles with period 7 over character positions and is combined with the
                // current block key.
                switch (index % 7) {
                    case 0:
                        mask = 96;
                        break;
                    case 1:
                        mask = 117;
                        break;
                    case 2:
                        mask = 9;
                        break;
                    case 3:
                        mask = 116;
                        break;
                    case 4:
                        mask = 14;
                        break;
                    case 5:
                        mask = 9;
                        break;
                    default:
                        mask = 110;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (blockKey ^ mask));
                index++;
            } while (index < chars.length);
            // Interned so that equal decoded labels share one instance.
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            // After the second block runs out the loop ends. After the first, the loop restarts on
            // the second block with its own key and first-part length.
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            partLength = '\r';
            position = -1;
            blockKey = 56;
            secondBlock = true;
        }
        strings = decoded;
    }

    /**
     * Indexed by fixed positions throughout the class and assigned once, in the class initializer.
     */
    private static final String[] strings;
}
