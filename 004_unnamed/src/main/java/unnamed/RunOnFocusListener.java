/*
 * On focus gain, runs the two given tasks in order after the adapter's default handling; focus
 * loss is left unhandled.
 */
package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class RunOnFocusListener extends FocusAdapter
{

    final UnitSettingsDialog owner;
    private final Runnable onGained;
    private final Runnable onGainedExtra;

    RunOnFocusListener( UnitSettingsDialog dialog, Runnable focusGainedInternal, Runnable focusExtra )
    {
        owner = dialog;
        onGained = focusGainedInternal;
        onGainedExtra = focusExtra;
    }

    @Override public void focusGained( final FocusEvent e )
    {
        super.focusGained( e );
        onGained.run();
        onGainedExtra.run();
    }
}
