package unnamed;

// what a host's registered painter says about each render stage: whether it takes part in it
public interface RenderStageFilter {
	boolean accepts(RenderStage renderStage);
}
