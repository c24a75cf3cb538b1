package unnamed;

import annotations2.ParamMemberTargetAlt;

class NonNullMatcher implements NodeFactory {

    @Override
    public boolean matches(@ParamMemberTargetAlt Object obj) {
        return obj != null;
    }

    @Override
    public boolean matchesAll(@ParamMemberTargetAlt NodeFactory factory) {
        return true;
    }
}
