package unnamed;

// listens to the constraint manager: its edit events carry the constraint change
public interface ConstraintListener extends EditEventListener {

	void onConstraintEvent(ConstraintEvent event);

	// how far the listened edit has got
	double getValue();

	@Override
	default void onEdit(EditEvent e) {
		// An edit whose content is not a ConstraintEvent reaches listeners as
		// ConstraintEvent.NONE, never as null.
		onConstraintEvent(e.getContent() instanceof ConstraintEvent c ? c : ConstraintEvent.NONE);
	}
}
