package unnamed;

// display switches of the main tool bar; off until something turns them on (GUESS: nothing sets them yet)
public class DisplayPrefs {
    // the plug-in button is shown
    public static boolean clampEdges;
    // the screen button is offered
    public static boolean forceSync;
}
