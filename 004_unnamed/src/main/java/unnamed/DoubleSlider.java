package unnamed;

import java.util.Hashtable;
import javax.swing.JLabel;

public class DoubleSlider {
	public float doubleValue;
	public String toolTipText;
	public Hashtable<Integer,JLabel> labelTable;
	public boolean paintLabels;
	public double d;
	public double d2;
	public double d3;

	public DoubleSlider(double d, double d2, double d3) {
		this.d = d;
		this.d2 = d2;
		this.d3 = d3;
	}

	public float getDoubleValue() {
		return doubleValue;
	}

	public void setDoubleValue(float f) {
		this.doubleValue = f;
	}

	public void setLabelTable(Hashtable<Integer,JLabel> hashtable) {
		this.labelTable = hashtable;
	}

	public void setPaintLabels(boolean flag) {
		this.paintLabels = flag;
	}

	public void setToolTipText(String text) {
		this.toolTipText = text;
	}

	public Object valueFunction() {
		return null;
	}
}
