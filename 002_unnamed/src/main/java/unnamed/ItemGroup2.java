package unnamed;

public class ItemGroup2 {
}
