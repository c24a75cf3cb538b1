package unnamed;

public class FieldModel {

}
