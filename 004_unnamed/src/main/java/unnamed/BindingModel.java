package unnamed;

public class BindingModel {
}
