package unnamed;

// the model behind a path field; the panels that hold one ask nothing of it themselves
public interface AppModel {
}
