package geometry;

import org.jogamp.vecmath.Tuple3f;

public interface ClipItem {
	Tuple3f toTuple3f();
}
