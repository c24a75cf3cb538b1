package unnamed;

import annotations.NonNull;

import geometry.Point32;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SamplePoint {
    private Frame2 frame;
    public double x;
    public double y;
    public double radius;
    public SampleScore metric;
    public List<Integer> indices;
    public Object payload;
    public List<Vertex> items;

    public Frame2 getFrame()
    {
        return this.frame;
    }
    public void setFrame(Frame2 value)
    {
        this.frame = value;
    }

    private static final String[] labels;

    static {
        String[] decoded = new String[14];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char partLength = '\u0004';
        int pos = -1;
        int key = 108;
        boolean lastBlock = false;
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + partLength).toCharArray();
            // each character is masked with the block key and a position-dependent value
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 56;
                        break;
                    case 1:
                        mask = 46;
                        break;
                    case 2:
                        mask = 126;
                        break;
                    case 3:
                        mask = 81;
                        break;
                    case 4:
                        mask = 124;
                        break;
                    case 5:
                        mask = 74;
                        break;
                    default:
                        mask = 27;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < length) {
                partLength = encoded.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            length = encoded.length();
            partLength = '\u0002';
            pos = -1;
            key = 11;
            lastBlock = true;
        }
        labels = decoded;
    }

    public SamplePoint(Frame2 frame, double x, double y, double radius, List<Integer> indices, SampleScore metric)
    {
        this.x = x;
        this.y = y;
        this.radius = radius;
        this.metric = metric;
        this.setFrame(frame);
        this.indices = indices;
    }

    public double getX() {
        return this.frame == null ? this.x : this.frame.mapX(this.x, this.y, 0.0);
    }

    public double getY() {
        return this.frame == null ? this.y : this.frame.mapY(this.x, this.y, 0.0);
    }

    public double getZ() {
        return this.frame == null ? 0.0 : this.frame.mapZ(this.x, this.y, 0.0);
    }

    public Point32 toVector()
    {
        return new Point32(this.getX(), this.getY(), this.getZ());
    }

    public void resolveItems(List<Vertex> data)
    {
        this.items = new ArrayList<>();
        for(Integer idx : this.indices)
        {
            this.items.add(data.get(idx));
        }
    }

    @Override
    public String toString()
    {
        String rStr = String.format(Locale.US, labels[2], this.radius);
        String ixStr = String.format(Locale.US, labels[0], this.x);
        String iyStr = String.format(Locale.US, labels[0], this.y);
        String xStr = String.format(Locale.US, labels[0], this.getX());
        String yStr = String.format(Locale.US, labels[0], this.getY());
        String zStr = String.format(Locale.US, labels[0], this.getZ());

        String posStr = labels[8];
        if(this.frame != null)
        {
            Vector3 pos = this.frame.getPosition();
            String xfStr = String.format(Locale.US, labels[0], pos.x);
            String yfStr = String.format(Locale.US, labels[0], pos.y);
            String zfStr = String.format(Locale.US, labels[0], pos.z);
            posStr = labels[5] + xfStr + " " + yfStr + " " + zfStr;
        }

        String mvStr = labels[7];
        String mlStr = labels[6];

        if(this.metric != null)
        {
            String mStr = String.format(Locale.US, labels[11], this.metric.getValue());
            mvStr = labels[1] + mStr;

            int ml = this.metric.getLevel();
            mlStr = labels[9] + ml;
        }

        return labels[4] + rStr + labels[3] + ixStr + " " + iyStr + labels[10] + xStr + " " + yStr + " " + zStr + labels[13] + posStr + labels[12] + mvStr + labels[12] + mlStr;
    }

    public boolean isSimilarTo(@NonNull SamplePoint other, double maxDistanceRatio)
    {
        SamplePoint better = SamplePoint.pickBetter(this, other);        
        double r = better != null ? better.radius : Math.max(this.radius, other.radius);        
        double rDiff = Math.abs(this.radius - other.radius);
        if(rDiff > maxDistanceRatio * r)
        {
            return false;
        }

        double v = VectorMath.distance(this.getX(), this.getY(), this.getZ(), other.getX(), other.getY(), other.getZ());

        if(v > maxDistanceRatio * r)
        {
            return false;
        }

        return true;
    }

    public static SamplePoint pickBetter(@NonNull SamplePoint p0, @NonNull SamplePoint p1)
    {
        int ic0 = !CollectionUtils.isNullOrEmpty(p0.indices) ? p0.indices.size() : 0;

        int ic1 = !CollectionUtils.isNullOrEmpty(p1.indices) ? p1.indices.size() : 0;

        if(ic1 == ic0)
        {
            return null;
        }

        if(ic1 > ic0)
        {
            return p1;
        }

        return p0;
    }

    public static SamplePoint pickBest(@NonNull List<SamplePoint> points)
    {
        if(CollectionUtils.isNullOrEmpty(points))
        {
            return null;
        }

        boolean picked = false;
        SamplePoint top = points.get(0);
        for(int i = 1; i < points.size(); i++)
        {
            SamplePoint current = points.get(i);
            SamplePoint better = SamplePoint.pickBetter(top, current);
            if(better == null)
            {
                continue;
            }

            picked = true;
            top = better;
        }

        return picked ? top : null;
    }
}
