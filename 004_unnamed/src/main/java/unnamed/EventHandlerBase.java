package unnamed;

public abstract class EventHandlerBase implements EventHandler {

    @Override
    public void onEvent(ContextHolder holder) {
    }
}
