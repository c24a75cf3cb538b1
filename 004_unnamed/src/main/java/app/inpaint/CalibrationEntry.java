package app.inpaint;

public class CalibrationEntry {
	public Object matrix;
	public int n;
	public int n2;
	public double[] doubles;
	public double[] doubles2;

	public CalibrationEntry(int n, int n2, double[] doubles, double[] doubles2) {
		this.n = n;
		this.n2 = n2;
		this.doubles = doubles;
		this.doubles2 = doubles2;
	}

	public Object getMatrix() {
		return matrix;
	}
}
