package unnamed;

// the account a configuration's pages belong to, as PageView finds the page tree through it (001's Account is a
// timeline element): the root of its page tree, made empty on first use
public class PageAccount {
	private Candidate root;

	public Candidate getRootNode() {
		if (root == null) {
			root = new Candidate();
		}
		return root;
	}
}
