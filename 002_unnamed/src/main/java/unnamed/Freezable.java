package unnamed;

public interface Freezable {

	void setFrozen(boolean frozen);

	boolean isFrozen();
}
