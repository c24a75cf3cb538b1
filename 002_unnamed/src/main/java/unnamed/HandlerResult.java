package unnamed;

public enum HandlerResult {
	SUCCESS
}
