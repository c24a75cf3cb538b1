package unnamed;

public class LabelMouseListener {
	public ProjectDialog projectDialog;
	public LabelMouseListener(ProjectDialog projectDialog) {
		this.projectDialog = projectDialog;
	}
}
