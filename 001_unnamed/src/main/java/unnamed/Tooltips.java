package unnamed;

// Tooltip texts of the settings task: a bundle is shown with its label and the job it comes from.
final class Tooltips {

	private Tooltips() {
	}

	static String describe(Descriptor descriptor) {
		if (descriptor == null)
			return null;
		CopyJob job = descriptor.getContext();
		String label = descriptor.getLabel();
		if (job == null)
			return label;
		return "<html>" + label + "<br>" + job.describe() + "</html>";
	}
}
