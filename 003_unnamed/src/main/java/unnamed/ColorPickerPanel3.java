package unnamed;

import java.awt.event.ActionListener;
import java.util.ArrayList;

import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.embed.swing.JFXPanel;
import javafx.event.ActionEvent;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.Tooltip;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.stage.PopupWindow;
import javafx.stage.Window;

public class ColorPickerPanel3 extends JFXPanel {

    private static final long serialVersionUID = 1L;
    private static final int DEFAULT_WIDTH = 72;
    private static final int DEFAULT_HEIGHT = 26;

    private static final int PADDING = 4;

    private ColorPicker colorPicker;
    private boolean popupVisible = false;

    final private ArrayList<ActionListener> actionListeners = new ArrayList<ActionListener>();
    private static boolean _testmodeFlag;

    private static final String[] resourceStrings;

    // Decodes the resource strings: each chunk is prefixed by its length and XOR-encoded with its segment's key
    static {
        setTestMode(true);
        String[] strings = new String[6];
        int count = 0;
        int[] mask = { 87, 98, 8, 2, 55, 31, 1 };
        String encoded = "";
        int encodedLength = "".length();
        int chunkLength = 17;
        int index = -1;
        int key = 111;
        boolean lastSegment = false;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                chars[pos] ^= key ^ mask[pos % 7];
                pos++;
            } while (pos < chars.length);
            strings[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < encodedLength) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (lastSegment)
                break;
            encoded = "";
            encodedLength = "".length();
            chunkLength = '7';
            index = -1;
            key = 47;
            lastSegment = true;
        }
        resourceStrings = strings;
    }

    public ColorPickerPanel3() {
        super();


        buildUi();
    }

    @Override
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        colorPicker.setDisable(!b);

        if (!colorPicker.isDisable())
            colorPicker.setMinSize(DEFAULT_WIDTH - PADDING, DEFAULT_HEIGHT - PADDING);
        else
            colorPicker.setMinSize(-1, -1);
    }

    @Override
    public void setToolTipText(String tooltip) {
        super.setToolTipText(tooltip);

        Tooltip tooltipNode = null;

        if (!CollectionUtil.isEmpty(tooltip))
            tooltipNode = new Tooltip(tooltip);

        colorPicker.setTooltip(tooltipNode);
    }

    private void buildUi() {
        Scene scene = new Scene(new Group());
        scene.getStylesheets().add(resourceStrings[1]);

        colorPicker = new ColorPicker(Color.BURLYWOOD);
        colorPicker.setMinSize(DEFAULT_WIDTH - PADDING, DEFAULT_HEIGHT - PADDING);
        colorPicker.setOpacity(1);
        updateStyle();
        colorPicker.showingProperty().addListener((observable, oldValue, newValue) -> {
            onShowingChanged(observable, oldValue, newValue);
        });
        colorPicker.layout();

        setEnabled(isEnabled());
        setVisible(isEnabled());
        setToolTipText(getToolTipText());

        ((Group)scene.getRoot()).getChildren().add(colorPicker);
        colorPicker.setOnAction(e -> {
            dispatchAction(e);
        });

        Platform.runLater(() -> {
            setScene(scene);
        });
    }

    private void onShowingChanged(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
        if (Boolean.TRUE.equals(newValue)) {
            PopupWindow popupWindow = findPopupWindow();

            if (popupWindow == null)
                return;

            Node content = popupWindow.getScene().getRoot().getChildrenUnmodifiable().get(0);
            content.lookupAll(resourceStrings[2]).stream().forEach(node -> {
                boolean notTestMode = isNotTestMode();
                Color fill = (Color)((Rectangle)node).getFill();

                // the swatches are saturated only the first time the popup is shown
                if (!popupVisible) {
                    ((Rectangle)node).setFill(fill.saturate());

                    if (!notTestMode)
                        return;
                }

                ((Rectangle)node).setFill(fill);
            });

            popupVisible = true;
        }
    }

    private void updateStyle() {
        String color = toRgbaString(colorPicker.getValue());

        colorPicker.setStyle(resourceStrings[4] + color + "");
        colorPicker.layout();
    }

    private void dispatchAction(ActionEvent e) {
        java.awt.event.ActionEvent event = new java.awt.event.ActionEvent(
                ColorPickerPanel3.this,
                0,
                resourceStrings[3]);

        for(ActionListener l : actionListeners)
            l.actionPerformed(event);

        updateStyle();
    }

    public static String toRgbString(Color c) {
        return String.format(resourceStrings[5],
                (int)(c.getRed() * 0xff),
                (int)(c.getGreen() * 0xff),
                (int)(c.getBlue() * 0xff));
    }

    public static String toRgbaString(Color c) {
        return String.format(resourceStrings[0],
                (int)(c.getRed() * 0xff),
                (int)(c.getGreen() * 0xff),
                (int)(c.getBlue() * 0xff),
                (int)(c.getOpacity() * 0xff));
    }

    public void addActionListener(ActionListener l) {
        actionListeners.add(l);

    }

    public void removeActionListener(ActionListener l) {
        actionListeners.remove(l);
    }

    public java.awt.Color getColor() {
        Color color = colorPicker.getValue();

        return new java.awt.Color((float)color.getRed(),
                (float)color.getGreen(),
                (float)color.getBlue(),
                (float)color.getOpacity());
    }

    public void setColor(java.awt.Color value) {
        if (value == null)
            return;

        Color color = new Color(value.getRed() / (double)0xff,
                value.getGreen() / (double)0xff,
                value.getBlue() / (double)0xff,
                value.getAlpha() / (double)0xff);

        Platform.runLater(() -> {
            colorPicker.setValue(color);
            updateStyle();
        });
    }

    private PopupWindow findPopupWindow() {
        for(Window window : Window.getWindows()) {
            if (window instanceof PopupWindow)
                return (PopupWindow)window;
        }

        return null;
    }

    public static void setTestMode(boolean value) {
        _testmodeFlag = value;
    }

    public static boolean isTestMode() {
        return _testmodeFlag;
    }

    public static boolean isNotTestMode() {
        return !isTestMode() ? true : false;
    }

}
