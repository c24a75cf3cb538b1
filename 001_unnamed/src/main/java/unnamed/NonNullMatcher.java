/*
 * A NodeMatcher that accepts any non-null object and answers true to matchesAll for whatever
 * matcher is passed.
 */
package unnamed;

import annotations2.ParamMemberTargetAlt;

class NonNullMatcher implements NodeMatcher {

    @Override
    public boolean matches(@ParamMemberTargetAlt Object obj) {
        return obj != null;
    }

    @Override
    public boolean matchesAll(@ParamMemberTargetAlt NodeMatcher factory) {
        return true;
    }
}
