package unnamed;

import java.util.function.Consumer;

/**
 * Holds the settings of a playback: the track, the column indexes it reads colour, position, frame
 * and size from, a progress callback and flags. It plays nothing itself.
 */
public class AnimationPlayer {
	final RecordTable2 track;
	final int redColumn, greenColumn, blueColumn;
	final int xColumn, yColumn, zColumn;
	final int frameColumn, widthColumn, heightColumn;
	final Consumer<Double> progress;
	final int mode;
	final boolean useAlt, flagU, flagV;

	public AnimationPlayer(RecordTable2 track, int redColumn, int greenColumn, int blueColumn,
			int xColumn, int yColumn, int zColumn, int frameColumn, int widthColumn, int heightColumn,
			Consumer<Double> progress, int mode, boolean useAlt, boolean flagU, boolean flagV) {
		this.track = track;
		this.redColumn = redColumn;
		this.greenColumn = greenColumn;
		this.blueColumn = blueColumn;
		this.xColumn = xColumn;
		this.yColumn = yColumn;
		this.zColumn = zColumn;
		this.frameColumn = frameColumn;
		this.widthColumn = widthColumn;
		this.heightColumn = heightColumn;
		this.progress = progress;
		this.mode = mode;
		this.useAlt = useAlt;
		this.flagU = flagU;
		this.flagV = flagV;
	}
}
