package unnamed;

// the document an application works on; the application decides which it accepts (App.accepts)
public class ProjectDocument {
}
