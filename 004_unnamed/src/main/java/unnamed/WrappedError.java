/*
 * Unchecked Error that carries a checked Exception as its cause.
 */
package unnamed;

class WrappedError extends Error {
    
    WrappedError(final Exception ex) {
        super(ex);
    }
}
