package unnamed;

import app.image.ColorProfile;
import app.image.ExportMode;
import app.image.FileFormat;
import app.image.ImageUtils;
import geometry.Direction;
import geometry.FloatVector3;
import geometry.MutablePoint4f;
import geometry.Point32;
import geometry.Point3f;
import geometry.Transform;
import geometry.Vector3;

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
    private static final String[] STRINGS;
    private static final int BASE_RESOLUTION = 512;

    static {
        // Decodes the obfuscated string table, which is stored in two packed blocks.
        String[] decoded = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0003';
        int position = -1;
        int key = 104;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 73;
                        break;
                    case 1:
                        mask = 102;
                        break;
                    case 2:
                        mask = 70;
                        break;
                    case 3:
                        mask = 79;
                        break;
                    case 4:
                        mask = 54;
                        break;
                    case 5:
                        mask = 108;
                        break;
                    default:
                        mask = 93;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
            } else if (lastBlock) {
                break;
            } else {
                packed = "";
                packedLength = packed.length();
                chunkLength = '\b';
                position = -1;
                key = 105;
                lastBlock = true;
            }
        }
        STRINGS = decoded;
    }

    private static void renderScene(RenderScene dataSource4, Path background, String frame, Transform paramView, int tpr, boolean useHalfs, boolean renderNormals, Vector3 lightColor, double exposure) {
        int currentFrame = DataSource4.currentFrame();
        int nCol = 512 * tpr;
        int nRow = nCol / 2;
        double viewRoll = -1.57D;
        Transform orientation = null;
        if(paramView != null) {
            orientation = new Transform(paramView);
            orientation.invert();
        }
        Point32 eye = new Point32();
        if(paramView != null) {
            paramView.transform(eye);
        }

        SampleBuffer buf = new SampleBuffer();
        int nrPixels = nCol * nRow;
        List<MutablePoint4f> points = new ArrayList<>();
        buf.height = nRow;
        buf.width = nCol;
        buf.outHeight = nRow;
        buf.outWidth = nCol;
        buf.cols = new int[nrPixels];
        buf.rows = new int[nrPixels];
        buf.shade = buf.shadeByte = new byte[nrPixels];
        buf.argb = buf.argbCopy = new int[nrPixels];
        buf.order = new int[nrPixels];
        buf.hit = new boolean[nrPixels];
        buf.kernel = GridFactory.create(nRow, viewRoll);
        buf.rowOrder = new int[nrPixels];
        int i = 0;
        while(true) {
            if(i < nCol) {
                buf.rowOrder[i] = nRow;
                ++i;
            } else {
                double roll = 3.141592653589793D;
                double yaw = 1.5707963267948966D;
                double dxPerPixel = roll * 2.0D / (double)nCol;
                double dyPerPixel = roll / (double)nRow;
                FloatVector3 tempDir = new FloatVector3();
                Vector3 rayDir = new Vector3();
                Point3f collisionPoint = new Point3f();
                DoubleSupplier jitterX;
                if(useHalfs && currentFrame == 0) {
                    if(renderNormals) {
                        jitterX = () -> Math.random();
                    } else {
                        jitterX = () -> 0.5D;
                    }
                } else {
                    jitterX = () -> 0.0D;
                }

                int row = 0;

                while(row < nRow) {
                    if(row % 100 == 0) {
                        System.out.println(STRINGS[6] + row);
                    }

                    for(int col = 0; col < nCol; ++col) {
                        int index = col + nCol * row;
                        double x = (double)col + jitterX.getAsDouble();
                        double y = (double)row + jitterX.getAsDouble();
                        GeoProjection.applyOrientation(x, y, nCol, nRow, tempDir);
                        rayDir.set(tempDir);
                        if(paramView != null) {
                            paramView.transform(rayDir);
                        }
                        double closest = Double.POSITIVE_INFINITY;
                        Pixel bp = null;
                        int rgb = 0;

                        // Keep the nearest intersection along the ray.
                        for(CacheEntry2 stoneShape : dataSource4.pick(eye, rayDir, null)) {
                            if(!(stoneShape instanceof BaseSolid) && currentFrame == 0) {
                                continue;
                            }

                            BaseSolid solid = (BaseSolid)stoneShape;
                            Pixel intersection = solid instanceof ShapeBase shape ? shape.intersectRay(eye, rayDir) : null;
                            if(intersection == null) {
                                continue;
                            }

                            double distance = eye.distance(intersection.getPosition());
                            if(bp == null || distance < closest) {
                                closest = distance;
                                bp = intersection;
                            }
                        }

                        boolean hit = false;
                        if(bp != null) {
                            collisionPoint.set(0.0F, 0.0F, 0.0F);
                            hit = true;
                            collisionPoint.set(bp.getPosition());

                            if(orientation != null) {
                                orientation.transform(collisionPoint);
                            }

                            Vector3 normal = null;
                            FloatVector3 normF = bp.getNormal();
                            if(normF != null) {
                                normal = new Vector3(normF);
                            }

                            Vector3 viewDir = tempDir != null?new Vector3(tempDir):null;

                            rgb = ColorUtil.shade(bp.getColor(), normal, lightColor, viewDir).getRGB();

                            points.add(new MutablePoint4f(collisionPoint.x, collisionPoint.y, collisionPoint.z, rgb));
                        }

                        buf.cols[index] = col;
                        buf.rows[index] = row;
                        if(hit) {
                            buf.shadeByte[index] = (byte) ImageUtil.toByteValue(rgb);
                            buf.argbCopy[index] = rgb;
                            buf.hit[index] = hit;
                            if(currentFrame != 0) {
                                buf.shadeByte[index] = 0;
                                buf.argbCopy[index] = 0;
                                buf.hit[index] = hit;
                            }
                        } else {
                            buf.shadeByte[index] = 0;
                            buf.argbCopy[index] = 0;
                            buf.hit[index] = hit;
                        }
                    }

                    ++row;
                }

                Dimension size = new Dimension(nCol, nRow);
                Dimension size2 = new Dimension(nCol, nRow);
                final Date date = new Date();
                final Transform viewCopy = CoordinateConverter.copyOf(paramView);

                FrameRenderer.renderFrame(0, JobType.SCAN, background.resolve(frame + STRINGS[3]), frame, viewCopy, size, size2,
                        tpr, 0, viewRoll, 0, true, "", STRINGS[1], 0, 128, 255, "", "",
                        0, "", date, null, PixelFormat.PTXRGBBW, "", FileFormat.FORMAT_V1, new PropertyFile());
                new Postprocessor();

                Postprocessor.apply(taskState -> {}, 0.0, 0.0, null, 0.0f, buf, tpr, viewRoll, background.resolve(STRINGS[7]), frame, false, 0, true, false, 255, false, null);

                final float compression = 0.0f;
                ImageUtils.renderAndSave(null, compression, points, background.resolve(STRINGS[2]).resolve(frame).toString(), "", nCol, false, ExportMode.DEFAULT, ColorProfile.STANDARD);
                return;
            }
        }
    }

    public static void main(String[] args) {
        Vector3 lightColor = CoordinateConverter.convert(new Vector3(0.5D, 0.1D, -0.5D));
        lightColor.normalize();

        double exposure = 0.2D;

        List<BaseSolid> shapes = new ArrayList<>();

        BaseSolid stones2 = new Sphere2(null, null);
        ((Sphere2)stones2).setCenter(CoordinateConverter.convert(new Point3f(5.0F, 0.0F, 0.0F)), null, false);
        ((Sphere2)stones2).setRadius(1.1D, false);
        stones2.rebuild();
        stones2.setColor(Color.RED, false, false);
        shapes.add(stones2);

        BaseSolid cylinder2 = new Cylinder(null, null);
        ((Cylinder)cylinder2).setEndpoints(CoordinateConverter.convert(new Point32(5.0D, 1.0D, -2.0D)), CoordinateConverter.convert(new Point32(5.0D, 1.0D, 2.0D)), 1.0D);
        cylinder2.rebuild();
        cylinder2.setColor(Color.GREEN, false, false);
        shapes.add(cylinder2);

        Frame2 origin2 = new Frame2();
        origin2.setOrigin((Tuple3f) CoordinateConverter.convert(new Point3f(0.0F, 1.0F, 1.0F)));
        BaseSolid stones3 = Geometry3.create(origin2, null, 0.5D, 0.2D, 0.5D, "", -1.0F, false, false, false, false, false);
        stones3.setColor(Color.BLUE, false, false);

        int currentFrame = DataSource4.currentFrame();
        shapes.add(stones3);

        BaseSolid rect3 = new Rectangle2(null, null);
        Frame2 framex = new Frame2();
        framex.setOrigin((Tuple3d) CoordinateConverter.convert(new Point32(0.0D, 0.0D, 0.0D)));
        framex.setAxes(CoordinateConverter.convert(new Vector3(1.0D, 0.0D, 0.0D)), CoordinateConverter.convert(new Vector3(0.0D, 1.0D, 0.0D)), false, false);
        ((Rectangle2)rect3).setSize(framex, 100.0D, 100.0D);
        rect3.rebuild();
        rect3.setColor(Color.YELLOW, false, false);
        shapes.add(rect3);

        BaseSolid rect = new Rectangle2(null, null);
        Frame2 origin = new Frame2();
        origin.setOrigin((Tuple3d) CoordinateConverter.convert(new Point32(5.0D, 0.0D, 2.0D)));
        origin.setDirection(CoordinateConverter.convert(new Vector3(-1.0D, 0.0D, 0.0D)), false);
        ((Rectangle2)rect).setSize(origin, 10.0D, 4.0D);
        rect.rebuild();
        rect.setColor(Color.MAGENTA, false, false);

        shapes.add(rect);

        BaseSolid rect1 = new Rectangle2(null, null);
        Frame2 origin1 = new Frame2();
        origin1.setOrigin((Tuple3d) CoordinateConverter.convert(new Point32(-5.0D, 0.0D, 2.0D)));
        origin1.setDirection(CoordinateConverter.convert(new Vector3(1.0D, 0.0D, 0.0D)), false);
        ((Rectangle2)rect1).setSize(origin1, 10.0D, 4.0D);
        rect1.rebuild();
        rect1.setColor(Color.MAGENTA, false, false);
        shapes.add(rect1);

        BaseSolid rect2 = new Rectangle2(null, null);
        Frame2 origin2x = new Frame2();
        origin2x.setOrigin((Tuple3d) CoordinateConverter.convert(new Point32(0.0D, 3.0D, 2.0D)));
        origin2x.setDirection(CoordinateConverter.convert(new Vector3(0.0D, -1.0D, 0.0D)), false);
        ((Rectangle2)rect2).setSize(origin2x, 10.0D, 4.0D);
        rect2.rebuild();
        rect2.setColor(Color.MAGENTA, false, false);
        shapes.add(rect2);

        BaseSolid rect2not = new Rectangle2(null, null);
        Frame2 origin2not = new Frame2();
        origin2not.setOrigin((Tuple3d) CoordinateConverter.convert(new Point32(0.0D, -3.0D, 2.0D)));
        origin2not.setDirection(CoordinateConverter.convert(new Vector3(0.0D, 1.0D, 0.0D)), false);
        ((Rectangle2)rect2not).setSize(origin2not, 10.0D, 4.0D);
        rect2not.rebuild();
        rect2not.setColor(Color.MAGENTA, false, false);
        shapes.add(rect2not);

        BaseSolid extrudedShape = new ExtrudedShape(null, null);

        List<Point3f> baseSection = new ArrayList<>();

        baseSection.add(new Point3f(CoordinateConverter.convert(new Point32(-1.0D, -1.0D, 0.0D))));
        baseSection.add(new Point3f(CoordinateConverter.convert(new Point32(0.0D, -0.5D, 0.0D))));
        baseSection.add(new Point3f(CoordinateConverter.convert(new Point32(1.0D, -1.0D, 0.0D))));
        baseSection.add(new Point3f(CoordinateConverter.convert(new Point32(1.0D, 1.0D, 0.0D))));
        baseSection.add(new Point3f(CoordinateConverter.convert(new Point32(0.0D, 1.5D, 0.0D))));
        baseSection.add(new Point3f(CoordinateConverter.convert(new Point32(-1.0D, 1.0D, 0.0D))));

        ((ExtrudedShape)extrudedShape).setFromBase(baseSection, null, null, 1.0D, true);

        Frame2 baseFrame = new Frame2();
        baseFrame.setOrigin((Tuple3d) CoordinateConverter.convert(new Point32(-3.0D, -2.0D, 0.0D)));
        baseFrame.setDirection(CoordinateConverter.convert(new Vector3(0.0D, 0.0D, 1.0D)), false);
        extrudedShape.setPlacement(baseFrame.build());

        extrudedShape.rebuild();

        extrudedShape.setColor(Color.pink, false, false);

        shapes.add(extrudedShape);

        ProjectData project = new ProjectData(true, null);

        for(BaseSolid shape : shapes) {
            shape.render(project.getScene());
        }

        String fname = STRINGS[5];

        String str = STRINGS[0];

        Path outputDir = Paths.get(STRINGS[9], str, STRINGS[8], fname);

        Transform viewPoint = MatrixFactory.identity();
        viewPoint.setTranslation(new Vector3(CoordinateConverter.convert(new Point3f(0.0F, 0.0F, 1.8F))));
        renderScene(project.getScene(), outputDir, fname, viewPoint, 10, true, false, lightColor, exposure);
        Log.logger.debug(STRINGS[4]);
        if(Settings4.getActive() != null) {
            ++currentFrame;
            DataSource4.setCurrentFrame(currentFrame);
        }
    }
}
