package unnamed;

import java.util.ArrayList;
import java.util.List;

// the notice of a running action: the progress (in percent) and the status its work reports show on the card
public class ActionNotice extends NoticeCard implements ProgressListener2 {
	private static final long serialVersionUID = 1L;

	// the messages the work reported, in order
	private final List<String> messages = new ArrayList<>();

	public ActionNotice(ActionFactory2 actions) {
		super(actions);
	}

	@Override
	public void accept(Float percent, String message) {
		// A null or negative progress leaves the subtitle as it was. A progress of 42.6 shows as
		// "43%".
		if (percent != null && percent >= 0f)
			setSubtitle(Math.round(percent) + "%");
		// A null message is neither shown nor kept.
		if (message != null) {
			setStatus(message);
			messages.add(message);
		}
	}

	// the messages reported so far, one a line
	public String getMessages() {
		return String.join("\n", messages);
	}
}
