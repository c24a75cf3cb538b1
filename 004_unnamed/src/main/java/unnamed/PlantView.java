package unnamed;

import geometry.DoubleMatrix4;
import geometry.Matrix4;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jogamp.java3d.BranchGroup;

// Plain stand-in for the 3D plant view of a capture panel (SceneDialog): keeps what it is told to frame, how to
// render and the scene branches it is given; draws nothing.
public class PlantView {
	private Body target;
	private Matrix4 targetTransform;
	private RenderSetting renderSetting;
	private final SceneBranches tessellator = new SceneBranches();

	/**
	 * The target and transform are only stored. animate has no effect.
	 */
	public void zoomTo(Body target, Matrix4 transform, boolean animate) {
		this.target = target;
		this.targetTransform = transform;
	}

	public void setRenderSetting(RenderSetting setting) {
		this.renderSetting = setting;
	}

	public SceneBranches getTessellator() {
		return tessellator;
	}

	// the branches the view shows, placed by one matrix
	public static class SceneBranches {
		private final List<BranchGroup> branches = new ArrayList<>();
		private DoubleMatrix4 matrix;

		/**
		 * Each call replaces the earlier branches. The matrix is kept as given.
		 */
		public void update(Collection<BranchGroup> groups, DoubleMatrix4 matrix) {
			branches.clear();
			branches.addAll(groups);
			this.matrix = matrix;
		}
	}
}
