/*
 * Turns a start frame, and optionally an end frame, into points, axes and readable axis texts
 * through the AppContext4 conversion. It then measures how the start-to-end connecting directions
 * line up with the start frame's axes. All the work happens in the constructor, and the public
 * fields hold the result. Fields for any skipped part stay null or zero. The end half is computed
 * only inside the start half, so endValid true implies startValid true.
 */
package unnamed;

import geom.ComplexCoordinate;
import geom.Point32;
import geom.Vector3;
import geom.Vector5;

import org.jogamp.vecmath.Tuple3d;

public class ContactPatch {
    public Point32 startPoint = null;
    public Vector3 startUp = null;
    public Vector3 startSide = null;
    public Vector3 startTangent = null;
    public Point32 leftPoint = null;
    public Point32 rightPoint = null;
    public String startText;
    public String tangentText;
    public Plane startFrame = null;

    public Point32 endPoint = null;
    public Vector3  endUp = null;
    public Vector3 endSide = null;
    public Vector3 endTangent = null;
    public Point32 endLeftPoint = null;
    public Point32 endRightPoint = null;
    public String endUpText;
    public String endTangentText;
    public Plane endFrame = null;

    /**
     * Set true only after every start field is assigned; false means startFrame or the AppContext4
     * argument was null, and all start and end fields keep their defaults.
     */
    public boolean startValid = false;


    // Connecting vectors between start and end and their projections onto the start frame
    public Vector3 axisStart = null;
    public Vector3 leftDirection = null;
    public Vector3 rightDirection = null;

    public double axisStartDot;
    public double axisSideDot;
    public double axisTangentDot;

    public double leftSideDot;
    public double leftUpDot;
    public double leftSideProj;
    public double leftLength;
    public double leftTangentDot;

    public double rightUpDot;
    public double rightSideProj;
    public double rightLength;
    public double rightTangentDot;


    /**
     * True only when both frames and the AppContext4 argument were non-null, so the connecting
     * vectors and every dot field below hold computed values.
     */
    public boolean endValid = false;

    /**
     * Passed as the count argument of CollectionUtil.formatTuple for all four axis texts.
     */
    private static final int SAMPLE_COUNT = 3;
    /**
     * Holds four entries; the constructor uses indexes 2 and 0 for the start texts and 3 and 1 for
     * the end texts.
     */
    private static final String[] LABELS;

    // Decodes the label table from its two encoded blocks
    static {
        String[] decoded = new String[4];
        int count = 0;
        String source = "";
        int sourceLength = source.length();
        int chunkLength = 5;
        int position = -1;
        int key = 55;
        boolean secondBlock = false;
        while (true) {
            position++;
            // Each pass takes chunkLength characters starting one past the previous length
            // character. Each character is XORed with key combined with a mask picked by its
            // position modulo 7, and the result is interned into the next slot. The character just
            // after a chunk gives the next chunk's length.
            char[] chars = source.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 111;
                        break;
                    case 1:
                        mask = 120;
                        break;
                    case 2:
                        mask = 98;
                        break;
                    case 3:
                        mask = 82;
                        break;
                    case 4:
                        mask = 92;
                        break;
                    case 5:
                        mask = 74;
                        break;
                    default:
                        mask = 55;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < sourceLength) {
                chunkLength = source.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            // Once the first block is used up, the same walk restarts on the second block with its
            // own key and starting length; finishing the second block ends the loop.
            secondBlock = true;
            source = "";
            sourceLength = source.length();
            chunkLength = 5;
            position = -1;
            key = 41;
        }
        LABELS = decoded;
    }

    public ContactPatch(Plane startFrame, Plane endFrame, double width, AppContext4 newFrame) {
        if (!(startFrame == null || newFrame == null)) {
            startPoint = newFrame.convert(startFrame.getOrigin(), true);
            startUp = newFrame.convertDirection(startFrame.getAxisXd(), true);
            startSide = newFrame.convertDirection(startFrame.getAxisYd(), true);

            // A fresh Plane is built from the converted origin and axes, so startTangent comes
            // from the converted frame rather than from the caller's startFrame.
            this.startFrame = new Plane();
            this.startFrame.setOrigin((Tuple3d) startPoint);
            this.startFrame.setAxes(startUp, startSide, false,false);
            startTangent = this.startFrame.getAxisZd();

            // The edge points are offset by plus and minus half the width along startUp; with
            // width 4, the values passed are 2.0 and -2.0.
            leftPoint = new Point32(VectorMath.offset(startPoint, startUp, 0.5 * width));
            rightPoint = new Point32(VectorMath.offset(startPoint, startUp, -0.5 * width));

            String upStr = CollectionUtil.formatTuple(startUp, ContactPatch.SAMPLE_COUNT);
            startText = LABELS[2] + upStr;

            String tangentStr = CollectionUtil.formatTuple(startTangent, ContactPatch.SAMPLE_COUNT);
            tangentText = LABELS[0] + tangentStr;

            startValid = true;

            if (endFrame != null) {
                endPoint = newFrame.convert(endFrame.getOrigin(), true);
                endUp = newFrame.convertDirection(endFrame.getAxisXd(), true);
                endSide = newFrame.convertDirection(endFrame.getAxisYd(), true);

                this.endFrame = new Plane();
                this.endFrame.setOrigin((Tuple3d) endPoint);
                this.endFrame.setAxes(endUp, endSide, false,false);
                endTangent = this.endFrame.getAxisZd();

                endLeftPoint = new Point32(VectorMath.offset(endPoint, endUp, 0.5*width));
                endRightPoint = new Point32(VectorMath.offset(endPoint, endUp, -0.5*width));

                // axisStart, leftDirection and rightDirection are unit vectors between matching
                // start and end points, so the dot products below are cosines against each start
                // axis wherever those axes have unit length.
                axisStart = VectorMath.unitVector((ComplexCoordinate) startPoint, (ComplexCoordinate) endPoint);
                leftDirection = VectorMath.unitVector((ComplexCoordinate) leftPoint, (ComplexCoordinate) endLeftPoint);
                rightDirection =  VectorMath.unitVector((ComplexCoordinate) rightPoint, (ComplexCoordinate) endRightPoint);

                axisStartDot = VectorMath.dot3((Vector5) axisStart, (Vector5) startUp);
                axisSideDot  = VectorMath.dot3((Vector5) axisStart, (Vector5) startSide);
                axisTangentDot = VectorMath.dot3((Vector5) axisStart, (Vector5) startTangent);

                leftUpDot = VectorMath.dot3((Vector5) leftDirection, (Vector5) startUp);
                leftSideProj = VectorMath.dot3((Vector5) leftDirection, (Vector5) startSide);
                // leftLength is the size of leftDirection's part in the up/side plane of the start
                // frame; for example, leftUpDot 0.3 and leftSideProj 0.4 give 0.5.
                leftLength = Math.sqrt(leftUpDot*leftUpDot + leftSideProj*leftSideProj);
                leftTangentDot = VectorMath.dot3((Vector5) leftDirection, (Vector5) startTangent);

                rightUpDot = VectorMath.dot3((Vector5) rightDirection, (Vector5) startUp);
                rightSideProj = VectorMath.dot3((Vector5) rightDirection, (Vector5) startSide);
                rightLength = Math.sqrt(rightUpDot*rightUpDot + rightSideProj*rightSideProj);
                rightTangentDot = VectorMath.dot3((Vector5) rightDirection, (Vector5) startTangent);

                // leftSideDot is computed from axisStart's up and side dots, not from
                // leftDirection; axisStartDot 0.6 and axisSideDot 0.8 give 1.0.
                leftSideDot = Math.sqrt(axisStartDot*axisStartDot + axisSideDot*axisSideDot);

                upStr = CollectionUtil.formatTuple(endUp, ContactPatch.SAMPLE_COUNT);
                endUpText = LABELS[3] + upStr;

                tangentStr = CollectionUtil.formatTuple(endTangent, ContactPatch.SAMPLE_COUNT);
                endTangentText = LABELS[1] + tangentStr;

                endValid = true;
            }
        }
    }
}
