package unnamed;

public enum QuantityType {
	LENGTH
}
