/*
 * Holds one Operation given at construction and returns it on request.
 */
package unnamed;

public class ContextHolder {

    public ContextHolder(Operation context)
    {
        this.context = context;
    }

    public Operation getContext()
    {
        return context;
    }

    private Operation context;
}
