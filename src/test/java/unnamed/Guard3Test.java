package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import settings.LayerEntry;

class Guard3Test {

	@Test
	void costIsUnknownWhenNoPointIsSwept() {
		Guard3 guard = new Guard3();
		guard.setSamples(new double[] { 0, 0, 0, 1 });
		guard.setLayers(null, List.of(new LayerEntry(new Change() {
			@Override
			public int getTypeId() {
				return 0;
			}
		})), null, false, 0, 1);
		assertEquals(Double.POSITIVE_INFINITY, guard.getCost());
	}
}
