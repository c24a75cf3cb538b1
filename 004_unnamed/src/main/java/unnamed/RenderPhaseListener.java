package unnamed;

@FunctionalInterface
public interface RenderPhaseListener
{
	boolean onRenderPhase(RenderPhase renderPhase);
}
