package unnamed;

// the notice of a running action: the progress (in percent) and the status its work reports show on the card
public class ActionNotice extends NoticeCard implements ProgressListener2 {
	private static final long serialVersionUID = 1L;

	public ActionNotice(ActionFactory2 actions) {
		super(actions);
	}

	@Override
	public void accept(Float percent, String message) {
		if (percent != null && percent >= 0f)
			setSubtitle(Math.round(percent) + "%");
		if (message != null)
			setStatus(message);
	}
}
