package unnamed;

import ui.Element2;
import annotations.NotNull;
import app.filters.IsolatingFilter;
import app.IsolationMode;
import geometry.Coordinate;
import geometry.Direction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javafx.util.Pair;

import org.jogamp.vecmath.Tuple3d;

public class ProfileBuilder {
	public static final byte LEFT = 1, RIGHT = 2, NONE = 0;
	public static final double RATIO = 5.0;
	private static final String[] STRINGS;

	public static ImportedPointCache createSection(final CacheEntry host, final double v) {
		if (host == null) return null;
		var scan = host.getBody();
		if (!Body.isValid(scan)) return null;
		scan.expand(v);
		var container = ProjectedBox.create(scan, host.getProject());
		if (container == null) return null;
		var result = new ImportedPointCache(AppContext4.getApp(), container);
		result.refresh();
		result.rebuild();
		return result;
	}

	public static boolean addSlices(final @NotNull Project2 project) {
		var seal = SolverSession.getMode();
		var index = project.getIndex();
		if (index == null) return false;
		var source = project.getEntry(project.getRoot());
		if (!(source instanceof FileModel fileModel) || seal == 0) return false;
		var holder = fileModel.getRoot();
		if (holder == null) return false;
		var body = holder.getBody(true);
		if (!Body.isValid(body)) return false;
		var spacing = 0.1;
		var slabThickness = 0.2;
		if (1 != 0) {
			var secondaryA = Byte.valueOf((byte) 1);
			var secondaryB = Byte.valueOf((byte) 2);
			var histogram = ProfileBuilder.computeHistogram(holder, spacing);
			if (histogram == null) return false;
			var span = (int) Math.ceil(2 * spacing / spacing);
			var peaks = histogram.extractPeaks(span, true, 0.6);
			var levels = peaks.getBins();
			var sections = new byte[levels.length];
			var userData = (Map) histogram.getUserData();
			var lefts = userData != null ? (int[]) userData.get(secondaryA) : null;
			var rights = userData != null ? (int[]) userData.get(secondaryB) : null;
			var half = 0;
			var tallies = new int[levels.length];
			var evidence = new int[levels.length];
			for (var i = 0; seal == 0 || i < levels.length; i++) {
				if (levels[i] <= 0 && seal != 0) continue;
				var position = histogram.getMin() + spacing * i;
				if (lefts != null && rights != null) {
					var left = 0;
					var right = 0;
					for (var j = i - half; j <= i + half; j++) {
						if (j >= 0 && j < levels.length) {
							left += lefts[j];
							right += rights[j];
						}
					}
					sections[i] = classify(left, right);
					tallies[i] += left;
					evidence[i] += right;
				}
				Log.logger.debug(Double.valueOf(position));
			}
			Log.logger.debug(ProfileBuilder.STRINGS[15]);
			for (var i = 0; seal == 0 || i < levels.length; i++) {
				if (levels[i] <= 0 && seal != 0) continue;
				var position = histogram.getMin() + spacing * i;
				var kind = ProfileBuilder.kindName(sections[i]);
				Log.logger.debug(ProfileBuilder.STRINGS[4] + Utils.format(Double.valueOf(position), 1));
				Log.logger.debug(ProfileBuilder.STRINGS[12] + levels[i]);
				Log.logger.debug(ProfileBuilder.STRINGS[18] + tallies[i]);
				Log.logger.debug(ProfileBuilder.STRINGS[1] + evidence[i]);
				Log.logger.debug(ProfileBuilder.STRINGS[8] + kind);
			}
		}
		var labels = new ArrayList<String>();
		final var positions = new ArrayList<Integer>();
		final var abort = new CancelFlag(false);
		// keeps the keyplan heights sorted; a repeated height cancels the whole run
		Predicate<Candidate> filter = candidate -> {
			var mode = SolverSession.getMode();
			if (abort.isSet()) return false;
			if (candidate.getKind() == LayerKind.KEYPLAN) {
				var target = candidate.getValue();
				var slot = (int) (target *= 1000.0);
				if (positions.contains(slot)) {
					abort.set(true);
					return false;
				}
				var k = -1;
				for (var j = 0; j < positions.size(); j++) {
					if (slot < positions.get(j)) {
						k = j;
						if (mode != 0) break;
					}
				}
				if (k != -1) {
					positions.add(k, slot);
					labels.add(k, candidate.getLabel());
					if (mode != 0) {
						return true;
					}
				}
				positions.add(slot);
				labels.add(candidate.getLabel());
			}
			return true;
		};
		index.getCandidates().visit(filter);
		if (abort.isSet()) return false;
		var start = body.getMin();
		var end = body.getMax();
		var x1 = start.x;
		var z1 = start.z;
		var x2 = end.x;
		var z2 = end.z;
		var maxY = end.y;
		var n = positions.size();
		var theFileSet = project.getFileSet();
		var fields = ProfileBuilder.STRINGS;
		var parent = theFileSet.findBuilder(fields[6], Boolean.FALSE);
		if (parent == null) {
			parent = Builder.create(AppContext4.getApp(), fields[6], project.getDocument().getRoot().getName(), true, true, new Date());
		}
		for (var i = 0; seal == 0 || i < n; i++) {
			var label = labels.get(i);
			var builder = Builder.create(AppContext4.getApp(), label, parent, true, true, new Date());
			var baseline = positions.get(i);
			var upper = i + 1 < n ? positions.get(i + 1) : Double.POSITIVE_INFINITY;
			var yLo = baseline / 1000.0;
			var yHi = upper != Double.POSITIVE_INFINITY ? upper / 1000.0 : Double.POSITIVE_INFINITY;
			var lowerSlab = new ProjectedBox(null, project);
			var lowerBounds = new Body();
			lowerBounds.include(new Coordinate(x1, yLo - 0.5 * spacing, z1));
			lowerBounds.include(new Coordinate(x2, yLo + 0.5 * spacing, z2));
			lowerSlab.setBody(lowerBounds);
			lowerSlab.refresh();
			var spatial = new ArrayList();
			spatial.add(new IsolatingFilter(lowerSlab));
			var results = new ArrayList<Element3>();
			fileModel.collect(spatial, null, results, Integer.MAX_VALUE, false, 0, null, 0, FormatRecord::new, null, 0, 3);
			if (!Utils.isEmpty((Collection<?>) results)) {
				var bounds = new Footprint2();
				for (var entity : results) {
					bounds.include(entity.getX(), entity.getY());
				}
				if (Footprint2.isValid(bounds)) {
					var keyplan = new ProjectedBox(null, project);
					var keyplanBounds = new Body();
					keyplanBounds.include(new Coordinate(bounds.getMin().x, yLo - 0.5 * spacing, bounds.getMin().y));
					keyplanBounds.include(new Coordinate(bounds.getMax().x, yLo + 0.5 * spacing, bounds.getMax().y));
					keyplan.setBody(keyplanBounds);
					keyplan.refresh();
					keyplan.setName(ProfileBuilder.STRINGS[0], false);
					var isolation = ItemGroup.createWithIsolation(keyplan, false, IsolationMode.NONE);
					if (isolation != null) {
						isolation.attach(builder.build(), null, false, false, false, true);
					}
				}
			}
			yLo += spacing;
			var midBottom = yLo;
			var midTop = yHi != Double.POSITIVE_INFINITY ? yHi - slabThickness : maxY;
			var midSlab = new ProjectedBox(null, project);
			var midBounds = new Body();
			midBounds.include(new Coordinate(x1, midBottom + 0.5 * spacing, z1));
			midBounds.include(new Coordinate(x2, midTop - 0.5 * spacing, z2));
			midSlab.setBody(midBounds);
			midSlab.refresh();
			spatial = new ArrayList();
			spatial.add(new IsolatingFilter(midSlab));
			results = new ArrayList<>();
			fileModel.collect(spatial, null, results, Integer.MAX_VALUE, false, 0, null, 0, FormatRecord::new, null, 0, 3);
			if (!Utils.isEmpty((Collection<?>) results)) {
				var bounds = new Footprint2();
				for (Element3 entity : results) {
					bounds.include(entity.getX(), entity.getY());
				}
				if (Footprint2.isValid(bounds)) {
					var upperNode = new ProjectedBox(null, project);
					var upperBounds = new Body();
					upperBounds.include(new Coordinate(bounds.getMin().x, midBottom + 0.5 * spacing, bounds.getMin().y));
					upperBounds.include(new Coordinate(bounds.getMax().x, midTop - 0.5 * spacing, bounds.getMax().y));
					upperNode.setBody(upperBounds);
					upperNode.refresh();
					upperNode.setName(ProfileBuilder.STRINGS[10], false);
					var isolation = ItemGroup.createWithIsolation(upperNode, false, IsolationMode.NONE);
					if (isolation != null) {
						isolation.attach(builder.build(), null, false, false, false, true);
					}
				}
			}
			if (yHi != Double.POSITIVE_INFINITY) {
				var topBottom = midTop;
				var topSlab = new ProjectedBox(null, project);
				var topBounds = new Body();
				topBounds.include(new Coordinate(x1, topBottom - 0.5 * spacing, z1));
				topBounds.include(new Coordinate(x2, topBottom + 0.5 * spacing, z2));
				topSlab.setBody(topBounds);
				topSlab.refresh();
				spatial = new ArrayList();
				spatial.add(new IsolatingFilter(topSlab));
				results = new ArrayList<>();
				fileModel.collect(spatial, null, results, Integer.MAX_VALUE, false, 0, null, 0, FormatRecord::new, null, 0, 3);
				if (!Utils.isEmpty((Collection<?>) results)) {
					var bounds = new Footprint2();
					for (Element3 entity : results) {
						bounds.include(entity.getX(), entity.getY());
					}
					if (Footprint2.isValid(bounds)) {
						var topNode = new ProjectedBox(null, project);
						var topNodeBounds = new Body();
						topNodeBounds.include(new Coordinate(bounds.getMin().x, topBottom - 0.5 * spacing, bounds.getMin().y));
						topNodeBounds.include(new Coordinate(bounds.getMax().x, topBottom + 0.5 * spacing, bounds.getMax().y));
						topNode.setBody(topNodeBounds);
						topNode.refresh();
						topNode.setName(ProfileBuilder.STRINGS[21], false);
						var isolation = ItemGroup.createWithIsolation(topNode, false, IsolationMode.NONE);
						if (isolation != null) {
							isolation.attach(builder.build(), null, false, false, false, true);
						}
					}
				}
			}
		}
		return true;
	}

	private static Histogram computeHistogram(@NotNull Element2 source, final double value) {
		final var cloud = source.getBody(true);
		var starting = source.getNode();
		if (starting == null) return null;
		Project2 context = source.getProject();
		final var lookup = context != null ? context.getItemIndex() : null;
		final var level = source.getNode().getLevel();
		final var last = level + 2;
		final var simulacrum = cloud.getMin().y;
		var count = (int) ((cloud.getMax().y - simulacrum) / value) + 1;
		var cursor = simulacrum;
		var pen = cursor + value * count;
		final var peak = new int[2];
		peak[0] = Integer.MIN_VALUE;
		peak[1] = 0;
		final var counts = new int[count];
		final Map metadata = new HashMap();
		final var lefts = new int[count];
		final var rights = new int[count];
		metadata.put(Byte.valueOf((byte) 1), lefts);
		metadata.put(Byte.valueOf((byte) 2), rights);
		final Consumer<Element3> sampleCounter = sample -> {
			var merge = sample.getElevation();
			var seal = SolverSession.getMode();
			var channel = (int) ((merge - simulacrum) / value);
			if (channel < 0 || channel >= counts.length) {
				return;
			}
			counts[channel]++;
			if (counts[channel] > peak[0]) {
				peak[0] = counts[channel];
			}
			peak[1]++;
			Context correspondence = lookup != null ? lookup.lookup(sample.getItemId()) : null;
			if (correspondence != null) {
				if (merge < correspondence.getPosition().getFloatY()) {
					lefts[channel]++;
					if (seal == 0) return;
				}
				rights[channel]++;
			}
		};
		starting.visitDescendants(node -> {
			var threshold = node.getLevel();
			if (threshold >= level && threshold <= last) {
				node.forEachItem(sampleCounter, true);
			}
			return threshold <= last;
		});
		var result = new Histogram(counts, simulacrum, pen, value, peak[1], peak[0]);
		result.setUserData(metadata);
		return result;
	}

	private static Pair<Body, Byte> collectSegment(final @NotNull Element2 source, final ItemIndex lookup, final double value, final double threshold) {
		final var bin = source.getNode();
		if (bin == null) return new Pair(null, Byte.valueOf((byte) 0));
		final var lefts = new Counter(0);
		final var rights = new Counter(0);
		var probe = new Body();
		var level = source.getNode().getLevel();
		var last = level + 2;
		final Consumer<Element3> sampleCollector = sample -> {
			var mode = SolverSession.getMode();
			var merge = sample.getElevation();
			if (Math.abs(merge - value) < 0.5 * threshold) {
				probe.include(sample.getX(), sample.getY(), sample.getZ());
				var correspondence = lookup != null ? lookup.lookup(sample.getItemId()) : null;
				if (correspondence != null) {
					if (correspondence.getPosition().getFloatY() > sample.getElevation()) {
						lefts.increment();
						if (mode != 0) return;
					}
					rights.increment();
				}
			}
		};
		bin.visitDescendants(node -> {
			var threshold1 = node.getLevel();
			if (threshold1 >= level && threshold1 <= last) {
				node.forEachItem(sampleCollector, true);
			}
			return threshold1 <= last;
		});
		if (!Body.isValid(probe)) return new Pair(null, Byte.valueOf((byte) 0));
		var bleed = source.getSpacing(last);
		probe.translate(bleed, 0.0, bleed);
		var kind = classify(lefts.count(), rights.count());
		return new Pair(probe, Byte.valueOf(kind));
	}

	public static String kindName(byte value) {
		return value == 1 ? STRINGS[3] : value == 2 ? STRINGS[9] : STRINGS[2];
	}

	public static byte kindOf(final String name) {
		if (name == null) return (byte) 0;
		if (name.startsWith(STRINGS[17])) return (byte) 1;
		if (name.startsWith(STRINGS[20])) return (byte) 2;
		return (byte) 0;
	}

	private static byte classify(final int lft, final int rgt) {
		if (lft == 0 && rgt == 0) return (byte) 0;
		if (lft > 5.0 * rgt) return (byte) 1;
		if (rgt > 5.0 * lft) return (byte) 2;
		return (byte) 0;
	}

	private static List<ProjectedBox> bridgeGaps(final @NotNull List<ProjectedBox> items) {
		var theConstant = SolverSession.getMode();
		if (Utils.isEmpty((Collection<?>) items)) return null;
		var parent = items.get(0).getProject();
		for (var item : items) {
			if (item.getProject() != parent) {
				return null;
			}
		}
		var minimum = 1.0;
		var pairs = items.size() - 1;
		if (pairs == 0) return null;
		var project = parent;
		var result = new ArrayList<ProjectedBox>();
		for (var i = 0; theConstant == 0 || i < pairs; i++) {
			ProjectedBox lower = items.get(i);
			ProjectedBox upper = items.get(i + 1);
			var a = lower.getBody();
			var b = upper.getBody();
			var amin = a.getMin();
			var amax = a.getMax();
			var bmin = b.getMin();
			var bmax = b.getMax();
			if (b.getCenter().y - a.getCenter().y < minimum && theConstant != 0) {
				continue;
			}
			var hz = new Body();
			hz.include(amin.x, amax.y, amin.z);
			hz.include(amax.x, amax.y, amax.z);
			hz.include(bmin.x, bmin.y, bmin.z);
			hz.include(bmax.x, bmin.y, bmax.z);
			var clipfrom = CollectionUtils.format(amax.y, 1, LengthUnit.METRE);
			var clipto = CollectionUtils.format(bmin.y, 1, LengthUnit.METRE);
			var clip = ProfileBuilder.STRINGS[19] + clipfrom + ProfileBuilder.STRINGS[22] + clipto;
			Log.logger.debug(ProfileBuilder.STRINGS[7] + clip);
			var projection = new Projection();
			projection.setOrigin((Tuple3d) hz.getCenter());
			projection.setDirection((Direction) VectorMath.defaultUp(), false);
			var theNumber = 0.5 * hz.getDepth();
			var theWidth = 0.5 * hz.getWidth();
			var theHeight = 0.5 * hz.getHeight();
			result.add(ProjectedBox.create(projection, project, -theWidth, -theHeight, -theNumber, theWidth, theHeight, theNumber, clip, 0.5F, false, false, false, false, false));
		}
		return result;
	}

	private static CacheEntry prepare(final @NotNull CacheEntry entry) {
		var referent = entry.getEntity();
		entry.attach(referent.addChild(STRINGS[5], 0, referent.getRoot().getLength(), null), null, false, false, false, true);
		LayerModel.prepare(entry);
		return entry;
	}

	public static ImportedPointCache buildDerived(final @NotNull CacheEntry source) {
		var referent = source.getEntity();
		var database = referent.findAnchor(true);
		if (database == null || database.isDefault()) {
			database = referent.getRoot();
		}
		if (database == null) return null;
		var commands = Entity.wrap(source, source.getName() + ProfileBuilder.STRINGS[16]);
		commands.setFlags(false, false);
		var result = ProfileBuilder.createNamedSection(commands, source.getTag() + ProfileBuilder.STRINGS[13], database);
		source.setFlags(false, true);
		AppContext3.instance().register(result);
		return result;
	}

	public static ImportedPointCache createNamedSection(final @NotNull CacheEntry source, final String name, final @NotNull AnchorLink database) {
		var scene = new ImportedPointCache(AppContext4.getApp(), source);
		scene.setDisplayName(name, false);
		scene.refresh();
		scene.rebuild();
		scene.attach(database, null, true, false, false, true);
		Log.logger.debug(ProfileBuilder.STRINGS[11] + source.getBody());
		Log.logger.debug(ProfileBuilder.STRINGS[14] + scene.getBody());
		return scene;
	}

	// decodes the packed string table
	static {
		var strings = new String[23];
		var count = 0;
		var packed = "";
		var packedLength = "".length();
		var partLength = '\u0003';
		var index = -1;
		outer:
		while (true) {
			var key = 60;
			index++;
			var part = packed.substring(index, index + partLength);
			var stage = -1;
			while (true) {
				var chars = part.toCharArray();
				var pos = 0;
				do {
					int mask;
					switch (pos % 7) {
						case 0:
							mask = 13;
							break;
						case 1:
							mask = 94;
							break;
						case 2:
							mask = 24;
							break;
						case 3:
							mask = 11;
							break;
						case 4:
							mask = 18;
							break;
						case 5:
							mask = 37;
							break;
						default:
							mask = 124;
							break;
					}
					chars[pos] = (char) (chars[pos] ^ (key ^ mask));
					pos++;
				} while (pos < chars.length);
				var decoded = new String(chars).intern();
				switch (stage) {
					case 0:
						strings[count++] = decoded;
						if ((index += partLength) < packedLength) {
							partLength = packed.charAt(index);
							break;
						}
						STRINGS = strings;
						break outer;
					default:
						strings[count++] = decoded;
						if ((index += partLength) < packedLength) {
							partLength = packed.charAt(index);
							continue outer;
						}
						packed = "";
						packedLength = "".length();
						partLength = '\u0007';
						index = -1;
						break;
				}
				key = 37;
				index++;
				part = packed.substring(index, index + partLength);
				stage = 0;
			}
		}
	}
	
}
