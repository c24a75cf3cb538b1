package unnamed;

public class ChangeFlags {
	public boolean flag;
	public boolean flag2;
	public boolean flag3;
	/**
	 * The fields are public and mutable and follow the constructor's argument order.
	 */
	public ChangeFlags(boolean flag, boolean flag2, boolean flag3) {
		this.flag = flag;
		this.flag2 = flag2;
		this.flag3 = flag3;
	}
}
