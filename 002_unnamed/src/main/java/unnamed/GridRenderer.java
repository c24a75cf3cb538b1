/*
 * Chooses which nodes of a wrapping cell grid are drawn from the camera pose. setState must first
 * supply a ChannelSettings, and isReady checks that it and its scene are set. renderCells maps the
 * camera direction to a fractional column and row. It then measures each column's distance from
 * the view centre, with wrap-around. Inside half the horizontal field of view, nodes within
 * vertical reach are added to the result, sorted by squared cell distance. Every other node is set
 * to HIDDEN with the maximum sort key.
 */
package unnamed;

import java.util.List;

import geometry.Point2;

public final class GridRenderer extends BaseRenderer {
	
	public GridRenderer(final Config config) {
		super(config);
	}

	private ChannelSettings gridState;

	@Override
	public void reset() {
		// Only the state is cleared and the scene reference is kept, but isReady still reports
		// false until setState is called again.
		this.gridState = null;
	}

	private LayerSet scene;
	private static final String[] strings;

	@Override
	public void setState(final GlobalFlags state) {
		if (!(state instanceof ChannelSettings)) {
			// A wrong state type is rejected before any field changes, so the previous state stays
			// in use.
			throw new IllegalArgumentException(strings[0]);
		}
		this.gridState = (ChannelSettings)state;
		this.scene = this.gridState.getScene();
	}
	
	@Override
	protected boolean renderCells(final Pose cameraPosition, 
			final Point2 cameraDirection, 
			final List<AnimatedNode> result,
			long tickCount) {
		final GridFactory gm = this.scene.getGrid();
		int size = gm.getWidth();
		int height = gm.getHeight();
		// The grid width spans the full circle of 2π.
		final double fov = 6.283185307179586;
		double gridXf = 0.0D;
		// Both branches give the column fraction (a+π)/2π wrapped into (0,1]. Direction 0 gives
		// 0.5, π gives 1.0, and just above π gives almost 0.
		if (cameraDirection.getFloatX() <= Math.PI) {
			gridXf = 1.0 - (Math.PI - cameraDirection.getFloatX())/fov;
		} else {
			gridXf = 1.0 - (3.0*Math.PI - cameraDirection.getFloatX())/fov;
		}
		gridXf *= size;
		// Maps -π/2 to row 0, 0 to height/2 and π/2 to height.
		final double gridYf = (Math.PI/2.0+cameraDirection.getFloatY())*height/Math.PI;
		// Only rows from height-area up to area-1 are checked. For example, height 10 with a bound
		// of 8 covers rows 2 to 7.
		final int area = gm.getRowBound();
		// angular extents converted to grid cells
		final double cellsPerRadian = size / fov;
		final double halfWidth = cameraPosition.horizontalFov * cellsPerRadian * 0.5;
		final double verticalReach = cameraPosition.verticalFov * cellsPerRadian;
		final double tilt = cameraPosition.tilt;
		double verticalRenderLimit;
		if (this.config.useNarrowTiltLimit()) {
			verticalRenderLimit = Math.PI/2.0;
		} else {
			verticalRenderLimit = 7 * Math.PI/8.0;
		}
		// Shifts every column by the configured rotation, converted to cells.
		double animationOffset = (size * this.config.getRotation()/fov);
		AnimatedNode[][] level = this.gridState.getCells();
		if (level == null) {
			AppLog.logger.error(strings[1]);
			return false;
		}
		for (int x = 0; x < size; ++x) {
			// Stops at each column boundary, and the nodes already added to the result stay there.
			if (!this.shouldContinue(tickCount)) 
				return false;
			// Columns are read in reverse, so x = 0 uses the last array.
			AnimatedNode[] cell_data = level[(size - x - 1)];
			boolean line_trimming_enabled =
					tilt < verticalRenderLimit && this.gridState.isTrimmingEnabled();
			double xf = 1.0;
			if (line_trimming_enabled) {
				// column distance to the view centre, wrapped around the grid
				double dz = gridXf - (0.5 + x + animationOffset);
				if (dz < 0.0) {
					dz += (double) size;
				}
				if (dz > size / 2.0) {
					dz = size - dz;
				}
				if (dz < 0.0) {
					dz = -dz;
				}
				dz -= 0.5;
				if (dz < 0.0) {
					dz = 0.0;
				}
				xf = dz;
				line_trimming_enabled = dz < halfWidth;
			}
			
			if (line_trimming_enabled) {
				// Rows outside this range keep whatever state and sort key they already had.
				for (int y = height-area; y < area; ++y) {
					final AnimatedNode object = cell_data[y];
					if (object == null) {
						continue;
					}
					
					// After the half-cell step the row distance can be as low as -0.5, which still
					// passes the reach test and squares to a small key.
					double depthFactor = gridYf - (y + 0.5);
					if (depthFactor < 0) {
						depthFactor = -depthFactor;
					}
					depthFactor -= 0.5;

					boolean isVisible = (line_trimming_enabled && depthFactor < verticalReach); 
					if (isVisible) {
						// Nearer nodes get smaller keys. For example, 3 columns and 4 rows away
						// gives 25.
						double totalRenderRange = xf*xf + depthFactor*depthFactor;
						object.setSortKey(totalRenderRange);
						result.add(object);
					} else {
						object.setState(ShowState.HIDDEN);
						object.setSortKey(Double.MAX_VALUE);
					}
				}
			} else {
				// Hides the whole column, including rows that the ranged loop above would skip.
				for (final AnimatedNode object2 : cell_data) {
					if (object2 == null) {
						continue;
					}
					object2.setSortKey(Double.MAX_VALUE);
					object2.setState(ShowState.HIDDEN);
				}
			} 
		}
		return true;
	}
	
	@Override
	protected boolean isReady() {
		return this.gridState != null && this.scene != null;
	}
	
	@Override
	protected GlobalFlags getState() {
		return this.gridState;
	}
	
	@Override
	protected NodeVisitor getVisitor() {
		return this.scene;
	}
	
	static {
		// Builds the two-entry strings table by XOR-ing each chunk's characters with a key chosen
		// by position modulo 7. After the first chunk, each chunk's length is read from the
		// character that follows the previous chunk.
		String[] decrypted_strings0 = new String[2];
		int seed0 = 0;
		int i0 = -1;
		String e0 = "";
		int l0 = e0.length();
		char chunk_size0 = 59;
		do {
			i0++;
			String chunk0 = e0.substring(i0, i0+chunk_size0);
char[]cs0=chunk0.toCharArray(  ); 
for(int i=0,cl=cs0.length;i<cl;i++){
if(i%7==0)cs0[i]^=(char)((48 ^110));
else
if(i%7==1)cs0[i]^=(char)((48 ^5));
else
if(i%7==2)cs0[i]^=(char)((48 ^48));
else
if(i%7==3)cs0[i]^=(char)((48 ^20));
else
if(i%7==4)cs0[i]^=(char)((48 ^55));
else
if(i%7==5)cs0[i]^=(char)((48 ^27));
else cs0[i]^=(char)((48 ^97));;
}chunk0=new String(cs0);
			String decryped0 = chunk0.intern();
			decrypted_strings0[seed0++] = decryped0;
			i0 += chunk_size0;
			if (i0 >= l0) {
				break;
			}
			chunk_size0 = e0.charAt(i0);
		} while (true);
		strings = decrypted_strings0;
	}
	
}
