/*
 * Defines a single callback that receives a Result when it is handled.
 */
package unnamed;

public interface Callback {
    void handle(Result result);
}
