package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ui.Element2;

class DatasetTest {

	// a converter's level walk: levels found, then written; the data set's file keeps them and load reads them back
	@Test
	void levelWalkIsSavedAndLoadedBack(@TempDir Path dir) {
		Dataset<Element2> output = new Dataset<>(Element2.class, dir);
		output.prepareLevels();
		// hasLevels follows the level field: false right after prepareLevels, true once level is
		// 2.
		assertFalse(output.hasLevels());
		output.level = 2;
		assertTrue(output.hasLevels());
		// as the converter does, the level count is taken from the level the walk reached.
		output.levelCount = output.level;
		output.nodeCount = 3;
		// the string names the node and the int is its level: the root on level 0 with size 10,
		// two children on level 1.
		output.writeNode(new CachedSceneNode(null, "", 0, null, 0, null), 10);
		output.writeNode(new CachedSceneNode(null, "0", 1, null, 0, null), 7);
		output.writeNode(new CachedSceneNode(null, "1", 1, null, 0, null), 5);
		// written nodes stay pending until finishLevels.
		assertTrue(output.hasPendingLevels());
		output.finishLevels();
		assertFalse(output.hasPendingLevels());
		output.save();

		Dataset<Element2> input = new Dataset<>(Element2.class, dir);
		assertNotNull(input.load());
		// a loaded data set answers one object as both document and project.
		assertSame(input.getDocument(), input.getProject());
		assertEquals(2.0, input.levelCount);
		assertEquals(3, input.nodeCount);
		assertEquals(10, input.getLevel(0).getSize());
		assertEquals(2, input.getLevel(1).getNodeCount());
		// level 1 sums its two nodes' sizes, 7 + 5 = 12.
		assertEquals(12, input.getLevel(1).getSize());
	}
}
