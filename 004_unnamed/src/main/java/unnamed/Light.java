package unnamed;

public class Light extends ImportedItem {
	/**
	 * Untyped public slots; nothing in this class reads or checks them.
	 */
	public Object valueA;
	public Object valueB;
	public Object valueC;
	public Object valueD;
}
