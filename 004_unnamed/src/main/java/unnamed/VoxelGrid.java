/*
 * Builds a uniform 3D grid over a mesh's bounding box, lists in every cell the triangle numbers of
 * each face whose padded bounds overlap it, and packs the result into two byte buffers laid out
 * for the OpenCL device from ClUtil. The calls must run in order: constructor, computeGrid,
 * populate, then writeBuffers. Each step fills fields the next one reads: gridDims and cellExtent,
 * then cells, neighborCounts and indexCount. Faces with more than four vertices are left out, and
 * each kept face is split into vertexCount-2 triangles.
 */
package unnamed;

import geometry.DoublePoint3;
import geometry.Matrix2;
import app.oblevo.ClUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.apache.poi.util.IntList;
import org.jogamp.vecmath.Point3i;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

public class VoxelGrid {
Mesh mesh;
float cellSize;
int triangleCount;
int trianglesPerCell;
int cellCount;
float cellExtent[];
Body bounds;
float boundsMin[];
float boundsMax[];
float extent[];
int gridDims[];
IntList[][][] cells;
private int neighborCounts[][][];
int indexCount;
ByteBuffer gridBuffer;
ByteBuffer indexBuffer;
private int maxCellSize;


public ByteBuffer getGridBuffer() {
return gridBuffer;
}

public ByteBuffer getIndexBuffer() {
return indexBuffer;
}

public int getMaxCellSize() {
return maxCellSize;
}

/**
 * If the mesh data is null, has no groups or is not valid, an error is logged and triangleCount
 * stays 0.
 */
public VoxelGrid(Mesh mesh, float cellSize) {
this.mesh = mesh;
meshData = this.mesh.getMeshData();

this.cellSize = cellSize;

if(meshData == null || meshData.groups.isEmpty()) {
Log.logger.error(messages[1] + toString());
return;
}

if(!meshData.isValid()) 
Log.logger.error(messages[3]);
else
triangleCount = meshData.getTriangleCount();

}
public void computeGrid() {
trianglesPerCell = 8;
// Aims for about eight triangles per cell, with at least one cell; 1000 triangles give 125 cells.
cellCount = Math.max(1, (triangleCount / trianglesPerCell));
cellExtent = new float[3];
bounds = new Body();
for(DoublePoint3 vertex : meshData.vertices) {
bounds.extend(vertex);
}
bounds.expand(cellSize);
boundsMin = toFloats(bounds.getMin());
boundsMax = toFloats(bounds.getMax());
extent = new float[3];


for(int i = 0; i < 3; ++i) {
extent[i] = boundsMax[i] - boundsMin[i];
}


gridDims = new int[3];
// The three dimensions come only from cellCount, not from the box's shape. For 125 they are cbrt
// 5, then sqrt(125/5)=5, then 125/5/5=5; for 100 they are 4, 5 and 5.
gridDims[0] = (int) Math.max(1.0, Math.cbrt(cellCount));
gridDims[1] = (int) Math.max(1.0, Math.sqrt((double) cellCount / gridDims[0])); 
gridDims[2] = (int) Math.max(1.0, (double) cellCount / gridDims[0] / gridDims[1]);


for(int i = 0; i < 3; ++i) {
cellExtent[i] = extent[i] / gridDims[i];

if(cellExtent[i] < cellSize / 4 && gridDims[i] > 1) {
--gridDims[i];
// recheck this axis with the reduced dimension
--i;
}
}

// Shrinking can lower the product, so the real count is taken again; the buffer sizes depend on
// it.
cellCount = gridDims[0] * gridDims[1] * gridDims[2]; 
Log.logger.debug(String.format(messages[7], cellCount, gridDims[0], gridDims[1], gridDims[2], 
cellExtent[0], cellExtent[1], cellExtent[2]));
}
public Matrix2 getOriginTransform() {
return createInverseTranslation(bounds);
}
/**
 * Builds an identity matrix whose translation is the negated origin of the bounds.
 */
public static Matrix2 createInverseTranslation(Body bounds) {
Matrix2 translation = new Matrix2();
translation.setIdentity();
Vector3d translationVector = new Vector3d(bounds.getOrigin());
translationVector.negate();
translation.setTranslation(translationVector);
return translation;
}

private static float[] toFloats(Tuple3d p) {
return new float[] {(float) p.x, (float) p.y, (float) p.z};
}

public boolean populate() {
cells = new IntList[gridDims[0]][gridDims[1]][gridDims[2]];
maxCellSize = 0;
indexCount = 0;
int filledCellCount = 0, totalElementCount = 0;
// The padding added on each side of a face is the whole cellSize, kept above zero.
float halfCellSize = Math.max(cellSize, Float.MIN_VALUE);
int index = 0;

for(IndexFaceGroup quads : meshData.groups) {
for(QueryCriteria quad : quads.faces) {
int quadVertexCount = quad.includes.size();
// Fan split: a triangle gives 1 and a quad gives 2.
int triangleCount = quadVertexCount - 2;

// faces with more than four vertices are skipped
if(quadVertexCount > 4) {
// Skipped faces do not advance index, so triangle numbers count only kept faces.
continue;
}

Body triangleBounds = new Body();
for(int i = 0; i < quadVertexCount; ++i) {
triangleBounds.extend(meshData.vertices[quad.includes.get(i)]);
}

float[] boundsMin = toFloats(triangleBounds.getMin());
float[] boundsMax = toFloats(triangleBounds.getMax());

int[] min = new int[3];
int[] max = new int[3];

for(int i = 0; i < 3; ++i) {
// Float-to-int casts truncate, and both ends are clamped into the grid. With a face min of 2.0,
// padding 0.5, grid min 0 and cell extent 1.0, the first cell is (1.5)/1 = 1.
min[i] = (int) Math.max((boundsMin[i] - halfCellSize - this.boundsMin[i]) / cellExtent[i], 0);
max[i] = (int) Math.min((boundsMax[i] + halfCellSize - this.boundsMin[i]) / cellExtent[i], gridDims[i] - 1);
}

for(int i = min[0]; i <= max[0]; ++i) {
for(int j = min[1]; j <= max[1]; ++j) {
for(int k = min[2]; k <= max[2]; ++k) {
// A cell is created on first use, so null marks an empty cell in later passes.
if(cells[i][j][k] == null) {
cells[i][j][k] = new IntList(trianglesPerCell * 2);
++filledCellCount;
}
for(int t = 0; t < triangleCount; ++t) {
cells[i][j][k].add(index + t);
++totalElementCount;
}

maxCellSize = Math.max(maxCellSize, cells[i][j][k].size());
}
}
}


// Triangle numbers run on across faces and groups, in the order the faces are visited.
index += triangleCount;
}
}

// Every filled cell also needs two header ints in the index buffer, its size and its neighbor
// index, as writeBuffers writes them.
indexCount = totalElementCount + 2 * filledCellCount;
logCellStatistics(filledCellCount, totalElementCount);
Log.logger.debug(String.format(messages[6], indexCount, totalElementCount));

neighborCounts = buildNeighborCounts();
return true;
}
private void logCellStatistics(int filledCellCount, int totalElementCount) {
// The empty-cell percentage and avgCellSize use all cells; the third logged figure averages over
// filled cells only.
float emptyCellPercent = (100.0f * (1.0f - (float) filledCellCount / cellCount));
Log.logger.debug(String.format(messages[0], emptyCellPercent));

if(maxCellSize <= 0 || filledCellCount <= 0) {
Log.logger.error(messages[4]);
return;
}

float avgCellSize = (float) totalElementCount / cellCount;
float avgSquaredCellSize = 0.0f;

Log.logger.debug(String.format(messages[5], (float) maxCellSize, avgCellSize, (float) totalElementCount / filledCellCount));

// The variance pass runs only when the largest cell holds at least three times the average.
if(maxCellSize < 3.0f * avgCellSize) {
return;
}

Log.logger.error(String.format(messages[9], maxCellSize, avgCellSize));

for(int i = 0; i < gridDims[0]; ++i) {
for(int j = 0; j < gridDims[1]; ++j) {
for(int k = 0; k < gridDims[2]; ++k) {
if(cells[i][j][k] != null) {
long size = cells[i][j][k].size();
avgSquaredCellSize += size * size;
}
}
}
}

// avgSquaredCellSize holds a sum of squares until this point. For cell sizes 0, 0, 4, 0: 16/4 -
// 1*1 = 3.
float variance = avgSquaredCellSize / cellCount - avgCellSize * avgCellSize;
Log.logger.debug(String.format(messages[10], (float) totalElementCount, avgCellSize, variance));
}
private int[][][] buildNeighborCounts() {
int[][][] neighborCounts = new int[gridDims[0]][gridDims[1]][gridDims[2]];
// A single direction object is reused by every countNeighbors call.
final Point3i direction = new Point3i();
for(Point3i cell = new Point3i(); cell.x < gridDims[0]; ++cell.x) {
for(cell.y = 0; cell.y < gridDims[1]; ++cell.y) {
for(cell.z = 0; cell.z < gridDims[2]; ++cell.z) {
neighborCounts[cell.x][cell.y][cell.z] = countNeighbors(cell, direction);
}
}
}

return neighborCounts;
}
/**
 * Tries six offsets, numbered 0 to 5 by axis, with minMax 0 before 1. For each one it sums the
 * element counts of every cell stepped through until it leaves the grid. It returns the first
 * index whose sum is zero; otherwise it returns the index with the smallest sum, and on a tie the
 * earlier index wins.
 */
private int countNeighbors(Point3i cell, Point3i direction) {
int neighborIndex = 0;
int minNeighborElementCount = Integer.MAX_VALUE, minNeighborIndex = 0;

for(int axis = 0; axis < 3; ++axis) {
for(int minMax = 0; minMax < 2; ++minMax) {
int neighborElementCount = 0;

Point3i neighbor = (Point3i)cell.clone();

setOffset(axis, minMax, direction);
neighbor.add(direction);

while(neighbor.x >= 0 && neighbor.x < gridDims[0] && 
neighbor.y >= 0 && neighbor.y < gridDims[1] &&
neighbor.z >= 0 && neighbor.z < gridDims[2]) {

IntList neighborCell = cells[neighbor.x][neighbor.y][neighbor.z];

if(neighborCell != null) {
neighborElementCount += neighborCell.size();
}

neighbor.add(direction);
}

if(neighborElementCount == 0) {
return neighborIndex;
}

if(neighborElementCount < minNeighborElementCount) {
minNeighborElementCount = neighborElementCount;
minNeighborIndex = neighborIndex;
}

++neighborIndex;
}
}

return minNeighborIndex;
}
/**
 * Writes -1 or +1 into just the component for the given axis; the other components keep their
 * current values.
 */
private void setOffset(int axis, int minMax, Point3i direction) {
switch(axis) {
case 0:
direction.x = minMax == 0 ? -1 : 1;
return;
case 1:
direction.y = minMax == 0 ? -1 : 1;
return;
case 2:
direction.z = minMax == 0 ? -1 : 1;
return;
default:
Log.logger.error(String.format(messages[8], axis, minMax));
}
}
/**
 * gridBuffer holds the three dims, the three cell extents, then one int per cell in i, j, k order:
 * -1 when the cell is empty, otherwise the int offset of its entry in indexBuffer. Each entry
 * holds the size, the neighbor index, then the triangle numbers.
 */
public boolean writeBuffers() {
if(indexCount < 1) {
// With nothing to write, both fields point to one empty buffer and the call still succeeds.
gridBuffer = indexBuffer = ByteBuffer.allocate(0);
return true;
}

// The six extra ints are the dims and extent header.
int gridByteCount = (cellCount + 6) * 4;
int indexByteCount = indexCount * 4;
int verticesPerTriangle = 3;

gridBuffer = ByteBuffer.allocate(gridByteCount);
indexBuffer = ByteBuffer.allocate(indexByteCount);
// Little-endian order is used only when the device is little-endian; otherwise ByteBuffer's
// default big-endian order stays.
if(ClUtil.getContext().getDevice().isLittleEndian()) {
gridBuffer.order(ByteOrder.LITTLE_ENDIAN);
indexBuffer.order(ByteOrder.LITTLE_ENDIAN);
}

for(int axis = 0; axis < 3; ++axis) {
gridBuffer.putInt(gridDims[axis]);
}

for(int axis = 0; axis < 3; ++axis) {
gridBuffer.putFloat(cellExtent[axis]);
}
for(int i = 0; i < gridDims[0]; ++i) {
for(int j = 0; j < gridDims[1]; ++j) {
for(int k = 0; k < gridDims[2]; ++k) {
if(cells[i][j][k] == null) {
gridBuffer.putInt(-1);
continue;
}

int cellSize = cells[i][j][k].size();

// Position is in bytes, so dividing by 4 gives an int offset.
gridBuffer.putInt(indexBuffer.position() / 4);
indexBuffer.putInt(cellSize);

indexBuffer.putInt(neighborCounts[i][j][k]);

if(verticesPerTriangle == 0) {
Log.logger.error(messages[2]);
return false;
} else {
for(int i2 = 0; i2 < cellSize; ++i2) {
int indexToWrite = cells[i][j][k].get(i2);
// Each triangle number becomes a float offset of 3 vertices times 3 coordinates; triangle 5
// becomes 45.
indexBuffer.putInt(indexToWrite * verticesPerTriangle * 3);
}
}
}
}
}

// Both buffers must be filled exactly to the size worked out earlier, or the call returns false.
if(gridBuffer.position() != gridBuffer.capacity() || gridBuffer.position() != gridByteCount ||
indexBuffer.position() != indexBuffer.capacity() || indexBuffer.position() != indexCount * 4) {
Log.logger.error(String.format(messages[11], gridBuffer.position(), gridBuffer.capacity(),
gridByteCount, indexBuffer.position(), indexBuffer.capacity(), indexCount));
return false;
}

// Rewinding lets readers start from the first byte.
gridBuffer.rewind();
indexBuffer.rewind();
return true;
}

MeshData meshData;
private static Guard2[] markers;

public static void setMarkers(Guard2[] markers) {
VoxelGrid.markers = markers;
}

public static Guard2[] getMarkers() {
return markers;
}

/**
 * Log text looked up by fixed position, built once when the class loads.
 */
private static final String[] messages;

static {
String[] decoded = new String[12];
int count = 0;
String packed = "";
int packedLength = "".length();
Guard2[] initialMarkers = new Guard2[2];
char segmentLength = '\u001f';
setMarkers(initialMarkers);
int offset = -1;
int decryptionKey = 120;
boolean lastBlock = false;
// each segment is preceded by its length; two blocks use different keys
while(true) {
++offset;
String segment = packed.substring(offset, offset + segmentLength);
decoded[count++] = decryptMessage(segment, decryptionKey);
offset += segmentLength;
if(offset < packedLength) {
segmentLength = packed.charAt(offset);
continue;
}
if(lastBlock) {
break;
}
packed = "";
packedLength = "".length();
segmentLength = '\u001f';
offset = -1;
decryptionKey = 52;
lastBlock = true;
}
messages = decoded;
}

/**
 * XORs each character with decryptionKey XOR a value that cycles through seven constants by
 * position, then interns the result.
 */
private static String decryptMessage(String input, int decryptionKey) {
char[] characters = input.toCharArray();
int j = 0;
do {
int characterKey;
switch(j % 7) {
case 0: characterKey = 34; break;
case 1: characterKey = 33; break;
case 2: characterKey = 36; break;
case 3: characterKey = 93; break;
case 4: characterKey = 105; break;
case 5: characterKey = 116; break;
default: characterKey = 78; break;
}
characters[j] = (char) (characters[j] ^ (decryptionKey ^ characterKey));
++j;
} while(j < characters.length);

return new String(characters).intern();
}
}
