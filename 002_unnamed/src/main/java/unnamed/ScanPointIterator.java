package unnamed;

import java.awt.Color;
import java.util.Collections;
import java.util.Iterator;
import java.util.NoSuchElementException;

import org.jogamp.vecmath.Point3d;

// the points of an archive's scans, one scan after the other, each placed by its scan's pose: the rows of a scan's
// record table are read block by block and each row fills the one vertex of the sink (GUESS: a track's column groups
// are, in the order it reads them, cartesian x/y/z (useAlt), intensity, colour red/green/blue (flagU), row/column
// index, spherical range/azimuth/elevation (flagS) and return index/count/time)
class ScanPointIterator implements Iterator<Vertex> {
	private final FileFrameSource source;
	private final BufferSink sink;
	private final Iterator<AnimationTrack> tracks;
	private AnimationTrack track;
	private Iterator<RecordRow> blocks = Collections.emptyIterator();
	private RecordRow block;
	private int index;

	ScanPointIterator(FileFrameSource source, BufferSink sink, Iterator<AnimationTrack> tracks) {
		this.source = source;
		this.sink = sink;
		this.tracks = tracks;
	}

	@Override
	public boolean hasNext() {
		// Moves past finished blocks and tracks until a row is left. block is null right after a
		// track switch.
		while (block == null || index >= block.resolvedIndex) {
			if (blocks.hasNext()) {
				block = blocks.next();
				index = 0;
			} else if (tracks.hasNext()) {
				track = tracks.next();
				blocks = track.iterator();
				block = null;
			} else {
				return false;
			}
		}
		return true;
	}

	@Override
	public Vertex next() {
		if (!hasNext())
			throw new NoSuchElementException(source.describe());
		double[][] values = block.values;
		int i = index++;
		Point3d p;
		// Cartesian columns are read directly. Otherwise range, azimuth and elevation in radians
		// are converted.
		if (track.useAlt) {
			p = new Point3d(values[track.altRed][i], values[track.altGreen][i], values[track.altBlue][i]);
		} else {
			double range = values[track.baseRed][i];
			double azimuth = values[track.baseGreen][i];
			double elevation = values[track.baseBlue][i];
			// e.g. range 2, azimuth 0 and elevation 0 give (2, 0, 0).
			p = new Point3d(range * Math.cos(elevation) * Math.cos(azimuth), range * Math.cos(elevation) * Math.sin(azimuth),
					range * Math.sin(elevation));
		}
		// The pose's transform is applied before the offset is added.
		track.getTransform().transform(p);
		p.add(track.getOffset());
		sink.set(p.x, p.y, p.z);
		// Without colour columns the colour is set to null.
		sink.setColor(track.flagU ? new Color(channel(values[track.startX][i]), channel(values[track.startY][i]),
				channel(values[track.startZ][i])) : null);
		// The same sink is returned every time; each call overwrites the previous vertex.
		return sink;
	}

	// a colour value within the track's limits as 0..255
	private int channel(double value) {
		double span = track.maxValue - track.minValue;
		// Mapped over the track's limits. Limits 0 to 1023 turn 511.5 into 127.5, rounded to 128.
		// With no span, the raw value is used.
		double scaled = span > 0 ? (value - track.minValue) * 255 / span : value;
		return (int) Math.max(0, Math.min(255, Math.round(scaled)));
	}
}
