package unnamed;

// an element a project's page manager keeps (pages, content trees); nothing is called through it
public interface PageElement {
}
