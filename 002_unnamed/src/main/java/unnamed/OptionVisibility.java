package unnamed;

/**
 * How the option entries of a property editor are shown: one state per entry.
 */
class OptionVisibility
{
    /**
     * Both states are fixed when the object is built; there are no setters.
     */
    final EnableState propagateState;
    final EnableState transparencyState;

    OptionVisibility(EnableState propagateState, EnableState transparencyState)
    {
        this.propagateState = propagateState;
        this.transparencyState = transparencyState;
    }
}
