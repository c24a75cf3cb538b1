package unnamed;

import java.util.List;

// the blocks of the rule script: the word (or bracket) that opens one, the one that closes it, and the words
// that start a further branch of it; bracket blocks are not named in the parser's trace
public enum TokenKind {
	/**
	 * UNDEFINED has no keywords and no token types, so nothing opens or closes it.
	 */
	UNDEFINED("", TokenKind.NONE, "", TokenKind.NONE, true),
	/**
	 * Bracket kinds use their bracket char as token type; a char widened to int is never negative,
	 * so it can never equal NONE (Integer.MIN_VALUE).
	 */
	ARRAY("[", '[', "]", ']', true),
	PARENTHESIS("(", '(', ")", ')', true),
	INSTANTIATE("create", TokenKind.NONE, "", TokenKind.NONE, false),
	CONDITION("if", TokenKind.NONE, "endif", TokenKind.NONE, false, "else"),
	LOOP("loop", TokenKind.NONE, "endloop", TokenKind.NONE, false);

	// a token type no token has
	private static final int NONE = Integer.MIN_VALUE;

	private final String keyword;
	private final int tokenType;
	private final String endKeyword;
	private final int endTokenType;
	private final boolean hidden;
	private final List<String> branchKeywords;

	TokenKind(String keyword, int tokenType, String endKeyword, int endTokenType, boolean hidden,
			String... branchKeywords) {
		this.keyword = keyword;
		this.tokenType = tokenType;
		this.endKeyword = endKeyword;
		this.endTokenType = endTokenType;
		this.hidden = hidden;
		// List.of gives an unmodifiable list; a kind without branch words gets an empty list,
		// never null.
		this.branchKeywords = List.of(branchKeywords);
	}

	public String getKeyword() {
		return keyword;
	}

	public int getTokenType() {
		return tokenType;
	}

	public String getEndKeyword() {
		return endKeyword;
	}

	public int getEndTokenType() {
		return endTokenType;
	}

	public List<String> getBranchKeywords() {
		return branchKeywords;
	}

	public boolean isHidden() {
		return hidden;
	}
}
