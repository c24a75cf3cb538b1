package unnamed;

import javax.swing.JLabel;

// a setting shown with the histogram icon of its view settings (ViewSettings.updateIcon redraws that icon)
public class HistogramSetting extends ValueSetting {
	protected final JLabel iconLabel;

	public HistogramSetting(ViewSettings owner, Messages label, PropertyKey key, ActionSource source) {
		super(label, key, source);
		// The label belongs to the owner, so redrawing the owner's icon also shows here.
		this.iconLabel = owner.iconLabel;
	}
}
