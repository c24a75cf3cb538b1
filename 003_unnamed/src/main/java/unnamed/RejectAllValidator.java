/*
 * A LineFormat whose accepts returns false for every split line, whatever it contains.
 */
package unnamed;

import java.util.List;

class RejectAllValidator implements LineFormat {
    @Override
    public boolean accepts(List<String> splitLine) {
        return false;
    }
}
