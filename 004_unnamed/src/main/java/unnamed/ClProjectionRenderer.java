package unnamed;

import ui.Element2;
import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLProgram;

import annotations.NotNull;
import annotations.Nullable;

import app.oblevo.ClBufferWrapper;
import app.oblevo.ClDataType;
import app.oblevo.ClUtil;
import app.oblevo.ComputeException;
import app.oblevo.ComputeKernel;
import app.core.FloatImage;
import app.filters.PatchManager;
import app.filters.PatchMode;

import geometry.DoubleMatrix4;
import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.FloatPoint3;
import geometry.Matrix2;
import geometry.Point22;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.function.Supplier;

public abstract class ClProjectionRenderer {
	private			int								index				= -10;
	protected		ClBufferWrapper<FloatBuffer>	accumBuffer;
	protected		ClBufferWrapper<ByteBuffer>		pixelBuffer;
	protected		ClBufferWrapper<ByteBuffer>		recordBuffer;
	protected		ClBufferWrapper<FloatBuffer>	inputBuffer;
	protected		ClBufferWrapper<FloatBuffer>	transformBuffer;

	protected		List<SearchResult>  stages 			= new ArrayList<>();

	@NotNull
	private final	ClUtil		        context;
	@NotNull
	private final	PatchManager		settings;
	private 		double				scale;
	@Nullable
	private			DoubleMatrix4		viewTransform;
	protected		ComputeKernel		kernel;
	protected		int					groupSize			= 16;
	private			int					resultCount			= 0;

	public ClUtil getContext() {
		return context;
	}

	public PatchManager getSettings() {
		return settings;
	}

	public double getScale() {
		return scale;
	}

	@Nullable
	public DoubleMatrix4 getViewTransform() {
		return viewTransform;
	}

	public void setViewTransform(@Nullable DoubleMatrix4 viewTransform) {
		this.viewTransform = viewTransform;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public List<SearchResult> getStages() {
		return stages;
	}

	protected ClProjectionRenderer() {
		context = Objects.requireNonNull(ClUtil.getInstance());
		settings = Objects.requireNonNull(PatchManager.getInstance());
	}

	protected void refreshBuffers() {
		reallocateBuffers();
	}

	protected void reallocateBuffers() {
		inputBuffer = getContext().release(inputBuffer);
		transformBuffer = getContext().release(transformBuffer);
		reallocateImageBuffer();
		pixelBuffer = getContext().release(pixelBuffer);
		accumBuffer = getContext().release(accumBuffer);
	}

	protected void reallocateImageBuffer() {
		recordBuffer = getContext().release(recordBuffer);
	}

	@NotNull
	protected DecodeResult prepareRender(@Nullable DoubleMatrix4 viewTransform, @NotNull DecodeResult result) {
		setViewTransform(viewTransform);

		if(ClUtil.isInvalidated()) {
			getContext().reinitialize();
		}

		Log.logger.error(strings[124] + CollectionUtils.format(getContext().getMemoryUsage()));
		CLProgram program = getContext().getProgram(strings[96]);
		if (program == null) {
			Log.logger.error(strings[31]);
			return DecodeResult.emptyWithCode(ResultCode.COMPILE_FAILED);
		}
		kernel = getContext().getKernel(strings[99]);
		if (kernel == null) {
			Log.logger.error(strings[104]);
			return DecodeResult.emptyWithCode(ResultCode.COMPILE_FAILED);
		}

		if (!getSettings().prepareBuffers()) {
			return DecodeResult.emptyWithCode(ResultCode.CREATE_BUFFERS);
		}

		if(!getSettings().prepareMode(getSettings().getMode())) {
			return DecodeResult.emptyWithCode(ResultCode.CREATE_BUFFERS);
		}

		BufferedImage depth = result.depth();
		if (depth == null) {
			Log.logger.error(strings[34]);
			return DecodeResult.emptyWithCode(ResultCode.UNPREPARED);
		}

		updateScale(depth.getWidth());

		int pixelCount = depth.getWidth() * depth.getHeight();
		if (pixelCount <= 0) {
			Log.logger.error(strings[105]);
			return DecodeResult.emptyWithCode(ResultCode.UNPREPARED);
		}

		int maxContiguousAlloc = (int) Math.min(getContext().getDevice().getMaxMemAllocSize() / 4f, 2.6786182E08F);
		int recordLimit = maxContiguousAlloc / 20;
		int recordGroups = getContext().getGroupCount(kernel, recordLimit / groupSize);
		int recordCount = recordGroups * groupSize;
		try {
			recordBuffer = getContext().createStructBuffer(recordCount, 20, CLMemory.Mem.READ_ONLY);

			pixelBuffer = getContext().createStructBuffer(pixelCount, 28, CLMemory.Mem.READ_WRITE);

			Log.logger.debug(strings[119] + CollectionUtils.format(getContext().getMemoryUsage()));
		} catch (Exception exc) {
			Log.logger.error(strings[127] + exc.getMessage() + strings[93] + pixelCount + strings[140] + maxContiguousAlloc + strings[6] + recordCount + strings[53] + recordGroups);
			Log.logger.error(Log.stackTrace(exc));
			return DecodeResult.emptyWithCode(ResultCode.CREATE_BUFFERS);
		}

		ResultCode matrixResult = ResultCode.SUCCESS;

		try {
			inputBuffer = getContext().createMatrixBuffer((Matrix2) null);
			transformBuffer = getContext().createMatrixBuffer((Matrix2) null);
		} catch (ComputeException exc) {
			Log.logger.error(strings[137] + exc.getMessage() + strings[84]);
			Log.logger.error(Log.stackTrace(exc));
			return DecodeResult.emptyWithCode(ResultCode.CREATE_BUFFERS);
		}

		if (getSettings().isAborted()) {
			return DecodeResult.emptyWithCode(ResultCode.ABORT);
		}

		return result.replaceCode(matrixResult);
	}

	private ResultCode runPass(MeshRenderer pass) {
		return runPassWithTransform(pass.getClashContext(), pass.getTransform());
	}

	private ResultCode runPassWithTransform(ClashContext clashContext, DoubleMatrix4 transform) {
		Matrix2 matrices = new Matrix2(Matrices.combine(new DoubleMatrix4[]{transform, clashContext.getTransform(false), getViewTransform()}));
		return runTransformBatch(matrices);
	}

	private ResultCode runTransformBatch(Matrix2 matrices) {
		Matrix2 inverseTransform = null;

		try {
			inverseTransform = Matrices.invert(matrices);
			getContext().writeMatrices(inputBuffer, matrices);
			getContext().writeMatrices(transformBuffer, inverseTransform);
			if(!getContext().writeBuffer(inputBuffer, false)) {
				throw new RenderException(strings[136], ResultCode.EXCEPTION);
			}
			if(!getContext().writeBuffer(transformBuffer, false)) {
				throw new RenderException(strings[52], ResultCode.EXCEPTION);
			}
		} catch (Exception exc) {
			Log.logger.error(strings[85] + exc.getMessage() + strings[82] + getViewTransform() + strings[37] + inverseTransform + strings[72] + inputBuffer + strings[2] + transformBuffer);
			Log.logger.error(Log.stackTrace(exc));
			return ResultCode.CREATE_BUFFERS;
		}
		return ResultCode.SUCCESS;
	}

	public static float computeBaseScale(int heightPixels) {
		//2 * tan(half of the angle covered by one pixel step)
		return (float)(Math.tan(Math.PI * 2 / heightPixels / 2) * 2);
	}

	public double updateScale(int heightPixels) {
		scale = computeBaseScale(heightPixels);
		PatchMode mode = getSettings().getMode();
		if (mode != null) {
			scale = getScale() / getSettings().getModeSettings(mode).getScaleFactor();
		}
		return getScale();
	}

	protected static PatchBase createRenderer(Volume viewingVolume, DoublePoint3 observer, double aspectRatio) {
		if (viewingVolume instanceof CacheEntry) {
			Body body = ((CacheEntry) viewingVolume).getBody();
			if (!Body.isValid(body)) {
				return null;
			}
			DoublePoint3 bodyCenter = body.getCenter();
			DoubleMatrix4 transform = ((CacheEntry) viewingVolume).getMatrix();

			DoublePoint3 displacement = new DoublePoint3(bodyCenter);
			if (transform != null) {
				transform.transform(displacement);
			}

			DoubleVector3 forwardVector = VectorMath.direction(observer, displacement);
			DoubleMatrix4 orientation = VectorMath.lookAt(observer, VectorMath.up(), forwardVector);

			Point22 angles = new Point22();

			for (FloatPoint3 extrema : body.getCorners()) {
				//Relativize the extremes.
				if (transform != null) {
					transform.transform(extrema);
				}
				orientation.transform(extrema);

				//Find the angle from the current extreme.
				DoubleVector3 dirVect = new DoubleVector3(extrema);
				dirVect.normalize();
				if (extrema.z >= 0) {
					Log.logger.error(strings[47]);
					return new FallbackRenderer(observer, null, aspectRatio);
				}
				Point22 newAngles = new Point22(Math.atan2(dirVect.x, -dirVect.z), Math.atan2(dirVect.y, -dirVect.z));

				angles.x = Math.max(angles.x, 2 * Math.abs(newAngles.x));
				angles.y = Math.max(angles.y, Math.min(Math.PI, 2 * Math.abs(newAngles.y)));
			}

			double angleBuff = 0.9;
			if (angles.x > angleBuff * Math.PI || angles.y > angleBuff * Math.PI) {
				return new FallbackRenderer(observer, null, aspectRatio);
			}
			Log.logger.debug(String
					.format(strings[87], angles.x * 180 / Math.PI, angles.y * 180 / Math.PI));
			PatchSurface surf = new PatchSurface(observer, forwardVector, VectorMath.up(), angles.x / 2, angles.y / 2,
					0.1, 600.0);
			return new TerrainTile(surf, null, aspectRatio, 0.0, t -> {
				return false;
			}, LodMode.PROJECT_BB_BERNARD);
		} else if (viewingVolume instanceof Volume) {
			return new FallbackRenderer(observer, null, aspectRatio);
		}
		return null;
	}

	private synchronized ResultCode runKernel(int recordCount, Dimension imageSize, PageControl control) {
		if (recordCount <= 0) {
			return ResultCode.SUCCESS;
		}

		ResultCode result = ResultCode.UNPREPARED;
		String msg = "";
		if (getSettings() == null) {
			msg = strings[138];
		} else if (getSettings().isAborted()) {
			result = ResultCode.ABORT;
			msg = strings[100];
		} else if (imageSize == null) {
			msg = strings[65];
		} else if (resultCount < 0) {
			msg = strings[139];
		} else if (kernel == null) {
			msg = strings[97];
		} else if (recordBuffer == null) {
			msg = strings[92];
		} else if (accumBuffer == null) {
			msg = strings[121];
		} else if (transformBuffer == null) {
			msg = strings[27];
		} else if (pixelBuffer == null) {
			msg = strings[143];
		} else if (getSettings().getColorBuffer() == null) {
			msg = strings[46];
		} else if (getSettings().getCoordBuffer() == null) {
			msg = strings[1];
		} else if (getSettings().getDepthBuffer() == null) {
			msg = strings[39];
		} else if (getSettings().getWeightBuffer() == null) {
			msg = strings[21];
		} else {
			result = ResultCode.SUCCESS;
		}
		if (result != ResultCode.SUCCESS) {
			control.logError(msg);
			return result;
		}

		ClBufferWrapper<?> colors = getSettings().getColorBuffer();

		RenderException renderException = null;

		try {
			kernel.awaitCompletion();
		}
		catch (Exception exc) {
			renderException = new RenderException(strings[23], ResultCode.OCL_KERNEL_ERROR, exc);
		}

		if(renderException == null) {
			try {
				kernel.resetArgs();

				int imageWidth = (int) imageSize.getWidth();
				int imageHeight = (int) imageSize.getHeight();

				kernel.putBuffer(recordBuffer).putInt(recordCount).putInt(groupSize).putInt(imageWidth).putInt(imageHeight)
						.putBuffer(accumBuffer).putBuffer(colors)
						.putInt(resultCount).putInt(getIndex())
						.putBuffer(transformBuffer).putBuffer(getSettings().getCoordBuffer())
						.putBuffer(pixelBuffer).putBuffer(getSettings().getDepthBuffer()).putBuffer(getSettings().getWeightBuffer())
						.putBuffer(getSettings().getMaskBuffer());

			}
			catch (Exception exc) {
				renderException = new RenderException(strings[83], ResultCode.OCL_KERNEL_ERROR, exc);
			}
		}

		int groupCount = getContext().getGroupCount(kernel, recordCount);

		if(renderException == null) {
			try {
				if (getSettings().isAborted()) {
					return ResultCode.SKIPPED;
				}
				if (!getContext().flushBuffer(recordBuffer)) {
					throw new Exception(strings[40]);
				}
				kernel.enqueue(0, groupCount, 0, false);
			} catch (Exception exp) {
				renderException = new RenderException(strings[66], ResultCode.OCL_KERNEL_ERROR, exp);
			}
		}

		if(renderException != null) {
			control.logFailure(renderException.getMessage() +
					strings[17] + recordBuffer.getSize() + strings[19] + recordCount + strings[22] + groupSize +
					strings[54] + imageSize.getWidth() +
					strings[111] + imageSize.getHeight() + strings[123] + accumBuffer.getSize() +
					strings[48] + getSettings().getColorBuffer().getSize() + strings[86] + resultCount + strings[118] + getIndex() + strings[114] +
					transformBuffer.getSize() +
					strings[41] + getSettings().getCoordBuffer().getSize() + strings[25] + pixelBuffer.getSize() + strings[126] +
					getSettings().getDepthBuffer().getSize() + strings[64] + getSettings().getWeightBuffer().getSize() +
					strings[107] + getSettings().getMaskBuffer().getSize(), renderException);
			return renderException.getCode();
		}

		return ResultCode.SUCCESS;
	}

	protected synchronized ResultCode renderMask(FloatImage mask, @NotNull PageControl control) {
		ComputeKernel projectMask = getContext().getKernel(strings[9]);
		ComputeKernel sliceMask = getContext().getKernel(strings[116]);

		ResultCode result = ResultCode.MASK;
		String fail = "";
		if (getSettings() == null) {
			fail = strings[32];
		} else if (getSettings().isAborted()) {
			result = ResultCode.ABORT;
			fail = strings[59];
		} else if (projectMask == null) {
			fail = strings[56];
		} else if (sliceMask == null) {
			fail = strings[58];
		} else if (inputBuffer == null) {
			fail = strings[131];
		} else if (getSettings().getMaskBuffer() == null) {
			fail = strings[122];
		} else {
			result = ResultCode.SUCCESS;
		}

		if (result != ResultCode.SUCCESS) {
			Log.logger.error(strings[68] + fail);
			return result;
		}

		RenderException renderException = null;

		if (mask == null) {
			control.logError(strings[132]);
			return ResultCode.UNPREPARED;
		}

		if (!mask.isReady()) {
			control.logError(strings[94]);
			return ResultCode.UNPREPARED;
		}

		int width = mask.getWidth();
		int height = mask.getHeight();
		final int threadCount = width * height;
		if (threadCount <= 0) {
			control.logError(strings[113]);
			return ResultCode.UNPREPARED;
		}
		int totalGroups = getContext().getGroupCount(projectMask, threadCount / 2);
		int explodeGroups = getContext().getGroupCount(sliceMask, threadCount);

		accumBuffer = getContext().release(accumBuffer);

		ClBufferWrapper<?> weights = null;

		int entryCount = RenderWorkspace.getInstance().getEntries().size();
		if (entryCount == 0) {
			Log.logger.error(strings[102]);
		}
		if (((FloatBuffer) getSettings().getCoordBuffer().getBuffer()).capacity() != entryCount * getSettings().getChannels().size() * 33) {
			control.logError(strings[76]);
			return ResultCode.MASK;
		}

		writeDebugImage(createKernelOutputs(), null);

		try {
			BufferedImage image = mask.getImage();
			weights = getContext().createImageBuffer(image, CLMemory.Mem.READ_ONLY);

			accumBuffer = getContext().createFilledBuffer(threadCount, ClDataType.CL_FLOAT, 1, CLMemory.Mem.READ_WRITE);
		} catch (Exception exc) {
			renderException = new RenderException(strings[135], ResultCode.CREATE_BUFFERS,
					exc);
		}
		if (renderException == null && weights == null) {
			renderException = new RenderException(strings[108], ResultCode.MASK);
		}
		if (renderException == null && accumBuffer == null) {
			renderException = new RenderException(strings[38], ResultCode.MASK);
		}

		if(renderException == null) {
			try {
				projectMask.resetArgs();

				projectMask.putBuffer(accumBuffer).putBuffer(pixelBuffer)
						.putBuffer(weights).putBuffer(getSettings().getMaskBuffer())
						.putBuffer(inputBuffer).putBuffer(getSettings().getCoordBuffer())
						.putInt(width).putInt(height);

				sliceMask.resetArgs();

				sliceMask.putBuffer(accumBuffer).putInt(width).putInt(height);
			} catch (Exception e) {
				renderException = new RenderException(strings[103], ResultCode.MASK, e);
			}
		}

		if(renderException == null) {
			try {
				projectMask.awaitCompletion();

				if (!getContext().flushBuffer(getSettings().getMaskBuffer())) {
					renderException = new RenderException(strings[7], ResultCode.OCL_KERNEL_ERROR);
				} else {
					projectMask.execute(0, totalGroups, 0);
				}
			} catch (Exception exc) {
				renderException = new RenderException(strings[35],
						ResultCode.OCL_KERNEL_ERROR, exc);
			}
		}

		if(renderException == null) {
			try {
				sliceMask.awaitCompletion();

				sliceMask.execute(0, explodeGroups, 0);
			} catch (Exception exc) {
				renderException = new RenderException(strings[24],
						ResultCode.OCL_KERNEL_ERROR, exc);
			}
		}

		if (renderException != null) {
			result = renderException.getCode();
			control.logError(
					strings[11] + renderException.getMessage() + strings[33] + explodeGroups + strings[109] +
							totalGroups + strings[14] +
							(accumBuffer != null ? accumBuffer.getSize() : strings[120]) + strings[15] +
							(pixelBuffer != null ? pixelBuffer.getSize() : strings[115]) + strings[67] +
							(inputBuffer != null ? inputBuffer.getSize() : strings[115]) + strings[95] +
							(getSettings().getMaskBuffer() != null ? getSettings().getMaskBuffer().getSize() : strings[115]) + strings[75] +
							(weights != null ? weights.getSize() : strings[115]) + strings[133] +
							getSettings().getCoordBuffer().getSize() + strings[130] + width + strings[70] + height + strings[134] +
							Log.stackTrace(renderException.getCause()));
			getContext().release(accumBuffer);
		}

		Log.logger.debug(strings[79]);

		getContext().release(weights);

		return result;
	}

	@NotNull
	protected abstract Project2 createKernelOutputs();

	// the kernels' outputs as the debug image shows them: the float results they accumulate (GUESS)
	public void writeDebugImage(Project2 outputs, FloatImage alphaMask) {
		writeDebugImage(accumBuffer, alphaMask);
	}

	public void writeDebugImage(ClBufferWrapper<FloatBuffer> outputData, FloatImage alphaMask) {
		ImageWriter.write(alphaMask.getImage(), strings[44]);
		if(!getContext().readBuffer(outputData, true)) {
			return;
		}
		BufferedImage image = new BufferedImage(alphaMask.getWidth(), alphaMask.getHeight(), BufferedImage.TYPE_INT_ARGB);
		FloatBuffer imageData = outputData.getBuffer();
		for(int a = 0; a < image.getWidth() * image.getHeight(); a++) {
			float value = imageData.get(a);
			int row = a / image.getWidth();
			int column = a % image.getWidth();
			if(value == 0) {
				image.setRGB(column, row, Color.BLACK.getRGB());
			}
			else if(value == Float.POSITIVE_INFINITY) {
				image.setRGB(column, row, Color.CYAN.getRGB());
			}
			else if(value == Float.NEGATIVE_INFINITY) {
				image.setRGB(column, row, Color.RED.getRGB());
			}
			else if(value > 0) {
				image.setRGB(column, row, Color.GREEN.getRGB());
			}
			else if(value < 0) {
				image.setRGB(column, row, Color.YELLOW.getRGB());
			}
			else if(Float.isNaN(value)) {
				image.setRGB(column, row, Color.GRAY.getRGB());
			}
			else {
				image.setRGB(column, row, Color.PINK.getRGB());
			}
		}
		ImageWriter.write(image, strings[3]);
	}

	protected final synchronized DecodeResult processStage(SearchResult stage, @NotNull PageControl control, long recordLimit, DecodeResult stageResult) {
		if (!stageResult.hasImages()) {
			return DecodeResult.emptyWithCode(ResultCode.UNPREPARED);
		}

		if (kernel == null) {
			getContext().rebuildPrograms();
			control.logError(strings[60]);
			return DecodeResult.emptyWithCode(ResultCode.COMPILE_FAILED);
		}

		LodHistogram plan = createPlan(stage, recordLimit);

		if(plan.getSelected() == 0) {
			control.accept(-1f, Messages.get(strings[78], new Object[0]));
		}
		ByteBuffer recordBuffer = this.recordBuffer.getBuffer();
		recordBuffer.rewind();
		AtomicLong globalRecordCount = new AtomicLong(0);
		Supplier<ResultCode> recordForKernel = createRecordTask(stageResult.depth(), control, plan, recordBuffer, globalRecordCount);
		ResultCode result = runStage(stage, recordForKernel);

		if(result != ResultCode.SUCCESS) {
			return DecodeResult.emptyWithCode(result);
		}

		if(globalRecordCount.get() > plan.getSelected()) {
			control.logWarning(strings[90] + globalRecordCount.get() + "" + plan.getSelected());
		}

		return stageResult.replaceCode(getSettings().isAborted() ? ResultCode.ABORT : ResultCode.SUCCESS);
	}

	private final Supplier<ResultCode> createRecordTask(@NotNull BufferedImage img, @NotNull PageControl control, LodHistogram histogram, ByteBuffer buffer, AtomicLong recordProgress) {
		return () -> {
			if (getSettings().isAborted()) {
				return ResultCode.ABORT;
			}

			int bufferWrite = buffer.position();
			if (bufferWrite == 0) {
				return ResultCode.SUCCESS;
			}
			int recordCount = bufferWrite / 20;
			buffer.rewind();

			long recordIndex = recordProgress.addAndGet(recordCount);
			Log.logger.debug(strings[63] + recordCount);
			float progressPercent = CollectionUtils.clamp(100f * recordIndex / histogram.getSelected(), 0f, 100f);
			control.accept(progressPercent, recordIndex + Messages.get(strings[106], new Object[0]));

			return runKernel(recordCount, new Dimension(img.getWidth(), img.getHeight()), control);
		};
	}

	private final Predicate<SampleNode> createRecordFilter(ByteBuffer buffer, Supplier<ResultCode> kernelExec, Predicate<Element3> recordFilter) {
		return node -> {
			Node4 cloudParticles = (Node4) node;

			if (recordFilter == null) {
				for (Element3 particle : cloudParticles) {
					writeRecord(buffer, kernelExec, particle);
				}
			} else {
				for (Element3 particle : cloudParticles) {
					if (recordFilter.test(particle)) {
						writeRecord(buffer, kernelExec, particle);
					}
				}
			}

			cloudParticles.release();

			//Stop the traversal once aborted.
			return !getSettings().isAborted();
		};
	}

	private final void writeRecord(ByteBuffer buffer, Supplier<ResultCode> kernelExec, Element3 record) {
		int bufferWrite = buffer.position();
		if (buffer.capacity() - bufferWrite < 20) {
			//The buffer is full, so run the kernel on its records first.
			ResultCode errorCode = kernelExec.get();
			if (errorCode != ResultCode.SUCCESS) {
				getSettings().stopProcessing();
				throw new RenderException(errorCode == ResultCode.ABORT ? strings[36]
						: strings[80] + errorCode, errorCode);
			}
		}
		try {
			buffer.putFloat((float) record.getX()).putFloat((float) record.getY()).putFloat((float) record.getZ()).putInt(record.getIndex()).putInt(record.getFlags());
		} catch (Exception exc) {
			throw new RenderException(strings[81], ResultCode.CREATE_BUFFERS, exc);
		}
	}

	private final Predicate<SampleNode> combineFilters(JobContext levelFilter, Predicate<SampleNode> nodeFilter) {
		return node -> {
			if (!levelFilter.test(node)) {
				return false;
			}
			if (nodeFilter.test(node)) {
				return true;
			}
			return false;
		};
	}

	private final ResultCode runStage(SearchResult stage, Supplier<ResultCode> kernelExec) {
		for (MeshRenderer pass : stage.getPasses()) {
			ResultCode errorCode;

			JobContext levelFilter = pass.refineFilter(stage.getFilter());

			{
				errorCode = runPass(pass);
				if(errorCode != ResultCode.SUCCESS) {
					return errorCode;
				}
			}

			errorCode = runPassWithTransform(pass.getTargetContext(), stage.getTransform());
			if(errorCode != ResultCode.SUCCESS) {
				return errorCode;
			}

			Predicate<SampleNode> recordFilter = createRecordFilter(recordBuffer.getBuffer(),
					kernelExec, pass.getElementFilter((SampleNode) null));
			Predicate<SampleNode> finalFilter = null;
			if(recordFilter != null) {
				finalFilter = combineFilters(levelFilter, recordFilter);

			}

			if(recordFilter != null && finalFilter != null) {
				errorCode = pass.traverse(finalFilter);
			}
			else {
				errorCode = ResultCode.PROJECTION;
			}

			if(errorCode == ResultCode.SUCCESS && getSettings().isAborted()) {
				errorCode = ResultCode.ABORT;
			}
			if (errorCode != ResultCode.SUCCESS) {
				Log.logger.error(strings[88]);

				reallocateBuffers();
				return errorCode;
			}

			//Run the kernel on the records left in the buffer.
			ResultCode staggered = kernelExec.get();

			if(staggered != ResultCode.SUCCESS) {
				Log.logger.error(strings[69]);
				return staggered;
			}
		}
		return ResultCode.SUCCESS;
	}

	protected final List<MeshRenderer> collectPasses(boolean displayMode) {
		if (!displayMode) {
			return RenderWorkspace.getInstance().getPasses();
		}
		List<MeshRenderer> passes = new ArrayList<>();
		for (Criterion criterion : getSettings().getCriteria()) {
			if (criterion.getTarget() instanceof ImportedPointCache) {
				passes.add(((ImportedPointCache) criterion.getTarget()).getCache());
			}
		}
		return passes;
	}

	private final ResultCode runPlanStep(Element2 template, int changeIndex) {
		Project2 kernelOutputBuffer = template.getProject();
		Project2 newOutputBuffer = createKernelOutputs();
		if(changeIndex >= 0) {
			if(newOutputBuffer == kernelOutputBuffer) {
				changeIndex = getWorkGroupSize();
			} else {
				changeIndex = 0;
			}
			setIndex(changeIndex);
		}

		if (!getSettings().prepareTemplate(template, null, changeIndex)) {
			resultCount = 0;

			reallocateBuffers();

			return ResultCode.CREATE_BUFFERS;
		}
		resultCount = getSettings().getResultCount();

		//Validate the result count.
		if (resultCount < 0) {
			Log.logger.error(strings[20] + resultCount);

			return ResultCode.CREATE_BUFFERS;
		}

		return ResultCode.SUCCESS;
	}

	protected abstract int getWorkGroupSize();

	private static LodHistogram createPlan(SearchResult stage, long recordLimit) {
		long time1 = System.currentTimeMillis();

		JobContext filter = stage.getFilter();
		int planSteps = 50;
		if (filter.getLodMode() == LodMode.EYE_BASED) {
			planSteps /= 12.5f;
		}

		List<MeshRenderer> passes = stage.getPasses();

		recordLimit *= planSteps;

		LodHistogram plan = new LodHistogram(50, passes);

		plan.build(filter);

		long time2 = System.currentTimeMillis();

		if (plan.getTotal() == 0) {
			Log.logger.error(strings[71]);
			return plan;
		}

		plan.limit(recordLimit);

		double potentialRecords = 1;

		for (MeshRenderer pass : passes) {
			potentialRecords += pass.getRoot().getElementCount();
		}
		double percentRecorded = 100f * plan.getSelected() / potentialRecords;

		Log.logger.info(String
				.format(strings[110], filter.getLodMode(), plan.getSelected() / 1E06, potentialRecords / 1E06, percentRecorded,
						plan.getThreshold(), plan.getTotal() / 1E06, time2 - time1));

		return plan;
	}

	@Deprecated
	public abstract boolean isEnabled();

	protected final synchronized ResultCode renderComposite(BufferedImage colorTarget, BufferedImage depthTarget, @NotNull PageControl control) {
		ResultCode result = ResultCode.UNPREPARED;
		String fail = "";
		if (getSettings() == null) {
			fail = strings[61];
		} else if (getSettings().isAborted()) {
			result = ResultCode.ABORT;
			fail = strings[49];
		} else if (colorTarget == null) {
			fail = strings[141];
		} else if (depthTarget == null) {
			fail = strings[117];
		} else if (pixelBuffer == null) {
			fail = strings[29];
		} else if (accumBuffer == null) {
			fail = strings[4];
		} else if (inputBuffer == null) {
			fail = strings[50];
		} else if (getSettings().getDepthBuffer() == null) {
			fail = strings[13];
		} else if (getSettings().getWeightBuffer() == null) {
			fail = strings[142];
		} else if (isEnabled() != (getIndex() == -1)) {
			fail = strings[125] + getIndex();
		} else {
			result = ResultCode.SUCCESS;
		}

		if (result != ResultCode.SUCCESS) {
			control.logError(strings[112] + fail);
			return result;
		}

		ClBufferWrapper<?> colorBuffer = null;
		ClBufferWrapper<?> depthBuffer = null;

		int width = colorTarget.getWidth();
		int height = colorTarget.getHeight();

		ClUtil context = getContext();
		ComputeKernel preKernel = context.getKernel(strings[5]);

		if (preKernel == null) {
			control.logError(strings[128]);
			result = ResultCode.COMPILE_FAILED;
		}

		int pixelCount = width * height;

		int preKernelExec = getContext().getGroupCount(preKernel, pixelCount);
		try {
			colorBuffer = getContext().createBuffer(pixelCount, ClDataType.CL_UCHAR, 4, CLMemory.Mem.WRITE_ONLY);
			depthBuffer = getContext().createBuffer(pixelCount, ClDataType.CL_UCHAR, 4, CLMemory.Mem.WRITE_ONLY);
		} catch (Exception exc) {
			control.logError(strings[98] + exc.getMessage() + "\n" + Log.stackTrace(exc));
			result = ResultCode.CREATE_BUFFERS;
		}

		if(result == ResultCode.SUCCESS) {
			try {
				control.setStatus(strings[18]);

				preKernel.resetArgs();

				preKernel.putBuffer(colorBuffer).putBuffer(depthBuffer).putBuffer(pixelBuffer).putBuffer(accumBuffer)
						.putBuffer(inputBuffer).putInt(width).putInt(height).putBuffer(getSettings().getDepthBuffer()).putBuffer(getSettings().getWeightBuffer()).putInt(getIndex());

				preKernel.execute(0, preKernelExec, 0);
			} catch (Exception exc) {
				String details = strings[57] + exc.getMessage() + "\n" + Log.stackTrace(exc)
						+ strings[42] + preKernelExec + strings[0] +
						colorBuffer.getSize() + strings[73] + depthBuffer.getSize() +
						strings[129] + pixelBuffer.getSize() + strings[30] +
						accumBuffer.getSize() + strings[16] + inputBuffer.getSize() + strings[74] + width + strings[26] + height +
						strings[43] + getSettings().getDepthBuffer().getSize() + strings[77] +
						getSettings().getWeightBuffer().getSize() + strings[12] + getIndex();
				control.logError(details + strings[55]);
				control.logException(exc);
				result = ResultCode.OCL_KERNEL_ERROR;
			}
		}

		if(result == ResultCode.SUCCESS) {
			Log.logger.debug(strings[8]);
			try {
				if (colorTarget == null) {
					Log.logger.error(strings[101]);
				}

				control.setStatus(strings[28]);
				getContext().copyToImage(colorTarget, colorBuffer);
				getContext().copyToImage(depthTarget, depthBuffer);
			} catch (Exception exc) {
				control.logError(strings[45] + exc.getMessage() + "\n" + Log.stackTrace(exc));
				result = ResultCode.DL_BUFFERS;
			}
		}

		getContext().release(colorBuffer);
		getContext().release(depthBuffer);

		return result;
	}

	private final void writeMaskBuffer(BufferedImage mask, BufferedImage buffer, int cycles) {
		ClUtil context = ClUtil.getInstance();
		int width = buffer.getWidth();
		int height = buffer.getHeight();
		ComputeKernel writeKernel = context.getKernel(strings[91]);
		final int pixelCount = width * height;
		int groups = context.getGroupCount(writeKernel, pixelCount);
		ClBufferWrapper<?> toMask = null;
		ClBufferWrapper<?> fromImage = null;

		try {
			toMask = getContext().createPixelBuffer(buffer, CLMemory.Mem.READ_WRITE);
			fromImage = context.createMappedBuffer(groups, ClDataType.CL_CHAR, 1, CLMemory.Mem.READ_ONLY);
		} catch (Exception exc) {
			Log.logger.error(strings[51] + exc.getMessage() + "\n" + Log.stackTrace(exc));
			getContext().release(toMask);
			getContext().release(fromImage);
			return;
		}
		IntBuffer bufferMap = (IntBuffer) toMask.getBuffer();
		ByteBuffer imageMapBuffer = (ByteBuffer) fromImage.getBuffer();

		try {
			//Store 1 for every non-zero pixel and 0 otherwise.
			for (int a = 0; a < bufferMap.capacity(); a++) {
				imageMapBuffer.put((byte) (bufferMap.get() == 0 ? 0 : 1));
			}
			if (!context.writeBuffer(fromImage, false)) {
				throw new Exception(strings[89]);
			}
		} catch (Exception exc) {
			Log.logger.error(strings[62] + exc.getMessage() + "\n" + Log.stackTrace(exc));

			return;
		}

		try {
			writeKernel.resetArgs();
			writeKernel.putBuffer(toMask).putBuffer(fromImage).putInt(width).putInt(height).putInt(CHANNELS)
					.putFloat(MIN_WEIGHT).putFloat(MAX_WEIGHT);
			writeKernel.execute(0, groups, 0);
			getContext().copyToImage(buffer, toMask);
		} catch (Exception exc) {
			Log.logger.error(strings[10] + exc.getMessage() + "\n" + Log.stackTrace(exc));
			return;
		}

		getContext().release(fromImage);
		getContext().release(toMask);
	}

	private static final float MIN_WEIGHT = 0.5f;
	private static final float MAX_WEIGHT = 0.9f;

	private static final int MAX_RECORDS = 50;
	private static final int CHANNELS = 3;
	private static final String[] strings;

	static {
		String[] decoded = new String[144];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char segmentLength = '\u0005';
		int offset = -1;
		int key = 22;
		boolean lastPart = false;
		while (true) {
			offset++;
			char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 14;
						break;
					case 1:
						mask = 59;
						break;
					case 2:
						mask = 46;
						break;
					case 3:
						mask = 46;
						break;
					case 4:
						mask = 16;
						break;
					case 5:
						mask = 39;
						break;
					default:
						mask = 102;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += segmentLength) < dataLength) {
				segmentLength = data.charAt(offset);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			segmentLength = '\u000f';
			offset = -1;
			key = 98;
			lastPart = true;
		}
		strings = decoded;
	}
}
