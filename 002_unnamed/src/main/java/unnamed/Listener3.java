package unnamed;

/**
 * Told of the changes of the manipulator it is added to.
 */
public interface Listener3
{
   /**
    * Called once for each change event.
    */
   void handleEvent(ChangeEvent4 event);
}
