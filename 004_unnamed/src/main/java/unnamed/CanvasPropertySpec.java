package unnamed;

// a property-panel row drawn on a canvas of its panel
public class CanvasPropertySpec extends PanelPropertySpec {
	public HistogramOptions histogramOptions;
	public Messages messages;
	public HistoOption histoOption;
	public HistogramOptions histogramOptions2;
	/**
	 * histogramOptions is kept here only. The superclass receives the other three, which are also
	 * kept as fields here.
	 */
	public CanvasPropertySpec(HistogramOptions histogramOptions, Messages messages, HistoOption histoOption, HistogramOptions histogramOptions2) {
		super(messages, histoOption, histogramOptions2);
		this.histogramOptions = histogramOptions;
		this.messages = messages;
		this.histoOption = histoOption;
		this.histogramOptions2 = histogramOptions2;
	}
}
