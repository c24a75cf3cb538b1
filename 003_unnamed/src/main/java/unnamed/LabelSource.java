package unnamed;

public class LabelSource {
}
