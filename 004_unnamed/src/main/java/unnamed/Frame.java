package unnamed;

// a block of a rule script being parsed: the keyword that opened it and the line it starts on
public class Frame {
	public TokenKind kind;
	public int line;

	/**
	 * kind and line are stored as given without checks, and both stay public and writable.
	 */
	public Frame(TokenKind kind, int line) {
		this.kind = kind;
		this.line = line;
	}

	public TokenKind getKind() {
		return kind;
	}
}
