package unnamed;

public enum Junction {
	L_AND, L_OR
}
