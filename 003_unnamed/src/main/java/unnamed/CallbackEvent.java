package unnamed;

// what a document loader hands to its callback; nothing sends one yet, the loader's callback does nothing
public class CallbackEvent {
}
