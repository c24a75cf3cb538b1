package unnamed;

// a model fitted to samples: its mean and covariance, and the settings of the fit (step, rate, scale, order, count, limit)
public interface Metric {

	void setMean(double[] mean);

	double[] getMean();

	void setStep(double step);

	double getStep();

	void setRate(double rate);

	void setScale(double[] scale);

	void setOrder(int order);

	int getOrder();

	void setCount(int count);

	int getCount();

	void setConfig(Histogram config);

	Histogram getConfig();

	/**
	 * Rate, scale and covariance have setters only and cannot be read back through this interface.
	 */
	void setCov(double[][] cov);

	void setMax(double max);

	double getMax();
}
