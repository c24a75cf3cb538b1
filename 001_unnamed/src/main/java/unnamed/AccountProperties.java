package unnamed;

// the six property values an account carries (TransformEditPanel shows and edits them as rows A to F)
public class AccountProperties {
    public final PropertyValue propertyA = new PropertyValue();
    public final PropertyValue propertyB = new PropertyValue();
    public final PropertyValue propertyC = new PropertyValue();
    public final PropertyValue propertyD = new PropertyValue();
    public final PropertyValue propertyE = new PropertyValue();
    public final PropertyValue propertyF = new PropertyValue();
}
