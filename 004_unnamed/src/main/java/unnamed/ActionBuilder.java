package unnamed;

import ui.Element2;
import com.jogamp.opencl.CLMemory.Mem;

import annotations.NotNull;

import app.oblevo.ClBufferWrapper;
import app.oblevo.ClDataType;
import app.oblevo.ClUtil;
import app.oblevo.ComputeException;
import app.oblevo.ComputeKernel;
import app.core.CacheFactory;
import app.core.FileImage;
import app.core.FileSource;
import app.core.ProgressListener;
import app.core.RefCondition;

import geometry.Direction;
import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.FloatPoint3;
import geometry.Matrix2;
import geometry.ModelNode;
import geometry.Point2;

import java.awt.image.BufferedImage;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import org.apache.logging.log4j.Logger;
import org.jogamp.vecmath.Tuple3d;

public class ActionBuilder {

	public static boolean fastMode;
	public static boolean infiniteOnMiss;
	public static final String nameA, nameB, nameC, nameD, nameE;
	private static final int zeroValue = 0, maxIterations = 20, maxListSize = 2048;
	private static final double unitScale = 1.0, nearThreshold = 0.01, defaultAngle;
	public static final double tolerance = 0.1, minStep = 0.1, halfFactor = 0.5, maxDistance = 10;
	private static final int tileSize = 128, sampleCount = 10;
	public static final String[] pairNames;
	public static final int MODE_OFF = 0, MODE_ON = 1;
	private static final String[] lookupTable;

	public static Locator findNearestGk(DoublePoint3 point, ClashContext ctx, ItemIndex index, boolean includeSecondary) {
		Locator best;
		if (point == null || index == null) {
			best = null;
		} else if (index.getTree() == null) {
			best = null;
		} else {
			DoublePoint3 resolved = AppState.resolvePoint(point, ctx, index.getOwner());
			Accumulator bestDist = new Accumulator(Double.POSITIVE_INFINITY);
			Locator[] holder = new Locator[]{null};
			index.getTree().visitAll(kd -> {
				Locator gk = kd.getLocator();
				DoublePoint3 pos = gk != null ? gk.getAnchor() : null;
				if (pos != null && (includeSecondary || !gk.isSecondary())) {
					double dist = VectorMath.distance((ModelNode) pos, (ModelNode) resolved);
					if (dist < bestDist.getValue()) {
						bestDist.setValue(dist);
						holder[0] = gk;
					}
				}
				return true;
			});
			best = holder[0];
		}
		return best;
	}

	public static void saveFloatImage(float[] values, int width, int height, Path path, ImageFormat format) {
		float minPos = Float.POSITIVE_INFINITY;
		boolean isStrict = Settings5.isStrict();
		float maxPos = Float.NEGATIVE_INFINITY;
		float minNeg = Float.POSITIVE_INFINITY;
		float maxNeg = Float.NEGATIVE_INFINITY;
		int x = 0;
		boolean checkX = isStrict;
		while (true) {
			if (checkX) {
				if (x >= width) {
					break;
				}
				checkX = false;
				continue;
			}

			int y = 0;
			boolean checkY = isStrict;
			while (true) {
				if (checkY) {
					if (y >= height) {
						++x;
						checkX = true;
						break;
					}
					checkY = false;
					continue;
				}

				float v = values[y * width + x];
				sample:
				{
					if (v != 0.0F) {
						if (v > 0.0F) {
							if (v < minPos) {
								minPos = v;
							}

							if (!(v > maxPos)) {
								break sample;
							}

							maxPos = v;
							if (isStrict) {
								break sample;
							}
						}

						float neg = -v;
						if (neg < minNeg) {
							minNeg = neg;
						}

						if (neg > maxNeg) {
							maxNeg = neg;
						}
					}
				}

				++y;
				checkY = true;
			}
		}

		int low = 50, scale = 250;
		float maxVal = Math.max(maxPos, maxNeg);
		float minVal = Math.min(minPos, minNeg);
		float range = maxVal - minVal;
		float colorRange = (float) (low - scale);
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		x = 0;
		checkX = isStrict;
		while (true) {
			if (checkX) {
				if (x >= width) {
					ImageWriter.write(image, path, format);
					return;
				}
				checkX = false;
				continue;
			}

			int y = 0;
			boolean checkY = isStrict;
			while (true) {
				if (checkY) {
					if (y >= height) {
						++x;
						checkX = true;
						break;
					}
					checkY = false;
					continue;
				}

				float val = values[y * width + x];
				if (val != 0.0F) {
					int mag = (int) ((float) scale + colorRange * (Math.abs(val) - minVal) / range);
					image.setRGB(x, height - 1 - y, val > 0.0F ? mag << 8 : mag << 16);
				}

				++y;
				checkY = true;
			}
		}
	}

	public static float[] buildDistanceField(Projection proj, Body body, int resolution, double extent, List<Node4> nodes, Matrix2 transform, int[] outIds, Footprint2 region, int sample) {
		boolean isStrict = Settings5.isStrict();
		if (!Body.isValid(body)) {
			return null;
		} else {
			int width = resolution;
			int height = resolution;
			int pixelCount = width * height;
			int minX = 0;
			int minY = 0;
			int maxX = width;
			int maxY = height;
			if (region != null) {
				minX = Math.min(Math.max((int) Math.round(region.getMin().x), 0), width);
				minY = Math.min(Math.max((int) Math.round(region.getMin().y), 0), height);
				maxX = Math.min(Math.max((int) Math.round(region.getMax().x), 0), width);
				maxY = Math.min(Math.max((int) Math.round(region.getMax().y), 0), height);
			}

			GridMapper gridMapper = new GridMapper(proj, resolution, resolution, extent);
			double pixelScale = gridMapper.pixelsPerUnit();
			double unitsPerPixel = gridMapper.unitsPerPixel();
			DoubleVector3 right = proj.getRight();
			DoubleVector3 forward = proj.getForward();
			DoubleVector3 up = proj.getUp();
			DoublePoint3 origin = proj.getOrigin();
			boolean splatNodes = true;
			boolean castRays = true;
			float voxelSize = 0.02F;
			Function<Body, ClipShape> factory = outIds != null ? ClipShape::new : PickShape::new;
			float[] distances = new float[pixelCount];
			if (!CollectionUtils.isEmpty(nodes) && splatNodes) {
				Log.logger.debug(lookupTable[6] + nodes.size());
				Iterator nodeIterator = nodes.iterator();
				boolean checkNode = isStrict;

				nodeLoop:
				while (true) {
					if (!checkNode) {
						Node4 node = (Node4) nodeIterator.next();
						List<Element3> elements = node.getElements((Function) factory);
						if (CollectionUtils.isEmpty(elements) && isStrict) {
							checkNode = true;
							continue;
						}

						int i = 0;
						Iterator elementIterator = elements.iterator();
						boolean checkElement = isStrict;

						elementLoop:
						while (true) {
							if (checkElement) {
								if (!elementIterator.hasNext()) {
									checkNode = true;
									continue nodeLoop;
								}
								checkElement = false;
								continue;
							}

							Element3 element = (Element3) elementIterator.next();
							++i;
							if (i % sample != 0 && isStrict) {
								checkElement = true;
								continue;
							}

							DoublePoint3 tp = Matrices.transform(element.getPoint(), transform);
							double depth = proj.depthOf(tp);
							if (depth > -0.01 && isStrict) {
								checkElement = true;
								continue;
							}

							double bx = proj.projectX((Point2) tp);
							double by = proj.projectY(tp);
							DoublePoint3 proj2d = VectorMath.applyMatrix(bx, by, depth, 0.0, 0.0, -1.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0);
							if (proj2d == null && isStrict) {
								checkElement = true;
								continue;
							}

							int pxBase = (int) Math.round(0.5F * (float) width + proj2d.x / unitsPerPixel);
							int pyBase = (int) Math.round(0.5F * (float) height - proj2d.y / unitsPerPixel);
							if (pxBase >= minX && pxBase < maxX && pyBase >= minY && pyBase < maxY) {
								int pixelIndex = pyBase * width + pxBase;
								float voxelRadius = (float) Math.sqrt(bx * bx + by * by + depth * depth);
								int size = (int) Math.max(voxelSize / voxelRadius * pixelScale, 1.0);
								int half = size == 1 ? 0 : size / 2;
								if (half < 1) {
									half = 1;
								}

								// splat the point as a square of side 2 * half + 1 pixels
								int offsetX = -half;
								boolean checkOffsetX = isStrict;
								while (true) {
									if (checkOffsetX) {
										if (offsetX > half) {
											checkElement = true;
											continue elementLoop;
										}
										checkOffsetX = false;
										continue;
									}

									int pz = pxBase + offsetX;
									if (pz >= minX && (pz < maxX || !isStrict)) {
										int offsetY = -half;
										boolean checkOffsetY = isStrict;
										while (true) {
											if (checkOffsetY) {
												if (offsetY > half) {
													break;
												}
												checkOffsetY = false;
											} else {
												int py = pyBase + offsetY;
												if (py >= minY && (py < maxY || !isStrict)) {
													int idx = py * width + pz;
													float existing = distances[idx];
													if (existing == 0.0F || voxelRadius < existing) {
														distances[idx] = voxelRadius;
														if (outIds != null) {
															outIds[idx] = element.getIndex();
														}
													}
												}

												++offsetY;
												checkOffsetY = true;
											}
										}
									}

									++offsetX;
									checkOffsetX = true;
								}
							}

							checkElement = true;
						}
					}

					if (!nodeIterator.hasNext()) {
						break;
					}
					checkNode = false;
				}
			}

			if (!castRays) {
				return distances;
			} else {
				float[] cast = new float[pixelCount];
				int x = minX;
				boolean checkX = isStrict;
				while (true) {
					if (checkX) {
						if (x >= maxX) {
							return cast;
						}
						checkX = false;
						continue;
					}

					int y = minY;
					boolean checkY = isStrict;
					while (true) {
						if (checkY) {
							if (y >= maxY) {
								++x;
								checkX = true;
								break;
							}
							checkY = false;
							continue;
						}

						int i = y * width + x;
						double sampleX = (-0.5F * (float) width + (float) x + 0.5F) * unitsPerPixel;
						double sampleY = -(-0.5F * (float) height + (float) y + 0.5F) * unitsPerPixel;
						DoubleVector3 dir = new DoubleVector3(-forward.x, -forward.y, -forward.z);
						dir.x += sampleX * up.x + sampleY * right.x;
						dir.y += sampleX * up.y + sampleY * right.y;
						dir.z += sampleX * up.z + sampleY * right.z;
						dir.normalize();
						DoublePoint3 hit = body.intersect(origin, dir);
						if (hit != null || !isStrict) {
							float hitT = (float) VectorMath.distanceBetween((Point2) origin, (Point2) hit);
							float t0 = distances[i];
							if (t0 == 0.0F || hitT < t0 + 0.1) {
								cast[i] = hitT;
							}
						}

						++y;
						checkY = true;
					}
				}
			}
		}
	}

	public static float[] buildDistanceFieldGpu(Projection proj, Body body, int resolution, double extent, List<Node4> nodes, Matrix2 transform) {
		try {
			boolean isStrict = Settings5.isStrict();
			if (!Body.isValid(body)) {
				return null;
			}

			int width = resolution;
			int height = resolution;
			int pixelCount = width * height;
			DoubleVector3 right = proj.getRight();
			DoublePoint3 origin = proj.getOrigin();
			DoubleVector3 forward = new DoubleVector3(proj.getForward());
			forward.negate();
			ClUtil cl = ClUtil.getInstance();

			ClBufferWrapper outputBuffer;
			try {
				outputBuffer = cl.createBuffer(pixelCount, ClDataType.CL_FLOAT, 1, Mem.READ_WRITE);
			} catch (ComputeException e) {
				Log.logger.error(lookupTable[3]);
				Log.logger.error(Log.stackTrace(e));
				return null;
			}

			cl.addBuffer(outputBuffer);
			cl.addBuildOption(lookupTable[39], "");
			cl.addSourcePath(Paths.get(lookupTable[33], lookupTable[15], lookupTable[17], lookupTable[10]).toAbsolutePath());
			cl.addSourcePath(Paths.get(lookupTable[27], lookupTable[18], lookupTable[7], lookupTable[32]).toAbsolutePath());
			cl.addSourcePath(Paths.get(lookupTable[27], lookupTable[18], lookupTable[7], lookupTable[46]).toAbsolutePath());
			cl.compile(lookupTable[25]);
			float[] gks = new float[pixelCount];
			if (!CollectionUtils.isEmpty(nodes)) {
				ClBufferWrapper matrixBuffer = null;
				boolean matrixOk = false;

				try {
					matrixBuffer = cl.createBuffer(33, ClDataType.CL_FLOAT, 1, Mem.READ_ONLY);
					FloatBuffer matFb = (FloatBuffer) matrixBuffer.getBuffer();
					matFb.rewind();
					ClUtil.fillTransform(matFb, transform);
					matrixOk = true;
				} catch (Exception e) {
					Log.logger.error(lookupTable[37]);
					Log.logger.error(Log.stackTrace(e));
				}

				if (matrixOk) {
					Iterator nodeIterator = nodes.iterator();
					boolean checkNode = isStrict;
					while (true) {
						if (checkNode) {
							if (!nodeIterator.hasNext()) {
								break;
							}
							checkNode = false;
							continue;
						}

						Node4 node = (Node4) nodeIterator.next();
						FileSource fs = CacheFactory.FILE.forNode(node);
						Integer refCount = 1;
						FileImage imageData = fs.getOrLoad();
						if (imageData == null) {
							Log.logger.error(lookupTable[22]);
							if (isStrict) {
								checkNode = true;
								continue;
							}
						}

						RefCondition cond = RefCondition.weakRef(refCount);
						fs.withFilter(cond);
						imageData.setNode(node);
						ClBufferWrapper imageBuffer = imageData.toBuffer();

						boolean copyOk;
						try {
							copyOk = cl.writeBuffer(imageBuffer, true);
						} catch (ComputeException e) {
							throw passThrough(e);
						}

						if (!copyOk) {
							Log.logger.error(lookupTable[41]);
							if (isStrict) {
								checkNode = true;
								continue;
							}
						}

						int nodeSize = node.getSize();
						ComputeKernel kernel = cl.createKernel(lookupTable[23]);
						int arg = 0;

						try {
							ClBufferWrapper idBuffer = cl.allocBuffer(nodeSize, ClDataType.CL_INT, 1, new Mem[]{Mem.READ_WRITE});
							cl.addBuffer(idBuffer);
							ClBufferWrapper depthBuffer = cl.createBuffer(nodeSize, ClDataType.CL_FLOAT, 1, Mem.READ_WRITE);
							cl.addBuffer(depthBuffer);
							kernel.reset();
							kernel.setArg(arg++, imageBuffer);
							kernel.setArg(arg++, nodeSize);
							kernel.setArg(arg++, matrixBuffer);
							kernel.setArg(arg++, idBuffer);
							kernel.setArg(arg++, depthBuffer);
							kernel.setArg(arg++, width);
							kernel.setArg(arg++, height);
							kernel.setArg(arg++, (float) extent);
							kernel.setArg(arg++, 0.01F);
							kernel.setArg(arg++, (float) origin.x);
							kernel.setArg(arg++, (float) origin.y);
							kernel.setArg(arg++, (float) origin.z);
							kernel.setArg(arg++, (float) forward.x);
							kernel.setArg(arg++, (float) forward.y);
							kernel.setArg(arg++, (float) forward.z);
							kernel.setArg(arg++, (float) right.x);
							kernel.setArg(arg++, (float) right.y);
							kernel.setArg(arg++, (float) right.z);
							int workSize = cl.suggestWorkSize(kernel, pixelCount);
							kernel.execute(0, pixelCount, Math.min(kernel.maxWorkGroup(), workSize));
							cl.readBack(idBuffer, true);
							cl.readBack(depthBuffer, true);
							IntBuffer idData = (IntBuffer) idBuffer.getBuffer();
							FloatBuffer depthData = (FloatBuffer) depthBuffer.getBuffer();
							int px = 0;
							boolean checkPx = isStrict;
							while (true) {
								if (checkPx) {
									if (px >= nodeSize) {
										cl.releaseBuffer(idBuffer);
										cl.releaseBuffer(depthBuffer);
										break;
									}
									checkPx = false;
								} else {
									int index = idData.get(px);
									if (index != 0) {
										float depth = depthData.get(px);
										if (gks[index] == 0.0F || depth < gks[index]) {
											gks[index] = depth;
										}
									}

									++px;
									checkPx = true;
								}
							}
						} catch (Exception e) {
							Log.logger.error(lookupTable[14] + e.getMessage() + "\n" + Log.stackTrace(e));
						}

						fs.withFilter(node.getCondition());
						fs.removeFilter(cond);
						checkNode = true;
					}
				}

				cl.releaseBuffer(matrixBuffer);
			}

			ComputeKernel distKernel = cl.createKernel(lookupTable[20]);
			boolean configured = false;
			int idx = 0;

			try {
				distKernel.reset();
				distKernel.setArg(idx++, outputBuffer);
				distKernel.setArg(idx++, width);
				distKernel.setArg(idx++, height);
				distKernel.setArg(idx++, (float) extent);
				distKernel.setArg(idx++, (float) origin.x);
				distKernel.setArg(idx++, (float) origin.y);
				distKernel.setArg(idx++, (float) origin.z);
				distKernel.setArg(idx++, (float) forward.x);
				distKernel.setArg(idx++, (float) forward.y);
				distKernel.setArg(idx++, (float) forward.z);
				distKernel.setArg(idx++, (float) right.x);
				distKernel.setArg(idx++, (float) right.y);
				distKernel.setArg(idx++, (float) right.z);
				distKernel.setArg(idx++, (float) body.getMin().x);
				distKernel.setArg(idx++, (float) body.getMin().y);
				distKernel.setArg(idx++, (float) body.getMin().z);
				distKernel.setArg(idx++, (float) body.getMax().x);
				distKernel.setArg(idx++, (float) body.getMax().y);
				distKernel.setArg(idx++, (float) body.getMax().z);
				configured = true;
			} catch (Exception e) {
				Log.logger.error(lookupTable[24] + e.getMessage() + "\n" + Log.stackTrace(e));
			}

			if (!configured) {
				cl.releaseBuffer(outputBuffer);
				cl.shutdown();
				return null;
			} else {
				int suggestedWork = cl.suggestWorkSize(distKernel, pixelCount);
				int work = Math.min(distKernel.maxWorkGroup(), suggestedWork);
				boolean ran = false;

				try {
					distKernel.execute(0, pixelCount, work);
					cl.readBack(outputBuffer, true);
					ran = true;
				} catch (Exception e) {
					Log.logger.error(lookupTable[43] + e.getMessage() + "\n" + Log.stackTrace(e));
				}

				if (!ran) {
					cl.releaseBuffer(outputBuffer);
					cl.shutdown();
					return null;
				} else {
					FloatBuffer distResults = (FloatBuffer) outputBuffer.getBuffer();
					float[] field = new float[pixelCount];
					distResults.get(field);
					int y = 0;
					boolean checkY = isStrict;
					while (true) {
						if (checkY) {
							if (y >= pixelCount) {
								cl.releaseBuffer(outputBuffer);
								cl.shutdown();
								return field;
							}
							checkY = false;
							continue;
						}

						float gkDepth = gks[y];
						float castDepth = field[y];
						// drop cast hits lying behind the depth found for the nodes
						if (castDepth != 0.0F && !(gkDepth == 0.0F && isStrict || !(castDepth > gkDepth + 0.1))) {
							field[y] = 0.0F;
						}

						++y;
						checkY = true;
					}
				}
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	public static float[] buildFieldFromScene(DoublePoint3 point, Item2 scene, double maxRange, int resolution, MeshRenderer renderer, boolean useGpu, int[] outIds, boolean showCandidates, int candidateThreshold) {
		return computeFieldAt(point, scene.getBody(), scene.getMatrix(), maxRange, resolution, renderer, useGpu, outIds, showCandidates, candidateThreshold);
	}

	public static float[] computeFieldAt(DoublePoint3 point, Body body, Matrix2 transform, double maxRange, int resolution, MeshRenderer renderer, boolean useGpu, int[] outIds, boolean showCandidates, int candidateThreshold) {
		boolean isLegacy = Settings5.isLegacy();
		if (!Body.isValid(body)) {
			return null;
		} else {
			Body densityBody = new Body();
			densityBody.copyFrom(body);
			Matrix2 inverse = null;
			double unitFactor = 1.0;
			if (transform != null) {
				inverse = new Matrix2(transform);
				inverse.invert();
				unitFactor = transform.getScale();
			}

			DoublePoint3 resolvedPoint = Matrices.transform(point, inverse);
			double distance = densityBody.distanceTo((Point2) resolvedPoint);
			double clearance = unitFactor * distance;
			if (clearance > maxRange) {
				return null;
			} else {
				DoubleVector3 direction = VectorMath.vectorBetween(resolvedPoint, densityBody.getCenter());
				if (direction == null) {
					return null;
				} else {
					DoubleVector3 worldDir = Matrices.transform(direction, transform);
					worldDir.normalize();
					DoubleVector3 reversed = new DoubleVector3(direction);
					reversed.negate();
					Projection projection = new Projection();
					projection.setOrigin((Tuple3d) resolvedPoint);
					DoubleVector3 side = VectorMath.cross(VectorMath.referenceAxis(), reversed);
					if (side.length() > Constants.EPSILON) {
						side.normalize();
						projection.setAxes(side, VectorMath.cross(reversed, side), false, false);
						if (isLegacy) {
							projection.setDirection((Direction) reversed, false);
						}
					} else {
						projection.setDirection((Direction) reversed, false);
					}

					DoubleVector3 worldSide = Matrices.transform(projection.getRight(), transform);
					double reach = clearance + unitFactor * (unitFactor * densityBody.getPadding());
					int order = 0;
					FloatPoint3[] pointArray = densityBody.getVertices();
					Footprint2 aabb = new Footprint2();
					int vertexCount = pointArray.length;
					int boundIndex = 0;
					boolean checkBound = !isLegacy;

					// project the body's vertices; a vertex in front of the camera plane discards the bounds
					while (true) {
						if (checkBound) {
							if (boundIndex < vertexCount) {
								checkBound = false;
								continue;
							}
						} else {
							FloatPoint3 v = pointArray[boundIndex];
							double pxl = projection.projectX((Point2) v);
							double pyl = projection.projectY(v);
							double depth = projection.depthOf(v);
							if (!(depth > -0.01)) {
								DoublePoint3 proj2d = VectorMath.applyMatrix(pxl, pyl, depth, 0.0, 0.0, -1.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0);
								aabb.include(proj2d.x, proj2d.y);
								++boundIndex;
								checkBound = true;
								continue;
							}

							aabb = null;
						}
						break;
					}

					double extentX = defaultAngle;
					double extentY = defaultAngle;
					int width = resolution;
					int height = resolution;
					if (Footprint2.isValid(aabb)) {
						GridMapper clipBox = new GridMapper(projection, resolution, resolution, defaultAngle);
						double maxExtent = clipBox.extent();
						double xSize = aabb.getWidth();
						double ySize = aabb.getHeight();
						double xExtent = Math.min(xSize, maxExtent);
						width = clipBox.toPixel(xExtent);
						double yExtent = Math.min(ySize, maxExtent);
						height = clipBox.toPixel(yExtent);
						extentX = clipBox.toUnits(xExtent);
						extentY = clipBox.toUnits(yExtent);
					}

					if (showCandidates) {
						int pixelCount = width * height;
						if (pixelCount < candidateThreshold) {
							return null;
						}
					}

					if (width != resolution || height != resolution) {
						Log.logger.debug(lookupTable[31] + width);
					}

					List<HistogramEntry> candidates = collectCandidates(renderer, point, worldDir, worldSide, extentX, extentY, width);
					List<Node4> selection = new ArrayList();
					if (!CollectionUtils.isEmpty(candidates)) {
						long primitiveBudget = 2000000L;
						long totalPrimitives = 0L;
						Iterator candidateIterator = candidates.iterator();
						boolean checkNext = !isLegacy;
						while (true) {
							if (checkNext) {
								if (!candidateIterator.hasNext()) {
									break;
								}
								checkNext = false;
							} else {
								HistogramEntry entry = (HistogramEntry) candidateIterator.next();
								long nodeSize = (long) entry.getNode().getSize();
								if (totalPrimitives + nodeSize > primitiveBudget && !isLegacy) {
									break;
								}

								Node4 node = entry.getNode();
								Body nodeBounds = node.getBody(true);
								if (Body.isValid(nodeBounds)) {
									double proxyRadius = unitFactor * VectorMath.SCALE_FACTOR * halfFactor * nodeBounds.getSize();
									double dist = VectorMath.distanceBetween((Point2) point, (Point2) nodeBounds.getCenter()) - proxyRadius;
									if (dist < reach) {
										totalPrimitives += nodeSize;
										selection.add(node);
									}
								}

								checkNext = true;
							}
						}
					}

					Footprint2 regionOfInterest = new Footprint2();
					regionOfInterest.include(0.5 * (double) resolution - 0.5 * (double) width, 0.5 * (double) resolution - 0.5 * (double) height);
					regionOfInterest.include(0.5 * (double) resolution + 0.5 * (double) width, 0.5 * (double) resolution + 0.5 * (double) height);
					return useGpu ? buildDistanceFieldGpu(projection, densityBody, resolution, defaultAngle, selection, inverse) : buildDistanceField(projection, densityBody, resolution, defaultAngle, selection, inverse, outIds, regionOfInterest, sampleCount);
				}
			}
		}
	}

	public static List<HistogramEntry> collectCandidates(MeshRenderer renderer, DoublePoint3 point, DoubleVector3 direction, DoubleVector3 right, double frustumWidth, double frustumHeight, int maxCount) {
		List renderResult;
		if (renderer == null) {
			renderResult = null;
		} else {
			PatchSurface frustum = new PatchSurface(point, direction, right, 0.5 * frustumWidth, 0.5 * frustumHeight, 0.0, Double.POSITIVE_INFINITY);
			double maxSurfaceError = PatchSurface.scaleFor(frustumWidth, maxCount);
			AttributeScope scope = new AttributeScope(0, 20);
			JobContext context = renderer.render(new TerrainTile(frustum, renderer.getScene(), maxSurfaceError, scope, LodMode.PROJECT_BB_BERNARD, null));
			List<HistogramEntry> found = new ArrayList(2048);
			double errorScale = 1.0;
			Predicate collector = (Predicate<OctreeNode>) n -> {
				if (n.getScreenSize() > 1.0) {
					return true;
				} else if (FallbackRenderer.estimate(point, (Node4) n).getError() < errorScale * maxSurfaceError) {
					return false;
				} else {
					HistogramEntry entry = context.lookup(n);
					if (entry == null) {
						return false;
					} else {
						entry.apply(renderer);
						ListUtils.addBounded(found, entry, 2048);
						return true;
					}
				}
			};

			try {
				renderer.getOctree().traverse(null, collector, new IntRange(scope.n, scope.n2), false);
			} catch (Exception e) {
				Log.logger.error(lookupTable[1]);
				Log.logger.error(Log.stackTrace(e));
			}

			renderResult = found;
		}

		return renderResult;
	}

	public static Locator[] selectBestMatches(List<Locator> candidates, Body body, Matrix2 transform, ClashContext ctx, Path outDir, String prefix, @NotNull PageControl callback) {
		boolean isLegacy = Settings5.isLegacy();
		if (!CollectionUtils.isEmpty(candidates) && Body.isValid(body)) {
			Project2 project = candidates.get(0).getProject();
			Element2 doc = ctx.getDocument();
			MeshRenderer renderer = doc != null ? new MeshRenderer(doc, null, true, lookupTable[8]) : null;
			int pixelTotal = 16384;
			int[] bestScores = new int[]{Integer.MIN_VALUE, Integer.MIN_VALUE};
			Locator[] bestLocators = new Locator[2];
			double unitFactor = 1.0;
			if (transform != null) {
				Matrix2 inverse = new Matrix2(transform);
				inverse.invert();
				unitFactor = transform.getScale();
			}

			double representativeRadius = unitFactor * body.getSize();
			if (representativeRadius < 0.5) {
				DoublePoint3 localCenter = body.getCenter();
				DoublePoint3 worldCenterPoint = Matrices.transform(localCenter, transform);
				DoublePoint3 anchor = AppState.resolvePoint(worldCenterPoint, ctx, project);
				return findClosestGks(candidates, anchor);
			} else {
				List<Locator> uniqueLocators = new ArrayList();
				List<Double> locatorDistances = new ArrayList();
				DoublePoint3 worldCenterPoint = Matrices.transform(body.getCenter(), transform);
				Iterator<Locator> candidateIterator = candidates.iterator();
				boolean checkNext = !isLegacy;

				// order the locators by distance to the body's center
				while (true) {
					if (checkNext) {
						if (!candidateIterator.hasNext()) {
							break;
						}
						checkNext = false;
						continue;
					}

					Locator locator = candidateIterator.next();
					DoublePoint3 locatorPoint = AppState.resolvePoint(locator.getAnchor(), project, ctx);
					double distance = VectorMath.distanceBetween((Point2) locatorPoint, (Point2) worldCenterPoint);
					if (locatorDistances.isEmpty()) {
						locatorDistances.add(distance);
						uniqueLocators.add(locator);
						if (!isLegacy) {
							checkNext = true;
							continue;
						}
					}

					int insertIndex = -1;
					int distanceIndex = 0;
					boolean checkIndex = !isLegacy;
					while (true) {
						if (!checkIndex) {
							if (!(distance < locatorDistances.get(distanceIndex))) {
								++distanceIndex;
								checkIndex = true;
								continue;
							}

							insertIndex = distanceIndex;
							if (isLegacy) {
								++distanceIndex;
								checkIndex = true;
								continue;
							}
						} else if (distanceIndex < locatorDistances.size()) {
							checkIndex = false;
							continue;
						}

						if (insertIndex != -1) {
							locatorDistances.add(insertIndex, distance);
							uniqueLocators.add(insertIndex, locator);
							if (!isLegacy) {
								checkNext = true;
								break;
							}
						}

						locatorDistances.add(distance);
						uniqueLocators.add(locator);
						checkNext = true;
						break;
					}
				}

				int uniqueCount = uniqueLocators.size();
				boolean[] shownSlots = new boolean[uniqueLocators.size()];
				int locatorIndex = 0;
				boolean checkLocator = !isLegacy;
				while (true) {
					if (checkLocator) {
						if (locatorIndex >= uniqueLocators.size()) {
							String firstName = bestLocators[0] == null ? "" : bestLocators[0].getName();
							String secondName = bestLocators[1] == null ? "" : bestLocators[1].getName();
							callback.info(lookupTable[40] + firstName + lookupTable[30] + secondName);
							return bestLocators;
						}
						checkLocator = false;
						continue;
					}

					callback.status(String.format(lookupTable[9], locatorIndex + 1, uniqueLocators.size(), ctx.getLabel()));
					Locator locator = uniqueLocators.get(locatorIndex);
					if (!shownSlots[locatorIndex] || isLegacy) {
						DoublePoint3 anchor = AppState.resolvePoint(locator.getAnchor(), project, ctx);
						int[] outIds = new int[16384];
						float[] field = computeFieldAt(anchor, body, transform, maxDistance, tileSize, renderer, false, outIds, true, bestScores[locator.isSecondary() ? MODE_ON : MODE_OFF]);
						if (field != null || isLegacy) {
							int visibleCount = 0;
							int pixelIndex = 0;
							boolean checkPixel = !isLegacy;
							while (true) {
								if (checkPixel) {
									if (pixelIndex >= pixelTotal) {
										callback.debug(lookupTable[5] + locator.getName() + lookupTable[44] + locatorIndex + lookupTable[13] + uniqueCount + lookupTable[16] + visibleCount + lookupTable[2]);
										Locator[] candidatePair = new Locator[2];
										candidatePair[0] = locator.isSecondary() ? locator.getPrimary() : locator;
										candidatePair[1] = locator.isSecondary() ? locator : null;
										int selectionIndex = 0;
										boolean checkSelection = !isLegacy;
										while (true) {
											if (checkSelection) {
												if (selectionIndex >= candidatePair.length) {
													if (outDir != null) {
														ImageFormat fmt = ImageFormat.JPG;
														int locatorNumber = locator.getIndex();
														String formatName = String.valueOf(fmt);
														saveFloatImage(field, 128, 128, outDir.resolve(prefix + lookupTable[12] + locatorNumber + "" + visibleCount + lookupTable[28] + formatName), fmt);
														if (outIds != null) {
															ImageWriter.writeIndexed(outIds, 1, 128, 128, outDir, prefix + lookupTable[4] + locator.getIndex(), false);
														}
													}
													break;
												}
												checkSelection = false;
											} else {
												Locator candidate = candidatePair[selectionIndex];
												if (candidate != null || isLegacy) {
													if (visibleCount > bestScores[selectionIndex]) {
														bestScores[selectionIndex] = visibleCount;
														bestLocators[selectionIndex] = candidate;
													}

													int sourceIndex = 0;
													boolean checkSource = !isLegacy;
													while (true) {
														if (checkSource) {
															if (sourceIndex >= uniqueLocators.size()) {
																break;
															}
															checkSource = false;
														} else {
															if (uniqueLocators.get(sourceIndex) == candidate) {
																shownSlots[sourceIndex] = true;
																if (!isLegacy) {
																	break;
																}
															}

															++sourceIndex;
															checkSource = true;
														}
													}
												}

												++selectionIndex;
												checkSelection = true;
											}
										}
										break;
									}
									checkPixel = false;
								} else {
									if (field[pixelIndex] != 0.0F) {
										++visibleCount;
									}

									++pixelIndex;
									checkPixel = true;
								}
							}
						}
					}

					++locatorIndex;
					checkLocator = true;
				}
			}
		}
		return null;
	}

	public static Locator[] findClosestGks(List<Locator> locators, DoublePoint3 point) {
		Locator[] result;
		if (CollectionUtils.isEmpty(locators)) {
			result = null;
		} else {
			List<DoublePoint3> points = new ArrayList();
			points.add(point);
			float progress = 100.0F / (float) locators.size();
			List<Locator[]> matches = assignNearestGks(locators, points, null, progress);
			Locator[] match;
			if (!CollectionUtils.isEmpty(matches)) {
				match = matches.get(0);
			} else {
				match = null;
			}

			result = match;
		}

		return result;
	}

	public static List<Locator[]> assignNearestGks(List<Locator> locators, List<DoublePoint3> points, @NotNull PageControl callback, float increment) {
		boolean isStrict = Settings5.isStrict();
		if (!CollectionUtils.isEmpty(locators) && !CollectionUtils.isEmpty(points)) {
			Project2 project = locators.get(0).getProject();
			int pointCount = points.size();
			int locatorCount = locators.size();
			float baseProgress = callback != null ? callback.getProgress() : 0.0F;
			List<Locator[]> result = new ArrayList();
			List<double[]> distances = new ArrayList();

			int index = 0;
			boolean checkIndex = isStrict;
			while (true) {
				if (checkIndex) {
					if (index >= pointCount) {
						break;
					}
					checkIndex = false;
					continue;
				}

				result.add(new Locator[2]);
				double[] trackers = new double[2];
				trackers[MODE_OFF] = Double.POSITIVE_INFINITY;
				trackers[MODE_ON] = Double.POSITIVE_INFINITY;
				distances.add(trackers);
				++index;
				checkIndex = true;
			}

			int processed = 0;
			Iterator<Locator> locatorIterator = locators.iterator();
			boolean checkNext = isStrict;
			while (true) {
				if (checkNext) {
					if (!locatorIterator.hasNext()) {
						return result;
					}
					checkNext = false;
					continue;
				}

				Locator locator = locatorIterator.next();
				++processed;
				if (callback != null) {
					callback.status(String.format(lookupTable[47], processed, locatorCount));
				}
				boolean skip = true;
				int targetType = locator.isSecondary() ? MODE_ON : MODE_OFF;
				int pointIndex = 0;
				boolean checkPoint = isStrict;

				// a locator is only measured if its anchor is nearer to some point than the best so far
				while (true) {
					if (!checkPoint) {
						DoublePoint3 point = points.get(pointIndex);
						double bestDistance = distances.get(pointIndex)[targetType];
						if (!(VectorMath.distanceBetween((Point2) locator.getAnchor(), (Point2) point) < bestDistance)) {
							++pointIndex;
							checkPoint = true;
							continue;
						}

						skip = false;
						if (!isStrict) {
							++pointIndex;
							checkPoint = true;
							continue;
						}
					} else if (pointIndex < pointCount) {
						checkPoint = false;
						continue;
					}
					break;
				}

				if (skip && isStrict) {
					checkNext = true;
					continue;
				}

				surface:
				{
					if (locator.getAttribute(AttributeField.Z, true) != null) {
						int target = 0;
						boolean checkTarget = isStrict;
						while (true) {
							if (checkTarget) {
								if (target >= pointCount) {
									if (!isStrict) {
										break;
									}
									break surface;
								}
								checkTarget = false;
							} else {
								DoublePoint3 point = points.get(target);
								Locator[] current = result.get(target);
								double[] bests = distances.get(target);
								double distance = distanceToSurface(point, project, locator);
								if (distance != Double.POSITIVE_INFINITY && distance < bests[targetType]) {
									bests[targetType] = distance;
									current[targetType] = locator;
								}

								++target;
								checkTarget = true;
							}
						}
					}

					Logger logger = Log.logger;
					String name = locator.getName();
					logger.error(lookupTable[45] + name);
				}

				if (callback != null) {
					callback.setProgress(Float.valueOf(baseProgress + increment * (float) processed));
				}
				checkNext = true;
			}
		} else {
			return null;
		}
	}

	public static DoublePoint3 measureHit(DoublePoint3 point, ClashContext ctx, @NotNull Locator locator) {
		DoublePoint3 anchor = locator.getAnchor();
		Project2 project = locator.getProjectRef();
		DoubleVector3 direction = VectorMath.vectorBetween((Point2) anchor, (Point2) AppState.resolvePoint(point, ctx, project));
		double distance = direction.length();
		DoublePoint3 result;
		if (!locator.hasSurface()) {
			result = new DoublePoint3(distance, Double.POSITIVE_INFINITY, zeroValue);
		} else {
			direction.normalize();
			DoublePoint3 hit = DefaultMode.intersect(locator, direction, project, ProgressListener.STANDARD);
			double measured = Double.POSITIVE_INFINITY;
			if (hit != null) {
				measured = VectorMath.distanceBetween((Point2) anchor, (Point2) hit);
			}

			result = new DoublePoint3(distance, measured, unitScale);
		}

		return result;
	}

	public static double distanceToSurface(DoublePoint3 point, ClashContext ctx, @NotNull Locator locator) {
		DoublePoint3 measurement = measureHit(point, ctx, locator);
		double result;
		if (measurement.z == 0.0) {
			result = measurement.x;
		} else if (measurement.y == Double.POSITIVE_INFINITY) {
			if (infiniteOnMiss) {
				result = Double.POSITIVE_INFINITY;
			} else {
				result = measurement.x;
			}
		} else {
			result = measurement.x < measurement.y + 0.1 ? measurement.x : Double.POSITIVE_INFINITY;
		}

		return result;
	}

	public static BackgroundTask2 createFirstTask(@NotNull Item2 scene, boolean updateNav, boolean zoomIn) {
		return new BackgroundTask(null, (recursive, silent, task) -> scene.execute(), updateNav, zoomIn);
	}

	public static BackgroundTask2 createSecondTask(@NotNull Item2 scene, ProgressPanel control) {
		return new SecondBackgroundTask(null, scene);
	}

	public static boolean addCommandItem(Item2 scene, boolean iconOnly, List<MenuEntry> items) {
		items.add(new ActionEntry(new Messages(lookupTable[42]),
				iconOnly, lookupTable[29],
				scene::execute));
		return true;
	}

	public static boolean addRunnableItem(boolean iconOnly, List<MenuEntry> items, Runnable runnable) {
		boolean result;
		if (CollectionUtils.isEmpty(items)) {
			result = false;
		} else {
			items.add(new ActionEntry(new Messages(lookupTable[21]),
					iconOnly, lookupTable[36],
					runnable));
			result = true;
		}

		return result;
	}

	static {
		// decodes the string table from two encoded sources
		String[] strings = new String[48];
		int count = 0;
		String source = "";
		int sourceLength = "".length();
		char chunkLength = '\u0006';
		int position = -1;

		decode:
		while (true) {
			int key = 58;
			String chunk = source.substring(++position, position + chunkLength);
			boolean lastSource = false;
			while (true) {
				char[] chars = chunk.toCharArray();
				int index = 0;
				do {
					int mask;
					switch (index % 7) {
						case 0:
							mask = 86;
							break;
						case 1:
							mask = 97;
							break;
						case 2:
							mask = 82;
							break;
						case 3:
							mask = 72;
							break;
						case 4:
							mask = 104;
							break;
						case 5:
							mask = 13;
							break;
						default:
							mask = 58;
							break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					++index;
				} while (index < chars.length);

				strings[count++] = new String(chars).intern();
				if ((position += chunkLength) < sourceLength) {
					chunkLength = source.charAt(position);
					if (!lastSource) {
						continue decode;
					}
				} else if (lastSource) {
					break decode;
				} else {
					source = "";
					sourceLength = "".length();
					chunkLength = '\u0011';
					position = -1;
				}

				key = 78;
				chunk = source.substring(++position, position + chunkLength);
				lastSource = true;
			}
		}

		lookupTable = strings;
		nameA = lookupTable[34];
		nameB = lookupTable[11];
		nameE = lookupTable[38];
		nameC = lookupTable[35];
		nameD = lookupTable[0];
		fastMode = false;
		infiniteOnMiss = true;
		defaultAngle = VectorMath.toRadians(45.0F);
		pairNames = new String[2];
		pairNames[0] = lookupTable[19];
		pairNames[1] = lookupTable[26];
	}

	private static Exception passThrough(Exception exception) {
		return exception;
	}

	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	public Object createLayout() { return null; }
}
