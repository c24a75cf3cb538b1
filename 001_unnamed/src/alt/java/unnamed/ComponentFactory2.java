/*
 * Builds progress listeners through the application context's listener factory; create only
 * forwards to createFromRegistry with an empty description and zero initial progress.
 */
package unnamed;

import annotations2.ParamMemberTarget;

public class ComponentFactory2
{
    @ParamMemberTarget
    public static ProgressListener2 create(@ParamMemberTarget final String in) {
        return createFromRegistry(in, "", 0.0f);
    }
    
    @ParamMemberTarget
    public static ProgressListener2 createFromRegistry(@ParamMemberTarget final String aID, final String aDesc, final float initialProgress) {
        // With no context instance a fresh ListenerDefaults is returned and the task name is not
        // applied. With a context but no factory the result is null, so callers must check for it.
        if (AppContext3.getInstance() == null) {
            return new ListenerDefaults();
        }
        final ActionFactory2 pf = AppContext3.getInstance().getListenerFactory();
        if (pf == null) {
            return null;
        }
        final ProgressListener2 pi = (ProgressListener2)pf.createListener(aDesc, Float.valueOf(initialProgress));
        // A null ID leaves the listener's task name as the factory set it.
        if (aID != null) {
            pi.setTaskName(aID);
        }
        return pi;
    }
}
