/*
 * Holds the state of a Gaussian-weighted sampling model: mean, per-dimension scale, covariance,
 * step, rate, max, order, count and an optional Histogram config. evaluate sends every sample from
 * LayerSampler.forEachSample through accumulate, which weights it by a Gaussian of its scaled
 * distance from the bias-shifted mean and sums weighted outer products into a local matrix;
 * updateFromSamples then divides by the total weight and copies the result in through setCov.
 * toLines and parseLines write and read the state as labelled lines, using label strings built
 * once when the class loads. Subclasses supply dimension and may override bias.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractPopulationModel implements Metric{
	protected double[] mean;
	protected double step;
	protected double rate;
	/**
	 * Stays positive infinity until setMax or a parsed line replaces it.
	 */
	protected double max = Double.POSITIVE_INFINITY;
	protected double[] scale;
	protected double[][] cov;
	protected int order;
	protected int count;
	protected Histogram config;
	
	
	public abstract int dimension();
	
	/**
	 * Replaces mean, scale and cov with fresh zero-filled arrays, so earlier values are lost;
	 * parseLines calls this before it fills the arrays.
	 */
	public void allocate(int size) {
		int n = size;
		this.mean = new double[n];
		this.scale = new double[n];
		this.cov = new double[n][n];
	}
	
	public void evaluate(List<SpatialIndexBase> spatialIndices, List<PatchEntry> related, List<PatchEntry> covered, boolean includeControl, int relatedIndexChoice, double weightLowerBound) {
		double[] mean = getMean();
		double[] bias = bias(mean);
		
		int n = mean.length;
		List<Double> pdfList = new ArrayList<>();
		// A local accumulator, so the stored covariance is only replaced once, at the end, through
		// setCov.
		double[][] cov = new double[n][n];
		for(int j = 0; j < n; ++j)
			for(int k = 0; k < n ; ++k)
				cov[j][k] = 0;
			
		// every sample is folded into pdfList and cov
		LayerSampler.forEachSample(vector -> accumulate(vector, mean, bias, pdfList, cov), 
				related, spatialIndices, covered, includeControl, relatedIndexChoice, null, 0, null, weightLowerBound, 1, false);
		
		updateFromSamples(pdfList, null, cov);
	}


	// the offset of the samples' centre from the mean; GUESS: none
	protected double[] bias(double[] mean) {
		return new double[mean.length];
	}

	// one sample: its weight (a Gaussian of its distance from the biased mean, in units of the scale) goes to pdfList,
	// its weighted deviation products to cov
	protected void accumulate(double[] vector, double[] mean, double[] bias, List<Double> pdfList, double[][] cov) {
		int n = mean.length;
		double[] deviation = new double[n];
		double distance = 0;
		for(int j = 0; j < n; ++j) {
			deviation[j] = vector[j] - mean[j] - bias[j];
			// A missing or zero scale counts as 1, so the division cannot be by zero.
			double unit = scale != null && scale[j] != 0 ? scale[j] : 1.0;
			distance += (deviation[j] / unit) * (deviation[j] / unit);
		}
		// Example: deviations 2 and 0 with scales 2 and 1 give distance 1, so pdf = exp(-0.5) ≈
		// 0.607.
		double pdf = Math.exp(-0.5 * distance);
		pdfList.add(pdf);
		// Adds the outer product of the deviation with itself, scaled by this sample's weight.
		for(int j = 0; j < n; ++j)
			for(int k = 0; k < n; ++k)
				cov[j][k] += pdf * deviation[j] * deviation[k];
	}

	// the covariance becomes the samples' weighted one: the sums divided by the total weight (the pdf values, or the
	// weights given instead)
	protected void updateFromSamples(List<Double> pdfList, double[] weights, double[][] cov) {
		double total = 0;
		if (weights != null) {
			for (double w : weights)
				total += w;
		} else {
			for (double pdf : pdfList)
				total += pdf;
		}
		// With a total of zero the sums are left as they are; with no samples they are all still
		// zero. Example: weights 1 and 0.5 with products 4 and 2 give 5 / 1.5 ≈ 3.33.
		if (total > 0) {
			for(int j = 0; j < cov.length; ++j)
				for(int k = 0; k < cov.length; ++k)
					cov[j][k] /= total;
		}
		setCov(cov);
	}

	@Override
	public void setMean(double[] mean) {
		// An existing array is reused, so the incoming mean must be no longer than it; a shorter
		// one leaves the tail unchanged.
		if(this.mean == null)
			this.mean = new double[mean.length];
		
		for(int j = 0; j < mean.length; ) {
			this.mean[j] = mean[j];
			j++;
		}
	}


	@Override
	public double[] getMean() {
		return mean;
	}


	@Override
	public void setStep(double step) {
		this.step = step;
	}


	@Override
	public void setRate(double rate) {
		this.rate = rate;
		
	}


	@Override
	public void setScale(double[] scale) {
		// Writes into the array that allocate created, element by element.
		for(int j = 0; j < scale.length; ++j) {
			this.scale[j] = scale[j];
		}
	}

	@Override
	public void setOrder(int order) {
		this.order = order;
		
	}

	@Override
	public void setCount(int count) {
		this.count = count;
		
	}

	@Override
	public void setConfig(Histogram config) {
		this.config = config;
	}

	@Override
	public double getStep() {
		return step;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public int getOrder() {
		return order;
	}



	@Override
	public Histogram getConfig() {
		return config;
	}



	@Override
	public double getMax() {
		return max;
	}


	@Override
	public void setCov(double[][] cov) {
		// As in setMean, an existing matrix is reused and only the incoming size is copied.
		if(this.cov == null)
			this.cov = new double[cov.length][cov.length];
		
		for(int j = 0; j < cov.length; ) {
			for(int k = 0; k < cov.length;) {
				this.cov[j][k] = cov[j][k];
				k++;
			}
			j++;
		}
	}

	@Override
	public void setMax(double max) {
		this.max = max;
		
	}
	
	public String toString() {
		// The lines are joined with "\n", the same separator that parseText splits on.
		return String.join("\n", toLines());
	}
	
	
	public void parseLines(String[] lines) {
		
		// Empty input leaves every field unchanged.
		if(CollectionUtils.isEmpty(lines)) {
			return;
		}
		
		int ndim = 0;
		String scaleString = "";
		String meanString = "";
		List<String> configStrings = null;
		boolean isConfig = false;
		
		for(int k = 0; k < lines.length; ++k) {
			// The value is empty unless the split gives exactly two parts.
			String[] pair = lines[k].split(labels[16]);
			String key = pair[0];
			String value = pair.length == 2 ? pair[1] : "";
			if(key.equals(labels[9])) {
				// Model keys that appear inside the config section are ignored, so they cannot
				// overwrite the model's own fields.
				if(!isConfig)
					ndim = Integer.parseInt(value.trim());
			} else if(key.equals(labels[21])) {
				if(!isConfig)
					order = Integer.parseInt(value.trim());
			} else if(key.equals(labels[19])) {
				if(!isConfig)
					this.count = Integer.parseInt(value.trim());
			} else if(key.equals(labels[20])) {
				if(!isConfig)
					this.step = Double.parseDouble(value.trim());
			} else if(key.equals(labels[10])) {
				if(!isConfig)
					this.rate = Double.parseDouble(value.trim());
			} else if(key.equals(labels[3])) {
				if(!isConfig)
					this.max  = Double.parseDouble(value.trim());
			} else if(key.equals(labels[11])) {
				if(!isConfig)
					scaleString = value.trim();
			} else if(key.equals(labels[6])) {
				if(!isConfig)
					meanString = value.trim();
			} else if(key.equals(labels[14])) {
				// A start marker begins a new config list and an end marker closes it; any other
				// line read in between contributes its value part.
				isConfig = true;
				configStrings = new ArrayList<>();
			} else if(key.equals(labels[13])) {
				isConfig= false;
			} else {
				if(isConfig)
					configStrings.add(value.trim());
			}
		}
		
		// Scalar fields were already set during the loop; the arrays and the config are applied
		// only when a positive dimension was read.
		if(ndim > 0) {
			allocate(ndim);
			
			if(!CollectionUtils.isEmpty(scaleString)) {
				String[] scales = scaleString.split("");
				for(int j = 0; j < scales.length; ++j){
					this.scale[j] = Double.parseDouble(scales[j].trim());
				}
			}
			
			if(!CollectionUtils.isEmpty(meanString)) {
				String[] means = meanString.split("");
				for(int j = 0; j < means.length; ++j) {
					this.mean[j] = Double.parseDouble(means[j].trim());
				}
			}
			
			if(!CollectionUtils.isNullOrEmpty(configStrings)) {
				// The collected config lines are rejoined and handed to Histogram.fromString.
				String hgsStr = String.join("\n", configStrings);
				this.config = Histogram.fromString(hgsStr); 
			}
			
		}
	}
	
	public void parseText(String text) {
		String[] lines = text.split("\n");
		parseLines(lines);
	}
	
	public List<String> toLines(){
		// n comes from the stored mean and is written apart from dimension(); the scale is written
		// with n entries too, so it must be at least that long.
		int n = mean == null ? 0 : mean.length;
		
		List<String> lines = new ArrayList<>();
		
		int dim = dimension();
		lines.add(labels[18] + dim);
		
		lines.add(labels[0] + n);
		lines.add(labels[7] + order);
		lines.add(labels[5] + count);
		lines.add(labels[4] + step);
		lines.add(labels[8] + rate);
		lines.add(labels[2] + max);
		
		if(this.scale != null) {
			String str = "";
			for(int j = 0; j < n; ++j) {
				str += this.scale[j];
				if(j < n - 1)
					str += "";
			}
			lines.add(labels[15] + str);
		}
		
		if(mean != null) {
			String str = "";
			for(int j = 0; j < n; ++j) {
				str += mean[j];
				if(j < n - 1)
					str += "";
			}
			lines.add(labels[17] + str);
		}
		
		
		if(this.config != null) {
			// The config's lines are wrapped in marker labels, which parseLines uses to switch
			// config collection on and off.
			lines.add(labels[12]);
			lines.addAll(config.toLines());
			lines.add(labels[1]);
		}
		
		return lines;
		
	}


	/**
	 * Set to a fresh three-element array while the class loads, and replaced only through
	 * setTable.
	 */
	static private int[] table;
	private static final String[] labels;

	// decodes the label table from two encoded blocks of length-prefixed chunks
	static {
		String[] decoded = new String[22];
		int index = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 15;
		int offset = -1;
		int key = 39;
		boolean secondBlock = false;
		setTable(new int[3]);
		while(true) {
			offset++;
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int positionKey;
				// The position key repeats with a period of 7, so position 8 uses the same key as
				// position 1.
				switch(pos % 7) {
				case 0:
					positionKey = 99;
					break;
				case 1:
					positionKey = 28;
					break;
				case 2:
					positionKey = 71;
					break;
				case 3:
					positionKey = 95;
					break;
				case 4:
					positionKey = 63;
					break;
				case 5:
					positionKey = 30;
					break;
				default:
					positionKey = 68;
					break;
				}
				// Example: with block key 39 and position key 28, each char is XORed with 39 ^ 28
				// = 59.
				chars[pos] = (char) (chars[pos] ^ (key ^ positionKey));
				pos++;
			} while(pos < chars.length);
			// Interned so that label lookups share one instance per string.
			decoded[index++] = new String(chars).intern();
			offset += chunkLength;
			if(offset < dataLength) {
				chunkLength = data.charAt(offset);
				continue;
			}
			if(secondBlock)
				break;
			// The first block is done: the loop switches to the second block's data, key and first
			// chunk length, then stops after that block.
			data = "";
			dataLength = data.length();
			chunkLength = 16;
			offset = -1;
			key = 13;
			secondBlock = true;
		}
		labels = decoded;
	}

	public static void setTable(int[] table) {
		AbstractPopulationModel.table = table;
	}

	public static int[] getTable() {
		return table;
	}

}
