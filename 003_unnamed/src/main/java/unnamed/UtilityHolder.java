package unnamed;

public class UtilityHolder {
	
	private UtilityHolder() {
		super();
		// only to avoid instantiation by other classes
	};
	
}
