package unnamed;

import java.util.Hashtable;
import javax.swing.JLabel;

public class DoubleSlider {
	public Object doubleValue;
	public String toolTipText;
	public Hashtable<Integer,JLabel> labelTable;
	public boolean paintLabels;
	public double d;
	public double d2;
	public double d3;
	public float f;
	public float f2;
	public float f3;

	public DoubleSlider(double d, double d2, double d3) {
		this.d = d;
		this.d2 = d2;
		this.d3 = d3;
	}

	public DoubleSlider(float f, float f2, float f3) {
		this.f = f;
		this.f2 = f2;
		this.f3 = f3;
	}

	public Object getDoubleValue() {
		return doubleValue;
	}

	public void setDoubleValue(float f) {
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
