package unnamed;

import annotations2.ParamMemberTarget;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.colorchooser.DefaultColorSelectionModel;

import net.miginfocom.swing.MigLayout;

public class ColorSettingsPanel extends JPanel {

	private static final long				serialVersionUID			= -6616527905946889856L;

	private AppContext4					context;

	private ColorProfile			viewEvent							= new ColorProfile();
	private PercentSpec				percentSpec					= new PercentParams();
	private ParamSpec					paramSpec					= new RenderParams();

	// Guards against re-entrant updates while the controls are being synchronized
	@Deprecated private boolean	updatesEnabled = true;

	private JSlider			percentSlider;
	private JSlider			scaleSlider;
	private JSlider			sizeSlider;
	private JSlider			depthSlider;
	private JSlider			radiusSlider;
	private JCheckBox			flagBox;
	private JComboBox<PercentSpec>	percentCombo;
	private JComboBox<ParamSpec>		paramCombo;

	public static final int						DEFAULT_SAMPLES				= 50;
	public static final int						MAX_DEPTH					= 20;
	public static final int						MAX_SIZE					= 50;
	public static final int						MAX_SCALE					= 50;
	public static final double					DEFAULT_RATIO				= 0.2;
	public static final Color					BLUE_COLOR					= new Color(0, 102, 255);
	public static final Color					WHITE_COLOR					= Color.WHITE;

	private final ColorSelectionModel			primaryColorModel			= new DefaultColorSelectionModel(BLUE_COLOR);
	private final ColorSelectionModel			secondaryColorModel			= new DefaultColorSelectionModel(WHITE_COLOR);
	private final JToggleButton.ToggleButtonModel	linkToggleModel				= new JToggleButton.ToggleButtonModel();

	private List<PercentSpec>							percentPresets	= CollectionUtils.asList(new PercentSpec[] {
																		this.percentSpec,
																		PercentPreset.SMALL,
																		PercentPreset.MEDIUM,
																		PercentPreset.POWERFUL
																		});
	private List<ParamSpec>							paramPresets	= CollectionUtils.asList(new ParamSpec[] {
																		this.paramSpec,
																		ParamPreset.SMALL,
																		ParamPreset.MEDIUM,
																		ParamPreset.POWERFUL
																		});

	private static final String[]				TEXTS;

	static {
		String[] texts = new String[65];
		int count = decodeTexts("", '\u0004', 106, texts, 0);
		decodeTexts("", '<', 41, texts, count);
		TEXTS = texts;
	}

	// Splits the encoded text into length-prefixed chunks and unmasks each one into consecutive slots
	private static int decodeTexts(String encoded, char firstLength, int key, String[] target, int index) {
		int length = encoded.length();
		char chunkLength = firstLength;
		int position = -1;
		while (true) {
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int offset = 0;
			do {
				chars[offset] = (char) (chars[offset] ^ (key ^ maskAt(offset)));
				offset++;
			} while (offset < chars.length);
			target[index++] = new String(chars).intern();
			if ((position += chunkLength) >= length) {
				return index;
			}
			chunkLength = encoded.charAt(position);
		}
	}

	private static int maskAt(int offset) {
		switch (offset % 7) {
			case 0:
				return 84;
			case 1:
				return 19;
			case 2:
				return 110;
			case 3:
				return 6;
			case 4:
				return 126;
			case 5:
				return 93;
			default:
				return 90;
		}
	}

	public ColorSettingsPanel(FrameModel viewContext) {
		this.context = viewContext.getModel();
		setLayout(
				new LayoutBuilder().layout(TEXTS[4]).columns(TEXTS[64]).rows(TEXTS[6]).build());
		loadColors();
		add(createColorPanel());add(createPercentPanel());add(createScalePanel());
		reloadSettings();
		this.primaryColorModel.addChangeListener(event -> applyColors());
		this.secondaryColorModel.addChangeListener(event -> applyColors());
		this.linkToggleModel.addChangeListener(event -> applyColors());
	}

	private void applyColors() {
		boolean isLinked = this.linkToggleModel.isSelected();
		Color primaryColor = this.primaryColorModel.getSelectedColor();
		Color secondaryColor = isLinked ? this.secondaryColorModel.getSelectedColor() : primaryColor;
		saveColors(primaryColor, secondaryColor);
	}

	private void loadColors() {
		ColorProfile viewEvent = AppContext.getInstance().getViewEvent();
		this.primaryColorModel.setSelectedColor(viewEvent.getPrimaryColor());
		this.secondaryColorModel.setSelectedColor(viewEvent.getSecondaryColor());
		this.linkToggleModel.setSelected(
				!(this.primaryColorModel.getSelectedColor().equals(this.secondaryColorModel.getSelectedColor())));
	}

	private JPanel createColorPanel() {
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages.get(TEXTS[17], new Object[0]),
				TitledBorder.LEADING, TitledBorder.TOP, null, null));
		JButton swapButton = new JButton(Messages.get(TEXTS[18], new Object[0]));
		panel.setLayout(new LayoutBuilder().layout(TEXTS[33]).columns(TEXTS[57]).rows(TEXTS[50]).build());
		JCheckBox linkBox = new JCheckBox(Messages.get(TEXTS[43], new Object[0]));
		linkBox.setModel(this.linkToggleModel);
		linkBox.setToolTipText(Messages.get(TEXTS[23], new Object[0]));
		panel.add(linkBox);
		swapButton.addActionListener(event -> {
			Color primaryColor = this.secondaryColorModel.getSelectedColor();
			this.secondaryColorModel.setSelectedColor(this.primaryColorModel.getSelectedColor());
			this.primaryColorModel.setSelectedColor(primaryColor);
		});
		panel.add(swapButton, TEXTS[35]);
		JButton primaryButton = createColorButton(this.primaryColorModel);
		primaryButton.setToolTipText(Messages.get(TEXTS[3], new Object[0]));
		panel.add(new JLabel(Messages.get(TEXTS[26], new Object[0])));
		panel.add(primaryButton, TEXTS[15]);
		JLabel label = new JLabel(Messages.get(TEXTS[58], new Object[0]));
		JButton secondaryButton = createColorButton(this.secondaryColorModel);
		panel.add(label);
		secondaryButton.setToolTipText(Messages.get(TEXTS[27], new Object[0]));
		panel.add(secondaryButton, TEXTS[15]);
		Runnable uiUpdater = () -> {
			boolean isLinked = linkToggleModel.isSelected();secondaryButton.setEnabled(isLinked);
			swapButton.setEnabled(isLinked);label.setEnabled(isLinked);
		};
		this.linkToggleModel.addChangeListener(event -> uiUpdater.run());
		uiUpdater.run();
		return panel;
	}

	private JButton createColorButton(@ParamMemberTarget final ColorSelectionModel model) {
		JButton button = ColorButtons.create(null,model,getRootPane(),null);
		button.setPreferredSize(new Dimension(60, 25));
		button.setVisible(true);
		button.setMargin(new Insets(0, 0, 0, 0));
		button.setFocusPainted(false);
		button.setCursor(new Cursor(Cursor.HAND_CURSOR));
		return button;
	}

	private JPanel createPercentPanel() {
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages.get(TEXTS[59], new Object[0]),
				TitledBorder.LEADING, TitledBorder.TOP, null, null));
		panel.setLayout(new MigLayout("", TEXTS[13], TEXTS[52]));
		JLabel label = new JLabel(Messages.get(TEXTS[53], new Object[0]));
		label.setToolTipText(Messages.get(TEXTS[63], new Object[0]));
		label.setHorizontalAlignment(JLabel.LEFT);panel.add(label, TEXTS[38]);
		this.percentCombo = new JComboBox<PercentSpec>(new DefaultComboBoxModel(new Vector(this.percentPresets)));
		this.percentCombo.setToolTipText(Messages.get(TEXTS[7], new Object[0]));panel.add(this.percentCombo, TEXTS[31]);
		PercentSpec percent = new PercentParams(
				(int) context.getScale(),
				(int)((context.getRatio()) * 100.0F),
				this.context.isFlag()).matchPreset();
		this.viewEvent.setScale(percent.getScale());this.viewEvent.setOffset(percent.getPercent());this.viewEvent.setFlag(percent.isFlag());
		this.percentCombo.setSelectedItem(percent);
		this.percentCombo.addActionListener(this::onPercentComboChanged);JLabel label2 = new JLabel(Messages.get(TEXTS[40], new Object[0]));
		label2.setToolTipText(Messages.get(TEXTS[11], new Object[0]));panel.add(label2, TEXTS[42]);
		this.scaleSlider = new JSlider(2, 50);
		FormPanels.styleSlider(this.scaleSlider, scale -> String.format(TEXTS[29], scale));
		this.scaleSlider.addChangeListener(event -> setScale((double) this.scaleSlider.getValue(), UpdateSource.SpinnerUpdate));
		this.scaleSlider.setToolTipText(Messages.get(TEXTS[24], new Object[0]));panel.add(this.scaleSlider, TEXTS[14]);JLabel label3 = new JLabel(Messages.get(TEXTS[9], new Object[0]));
		label3.setToolTipText(Messages.get(TEXTS[60], new Object[0]));
		label3.setHorizontalAlignment(JLabel.LEFT);panel.add(label3, TEXTS[32]);this.percentSlider = new JSlider(-100, 100);
		this.percentSlider.setValue(0);
		FormPanels.styleSlider(this.percentSlider, percentValue -> String.format(TEXTS[36], percentValue));
		this.percentSlider.addChangeListener(event -> setPercent(this.percentSlider.getValue(), UpdateSource.SpinnerUpdate));
		this.percentSlider.setToolTipText(Messages.get(TEXTS[45], new Object[0]));panel.add(this.percentSlider, TEXTS[28]);this.flagBox = new JCheckBox(Messages.get(TEXTS[34], new Object[0]),
				this.context.isFlag());
		this.flagBox.addActionListener(event -> setFlag(this.flagBox.isSelected(), UpdateSource.SpinnerUpdate));
		panel.add(this.flagBox, TEXTS[55]);
		return panel;
	}

	private JPanel createScalePanel() {
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages.get(TEXTS[48], new Object[0]),
				TitledBorder.LEADING, TitledBorder.TOP, null, null));
		panel.setLayout(new MigLayout("", TEXTS[62], TEXTS[61]));
		JLabel label = new JLabel(Messages.get(TEXTS[51], new Object[0]));
		label.setToolTipText(Messages.get(TEXTS[5], new Object[0]));
		label.setHorizontalAlignment(JLabel.LEFT);panel.add(label, TEXTS[21]);
		this.paramCombo = new JComboBox<ParamSpec>(new DefaultComboBoxModel(new Vector(this.paramPresets)));
		this.paramCombo.setToolTipText(Messages.get(TEXTS[12], new Object[0]));panel.add(this.paramCombo, TEXTS[56]);
		ParamSpec scale = new RenderParams(
				context.getDepth(),
				context.getSize(),
				(int)(context.getInitialRadius())).matchPreset();
		this.viewEvent.setIntensity(scale.getDepth());this.viewEvent.setCount(scale.getSize());this.viewEvent.setRadius(scale.getRadius());
		this.paramCombo.setSelectedItem(scale);
		this.paramCombo.addActionListener(this::onScaleComboChanged);JLabel label2 = new JLabel(Messages.get(TEXTS[22], new Object[0]));
		label2.setToolTipText(Messages.get(TEXTS[54], new Object[0]));panel.add(label2, TEXTS[8]);
		this.depthSlider = new JSlider(1, 20);
		FormPanels.styleSlider(this.depthSlider, depth -> String.format(TEXTS[39], depth));
		this.depthSlider.addChangeListener(event -> setDepth(this.depthSlider.getValue(), UpdateSource.SpinnerUpdate));
		this.depthSlider.setToolTipText(Messages.get(TEXTS[19], new Object[0]));panel.add(this.depthSlider, TEXTS[41]);JLabel label3 = new JLabel(Messages.get(TEXTS[49], new Object[0]));
		label3.setToolTipText(Messages.get(TEXTS[10], new Object[0]));
		label3.setHorizontalAlignment(JLabel.LEFT);panel.add(label3, TEXTS[2]);
		this.sizeSlider = new JSlider(1, 50);
		FormPanels.styleSlider(this.sizeSlider, size -> String.format(TEXTS[0], size));
		this.sizeSlider.addChangeListener(event -> setSize(this.sizeSlider.getValue(), UpdateSource.SpinnerUpdate));
		this.sizeSlider.setToolTipText(Messages.get(TEXTS[1], new Object[0]));panel.add(this.sizeSlider, TEXTS[37]);
		JLabel label4 = new JLabel(Messages.get(TEXTS[16], new Object[0]));
		label4.setToolTipText(Messages.get(TEXTS[30], new Object[0]));
		panel.add(label4, TEXTS[20]);
		this.radiusSlider = new JSlider(1, 50);
		FormPanels.styleSlider(this.radiusSlider, radius -> String.format(TEXTS[25], radius));
		this.radiusSlider.addChangeListener(event -> setRadius(this.radiusSlider.getValue(), UpdateSource.SpinnerUpdate));
		this.radiusSlider.setToolTipText(Messages.get(TEXTS[46], new Object[0]));panel.add(this.radiusSlider, TEXTS[47]);
		return panel;
	}

	private void onPercentComboChanged(ActionEvent event) {
		applyPercentSetting(this.percentCombo.getItemAt(this.percentCombo.getSelectedIndex()));
	}

	private void onScaleComboChanged(ActionEvent event) {
		applyScaleSetting(this.paramCombo.getItemAt(this.paramCombo.getSelectedIndex()));
	}

	private void applyPercentSetting(PercentSpec percentSetting) {
		setPercent(
				percentSetting.getPercent(), 
				UpdateSource.ComboUpdate
				);
		setFlag(
				percentSetting.isFlag(),
				UpdateSource.ComboUpdate
				);
		setScale(
				(double)percentSetting.getScale(),
				UpdateSource.ComboUpdate
				);
		this.viewEvent.percentEvents().fire();
	}

	private void applyScaleSetting(ParamSpec scaleSetting) {
		setRadius(scaleSetting.getRadius(), UpdateSource.ComboUpdate);
		setSize(scaleSetting.getSize(), UpdateSource.ComboUpdate);
		setDepth(scaleSetting.getDepth(), UpdateSource.ComboUpdate);
		this.viewEvent.paramEvents().fire();
	}

	private void setPercent(int percent, UpdateSource source) {
		if (this.updatesEnabled) {
			this.updatesEnabled = false;
			float ratio = percent / 100.0f;
			this.viewEvent.setOffset(percent);
			this.percentSpec.setPercent(percent);
			if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.GUIUpdate) {
				this.percentCombo.setSelectedItem(this.percentSpec.matchPreset());
			}
			if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate) {
				this.context.setRatio(ratio,true);
			}
			if (source == UpdateSource.GUIUpdate || source == UpdateSource.ComboUpdate) {
				this.percentSlider.setValue(percent);
			}
			this.updatesEnabled = true;
		}
	}

	private void setScale(double scale, UpdateSource source) {
		if (!updatesEnabled) {
			return;
		} else {
			this.updatesEnabled = false;
		}
		int scalePercent = Double.valueOf(scale).intValue();
		this.percentSpec.setScale(scalePercent);
		this.viewEvent.setScale(scalePercent);
		if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.GUIUpdate) {
			this.percentCombo.setSelectedItem(this.percentSpec.matchPreset());
		}
		if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate) {
			this.context.setScale(scalePercent,true);
		}
		if (source == UpdateSource.GUIUpdate || source == UpdateSource.ComboUpdate) {
			this.scaleSlider.setValue(scalePercent);
		}
		this.updatesEnabled = true;
	}

	private void setFlag(boolean enabled, UpdateSource source) {
		if (!updatesEnabled) {
			return;
		} else {
			this.updatesEnabled = false;
		}
		this.viewEvent.setFlag(enabled);
		this.percentSpec.setFlag(enabled);
		if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.GUIUpdate) {
			this.percentCombo.setSelectedItem(this.percentSpec.matchPreset());
		}
		if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate) {
			this.context.setFlagValue(enabled ? 1 : 0,true);
		}
		if (source == UpdateSource.GUIUpdate || source == UpdateSource.ComboUpdate) {
			this.flagBox.setSelected(enabled);
		}
		this.updatesEnabled = true;
	}

	private void setDepth(int depth, UpdateSource source) {
		if (!updatesEnabled) {
			return;
		} else {
			this.updatesEnabled = false;
		}
		this.viewEvent.setIntensity(depth);
		this.paramSpec.setDepth(depth);
		if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.GUIUpdate) {
			this.paramCombo.setSelectedItem(this.paramSpec.matchPreset());
		}
		if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate) {
			this.context.setDepth(depth,true);
		}
		if (source == UpdateSource.GUIUpdate || source == UpdateSource.ComboUpdate) {
			this.depthSlider.setValue(depth);
		}
		this.updatesEnabled = true;
	}

	private void setSize(int size, UpdateSource source) {
		if (!updatesEnabled) {
			return;
		} else {
			this.updatesEnabled = false;
		}
		this.viewEvent.setCount(size);
		this.paramSpec.setSize(size);
		if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.GUIUpdate) {
			this.paramCombo.setSelectedItem(this.paramSpec.matchPreset());
		}
		if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate) {
			this.context.setSize(size,true);
		}
		if (source == UpdateSource.GUIUpdate || source == UpdateSource.ComboUpdate) {
			this.sizeSlider.setValue(size);
		}
		this.updatesEnabled = true;
	}

	private void setRadius(int radius, UpdateSource source) {
		if (!updatesEnabled) {
			return;
		} else {
			this.updatesEnabled = false;
		}
		this.viewEvent.setRadius(radius);
		this.paramSpec.setRadius(radius);
		if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.GUIUpdate) {
			this.paramCombo.setSelectedItem(this.paramSpec.matchPreset());
		}
		if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate) {
			this.context.setRadius(radius,true);
		}
		if (source == UpdateSource.GUIUpdate || source == UpdateSource.ComboUpdate) {
			this.radiusSlider.setValue(radius);
		}
		this.updatesEnabled = true;
	}

	private void saveColors(Color primaryColor, Color secondaryColor) {
		AppContext.getInstance().getViewEvent().setColors(primaryColor, secondaryColor);
	}

	public static boolean isSupported(String[] args) {
		return false;
	}

	public void reloadSettings() {
		try {
			this.updatesEnabled = true;
			double ratio = (Double) this.context.getProperties().get((Object) TEXTS[44]);
			this.context.applyProperty(ratio,false);setScale(this.context.getScale(), UpdateSource.GUIUpdate);
			setFlag(this.context.isFlag(), UpdateSource.GUIUpdate);setSize(this.context.getSize(), UpdateSource.GUIUpdate);
			setDepth(this.context.getDepth(), UpdateSource.GUIUpdate);setRadius((int) this.context.getRadius(), UpdateSource.GUIUpdate);
			int percent = (int) (this.context.getRatio() * 100.0);this.percentSlider.setValue(percent);
		} catch (Exception e) {
			Log.LOGGER.debug(Log.describe(e));
		} finally {
			this.updatesEnabled = true;
		}
	}

}
