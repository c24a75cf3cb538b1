/*
 * Event listener with three callbacks, each receiving a Quad.
 */
package unnamed;

import java.util.EventListener;

public interface QuadListener extends EventListener {

    void onFirst(Quad e);

    void onSecond(Quad e);

    void onThird(Quad e);

}
