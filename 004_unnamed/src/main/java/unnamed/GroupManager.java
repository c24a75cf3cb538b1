package unnamed;

public class GroupManager {
	public Builder createGroup(String text, Object value) {
		return null;
	}
}
