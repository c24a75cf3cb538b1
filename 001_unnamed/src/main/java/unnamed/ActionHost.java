package unnamed;

// what an apply-selection action works for: the target chosen there, and the dispatcher that applies a target
abstract class ActionHost {
    /**
     * The chosen target, null until one is set.
     */
    Object target;

    abstract SettingsDispatch getDispatcher();
}
