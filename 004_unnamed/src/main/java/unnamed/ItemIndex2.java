package unnamed;

public class ItemIndex2 {

}
