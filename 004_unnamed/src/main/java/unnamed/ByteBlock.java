/*
 * Holds a fixed twelve-byte array, allocated fresh for each instance.
 */
package unnamed;

class ByteBlock {
    byte[] bytes = new byte[12];
}
