package unnamed;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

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

public class ColorPickerPanel4 extends JFXPanel {

	private static final int WIDTH = 72;
	private static final int HEIGHT = 26;
	private static final int PADDING = 4;
	private ColorPicker picker;
	private boolean popupShown = false;
	private final ArrayList<ActionListener> listeners = new ArrayList<>();

	private static Settings4[] palette = null;

	private static final long serialVersionUID = 1L;
	private static final String[] STRINGS;

	// String table, decoded once when the class is loaded
	static {
		String[] decoded = new String[6];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int segmentLength = '\u000b';
		int key = 117;
		int pos = -1;
		boolean second = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 123;
					break;
				case 1:
					mask = 75;
					break;
				case 2:
					mask = 75;
					break;
				case 3:
					mask = 97;
					break;
				case 4:
					mask = 7;
					break;
				case 5:
					mask = 98;
					break;
				default:
					mask = 97;
					break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			if ((pos += segmentLength) < dataLength) {
				segmentLength = data.charAt(pos);
				continue;
			}
			if (second)
				break;
			data = "";
			dataLength = "".length();
			segmentLength = '\u000f';
			key = 98;
			pos = -1;
			second = true;
		}
		STRINGS = decoded;
	}

	public ColorPickerPanel4() {
		super();
		initialize();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		picker.setDisable(!enabled);
		if (!picker.isDisable()) {
			picker.setMinSize(WIDTH-PADDING, HEIGHT-PADDING);
		} else {
			picker.setMinSize(-1, -1);
		}
	}

	@Override
	public void setToolTipText(String text) {
		super.setToolTipText(text);
		Tooltip tooltip = null;
		if (!TextChecks.isEmpty(text))
			tooltip = new Tooltip(text);
		picker.setTooltip(tooltip);
	}

	private void initialize() {
		Group root = new Group();
		Scene scene = new Scene(root);
		scene.getStylesheets().add(STRINGS[4]);
		picker = new ColorPicker(Color.BURLYWOOD);
		picker.setMinSize(WIDTH-PADDING, HEIGHT-PADDING);
		picker.setOpacity(1.0f);
		updateStyle();
		picker.showingProperty().addListener((observable, oldValue, newValue) -> onShowingChanged(observable, oldValue, newValue));
		picker.layout();
		setEnabled(isEnabled());
		setVisible(isEnabled());
		setToolTipText(getToolTipText());
		root.getChildren().add(picker);
		picker.setOnAction(ev -> onAction(ev));
		Platform.runLater(() -> setScene(scene));
	}

	private void onShowingChanged(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
		if (Boolean.TRUE.equals(newValue)) {
			final PopupWindow window = findPopupWindow();
			if (window == null)
				return;
			List<Node> children = window.getScene().getRoot().getChildrenUnmodifiable();
			Node cssLab = children.get(0);
			Set<Node> labels = cssLab.lookupAll(STRINGS[3]);
			labels.stream().forEach(node -> {
				Color fill = (Color) ((Rectangle)node).getFill();
				if (!popupShown) {
					((Rectangle)node).setFill(fill.saturate());
					if (null == palette)
						return;
				}
				((Rectangle)node).setFill(fill);
			});
			popupShown = true;
		}
	}

	private void updateStyle() {
		String color = toRgbaString(picker.getValue());
		picker.setStyle(STRINGS[5] + color + "");
		picker.layout();
	}

	private void onAction(ActionEvent ev) {
		final java.awt.event.ActionEvent awtEvent =
                new java.awt.event.ActionEvent(this, 0, STRINGS[0]);
		listeners.forEach(listener -> listener.actionPerformed(awtEvent));
		updateStyle();
	}

	public static String toRgbString(final Color color) {
        return String.format(STRINGS[1],
                (int) (color.getRed() * 255),
                (int) (color.getGreen() * 255),
                (int) (color.getBlue() * 255));
    }

    public static String toRgbaString(final Color color) {
        return String.format(STRINGS[2],
                (int) (color.getRed() * 255),
                (int) (color.getGreen() * 255),
                (int) (color.getBlue() * 255),
                (int) (color.getOpacity() * 255));
    }

	public void addActionListener(ActionListener listener) {
		listeners.add(listener);
	}

	public void removeActionListener(ActionListener listener) {
		listeners.remove(listener);
	}

	public java.awt.Color getAwtColor() {
		Color value = picker.getValue();
		float r = (float) value.getRed();
		float g = (float) value.getGreen();
		float b = (float) value.getBlue();
		float a = (float) value.getOpacity();
		return new java.awt.Color(r, g, b, a);
	}

    public void setAwtColor(java.awt.Color color) {
    	if (null == color)
    		return;
		final Color fxColor =
				new Color(
					color.getRed()/255.0,
					color.getGreen()/255.0,
					color.getBlue()/255.0,
					color.getAlpha()/255.0);
		final Runnable rn = () -> {
			picker.setValue(fxColor);
			updateStyle();
		};
		Platform.runLater(rn);
	}

	private PopupWindow findPopupWindow() {
		for (Window window : Window.getWindows()) {
			if (window instanceof PopupWindow)
				return (PopupWindow) window;
		}
		return null;
	}

	public static void setPalette(Settings4[] palette) {
		ColorPickerPanel4.palette = palette;
	}

	public static Settings4[] getPalette() {
		return palette;
	}
}
