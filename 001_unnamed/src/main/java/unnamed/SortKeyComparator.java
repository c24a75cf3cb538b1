/*
 * Orders ItemSpec objects by their value field, ascending, returning 1, 0 or -1 rather than a
 * difference. The owner is kept only as a field.
 */
package unnamed;

import java.util.Comparator;

class SortKeyComparator implements Comparator<ItemSpec>
{
    final ParserState owner;
    SortKeyComparator(ParserState owner) { this.owner = owner; }
    /**
     * Values 3 and 5 give -1, so the first sorts before the second; equal values give 0.
     */
    @Override
    public int compare(ItemSpec first, ItemSpec second)
    { return first.value > second.value ? 1: first.value == second.value ? 0: -1; }
}
