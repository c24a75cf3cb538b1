package unnamed;

class EntryAttribute implements ItemAttribute {
	final ReportEntry2 owner;
	private final String name;

	EntryAttribute(ReportEntry2 owner, String name) {
		this.owner = owner;
		this.name = name;
	}

	@Override
	public String toString() {
		// Shows as its bare name; the owner is not part of the text.
		return name;
	}
}
