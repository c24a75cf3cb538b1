package unnamed;

// an element of the model: a document, a chart or one of their parts
public interface ModelElement {
}
