package unnamed;

/**
 * The condition keywords of a term list; a term whose text is one of them is a keyword, not an object type.
 */
public enum KeywordTable implements Symbol {
    IF(ConditionKind.IF),
    ELSE(ConditionKind.ELSE),
    AND(ConditionKind.AND),
    OR(ConditionKind.OR);

    private final ConditionKind kind;

    KeywordTable(ConditionKind kind) {
        this.kind = kind;
    }

    /**
     * Returns null when the text's condition kind matches no keyword.
     */
    public static Symbol lookup(String text) {
        ConditionKind kind = ConditionKind.fromString(text);
        for (KeywordTable keyword : values()) {
            if (keyword.kind == kind)
                return keyword;
        }
        return null;
    }

    @Override
    public int rank() {
        // Rank follows declaration order, IF 0, ELSE 1, AND 2, OR 3, so reordering the constants
        // changes it.
        return ordinal();
    }
}
