package app.filters;

public enum AlignMode {
	AS_IS, NONE;
}
