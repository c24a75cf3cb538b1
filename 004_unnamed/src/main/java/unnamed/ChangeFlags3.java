package unnamed;

public class ChangeFlags3 {
	public boolean flag;
	public boolean flag2;
	public boolean flag3;
	/**
	 * This has the same shape as ChangeFlags, but the two types are not interchangeable.
	 */
	public ChangeFlags3(boolean flag, boolean flag2, boolean flag3) {
		this.flag = flag;
		this.flag2 = flag2;
		this.flag3 = flag3;
	}
}
