package unnamed;

import geometry2.Geometry2;
import geometry2.FloatVector3;

import app.image.ImageFormat;
import image.ImageMode;
import app.image.ImageUtils;
import image.TemplateMethod;

import java.awt.Color;
import java.awt.Dimension;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.DoubleSupplier;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class SceneRenderer {

    private static final int TILE_SIZE = 512;

    /**
     * 对场景做光线投射, 输出 PTX 扫描文件和点云图像
     */
    private static void renderScene(Settings2 scene, Path outDir, String fileName,
                                    geometry2.Matrix4Buffer transform, int gridN,
                                    boolean jitter, boolean randomJitter,
                                    geometry2.DoubleVector3 lightDir, double variance) {
        int width = gridN * TILE_SIZE;
        int height = (int) (gridN * TILE_SIZE / 2.0);
        int mode = FileItem.mode();
        double startAngle = -1.57;

        ScanBuffer buffer = new ScanBuffer();
        float pixelGap = 0F;
        double horizontalFOV = 2 * Math.PI / (double)width;
        double verticalFOV = Math.PI / (double)height;

        geometry2.Matrix4Buffer invTransform = null;
        if (transform != null) {
            invTransform = new geometry2.Matrix4Buffer(transform);
            invTransform.invert();
        }

        geometry2.DoublePoint3 origin = new geometry2.DoublePoint3();
        if (transform != null) {
            transform.transform(origin);
        }

        // allocate render buffer
        int totalPixels = width * height;
        List<geometry2.Point4Adapter> points = new ArrayList<>();
        buffer.height = height;
        buffer.width = width;
        buffer.offsetY = height;
        buffer.offsetX = width;
        buffer.ys = new int[totalPixels];
        buffer.xs = new int[totalPixels];
        buffer.rawData = new byte[totalPixels];
        buffer.compressedData = buffer.rawData;
        buffer.redValues = new int[totalPixels];
        buffer.greenValues = buffer.redValues;
        buffer.alphaValues = new int[totalPixels];
        buffer.mask = new boolean[totalPixels];
        buffer.depth = RuntimeFlags.sceneDepth(height, startAngle);
        buffer.blueValues = new int[totalPixels];
        // per-column height
        for (int column = 0; column < width; column++) {
            buffer.blueValues[column] = height;
        }

        DoubleSupplier offset = jitter ? (randomJitter ? Math::random : () -> 0.5D) : () -> 0D;
        FloatVector3 direction = new FloatVector3();
        geometry2.DoubleVector3 directionD = new geometry2.DoubleVector3();
        geometry2.FloatPoint3 location = new geometry2.FloatPoint3();

        for (int y = 0; y < height; y++) {
            if (y % 100 == 0) System.out.println(STRINGS[5] + y);
            for (int x = 0; x < width; x++) {
                int index = x + width * y;
                PixelSampler.sample(x + offset.getAsDouble(), y + offset.getAsDouble(), width, height, direction);
                directionD.set(direction);
                if (transform != null) {
                    transform.transform(directionD);
                }

                double closest = Double.POSITIVE_INFINITY;
                boolean foundHit = false;
                Point2 nearest = null;
                int nearestRgb = 0;

                // ray cast against scene using Settings2
                for (SceneSource candidate : scene.collect(origin, directionD, null)) {
                    if (!(candidate instanceof Change)) continue;
                    Change change = (Change) candidate;
                    Point2 hit = change.intersect(origin, directionD);
                    if (hit != null) {
                        double distance = VectorMath.distance((Geometry2) origin, (Geometry2) hit.position());
                        if (nearest == null || distance < closest) {
                            nearest = hit;
                            closest = distance;
                        }
                    }
                }

                if (nearest != null) {
                    location.set(0, 0, 0);
                    foundHit = true;
                    location.set(nearest.position());
                    if (invTransform != null) {
                        invTransform.transform(location);
                    }
                    FloatVector3 shaderNormal = nearest.normal();
                    geometry2.DoubleVector3 normal = shaderNormal != null ? new geometry2.DoubleVector3(shaderNormal) : null;
                    geometry2.DoubleVector3 dir = direction != null ? new geometry2.DoubleVector3(direction) : null;
                    java.awt.Color color = Shader.shade(nearest.material(), normal, lightDir, dir);
                    nearestRgb = color.getRGB();
                    // accumulate colored point
                    points.add(new geometry2.Point4Adapter(location.x, location.y, location.z, nearestRgb));
                }

                buffer.ys[index] = x;
                buffer.xs[index] = y;
                if (foundHit) {
                    buffer.compressedData[index] = (byte) ImageUtil.toByte(nearestRgb);
                    buffer.greenValues[index] = nearestRgb;
                    buffer.mask[index] = foundHit;
                    if (mode != 0) {
                        buffer.compressedData[index] = 0;
                        buffer.greenValues[index] = 0;
                        buffer.mask[index] = foundHit;
                    }
                } else {
                    buffer.compressedData[index] = 0;
                    buffer.greenValues[index] = 0;
                    buffer.mask[index] = foundHit;
                }
            }
        }

        Dimension size = new Dimension(width, height);
        Dimension gridSize = new Dimension(width, height);

        // output: PTX
        ImageExporter.export(
                0,
                RenderMode.SCAN,
                outDir.resolve(fileName + STRINGS[8]),
                fileName,
                GeometryConverter.copy(transform),
                size,
                gridSize,
                gridN,
                0,
                startAngle,
                0,
                true,
                "",
                STRINGS[2],
                0,
                0x80,
                0xFF,
                "",
                "",
                0,
                "",
                new Date(),
                null,
                FileStatus.PTXRGBBW,
                "",
                ImageFormat.FORMAT_V1,
                new ConfigStore());

        SceneTool sceneTool = new SceneTool();
        SceneTool.build(
                consumer -> {},
                0, 0,
                null,
                pixelGap,
                buffer,
                gridN,
                startAngle,
                outDir.resolve(STRINGS[0]),
                fileName,
                false, 0, true, false, 0xFF, false, null);

        // output: point image
        ImageUtils.renderAndExport(
                null, 0F,
                points,
                outDir.resolve(STRINGS[9]).resolve(fileName).toString(),
                "",
                width, false, ImageMode.DEFAULT, TemplateMethod.STANDARD);
    }

    public static void main(String[] args) {
        double variance = 0.2;
        List<Change> shapes = new ArrayList<>();
        int fileIndex = FileItem.counter();

        geometry2.DoubleVector3 lightDir = GeometryConverter.convert(new geometry2.DoubleVector3(0.5, 0.1, -0.5));
        lightDir.normalize();

        Change sphere = new SphereShape(null, null);
        ((SphereShape) sphere).placeAt(GeometryConverter.convert(new geometry2.FloatPoint3(5, 0, 0)), null, false);
        ((SphereShape) sphere).setRadius(1.1, false);
        sphere.refresh();
        sphere.setColor(Color.RED, false, false);
        shapes.add(sphere);

        Change polygon = new PolygonShape(null, null);
        ((PolygonShape) polygon).setCorners(
                GeometryConverter.convert(new geometry2.DoublePoint3(5.0D, 1.0D, -2.0D)),
                GeometryConverter.convert(new geometry2.DoublePoint3(5.0D, 1.0D, 2.0D)), 1.0D);
        polygon.refresh();
        polygon.setColor(Color.GREEN, false, false);
        shapes.add(polygon);

        ListUtil frame = new ListUtil();
        frame.addPoint((Tuple3f) GeometryConverter.convert(new geometry2.FloatPoint3(0, 1, 1)));
        Change box = BoxShape.create(frame, null, 0.5, 0.2, 0.5, "", -1, false, false, false, false, false);
        box.setColor(Color.BLUE, false, false);
        shapes.add(box);
        
        Change multielement = new MultiElementGroup( null, null );
        
        
        frame = new ListUtil();
		frame.addPoint( (Tuple3d) GeometryConverter.convert(new geometry2.DoublePoint3(0,0,0)) );
		frame.addPlane( GeometryConverter.convert(new geometry2.DoubleVector3(1,0,0)), 
				GeometryConverter.convert(new geometry2.DoubleVector3(0,1,0)), false, false);
		((MultiElementGroup)multielement).setFrame( frame, 100, 100 );
		multielement.refresh();
		multielement.setColor(Color.YELLOW, false, false);
		shapes.add(multielement);

        
        multielement = new MultiElementGroup( null, null );
		frame = new ListUtil();
		frame.addPoint( (Tuple3d) GeometryConverter.convert(new geometry2.DoublePoint3(5.0,0,2)) );
		frame.addNormal( (geometry2.Vector3)GeometryConverter.convert(new geometry2.DoubleVector3(-1,0,0)), false );
		((MultiElementGroup)multielement).setFrame( frame, 10, 4 );
		multielement.refresh();
		multielement.setColor(Color.MAGENTA, false, false);
		shapes.add(multielement);
		
		multielement = new MultiElementGroup( null, null );
		frame = new ListUtil();
		frame.addPoint( (Tuple3d) GeometryConverter.convert(new geometry2.DoublePoint3(-5.0,0,2)) );
		frame.addNormal( (geometry2.Vector3)GeometryConverter.convert(new geometry2.DoubleVector3(1,0,0)), false );
		((MultiElementGroup)multielement).setFrame( frame, 10, 4 );
		multielement.refresh();
		multielement.setColor(Color.MAGENTA, false, false);
		shapes.add(multielement);

		multielement = new MultiElementGroup( null, null );
		frame = new ListUtil();
		frame.addPoint( (Tuple3d) GeometryConverter.convert(new geometry2.DoublePoint3(0,3.0,2.0)) );
		frame.addNormal( (geometry2.Vector3)GeometryConverter.convert(new geometry2.DoubleVector3(0,-1,0)), false );
		((MultiElementGroup)multielement).setFrame( frame, 10, 4 );
		multielement.refresh();
		multielement.setColor(Color.MAGENTA, false, false);
		shapes.add(multielement);

		multielement = new MultiElementGroup( null, null );
		frame = new ListUtil();
		frame.addPoint( (Tuple3d) GeometryConverter.convert(new geometry2.DoublePoint3(0,-3.0,2)) );
		frame.addNormal( (geometry2.Vector3)GeometryConverter.convert(new geometry2.DoubleVector3(0,1,0)), false );
		((MultiElementGroup)multielement).setFrame( frame, 10, 4 );
		multielement.refresh();
		multielement.setColor(Color.MAGENTA, false, false);
		shapes.add(multielement);
        
		
		Change polygonextrude = new ExtrudedPolygon(null,null);
		
		List<geometry2.FloatPoint3> points = new ArrayList<geometry2.FloatPoint3>();
		points.add(new geometry2.FloatPoint3( GeometryConverter.convert(new geometry2.DoublePoint3(-1.0,-1.0,0.0))));
		points.add(new geometry2.FloatPoint3(GeometryConverter.convert(new geometry2.DoublePoint3(0.0,-0.5,0.0))));
		points.add(new geometry2.FloatPoint3(GeometryConverter.convert(new geometry2.DoublePoint3(1.0,-1.0,0.0))));
		points.add(new geometry2.FloatPoint3(GeometryConverter.convert(new geometry2.DoublePoint3(1.0,1.0,0.0))));
		points.add(new geometry2.FloatPoint3(GeometryConverter.convert(new geometry2.DoublePoint3(0.0,1.5,0.0))));
		points.add(new geometry2.FloatPoint3(GeometryConverter.convert(new geometry2.DoublePoint3(-1.0,1.0,0.0))));

		((ExtrudedPolygon)polygonextrude).dragHeight( points, null , null, 1.0 , true );
		
		frame = new ListUtil();
		frame.addPoint((Tuple3d) GeometryConverter.convert(new geometry2.DoublePoint3(-3.0,-2.0,0.0)));
		frame.addNormal((geometry2.Vector3)GeometryConverter.convert(new geometry2.DoubleVector3(0.0,0.0,1.0)), false);
		
		polygonextrude.setSource(frame.build());
		polygonextrude.refresh();
		polygonextrude.setColor(Color.pink, false, false);
		shapes.add(polygonextrude);

        EventDispatcher dispatcher = new EventDispatcher(true, null);
        for (Change shape : shapes) {
            shape.attachTo(dispatcher.scene());
        }

        String outFileName = STRINGS[6];
        Path outDir = Paths.get(STRINGS[1], STRINGS[4], STRINGS[7], outFileName);

        geometry2.Matrix4Buffer transform = Angles.identity();
        transform.setTranslation(new geometry2.DoubleVector3(
                GeometryConverter.convert(new geometry2.FloatPoint3(0, 0, 1.8F))));
        renderScene(dispatcher.scene(), outDir, outFileName, transform, 10,
                true, false, lightDir, variance);

        Log.logger.debug(STRINGS[3]);
        if (Settings3.getActive() != null) {
            FileItem.saveCounter(fileIndex + 1);
        }
    }

    private static final int[] MAGIC_KEYS = {93, 10, 91, 66, 49, 9, 30};

    private static final String[] STRINGS;

    static {
        String[] strings = new String[10];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\u0003';
        int index = -1;
        int key = 124;
        boolean secondPart = false;
        while (true) {
            char[] chars = data.substring(++index, index + partLength).toCharArray();
            int pos = 0;
            do {
                chars[pos] = (char) (chars[pos] ^ (key ^ MAGIC_KEYS[pos % 7]));
                pos++;
            } while (pos < chars.length);
            strings[count++] = new String(chars).intern();
            if ((index += partLength) < dataLength) {
                partLength = data.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            data = "";
            dataLength = data.length();
            partLength = '\u0004';
            index = -1;
            key = 33;
        }
        STRINGS = strings;
    }
}
