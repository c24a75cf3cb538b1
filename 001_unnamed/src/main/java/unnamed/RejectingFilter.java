/*
 * A Filter whose accepts method returns false for every argument list.
 */
package unnamed;

import java.util.List;

class RejectingFilter implements Filter{
    @Override
    public boolean accepts(final List<String> arguments) {
        return false;
    }
}
