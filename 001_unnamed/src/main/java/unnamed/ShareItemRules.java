/*
 * Ownership and item-state rules that share handlers answer for export records.
 */
package unnamed;

public interface ShareItemRules {
	abstract boolean isOwnedBy(ExportOptions item);
	abstract ItemActionType getItemState(ExportOptions item);
}
