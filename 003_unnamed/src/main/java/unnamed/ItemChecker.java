/*
 * Declares the recipient check and result-code lookup that DocumentWorkflow implements.
 */
package unnamed;

public interface ItemChecker {
    boolean matchesRecipient(Document2 document);
    ResultCode getItemStatus(Document2 document);
}
