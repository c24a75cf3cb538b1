package unnamed;

import app.benchmark.ClBufferView;
import app.benchmark.ClConstant;
import app.benchmark.ClContext;
import app.benchmark.ClException;
import app.benchmark.ClKernel;
import app.image.Grid;
import app.patch.AppController;

import annotations.NonNull;
import annotations.Nullable;

import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLProgram;

import geometry.Interval;
import geometry.Matrix4;
import geometry.Point32;
import geometry.Transform;
import geometry.Vector3;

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

/**
 * Base class for OpenCL renderers: allocates OpenCL buffers
 * and launches the main projection kernel and display program.
 */
public abstract class OpenClRenderer {
	
    /** Integer argument passed to the mask kernel. */
    private static final int smoothRadius = 3;
    /** First float argument passed to the mask kernel. */
    private static final float lowThreshold = 0.5f;
    /** Second float argument passed to the mask kernel. */
    private static final float highThreshold = 0.9f;


    /** Current view transform used during projection (may be null). */
    @Nullable
    private Transform pose;

    /** Scale factor used when projecting points. */
    private double scale;

    /** Offset value passed to the kernels. */
    private int pixelOffset = -10;

    /** Per-pixel float buffer (one float per pixel). */
    protected ClBufferView<FloatBuffer> distanceBuffer;

    /** Per-pixel buffer (28 bytes per pixel). */
    protected ClBufferView<ByteBuffer>  pixelBuffer;

    /** Index buffer: 20-byte records (three floats, two ints) per point. */
    protected ClBufferView<ByteBuffer>  indexBuffer;

    /** Buffer holding the current transform matrix. */
    protected ClBufferView<FloatBuffer> inputBuffer;

    /** Buffer holding the matrix derived from the current transform matrix. */
    protected ClBufferView<FloatBuffer> outputBuffer;

    /** Number of index records handled per work item. */
    protected int localWorkSize = 16;

    /** Binding index reported by the settings after a view was bound. */
    private int bufferIndex = 0;

    /** OpenCL context used for compiling kernels and reading frame results. */
    @NonNull
    private final ClContext context;

    /** Active OpenCL projection kernel. */
    protected ClKernel kernel;

    /** Application settings used to query camera config and render options. */
    @NonNull
    private final AppController settings;

    /** Budget factor used when the camera is not eye based. */
    private final static int batchSize = 50;

    /** Message table, decoded once when the class loads. */
    private static final String[] strings;

    static {
        String[] decoded = new String[144];
        int count = decodePart("", '\n', 111, decoded, 0);
        decodePart("", '#', 8, decoded, count);
        strings = decoded;
    }

    /** Decode one packed part of the message table into {@code target}, starting at {@code count}.
     *
     * @return the number of entries filled so far
     */
    private static int decodePart(String packed, char firstLength, int key, String[] target, int count) {
        char chunkLength = firstLength;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++)
                chars[index] = (char) (chars[index] ^ (key ^ mixFor(index)));
            target[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= packed.length()) return count;
            // Each following chunk is preceded by its length.
            chunkLength = packed.charAt(position++);
        }
    }

    private static int mixFor(int index) {
        switch (index % 7) {
            case 0:
                return 34;
            case 1:
                return 100;
            case 2:
                return 104;
            case 3:
                return 70;
            case 4:
                return 89;
            case 5:
                return 52;
            default:
                return 16;
        }
    }

    /** Return the active OpenCL context.
     *
     * @return the non-null {@link ClContext} instance
     */
    public ClContext getContext() {
	return context;
    }

    /** Return the application settings.
     *
     * @return the non-null {@link AppController} instance
     */
    public AppController getSettings() {
	return settings;
    }

    /** Return the current projection scale factor.
     *
     * @return the value computed by updateScale, or 0 before its first call
     */
    public double getScale() {
	return scale;
    }

    /** Return the current view transform, or null.
     *
     * @return the pose in use, or null
     */
    @Nullable
    public Transform getPose() {
	return pose;
    }

    /** Set the view transform for this render pass.
     *
     * @param pose the pose to use, or null
     */
    public void setPose(@Nullable Transform pose) {
	this.pose = pose;
    }

    /** Return the offset value passed to the kernels.
     *
     * @return the pixelOffset value
     */
    public int getPixelOffset() {
	return pixelOffset;
    }

    /** Set the offset value passed to the kernels.
     *
     * @param pixelOffset the new offset value
     */
    public void setPixelOffset(int pixelOffset) {
	this.pixelOffset = pixelOffset;
    }
    
    public List<Pipeline> getPipelines() {
	return pipelines;
    }

    /** All filter pipelines for the current rendering pass. */
    protected List<Pipeline> pipelines = new ArrayList<>();

    /** Constructs a renderer bound to the current OpenCL context and application settings.
     *
     * @throws NullPointerException if the OpenCL context or application settings are not yet initialised
     */
    protected OpenClRenderer() {
	this.context = Objects.requireNonNull(ClContext.getInstance());
	this.settings = Objects.requireNonNull(AppController.getInstance());
    }

    /** Release all data buffers. */
    protected void refresh() {
	this.reallocateBuffers();
    }

    /** Release all data buffers (input, output, index, pixel, distance). */
    protected void reallocateBuffers() {
	this.inputBuffer = getContext().releaseBuffer(this.inputBuffer);
	this.outputBuffer = getContext().releaseBuffer(this.outputBuffer);
	reallocateIndexBuffer();
	this.pixelBuffer = getContext().releaseBuffer(pixelBuffer);
	this.distanceBuffer = getContext().releaseBuffer(distanceBuffer);
    }

    /** Release the index buffer. */
    protected void reallocateIndexBuffer() {
	this.indexBuffer = getContext().releaseBuffer(this.indexBuffer);
    }

    /** Compile the projection kernel and create the index, pixel and matrix buffers.
     *
     * @param pose   the view transform to use, or null
     * @param result the result holding the target image
     * @return the result with its new status, or a failure result
     */
    @NonNull
    protected FilterResult initialize(@Nullable Transform pose, @NonNull FilterResult result) {
	setPose(pose);
	if (ClContext.isRebuildPending()) getContext().rebuild();
	Log.logger.error(strings[19] + Utils.describe(getContext().getStatus()));
	CLProgram program = getContext().getProgram(strings[75]);
	if (program == null) {
		Log.logger.error(strings[78]);
		return FilterResult.of(FilterStatus.COMPILE_FAILED);
	}
	kernel = getContext().getKernel(strings[92]);
	if (kernel == null) {
		Log.logger.error(strings[5]);
		return FilterResult.of(FilterStatus.COMPILE_FAILED);
	}
	if (!getSettings().prepareBuffers()) return FilterResult.of(FilterStatus.CREATE_BUFFERS);
	if (!getSettings().prepareKindBuffers(getSettings().getKind())) return FilterResult.of(FilterStatus.CREATE_BUFFERS);
	BufferedImage image = result.getImage();
	if (image == null) {
		Log.logger.error(strings[43]);
		return FilterResult.of(FilterStatus.UNPREPARED);
	}
	updateScale(image.getWidth());
	int pixels = image.getWidth() * image.getHeight();
	if (pixels <= 0) {
		Log.logger.error(strings[66]);
		return FilterResult.of(FilterStatus.UNPREPARED);
	}
	// Largest float count a single allocation may hold, capped.
	int maxFloats = (int) Math.min(getContext().getDevice().getMaxMemAllocSize() / 4.0F, 2.6786182E08F);
	int maxRecords = maxFloats / 20;
	int workItems = getContext().computeWorkSize(kernel, maxRecords / localWorkSize);
	int records = workItems * localWorkSize;
	try {
		indexBuffer = getContext().createBuffer(records, 20, new CLMemory.Mem[]{CLMemory.Mem.READ_ONLY});
		pixelBuffer = getContext().createBuffer(pixels, 28, new CLMemory.Mem[]{CLMemory.Mem.READ_WRITE});
		Log.logger.debug(strings[123] + Utils.describe(getContext().getStatus()));
	} catch (Exception e) {
		Log.logger.error(strings[110] + e.getMessage() + strings[31] + pixels + strings[81] + maxFloats
				+ strings[49] + records + strings[8] + workItems);
		Log.logger.error(Log.stackTraceOf(e));
		return FilterResult.of(FilterStatus.CREATE_BUFFERS);
	}
	try {
		inputBuffer = getContext().createMatrixBuffer((Matrix4) null);
		outputBuffer = getContext().createMatrixBuffer((Matrix4) null);
	} catch (ClException e) {
		Log.logger.error(strings[39] + e.getMessage() + strings[68]);
		Log.logger.error(Log.stackTraceOf(e));
		return FilterResult.of(FilterStatus.CREATE_BUFFERS);
	}
	if (getSettings().isCancelled()) return FilterResult.of(FilterStatus.ABORT);
	return result.withStatus(FilterStatus.SUCCESS);
    }

    private FilterStatus runPass(LayerModel step) {
	return applyPose(step.getSceneObject(), step.getTransform());
    }

    private FilterStatus applyPose(SceneObject sceneObject, Transform transform) {
	return uploadMatrix(new Matrix4(TransformUtil.combine(new Transform[]{transform, sceneObject.getTransform(false), getPose()})));
    }

    /** Write the matrix and its derived matrix into the input and output buffers. */
    private FilterStatus uploadMatrix(Matrix4 matrix) {
	Matrix4 derived = null;
	try {
		derived = TransformUtil.inverse(matrix);
		getContext().writeMatrix(inputBuffer, matrix);
		getContext().writeMatrix(outputBuffer, derived);
		if (!getContext().checkBuffer(inputBuffer, false))
			throw new RenderException(strings[27], FilterStatus.EXCEPTION);
		if (!getContext().checkBuffer(outputBuffer, false))
			throw new RenderException(strings[86], FilterStatus.EXCEPTION);
	} catch (Exception e) {
		Log.logger.error(strings[130] + e.getMessage() + strings[10] + String.valueOf(getPose())
				+ strings[104] + String.valueOf(derived) + strings[3] + String.valueOf(inputBuffer)
				+ strings[111] + String.valueOf(outputBuffer));
		Log.logger.error(Log.stackTraceOf(e));
		return FilterStatus.CREATE_BUFFERS;
	}
	return FilterStatus.SUCCESS;
    }

    /** Compute the projection scale factor for a divisor of the full circle.
     *
     * @param fov the number of parts the full circle is divided into
     * @return 2*tan(pi/fov)
     */
    public static float tanHalfAngle(int fov) {
	return (float)(2.0 * Math.tan((2 * Math.PI / fov) / 2.0));
    }

    /** Compute and store the projection scale factor, divided by the factor of the current kind if one is set.
     *
     * @return the updated scale factor
     */
    public double updateScale(int fov) {
	this.scale = tanHalfAngle(fov);
	var kind = getSettings().getKind();
	if(kind != null)  
		this.scale = getScale() / getSettings().getKindSettings(kind)
			.getFactor();
	return this.getScale();
    }

    /** Creates a {@link LodBase} for the given region's bounding geometry.
     *
     * Transforms the bounding box corners into the camera frame
     * to determine the angular footprint, then selects an appropriate renderer:
     * <ul>
     *   <li>{@link AdaptivePatchLod} when both spans stay within 90% of pi</li>
     *   <li>{@link FallbackLod} for large spans, corners behind the camera, or regions that are not pages</li>
     *   <li>{@code null} for a null region or a page with invalid bounds</li>
     * </ul>
     *
     * @param region    the region whose geometry drives renderer selection
     * @param point     the camera position used as the projection origin
     * @param pixelSize the pixel size in world units for the chosen renderer
     * @return the renderer for this region, or null
     */
    protected static LodBase createRenderer(PatchRegion region, Point32 point, double pixelSize) {
        if (region instanceof Page2 page) {
            var bounds = page.getBounds();
            if (!BoundingBox.isValid(bounds)) return null;
            var vertex = bounds.getCenter(); 
            var world = page.getNode().getWorldTransform(false);
            vertex = new Point32(vertex);
            if (world!=null) world.transform(vertex);
            Vector3 renderVector = VectorMath.direction(point,vertex);

            // Transform into the camera frame looking at the box center.
            var transform = VectorMath.lookAt(point,VectorMath.up(), renderVector);
            Interval interval = new Interval();

            // Accumulate the horizontal and vertical angular spans of all corners;
            // a corner with non-negative local z falls back to the plain renderer.
            for (var corner : bounds.getCorners()) {
                if (world != null)  world.transform(corner);
                transform.transform(corner);
                var vector = new Vector3(corner);
                vector.normalize();

                if (corner.z >= 0)
                {
                	Log.logger.error(strings[28]);
                	return new FallbackLod(point, null, pixelSize);
                }

                // Angular footprint relative to forward vector
                Interval angles = new Interval(Math.atan2(vector.x, -vector.z), Math.atan2(vector.y, -vector.z));

                interval.x = Math.max(interval.x, 2*Math.abs(angles.x));
                interval.y = Math.max(interval.y, Math.min(Math.PI,2 * Math.abs(angles.y)));
            }

            final double threshold = 0.9; // 90% of a half turn

            if (interval.x > threshold * Math.PI || interval.y > threshold * Math.PI)
            	return new FallbackLod(point, null, pixelSize);
            Log.logger.debug(String.format(strings[73], interval.x * 180 / Math.PI, interval.y * 180 / Math.PI));
            Frustum frustum;
            frustum = new Frustum(point, renderVector,VectorMath.up(), interval.x / 2.0, interval.y / 2.0,0.1,600);
            return new AdaptivePatchLod(frustum,null, pixelSize, 0, (cacheNode) -> false, BoundingMode.PROJECT_BB_BERNARD);
        }

        if (region instanceof PatchRegion) return new FallbackLod(point, null, pixelSize);
        return null;
    }

    /** Run a single projection kernel pass for the given batch size and image dimensions.
     *
     * @param batch     the number of 20-byte point records to project in this batch
     * @param dimension the image dimensions (width x height)
     * @param log       receives status messages and error details
     * @return {@link FilterStatus#SUCCESS}, {@link FilterStatus#SKIPPED}, {@link FilterStatus#ABORT},
     *         or an error status
     */
    private synchronized FilterStatus runKernelPass(int batch, Dimension dimension, MessageLog log) {
        if (batch <= 0) return FilterStatus.SUCCESS;
        var status = FilterStatus.UNPREPARED;
        var message = "";

        if (getSettings() == null) message = strings[115];
        else if (getSettings().isCancelled()) {
            message = strings[126];
            status = FilterStatus.ABORT;
        } else if (dimension == null) message = strings[67];
        else if (bufferIndex < 0) message = strings[40];
        else if (kernel == null) message = strings[107];
        else if (indexBuffer == null) message = strings[101];
        else if (distanceBuffer == null) message = strings[71];
        else if (outputBuffer == null) message = strings[136];
        else if (pixelBuffer == null) message = strings[30];
        else if (getSettings().getMaskBuffer() == null) message = strings[53];
        else if (getSettings().getLayerTableBuffer() == null) message = strings[112];
        else if (getSettings().getViewBuffer() == null) message = strings[64];
        else if (getSettings().getViewParameterBuffer() == null) message = strings[88];
        else status = FilterStatus.SUCCESS;

        if (status != FilterStatus.SUCCESS) {
            log.error(message);
            return status;
        }

        var mask = getSettings().getMaskBuffer();
        RenderException failure = null;

        try {
			kernel.finish();
		} catch (Exception e) {
			failure = new RenderException(strings[93], FilterStatus.OCL_KERNEL_ERROR, e);
		}
        if (failure == null) {
        try {
            kernel.rewind();
            var width = (int) dimension.getWidth();
            var height = (int) dimension.getHeight();
            kernel.putBuffer(indexBuffer).putInt(batch).putInt(localWorkSize)
			    .putInt(width)
			    .putInt(height)
			    .putBuffer(distanceBuffer)
			    .putBuffer(mask)
			    .putInt(bufferIndex)
			    .putInt(getPixelOffset()).putBuffer(outputBuffer)
                .putBuffer(getSettings().getLayerTableBuffer())
                .putBuffer(pixelBuffer).putBuffer(getSettings().getViewBuffer())
                .putBuffer(getSettings().getViewParameterBuffer()).putBuffer(getSettings().getFlagBuffer());
        } catch (Exception e) {
			failure = new RenderException(strings[59], FilterStatus.OCL_KERNEL_ERROR, e);
		}
        }

        var globalWorkSize = getContext().computeWorkSize(kernel, batch);
        if (failure == null) {
        try {
            if (getSettings().isCancelled()) return FilterStatus.SKIPPED;
            if (!getContext().isValid(indexBuffer)) throw new Exception(strings[51]);
            kernel.enqueue(0, globalWorkSize, 0, false);
        } catch (Exception e) {
			failure = new RenderException(strings[22], FilterStatus.OCL_KERNEL_ERROR, e);
		}
        }

        if (failure != null) {
        	String msg = failure.getMessage();
			log.failure(	msg + strings[0] + indexBuffer.getSizeInBytes()
				+ strings[24] + batch
				+ strings[124] + localWorkSize
				+ strings[141] + dimension.getWidth()
				+ strings[129] + dimension.getHeight()
				+ strings[23] + distanceBuffer.getSizeInBytes()
				+ strings[80] + getSettings().getMaskBuffer()
				.getSizeInBytes() + strings[120] + bufferIndex
				+ strings[122] + getPixelOffset()
				+ strings[119] + outputBuffer
				.getSizeInBytes() + strings[137]
				+ getSettings().getLayerTableBuffer().getSizeInBytes()
				+ strings[134]
				+ pixelBuffer.getSizeInBytes()
				+ strings[114] + getSettings()
				.getViewBuffer().getSizeInBytes()
				+ strings[45]
				+ getSettings().getViewParameterBuffer().getSizeInBytes()
				+ strings[17] + getSettings().getFlagBuffer()
				.getSizeInBytes(), 
				failure);
			
            return failure.getStatus();
        }
        return FilterStatus.SUCCESS;
    }

    /** Run the label and prune kernels over the grid image.
     *
     * @param grid   the UI grid whose image is processed into a mask
     * @param output receiver for mask results and status messages
     * @return {@link FilterStatus#SUCCESS}, or the failure status
     */
    protected synchronized FilterStatus prepareMask(Grid grid,  @NonNull MessageLog output) {
        var labelKernel = getContext().getKernel(strings[131]);
        var pruneKernel = getContext().getKernel(strings[94]);
        ClBufferView<?> sourceBuffer = null;

        FilterStatus status = FilterStatus.MASK;

        var message = "";

        var width = 0;

        var height = 0;

        if (getSettings() == null) message = strings[91];
        else if (getSettings().isCancelled()) {
            message = strings[37];
            status = FilterStatus.ABORT;
        } else if (labelKernel == null) message = strings[138];
        else if (pruneKernel == null) message =  strings[74];
        else if (inputBuffer == null) message =  strings[13];
        else if (getSettings().getFlagBuffer() == null) message =  strings[54];
        else status = FilterStatus.SUCCESS;

        if (status != FilterStatus.SUCCESS) {
            Log.logger.error(strings[143] + message);
            return status;
        }
        RenderException failure = null;

        if (grid == null) {
            output.error(strings[85]);
            return FilterStatus.UNPREPARED;
        }
        if (!grid.isReady()) {
            output.error(strings[1]);
            return FilterStatus.UNPREPARED;
        }

        width = grid.getWidth();
        height = grid.getHeight();
        var pixels = width * height;

        if (pixels <= 0) {
            output.error(strings[46]);
            return FilterStatus.UNPREPARED;
        }

        var labelGlobal = getContext().computeWorkSize(labelKernel, pixels/2);
        var pruneGlobal = getContext().computeWorkSize(pruneKernel, pixels);

        distanceBuffer = getContext().releaseBuffer(this.distanceBuffer);

        var totalCells = Settings5.getInstance().getCells().size();
        if (totalCells == 0)
        	Log.logger.error(strings[135]);

        if (((FloatBuffer) getSettings().getLayerTableBuffer()
			.getBuffer()).capacity() != totalCells * getSettings().getImportSettings()
			.size() * 11 * 3) {
            output.error(strings[127]); 
            return FilterStatus.MASK;
        }

        applyPose(createOutput(), null);

        try {
            var image = grid.getImage();
            sourceBuffer = getContext().createImage(image,CLMemory.Mem.READ_ONLY);
            // One float per pixel
            distanceBuffer = getContext().createTypedBuffer(pixels, ClConstant.CL_FLOAT,1, CLMemory.Mem.READ_WRITE);
        } catch (Exception e) {
            failure = new RenderException(strings[99], FilterStatus.CREATE_BUFFERS, e);
        }

        if (failure == null && sourceBuffer == null ){
            failure = new RenderException(strings[97]
			, FilterStatus.MASK);
        }
        if (failure == null && distanceBuffer == null)
            failure = new RenderException(strings[65]
			, FilterStatus.MASK);

        try {
            if (failure == null) {
                labelKernel.rewind();
                labelKernel.putBuffer(distanceBuffer)
				.putBuffer(pixelBuffer)
				.putBuffer(sourceBuffer)
				.putBuffer(getSettings().getFlagBuffer()).putBuffer(inputBuffer).putBuffer(getSettings().getLayerTableBuffer())
                        .putInt(width)
                        .putInt(height);

               pruneKernel.rewind();
               pruneKernel.putBuffer(distanceBuffer)
                        .putInt(width)
                        .putInt(height);
            }
        } catch (Exception error) {
            failure = new RenderException(strings[79]
			, FilterStatus.MASK,error);
        }
        
        try {
        	if (failure == null) {
        	labelKernel.finish();
        	
        	if(getContext().isValid(getSettings().getFlagBuffer())) labelKernel.execute(0, labelGlobal, 0);
        	else {
        		failure = new RenderException(strings[84]
				, FilterStatus.OCL_KERNEL_ERROR);
        	}
        	}
        }
        catch (Exception exception) {
        	failure = new RenderException(strings[15]
			, FilterStatus.OCL_KERNEL_ERROR,exception);
        }
        try {
        if (failure == null) {
            pruneKernel.finish();
            pruneKernel.execute(0, pruneGlobal, 0);
        }
        } catch (Exception error) {
            failure = new RenderException(strings[25]
			, FilterStatus.OCL_KERNEL_ERROR, error);
        }

        if (failure != null) {
            status = failure.getStatus();
            // Print the captured error message.
            output.error(strings[108] + failure.getMessage() + strings[60] + pruneGlobal

			+ strings[116] + labelGlobal

			+ strings[69] + (distanceBuffer != null ? distanceBuffer.getSizeInBytes():strings[12]
                    )  + strings[20] + (pixelBuffer != null ? pixelBuffer.getSizeInBytes():strings[33]
                    ) +
                    strings[44] + (inputBuffer != null ? inputBuffer.getSizeInBytes():strings[33]
			) +
                    strings[102] + (getSettings().getFlagBuffer() != null ? getSettings().getFlagBuffer().getSizeInBytes():strings[33]
			  ) +
                    strings[140] + (sourceBuffer != null ? sourceBuffer.getSizeInBytes():strings[33]
			) + strings[32] + getSettings().getLayerTableBuffer().getSizeInBytes() +
                        strings[87] + width +
                        strings[14] + height +
                    strings[62]+ Log.stackTraceOf(failure.getCause()));
            getContext().releaseBuffer(distanceBuffer);
		}
        Log.logger.debug(strings[83]);
        getContext().releaseBuffer(sourceBuffer);

        return status;
    }

    /** Return the view this renderer draws. */
    @NonNull
    protected abstract AppContext6 createOutput();

    /** Write a float-buffer visualization of the mask to a debug image: black marks zero,
     * cyan positive infinity, red negative infinity, green positive, yellow negative, gray NaN values.
     *
     * @param maskBuffer the OpenCL float buffer containing per-pixel mask values
     * @param grid       the UI grid providing the image and its dimensions
     */
    public void writeDebugImage(ClBufferView<FloatBuffer> maskBuffer, Grid grid) {
        ImageUtil.processImage(grid.getImage(), strings[113]);

        if (getContext().readBuffer(maskBuffer, true))
        {
		    var width = grid.getWidth();
		    var height = grid.getHeight();
		    // Create a temporary image sized to match the captured bitmap.
		    var img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		    var buffer = maskBuffer.getBuffer();
		        for (var y = 0; y < width * height; y++) {
		            var value = buffer.get(y);
		            var row = y / width;
		            var column = y % width;
		            // Color-code different ranges for easier debugging.
		            if(value == 0) img.setRGB(column, row, Color.BLACK.getRGB());
		            else if(value ==Float.POSITIVE_INFINITY) img.setRGB(column, row, Color.CYAN.getRGB());
		            else if(value == Float.NEGATIVE_INFINITY) img.setRGB(column, row, Color.RED.getRGB());
		            else if(value >0) img.setRGB(column, row, Color.GREEN.getRGB());
		            else if(value < 0)  img.setRGB(column, row, Color.YELLOW.getRGB());
		            else if(Float.isNaN(value)) img.setRGB(column, row, Color.GRAY.getRGB());
		            else img.setRGB(column, row, Color.PINK.getRGB());
		        }
	    	ImageUtil.processImage(img, strings[95]);
		    }
    }
    
    /** Render one pipeline: fills the index buffer step by step and runs kernel passes whenever it is flushed.
     *
     * @param pipeline the layer pipeline to render
     * @param output   receiver for status messages and progress
     * @return the input result with the final status, or a failure result
     */
    protected final synchronized FilterResult renderLayer(Pipeline pipeline,  @NonNull MessageLog output, long maxPixels, FilterResult input) {
        // The buffer system must be ready.
    	if(!input.hasImage())
    		return FilterResult.of(FilterStatus.UNPREPARED);
    	if (kernel == null) {
    		getContext().clearCache();
    		output.error(strings[57]);
    		return FilterResult.of(FilterStatus.COMPILE_FAILED);
    	}
    	var spot = buildBatch(pipeline, maxPixels);
    	if (spot.getExpectedCount() == 0)
			output.accept(-1f, Messages.format(strings[42], new Object[0]));

    	// Reset the index buffer position so records are written from the beginning.
    	var indexWriteBuffer = indexBuffer.getBuffer();
    	indexWriteBuffer.rewind();

    	var currentPixel = new AtomicLong(0);
	    var callback = createWorkSupplier(input.getImage(), output,spot ,indexWriteBuffer, currentPixel);
	    var status = runLayer(pipeline,callback);
	    if (status != FilterStatus.SUCCESS) return FilterResult.of(status);
	    // Warn when more records were flushed than budgeted.
	    if(currentPixel.get() > spot.getExpectedCount())
	    	output.warning(strings[6] + currentPixel.get()
					+ "" + spot.getExpectedCount());
	     // Determine whether the renderLayer was cancelled.
	     if(!getSettings().isCancelled()) status = FilterStatus.SUCCESS;
	     else status = FilterStatus.ABORT;
	     return input.withStatus(status);
		}
    /** Build the flush callback: runs one kernel pass over the records written so far and reports progress.
     *
     * @param image    the target image whose size is passed to the kernel
     * @param output   receiver for progress updates
     * @param statistics budget providing the expected record count
     * @param rewindablePixelBuffer the index write buffer (rewound before each pass)
     * @param pixelsProcessed       cumulative record counter
     * @return a {@link Supplier} that runs one GPU kernel pass and returns its status
     */
    private final Supplier<FilterStatus> createWorkSupplier(@NonNull BufferedImage image,  @NonNull MessageLog output
			, RenderBudget statistics, ByteBuffer rewindablePixelBuffer
			, AtomicLong pixelsProcessed) {
    	return ()-> {
            if (getSettings().isCancelled())	return FilterStatus.ABORT;

        	var status = FilterStatus.SUCCESS;
        	int startPx = rewindablePixelBuffer.position();
    		if (startPx == 0) return status;
        	var edges = startPx / 20; // 20 bytes per record
        	rewindablePixelBuffer.rewind();
        	
        	var pixelsProcessed0 =pixelsProcessed.addAndGet(edges);
    		Log.logger.debug(strings[100] + edges);
    		var percentage = 100f * pixelsProcessed0 / (float) statistics.getExpectedCount();
    		output.accept(Utils.clamp(percentage, 0f, 100f),
    				pixelsProcessed0 + Messages.format(strings[98], new Object[0]));
    		status = runKernelPass(edges, new Dimension(image.getWidth(), image.getHeight()),output);
    		return status;
    	};
    }
    /** Build a node predicate that writes the node's records to the index buffer, flushing when it is full.
    *
    * @param pixelBuffer the index buffer records being accumulated
     * @param flushSupplier  called to execute a GPU kernel pass when the buffer is full
    * @param layerFilter optional record predicate (may be null)
     */
private final Predicate<CacheNode> createFilter(ByteBuffer pixelBuffer, Supplier<FilterStatus> flushSupplier,
			Predicate<Vertex> layerFilter) {

   return (entry)->
   {
       if(layerFilter == null)
       for (var pixel : (Anchor)entry) {
           writeRecord(pixelBuffer, flushSupplier, pixel);
       }
       else
       for (var pixel : (Anchor)entry) {
           if (layerFilter.test(pixel))
           writeRecord(pixelBuffer, flushSupplier, pixel);
       }
       ((Anchor)entry).release();
       
       // Cancelled check.
       return !getSettings().isCancelled();
   };
}

private final void writeRecord(ByteBuffer pixelBuffer, Supplier<FilterStatus> flushSupplier
		, Vertex pixel) {
	var remaining = pixelBuffer.capacity()-pixelBuffer.position();
	if (remaining < 20) {
		FilterStatus filterStatus = flushSupplier.get();
		if (filterStatus != FilterStatus.SUCCESS) {
			getSettings().reset();
			var message = "";
			if (filterStatus == FilterStatus.ABORT) 
				message = strings[26];
			else message =  strings[109] + filterStatus;
		
			throw new RenderException(message
			, filterStatus);
		}
	}
	try {
		pixelBuffer.putFloat((float) pixel.getX())
			.putFloat((float) pixel.getY())
			.putFloat((float) pixel.getZ())
			.putInt(pixel.getColor().getRGB())
			.putInt((int) pixel.getId());
	} catch (Exception e) {
		throw new RenderException(strings[4]
		, FilterStatus.CREATE_BUFFERS, e);
	}
}
/** Compose two node predicates with logical AND: {@code camera AND layer}.
     *
     * @param camera the camera predicate (culling test)
     * @param layerFilter the predicate applied after the camera test
     * @return a predicate that passes only nodes accepted by both inputs
     */
    private final Predicate<CacheNode> andFilter(CameraUtil camera,
			Predicate<CacheNode> layerFilter) {
		return (entry)-> {
		if (!camera.test(entry)) return false;
		    
		return (layerFilter.test(entry));
		};   
    }
    /** Execute all steps of one pipeline: upload the pose, bind the view, filter nodes into the index buffer, flush.
     *
     * @param pipeline the layer pipeline to execute
     * @param flushSupplier  flush callback invoked when the index buffer is full and after each step
     * @return {@link FilterStatus#SUCCESS} or the first failure status
     */
    private final FilterStatus runLayer(Pipeline pipeline,Supplier<FilterStatus> flushSupplier) {
	for (var step : pipeline.getSteps()) {
		// Camera predicate for this step.
		var camera = step.getCameraFor(pipeline.getCamera());

   	    var status = runPass(step);
   	    if (status != FilterStatus.SUCCESS) return status;
		status = bindView(step.getArchive(), pipeline.getMaskSize());
		if (status != FilterStatus.SUCCESS) return status;
		
		Predicate<CacheNode> flushFilter = createFilter(indexBuffer.getBuffer(), flushSupplier, step.getFilter((CacheNode) null));
		Predicate<CacheNode> fullFilter = null;
		if (flushFilter != null)
			fullFilter = andFilter(camera, flushFilter);
		if(flushFilter != null && fullFilter != null) status = step.applyFilter(fullFilter);
		else status = FilterStatus.PROJECTION;
		
		if(status == FilterStatus.SUCCESS) {
			if(getSettings().isCancelled()) status = FilterStatus.ABORT;
		}

		if (status != FilterStatus.SUCCESS) {
			Log.logger.error(strings[106]);
			reallocateBuffers();
			return status;
		} else {
			status = flushSupplier.get();
			if(status != FilterStatus.SUCCESS) {
				Log.logger.error(strings[34]);
				return status;
			}
		}
	}
	return FilterStatus.SUCCESS;
}

    /** Collect the layer models of the {@link ImportedPointCloud} scene entries.
     *
     * @return list of layer models; if {@code singleLayer} is false, the full list of the global settings
     */
    protected final List<LayerModel> getLayerSteps(boolean singleLayer) {
		if (!singleLayer)  //all layers
		return Settings5.getInstance().getLayerModels();
		List<LayerModel> steps = new ArrayList<>();
		for (var entry : getSettings().getEntries())
			if (entry.getModel() instanceof ImportedPointCloud cloud)
				steps.add(cloud.getLayerModel()); 
		return steps;
	}

    private final FilterStatus bindView(Archive archive, int masksize) {
    	// A non-negative size selects the offset, depending on whether the archive shows this renderer's view.
		var current = archive.getRoot().getStore().getView();
		var store = createOutput();
		int offset = masksize;
		if (masksize >= 0) {
			offset = store == current ? getBatch() : 0;
			setPixelOffset(offset);
		}
		if (!getSettings().bindView(archive, null, offset)) {
			bufferIndex = 0;
			reallocateBuffers();
			return FilterStatus.CREATE_BUFFERS;
		}
		bufferIndex = getSettings().getBindingIndex();

		if (bufferIndex < 0) {
			Log.logger.error(strings[132] + bufferIndex);
			return FilterStatus.CREATE_BUFFERS;
		}
		return FilterStatus.SUCCESS;

	}

    protected abstract int getBatch() ;

	/** Build a {@link RenderBudget} for this pipeline and log its expected counts.
	 *
	 * @param pipeline   the layer pipeline to budget for
	 * @param maxPixels  record limit, multiplied by a factor depending on the camera mode
	 * @return the budget used by the rendering loop
	 */
	private static RenderBudget buildBatch(Pipeline pipeline, long maxPixels) {
    	long profile0 = System.currentTimeMillis();
        var camera = pipeline.getCamera();
        var layers = pipeline.getSteps();
        
        var filterConfig = camera.getMode();

        int batch = filterConfig == BoundingMode.EYE_BASED ? 4 : batchSize;
		maxPixels *= batch;

		RenderBudget spot = new RenderBudget(batchSize, layers);
		spot.evaluate(camera);
		profile0 = System.currentTimeMillis() - profile0;
		if (spot.getTotalCount() == 0) {
			Log.logger.error(strings[139]);
			return spot;
		}
        spot.applyLimit(maxPixels);
		var estimatedCells = 1.0;

		for (var step : layers)
			estimatedCells += ((Anchor) step.getAnchor())
					.getWeight();

		var expectCells = 100f * spot.getExpectedCount() / estimatedCells;
		// Compute the percentage of expected records out of the full scene.
		
		Log.logger.info(String.format(strings[41],
				filterConfig, spot.getExpectedCount() / 1e6, estimatedCells / 1e6,
				expectCells, spot.getRatio(),
				spot.getTotalCount() / 1e6, profile0));
		return spot;
	}

    /** Whether this renderer expects a pixel offset of -1.
     *
     * @return {@code true} if the pixel offset has to be -1
     */
    @Deprecated
    public abstract boolean isOffsetDisabled();

	/** Run the image kernel and read its two outputs back into the given images.
	 *
	 * @param main the image receiving the first output
	 * @param mask the image receiving the second output
	 * @param log  receiver for status messages
	 * @return {@link FilterStatus#SUCCESS} or an error status
	 */
	protected final synchronized FilterStatus processImages(BufferedImage main, BufferedImage mask,
			 @NonNull MessageLog log) {
		var mainBuffer = (ClBufferView<?>) null;
		var maskBuffer = (ClBufferView<?>) null;
		var status = FilterStatus.UNPREPARED;
		var message = "";
		if (getSettings() == null) message = strings[21];
		else if (getSettings().isCancelled()) {
			message = strings[50];
			status = FilterStatus.ABORT;
		} else if (main == null) message = strings[7];
		else if (mask == null) message = strings[96];
		else if (pixelBuffer == null) message = strings[125];
		else if (distanceBuffer == null) message = strings[36];
		else if (inputBuffer == null) message = strings[61];
		else if (getSettings().getViewBuffer() == null) message = strings[58];
		else if (getSettings().getViewParameterBuffer() == null) message = strings[18];
		else if (isOffsetDisabled() != (getPixelOffset() == -1))
			message = strings[29] + getPixelOffset();
		else status = FilterStatus.SUCCESS;

		if (status != FilterStatus.SUCCESS) {
			log.error(strings[38] + message);
			return status;
		}
		var width = main.getWidth();
		var height = main.getHeight();
		var imageKernel = getContext().getKernel(strings[35]);

		if (imageKernel == null) {
			log.error(strings[77]);
			status = FilterStatus.COMPILE_FAILED;
		}
		var pixels = width * height;
		var globalWork = getContext().computeWorkSize(imageKernel, pixels);

		try {
			var alphaMode = CLMemory.Mem.WRITE_ONLY;
			mainBuffer = getContext().createChannelBuffer(pixels, ClConstant.CL_UCHAR, 4, new CLMemory.Mem[]{alphaMode});
			maskBuffer = getContext().createChannelBuffer(pixels, ClConstant.CL_UCHAR, 4, new CLMemory.Mem[]{alphaMode});
		} catch (Exception error) {
			message = error.getMessage();
			var detail = Log.stackTraceOf(error);
			log.error(strings[70] + message + "\n" + detail);
			status = FilterStatus.CREATE_BUFFERS;
		}

		try {
			if(status == FilterStatus.SUCCESS) {
				log.status(strings[72]);
				imageKernel.rewind();
				imageKernel.putBuffer(mainBuffer)
				.putBuffer(maskBuffer)
				.putBuffer(pixelBuffer).putBuffer(distanceBuffer)
				.putBuffer(inputBuffer)
				.putInt(width)
				.putInt(height)
				.putBuffer(getSettings().getViewBuffer())
				.putBuffer(getSettings().getViewParameterBuffer())
				.putInt(getPixelOffset());
				imageKernel.execute(0, globalWork, 0);
				}
			
		} catch (Exception error) { 
			message = error.getMessage();
			String detail = Log.stackTraceOf(error);
			long sg1 = mainBuffer.getSizeInBytes();
			long sg2 = maskBuffer.getSizeInBytes();
			
			log.error(strings[142] + message + "\n" + detail + strings[117] + globalWork
				+ strings[63] + sg1
				+ strings[103] + sg2
				+ strings[48] + pixelBuffer.getSizeInBytes()
				+ strings[2] + distanceBuffer.getSizeInBytes()
				+ strings[82] + inputBuffer.getSizeInBytes()
				+ strings[118] + width
				+ strings[128] + height
				+ strings[55] + getSettings().getViewBuffer().getSizeInBytes()
				+ strings[9] + getSettings().getViewParameterBuffer().getSizeInBytes()
				+ strings[47] + getPixelOffset()
				+ strings[56]);
			log.exception(error);
			status = FilterStatus.OCL_KERNEL_ERROR;
		}
	
		if (status == FilterStatus.SUCCESS)
		{ 
			Log.logger.debug(strings[121]);
			try {
				if(main == null) 
					Log.logger.error(strings[16]);
				log.status(strings[76]);
				getContext().writeImage(main, mainBuffer);
				getContext().writeImage(mask, maskBuffer);
			} catch (Exception error) {
				message = error.getMessage();
				var detail = Log.stackTraceOf(error);
				log.error(strings[105] + message + "\n" + detail);
				status = FilterStatus.DL_BUFFERS;
			}
		}

		getContext().releaseBuffer(mainBuffer);
		getContext().releaseBuffer(maskBuffer);
		return status;
	}

	

    /** Run the mask kernel over the mask image and write the result back into it.
     * <p>
     * Before the kernel runs, every zero pixel is marked 0 and every other pixel 1 in a byte buffer.
     *
     * @param source unused source image
     * @param mask   the image processed in place
     * @param pixels unused pixel count
     */
    private final void copyMask(BufferedImage source,BufferedImage mask, int pixels)
    {
    	var context = ClContext.getInstance();
    	var width = mask.getWidth();
    	var height = mask.getHeight();
    	var globalWork = width*height;
         	var kernel = context.getKernel(strings[89]);
    	globalWork = context.computeWorkSize(kernel, globalWork);
    	ClBufferView<?> viewSrc = null;   // ARGB int image 
        ClBufferView<?> viewDst = null; // one byte per pixel

    	try {
            viewSrc = getContext().createPixelBuffer(mask,CLMemory.Mem.READ_WRITE);
            viewDst = context.createMappedBuffer(globalWork, ClConstant.CL_CHAR,1, CLMemory.Mem.READ_ONLY);
        } catch (Exception error) {
            Log.logger.error(strings[11] + error.getMessage() + "\n" + Log.stackTraceOf(error));
            getContext().releaseBuffer(viewSrc);
            getContext().releaseBuffer(viewDst);
            return;
        }
    	
    	IntBuffer pixelData = (IntBuffer) viewSrc.getBuffer();
    	ByteBuffer maskBuffer = (ByteBuffer) viewDst.getBuffer();
    	
	        try {
	        	for (var i = 0; i < pixelData.capacity(); i++) {
	        		var value = pixelData.get();
	        		maskBuffer.put((byte) ((value == 0) ? 0 : 1));
	        	}
	        
	        if(!context.checkBuffer(viewDst, false)) throw new Exception(strings[90]);
	        }catch (Exception error) {
	        	Log.logger.error(strings[52] + error.getMessage() + "\n" + Log.stackTraceOf(error));
	        	return;
	        }
        
	        try {
        	kernel.rewind();
        	kernel.putBuffer(viewSrc).putBuffer(viewDst)
        		.putInt(width)
        		.putInt(height)
        		.putInt(smoothRadius)
        		.putFloat(lowThreshold)
        		.putFloat(highThreshold);
        	kernel.execute(0,globalWork,0);
        	getContext().writeImage(mask, viewSrc);
	        } catch (Exception e) {
	        	Log.logger.error(strings[133] + e.getMessage() + "\n" + Log.stackTraceOf(e));
	        	return;
	        }
        getContext().releaseBuffer(viewDst);
        getContext().releaseBuffer(viewSrc);
    }
}
