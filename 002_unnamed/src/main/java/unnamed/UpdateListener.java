package unnamed;

public interface UpdateListener {
   void onEvent(Event3 event);
}
