package unnamed;

public class EffectTask {
}
