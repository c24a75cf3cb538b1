package unnamed;

public abstract class AbstractValueListener implements ValueListener {
    @Override
    public void onEvent(KeyValueEvent event) {
    }
}
