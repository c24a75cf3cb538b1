package unnamed;

// the counts a selection reports: how many items are selected and how many items the selection reaches
public enum CommandAttribute implements PropertyKey {
	COUNTSELECTED,
	COUNTIMPACTED;

	@Override
	public ActionKind2 getKind() {
		return ActionKind2.INTEGER;
	}
}
