package unnamed;

public class AdaptivePatchLod {
}
