package unnamed;

// the tile layer of a panorama in polar coordinates (PolarTileLayer renders it): the data set its tiles come from
public class PolarTileView extends Limits {
	/**
	 * The data set is fixed when the view is built.
	 */
	private final DataSet dataSet;

	public PolarTileView(DataSet dataSet) {
		this.dataSet = dataSet;
	}

	public DataSet getDataSet() {
		return dataSet;
	}
}
