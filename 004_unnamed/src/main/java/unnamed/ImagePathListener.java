package unnamed;

public class ImagePathListener {
	public CalibrationPropertyProvider calibrationPropertyProvider;
	public String text;
	public Candidate candidate;
	public ImagePathListener(CalibrationPropertyProvider calibrationPropertyProvider, String text, Candidate candidate) {
		this.calibrationPropertyProvider = calibrationPropertyProvider;
		this.text = text;
		this.candidate = candidate;
	}
}
