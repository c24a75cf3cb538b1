/*
 * Immutable holder pairing a Vector3 key with a boolean flag.
 */
package unnamed;

import geom.Vector3;

class KeyFlag {
	
	final Vector3 key;
	final boolean flag;
	
	KeyFlag(Vector3 key, boolean flag) {
		this.key = key;
		this.flag = flag;
	}
}
