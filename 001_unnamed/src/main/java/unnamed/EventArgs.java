package unnamed;

public class EventArgs {
	private JobDescriptor owner;

	public EventArgs(JobDescriptor owner) {
		this.owner = owner;
	}
	
	public JobDescriptor getOwner() {
		return owner;
	}
}
