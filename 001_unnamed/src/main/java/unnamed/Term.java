/*
 * The node contract that Literal, Expression and NamedList implement: kind queries, a label, child
 * access and replacement, wildcard handling and an optional NamedList view. Implementations signal
 * a refused setText or replaceChildren by returning false.
 */
package unnamed;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

import java.util.List;

public interface Term extends ColumnRef {

    boolean isLiteral();

    default boolean isConcrete() {
        // Concrete simply means not a placeholder.
        return ! isPlaceholder();
    }

    boolean isPlaceholder();

    @ParamMemberTargetAlt String label();

    @ParamMemberTargetAlt List<Term> children();

    List<String> childTexts();

    boolean setText(@ParamMemberTarget String text);

    boolean replaceChildren(@ParamMemberTarget List<Term> children);

    boolean isEmpty();

    boolean isWildcard();

    void setWildcard(boolean flag);

    /** This will override any cached wildcard property */
    boolean refreshWildcard();

    @ParamMemberTargetAlt NamedList asGroup();

    boolean isNested();

}
