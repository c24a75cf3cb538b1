package unnamed;

public class DocumentOpener {

}
