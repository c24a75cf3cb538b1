package unnamed;

@Deprecated
public abstract class AbstractCallbackHandler implements CommandListener {
    @Override
    public void handle(ActionContext context) {
    }
}
