package unnamed;

/**
 * How the display-mode entries of a property editor are shown: one state per entry.
 */
class DrawOptions
{
    final EnableState colorState;
    final EnableState drawnState;
    final EnableState drawnInMapState;
    final EnableState drawnIn3DState;
    final EnableState localizeState;

    DrawOptions(EnableState colorState, EnableState drawnState, EnableState drawnInMapState, EnableState drawnIn3DState,
            EnableState localizeState, EnableState nameState)
    {
        this.colorState = colorState;
        this.drawnState = drawnState;
        this.drawnInMapState = drawnInMapState;
        this.drawnIn3DState = drawnIn3DState;
        this.localizeState = localizeState;
    }
}
