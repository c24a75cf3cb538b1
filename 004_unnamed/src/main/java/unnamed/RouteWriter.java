package unnamed;

import geometry.DoubleMatrix4;
import geometry.DoublePoint3;
import geometry.FloatPoint3;
import geometry.Matrix2;
import geometry.Point22;
import geometry.Point23;
import geometry.Scratch;

import annotations.Bindable;
import annotations.NotNull;

import lombok.Getter;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RouteWriter extends Entry implements Comparable<RouteWriter>
{
    /*
    Class fields
     */
    private Document2 content;
    private String contentName = "";
    private Route schedule;
    private Element5 location;

    // sampling fields
    public static final long SAMPLE_INTERVAL = 10L;
    private List<Matrix2> samples;
    private boolean sampled;


    /*
    Nested children
     */
    @Getter private ArrayList<RouteWriter> children;

    /*
    Parent reference
     */
    private RouteWriter parent;

    private DoubleMatrix4 relativeTransform;
    private DoubleMatrix4 baseTransform;
    private DoubleMatrix4 pivotTransform;
    private Layer3 dependency;
    private PropertyBag parentStateMap;

    // overall placement
    @Getter
    private Matrix2 placement;

    // custom transform
    private Matrix2 customTransform;

    private long startTime;
    private long endTime;

    private PropertyBag stateMap;

    // flag track
    private boolean critical;

    // durations
    private long duration;

    private TaskParams extras;

    // activation state track
    private boolean wasActive;

    // items that belong to this layer
    private ArrayList<Layer3> items;
    private boolean[] flagBuffer;

    // conditions to render
    private ArrayList<RecordEntry> conditions;

    // annotations
    private ArrayList<Reservation> annotations;

    private int level;

    // the attributes of the document the task was made for
    private AttributeMap attributes = new AttributeMap();

    private static final String[] STRINGS;

    // decodes the string table
    static
    {
        String[] table = new String[55];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        char chunkLength = '\u000f';
        int offset = -1;
        outer:
        while (true)
        {
            int seed = 121;
            offset++;
            String chunk = blob.substring(offset, offset + chunkLength);
            int pass = -1;
            while (true)
            {
                int stage = pass;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int key = seed;
                int decoded;
                if (charCount <= 1)
                {
                    decoded = 0;
                }
                else
                {
                    decoded = 1;
                }
                while (true)
                {
                    if (decoded != 0)
                    {
                        if (charCount <= index)
                        {
                            String value = new String(chars).intern();
                            switch (stage)
                            {
                                case 0:
                                    table[count++] = value;
                                    if ((offset += chunkLength) < blobLength)
                                    {
                                        chunkLength = blob.charAt(offset);
                                        break;
                                    }
                                    STRINGS = table;
                                    break outer;
                                default:
                                    table[count++] = value;
                                    if ((offset += chunkLength) < blobLength)
                                    {
                                        chunkLength = blob.charAt(offset);
                                        continue outer;
                                    }
                                    blob = "";
                                    blobLength = "".length();
                                    chunkLength = '\u001d';
                                    offset = -1;
                                    break;
                            }
                            seed = 90;
                            offset++;
                            chunk = blob.substring(offset, offset + chunkLength);
                            pass = 0;
                            break;
                        }
                        decoded = 0;
                        continue;
                    }
                    int xorKey = key;
                    int pos = index;
                    while (true)
                    {
                        char original = chars[pos];
                        int mask;
                        switch (index % 7)
                        {
                            case 0:
                                mask = 90;
                                break;
                            case 1:
                                mask = 66;
                                break;
                            case 2:
                                mask = 67;
                                break;
                            case 3:
                                mask = 121;
                                break;
                            case 4:
                                mask = 113;
                                break;
                            case 5:
                                mask = 69;
                                break;
                            default:
                                mask = 66;
                                break;
                        }
                        chars[pos] = (char)(original ^ (xorKey ^ mask));
                        index++;
                        if (key != 0)
                        {
                            decoded = 1;
                            break;
                        }
                        xorKey = key;
                        pos = key;
                    }
                }
            }
        }
    }


    /*
    ---------------------------
    Getter and setter functions
    ---------------------------
     */
    public Document2 getContent()
    {
        return this.content;
    }

    public void setContent(Document2 content)
    {
        this.content = content;
    }

    // the object the route moves is its content
    public void setOrigin(SceneEntity origin)
    {
        this.content = (Document2) origin;
    }

    // the track the task is filed in
    public Entry getGroup()
    {
        return this.getRoot();
    }

    @Bindable
    // the entry's label: its name, as initialize(duration, label, ...) sets it (004 KeyframePropertiesPanel:250)
    public String getLabel()
    {
        return this.getName();
    }

    // the entry's first key-frame, whose label and time head its row in the key-frame editor; null without one (GUESS: the
    // first of its schedule's); the mode and comment texts are that key-frame's, the target text the name of the content moved
    public Measurement getTiming()
    {
        return (this.schedule != null && !this.schedule.getKeyframes().isEmpty()) ? this.schedule.getKeyframes().get(0) : null;
    }

    public String getModeText()
    {
        Measurement timing = this.getTiming();
        return (timing != null) ? timing.getType() : null;
    }

    public String getTargetText()
    {
        return this.contentName;
    }

    public String getCommentText()
    {
        Measurement timing = this.getTiming();
        return (timing != null) ? timing.getComment() : null;
    }

    // the entry's category: the entry it is filed under, as 002 ChildItem.getCategory answers its folder (GUESS: a top-level
    // entry is its own)
    public RouteWriter getCategory()
    {
        return (this.parent != null) ? this.parent : this;
    }

    // the entry's state as the link dialog lists it: whether its content was active at the last update
    public enum Status
    {
        ACTIVE, INACTIVE;

        public String getText()
        {
            return this.name();
        }
    }

    public Status getStatus()
    {
        return this.wasActive ? Status.ACTIVE : Status.INACTIVE;
    }

    // the item the entry moves: its content, as initialize(..., item, ...) sets it (004 KeyframePropertiesPanel:138,494)
    public Document2 getItem()
    {
        return this.getContent();
    }

    // the entries this one follows: its predecessors, the milestones initialize links it to (004 KeyframePropertiesPanel)
    public List<Entry> getDependencies()
    {
        return this.getPredecessors();
    }

    // the same entries as getDependencies(): NodeLinkDialog lists them (it is opened on an entry that has some)
    public List<Entry> getLinks()
    {
        return this.getPredecessors();
    }

    public String getContentName()
    {
        return (this.content != null) ? this.content.getName() : this.contentName;
    }

    public void setContentName(String contentName)
    {
        this.contentName = contentName;
    }

    public long getStartTime()
    {
        return this.startTime;
    }

    public long getEndTime()
    {
        return this.endTime;
    }

    @Bindable
    public String getTypeLabel()
    {
        return this.critical ? STRINGS[7] : STRINGS[8];
    }

    public Route getSchedule()
    {
        return this.schedule;
    }

    public void setSchedule(Route schedule)
    {
        this.schedule = schedule;
    }

    @Bindable
    public String getScheduleName()
    {
        return (this.schedule != null) ? this.schedule.getName() : "";
    }

    public int getLevel()
    {
        return this.level;
    }

    /*
    Detaches this task from the children of its current parent before setting the new one
     */
    public void setParent(RouteWriter parent)
    {
        if ((this.parent != null) && (this.parent.getChildren() != null))
        {
            this.parent.getChildren().remove(this);
        }

        this.parent = parent;
    }

    // the task this one is filed under, as ChildNodeUtil names it
    public void setParentItem(RouteWriter parent)
    {
        setParent(parent);
    }

    public void addTask(RouteWriter task)
    {
        if (this.children == null)
        {
            this.children = new ArrayList<>();
        }
        this.children.add(task);
    }

    public void setRelativeTransform(DoubleMatrix4 relativeTransform)
    {
        this.relativeTransform = relativeTransform;
    }

    public void setBaseTransform(DoubleMatrix4 baseTransform)
    {
        this.baseTransform = baseTransform;
    }


    public void setPivotTransform(DoubleMatrix4 pivotTransform)
    {
        this.pivotTransform = pivotTransform;
    }


    public void setDependency(Layer3 dependency)
    {
        this.dependency = dependency;
    }


    public ArrayList<Layer3> getItems()
    {
        return this.items;
    }

    public Layer3 findItem(String uuid)
    {
        for (Layer3 item : this.items)
        {
            if (item.getId().equals(uuid))
            {
                return item;
            }
        }

        return null;
    }


    public ArrayList<RecordEntry> getConditions()
    {
        return this.conditions;
    }


    public ArrayList<Reservation> getAnnotations()
    {
        return this.annotations;
    }


    @Bindable
    public String getDescription()
    {
        return "";
    }


    @Override
    public Calendar getEndCalendar()
    {
        long offset = (this.schedule != null) ? this.schedule.getOffset() : 0L;
        long baseTime = (this.startDate != null) ? this.startDate.getTimeInMillis() : 0L;
        this.endDate.setTimeInMillis(baseTime + offset);
        return this.endDate;
    }


    public long getDuration()
    {
        return this.duration;
    }


    public void setDuration(long duration)
    {
        this.duration = duration;

        // recompute the times
        this.updateTimes();
    }


    public void addDuration(long delta)
    {
        this.duration += delta;
        this.updateTimes();
    }


    public String getDurationText()
    {
        return DurationFormatter.formatDuration(this.duration);
    }


    public void setPlacement(Matrix2 offset)
    {
        this.offset = offset;
        this.updateTransform();
    }


    public void updateTransform()
    {
        this.localTransform = (this.container != null) ? new Matrix2(this.container.getTransform()) : Matrices.floatIdentity();

        // apply offset
        if (this.offset != null)
        {
            this.localTransform.mul(this.offset);
        }
    }


    public TimeRange getParentRange()
    {
        return (this.container != null) ? this.container.getTimeRange() : null;
    }


    public boolean isCritical()
    {
        return this.critical;
    }

    public void setCritical(boolean critical)
    {
        this.critical = critical;
    }


    public void setStateMap(PropertyBag stateMap)
    {
        this.stateMap = stateMap;
    }


    public PropertyBag getStateMap()
    {
        return this.stateMap;
    }


    public void setAttributes(AttributeMap attributes)
    {
        this.attributes = attributes;
    }


    public String getProperty(String key)
    {
        return this.attributes.getProperty(key);
    }


    public Object getAttribute(String key)
    {
        return this.attributes.get(key);
    }


    public void setPlacementTransform(@NotNull Matrix2 placement)
    {
        this.placement = placement;
    }


    public DoubleMatrix4 getPlacementMatrix()
    {
        return (this.placement == null) ? null : new DoubleMatrix4(this.placement);
    }


    public void setParentStateMap(PropertyBag propertyBag)
    {
        this.parentStateMap = propertyBag;
    }


    public void refreshCustomTransform()
    {
        if (this.customTransform == null)
        {
            return;
        }

        // Log the process
        Log.logger.debug(STRINGS[35]);

        if (this.getContent() instanceof Item2)
        {
            // get the callback
            Item2 callback = (Item2)this.getContent();

            // a point instance is required
            FloatPoint3 point = new FloatPoint3();
            this.customTransform.transform(point);

            // utilize the callback to create the state map
            this.stateMap = callback.createStateMap(callback.getStateMap(), point);
        }
        else
        {
            // otherwise, set the matrix directly
            this.stateMap = new PropertyBag();
            this.stateMap.put(STRINGS[16], this.customTransform);
        }
    }


    // shows the object placed by the given transform; without one, puts it back where the state map places it
    public static void preview(SceneEntity object, DoubleMatrix4 transform, PropertyBag stateMap)
    {
        if (object == null)
        {
            return;
        }
        Document2 content = (Document2) object;
        Matrix2 placed = (transform == null) ? resolveTransform(stateMap, content) : null;
        if ((transform == null) && (placed == null))
        {
            return;
        }
        applyTransform(content, (transform != null) ? transform : new DoubleMatrix4(placed), stateMap);
    }


    @Deprecated
    public static Matrix2 resolveTransform(PropertyBag stateMap, Document2 content)
    {
        if (stateMap == null)
        {
            return null;
        }

        Matrix2 m = null;

        if ((content instanceof CacheEntry) || (content instanceof RenderContext))
        {
            m = new Matrix2((Matrix2)stateMap.get(STRINGS[5]));
        }
        else
        {
            // otherwise take the first nested state map
            Set entries = stateMap.getEntries();

            if (entries.size() > 1)
            {
                Log.logger.error(STRINGS[32]);
            }

            Iterator iterator = entries.iterator();

            if (iterator.hasNext())
            {
                // create a local copy
                PropertyBag value = (PropertyBag)((Map.Entry)iterator.next()).getValue();
                m = new Matrix2((Matrix2)value.get(STRINGS[16]));
            }
        }

        return m;
    }


    public void setLocation(@NotNull Element5 location)
    {
        this.location = location;
    }


    public boolean hasLocation()
    {
        return (this.location != null) ? true : false;
    }


    @Bindable
    public String getLocationName()
    {
        return (this.location != null) ? this.location.getName() : "";
    }


    public DoublePoint3 getLocationPoint()
    {
        if (this.location == null)
        {
            return new DoublePoint3();
        }

        // pull the document
        Document2 content = this.content;

        // get double point3 instance
        return new DoublePoint3(this.location.getPosition(content));
    }


    public TaskParams getExtras()
    {
        return this.extras;
    }

    /*
    -------------------------
    Constructors and builders
    -------------------------
     */
    public RouteWriter(Entry parent)
    {
        super(parent, parent.getLayout());

        this.sampled = false;
        this.samples = null;

        this.startTime = -1L;
        this.endTime = -1L;
        this.schedule = null;
        this.level = -1;
        this.children = new ArrayList<>();
        this.parent = null;
        this.relativeTransform = null;
        this.baseTransform = null;
        this.pivotTransform = null;
        this.dependency = null;
        this.items = new ArrayList<>();

        this.conditions = new ArrayList<>();
        this.annotations = new ArrayList<>();
        this.wasActive = true;
        this.duration = 0L;
        this.critical = false;

        this.customTransform = new Matrix2();

        this.placement = Matrices.floatIdentity();

        this.flagBuffer = new boolean[1];
        this.location = new Element5();
        this.extras = new TaskParams();

        this.flagBuffer[0] = false;
    }


    /*
    Recomputes the start and end times of the task
     */
    public void updateTimes()
    {
        // we need a timeline if we ask for it
        if (this.getParentRange() == null)
        {
            return;
        }

        // sync with it
        this.syncSchedule();
        this.clearSamples();

        Calendar startCalendar = this.getStartCalendar();

        // without predecessors the task starts at the range start, otherwise at the earliest start
        if (this.predecessors.size() == 0)
        {
            startCalendar.setTimeInMillis(this.getParentRange().getStart().getTimeInMillis() + this.getDuration());
        }
        else
        {
            startCalendar.setTimeInMillis(this.getEarliestStart().getTimeInMillis() + this.getDuration());
        }

        // the end time adds the schedule offset
        Route r = this.getSchedule();

        if (r != null)
        {
            Calendar syncTime = this.getEndCalendar();
            syncTime.setTimeInMillis(this.getEarliestStart().getTimeInMillis() + this.getDuration() + r.getOffset());
        }

        this.computeCompletion();

        this.notifyStartChanged(this.getStartCalendar());
        this.notifyEndChanged(this.getEndCalendar());
        this.notifyCompletionChanged(this.computeCompletion());
    }


    @Override
    public boolean setProgress(int y)
    {
        this.y = y;
        return true;
    }


    public boolean checkConflicts()
    {
        // flag track
        boolean hasConflicts = false;

        // clear the messages
        this.messages.clear();

        // we use it conditionally
        if ((this.getParentRange() != null) && (this.container.getMode() == 0))
        {
            // start and end conflict booleans
            boolean hasStartConflict = false;
            boolean hasEndConflict = false;

            // first, check conflict on the start
            if ((this.startDate != null) && (this.getParentRange() != null))
            {
                hasStartConflict =
                (this.startDate.compareTo(this.getParentRange().getStart()) < 0) ? true : false;
            }

            // now, check conflict on the end
            if ((this.getEndCalendar() != null) && (this.getParentRange() != null))
            {
                hasEndConflict =
                (this.getEndCalendar().compareTo(this.getParentRange().getEnd()) > 0) ? true : false;
            }

            Date d;
            String date, error;

            // if the start time is less than timeline start time, then there is a conflict
            if (hasStartConflict)
            {
                // there is a conflict
                hasConflicts = true;

                // compute date
                d = this.startDate.getTime();
                date = DateUtils.formatDateWith(d, STRINGS[2]);

                // other date
                d = this.getParentRange().getStart().getTime();
                String otherDate = DateUtils.formatDateWith(d, STRINGS[27]);
                error = STRINGS[4] + date + STRINGS[36] + otherDate;

                this.messages.add2(STRINGS[17], error);
            }

            // if the end time is after timeline end time, then there is a conflict
            if (hasEndConflict)
            {
                // there is a conflict
                hasConflicts = true;

                d = this.getEndCalendar().getTime();
                String endDate = DateUtils.formatDateWith(d, STRINGS[27]);

                // other date
                d = this.getParentRange().getEnd().getTime();
                String otherDate = DateUtils.formatDateWith(d, STRINGS[27]);
                error = STRINGS[40] + endDate + STRINGS[6] + otherDate;

                this.messages.add2(STRINGS[52], error);
            }
        }

        return hasConflicts;
    }


    @Override
    public boolean drawHeader(boolean drawFlag, Point23 mousePos, Graphics2D graphics,
                              Calendar rangeStart, PaymentPlan paymentPlan, FilterState filters, int width)
    {
        if (this.getLayout() == null)
        {
            return false;
        }

        // intersects with mouse tracker
        boolean intersectsMouse = false;

        // colors
        new Color(0, 0, 200);
        Color regionColor = new Color(0, 0, 200);

        Stroke foreStroke = null;
        BasicStroke backStroke = new BasicStroke(2.0f);

        Composite foreComposite = null;
        Composite backComposite = null;

        AffineTransform lastTransform = new AffineTransform();
        lastTransform.setToIdentity();

        // command region
        Counters counters = this.getLayout();

        int h = counters.rowHeight;
        int w = counters.headerWidth;

        Color color = new Color(255, 255, 255);
        new Color(0, 0, 0);

        Color textColor;

        // orange when marked, red when there are issues
        if (this.marked)
        {
            textColor = new Color(200, 100, 0);
        }
        else if (this.hasIssues())
        {
            textColor = new Color(255, 0, 0);
        }
        else
        {
            textColor = new Color(0, 0, 0);
        }

        int indent = 30;

        // highlight if it is the focused entry
        if (filters.focused == this)
        {
            color = this.enabled ? new Color(200, 200, 200) : new Color(200, 200, 200);
        }

        // attempt to draw it
        if (ShapePainter.drawShape(drawFlag, mousePos, graphics,
        new Point22(indent, this.y), w - indent, h, FillStyle.FILLED, color, regionColor, foreStroke, backStroke,
        foreComposite, backComposite))
        {
            // got it
            intersectsMouse = true;

            filters.current = this;

            if ((filters.eventId == 500) && (filters.button == 1))
            {
                filters.focused = this;
            }
        }


        // draw an icon
        if (drawFlag)
        {
            // text to draw
            String text = "";

            int iconSize = counters.iconSize;
            int iconX = 0;
            int iconY = 0;
            // default text
            String iconName = STRINGS[47];

            // handle null case
            if (this.getParentRange() == null)
            {
                iconName = "";
            }
            else
            {
                if (this.critical)
                {
                    iconName = STRINGS[20];
                }
                else
                {
                    iconName = STRINGS[41];
                }

                if (((Track)this.container).hasFlagColumn())
                {
                    // leave room for the flag column
                    iconX += 30;
                }
            }

            // image icon
            BufferedImage image = (iconName != null) ?
            IconLoader.loadImage(iconName)
            : null;

            // now draw!
            if (image != null)
            {
                graphics.drawImage(image, iconX + iconY,
                (int)(this.y + 0.5*h - 0.5*iconSize),
                iconSize, iconSize, null);
            }

            String titleStr = this.name + "";

            // font
            Font iconFont = new Font(STRINGS[30], Font.PLAIN, 14);

            // draw the title
            float string_y = ShapePainter.measureText(graphics, titleStr, iconFont);
            ShapePainter.drawText(graphics, titleStr,
            new Point22(iconX + iconY + indent,
            this.y + 0.5*h + 0.5*string_y),
            iconFont,
            false,
            textColor, textColor, 2.0f, 0.5F, lastTransform);
        }

        return intersectsMouse;
    }


    @Override
    public boolean drawBar(boolean drawFlag, Point23 mousePos, Graphics2D graphics,
                           Calendar rangeStart, PaymentPlan paymentPlan, FilterState filters, int width)
    {
        if (this.getParentRange() == null)
        {
            return false;
        }

        // intersects with mouse tracker
        boolean intersectsMouse = false;

        // command region
        Counters counters = this.getLayout();

        if (counters == null)
        {
            return false;
        }

        // draw the bar shape
        if (this.drawBarShape(drawFlag, mousePos, graphics, filters, rangeStart,
        paymentPlan, width - counters.headerWidth))
        {
            intersectsMouse = true;

            filters.current = this;

            if ((filters.eventId == 500) && (filters.button == 1))
            {
                filters.focused = this;
            }
        }

        return intersectsMouse;
    }


    /*
    Draws the bar shape corresponding to this object and returns whether it was hit
     */
    private boolean drawBarShape(boolean drawFlag, Point23 mousePos, Graphics2D graphics, FilterState filters,
                                 Calendar rangeStart, PaymentPlan paymentPlan, int width)
    {
        boolean selected = (filters.current == this) ? true : false;

        boolean mouseHovering = (filters.focused == this) ? true : false;

        // command region
        Counters counters = this.getLayout();

        if (counters == null)
        {
            return false;
        }

        int h = counters.rowHeight;
        int w = counters.headerWidth;

        // Color areas
        Color regionColor = new Color(0, 0, 200);  // blue
        Color redColor = new Color(200, 0, 0); // red

        Stroke lineStroke = null;

        // borderline tickness
        BasicStroke foreStroke = new BasicStroke(1.0f);
        BasicStroke backStroke = new BasicStroke(1.0f);

        // regional selection track
        if (selected)
        {
            // thicker
            foreStroke = new BasicStroke(4.0f);
            backStroke = new BasicStroke(8.0f);
        }
        else if (mouseHovering)
        {
            // thicker
            foreStroke = new BasicStroke(2.0f);
            backStroke = new BasicStroke(4.0f);
        }
        else
        {
            // thin borderlines
            foreStroke = new BasicStroke(1.0f);
            backStroke = new BasicStroke(2.0f);
        }

        AlphaComposite foreComposite;

        foreComposite = (!selected && !mouseHovering) ?
        AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5F) :
        AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3F);

        Composite backComposite = null;

        Color foreFill = null;
        Color backFill = null;

        Color selectedColor = new Color(0, 0, 255); // blue
        Color selectedColor2 = new Color(0, 0, 100);    // dark blue

        if (this.enabled)
        {
            // normal color
            foreFill = (selected) ? new Color(0, 0, 255) : new Color(0, 0, 200);
            backFill = (selected) ? new Color(0, 0, 100) : new Color(0, 0, 100);
        }
        else
        {
            // gray
            foreFill = (selected) ? new Color(120, 120, 120) : new Color(100, 100, 100);
            backFill = (selected) ? new Color(60, 60, 60) : new Color(50, 50, 50);
        }

        if (this.hasIssues())
        {
            // Red
            foreFill = (selected) ? new Color(255, 0, 0) : new Color(255, 0, 0);
            regionColor = new Color(255, 0, 0);
        }

        int excessHeight = 10;
        int selectedHeight = (!selected && !mouseHovering) ? h - 2*excessHeight : (int)(1.5*(h - 2*excessHeight));
        int barY = (int)(this.y + 0.5F*h - 0.5*selectedHeight);

        // retrieve the positions
        double start_local = 0.0;
        double end_local = (double)width;
        double start = ContentView.timeToPixels(this.startDate, rangeStart, paymentPlan.period, width);
        double end = ContentView.timeToPixels(this.getEndCalendar(), rangeStart, paymentPlan.period, width);

        // retrieve the intended values as well
        double reqStart = 0.0;
        double reqEnd = 0.0;

        if (this.getParentRange() != null)
        {
            reqStart = ContentView.timeToPixels(this.getParentRange().getStart(), rangeStart,
            paymentPlan.period, width);
            reqEnd = ContentView.timeToPixels(this.getParentRange().getEnd(), rangeStart,
            paymentPlan.period, width);
        }

        // clamp
        double clampedStart = Math.max(start, start_local);
        double clampedEnd = Math.min(end, end_local);

        boolean intersectsMouse = false;

        if ((clampedEnd - clampedStart) < 0)
        {
            return intersectsMouse;
        }

        // the bar starts after the header column
        double barX = w + start - start_local;
        double rectangleWidth = w + end - start_local - barX;

        if (ShapePainter.drawShape(drawFlag, mousePos, graphics,
        new Point22(barX, barY), (int)rectangleWidth, selectedHeight, FillStyle.FILLED_AND_HEDGE, foreFill, regionColor,
        lineStroke, backStroke, foreComposite, backComposite))
        {
            intersectsMouse = true;
        }

        return intersectsMouse;
    }


    public boolean drawRange(boolean drawFlag, Point23 mousePos, Graphics2D graphics,
                             Schedule schedule, FilterState filters, Calendar rangeStart, PaymentPlan paymentPlan, int width,
                             Calendar start, Calendar end)
    {
        if (this.getParentRange() == null)
        {
            return false;
        }

        // is this selected
        boolean selected = (filters.selectedSchedules != null) ? filters.selectedSchedules.contains(schedule) : false;

        // Color areas
        Color regionColor = new Color(0, 0, 0);     // black

        // borderline tickness
        BasicStroke foreStroke = new BasicStroke(1);
        Stroke backStroke = null;

        Composite foreComposite = null;
        Composite backComposite = null;

        // regional selection track
        if (selected)
        {
            // thicker
            foreStroke = new BasicStroke(3.0f);
        }
        else
        {
            // thin borderlines
            foreStroke = new BasicStroke(1.0f);
        }

        // compute
        Color foreFill = (!selected) ?
        new Color(200, 100, 0) : // orange
        new Color(250, 150, 0);

        int excessHeight = 10;
        int selectedHeight = 0;

        // command region
        Counters counters = this.getLayout();

        if (counters == null)
        {
            return false;
        }

        int h = counters.rowHeight;
        selectedHeight = (selected) ? (int)(1.5*(h - 2*excessHeight)) : h - 2*excessHeight;
        int barY = (int)(this.y + 0.5F*h - 0.5*selectedHeight);

        // retrieve the positions
        double start_local = 0.0;
        double end_local = (double)(width - this.getLayout().headerWidth);
        double range_start = ContentView.timeToPixels(start, rangeStart, paymentPlan.period, width - this.getLayout().headerWidth);
        double range_end = ContentView.timeToPixels(end, rangeStart, paymentPlan.period, width - this.getLayout().headerWidth);

        // clamp
        double start_clamp = Math.max(range_start, start_local);
        double end_clamp = Math.min(range_end, end_local);

        // offset
        start_clamp -= start_local;

        // offset
        end_clamp -= start_local;

        boolean intersectsMouse = false;

        if ((end_clamp - start_clamp) < 0)
        {
            return intersectsMouse;
        }

        if (ShapePainter.drawShape(drawFlag, mousePos, graphics,
        new Point22(this.getLayout().headerWidth + range_start - start_local, barY), (int)(range_end - range_start),
        selectedHeight, FillStyle.FILLED_AND_HEDGE, foreFill, regionColor, backStroke, foreStroke, foreComposite, backComposite))
        {
            intersectsMouse = true;
        }

        return intersectsMouse;
    }


    /*
    Writes an empty fragment when this entry is marked; returns false otherwise
    */
    @Override
    public boolean writeFragment(DataOutputStream f)
    {
        if (!this.marked)
        {
            return false;
        }

        // get contents
        String s = "";

        // write, and only log errors
        try
        {
            f.writeBytes(s);
        }
        catch (Exception e)
        {
            Log.logger.debug(e.toString());
        }

        return true;
    }


    /*
    Expands or collapses the content
     */
    public void setExpanded(boolean expand)
    {
        // cache entry
        if (this.content instanceof CacheEntry)
        {
            CacheEntry cacheEntry = (CacheEntry)this.content;

            if (expand)
            {
                cacheEntry.expand();
                return;
            }

            cacheEntry.collapse();
            return;
        }

        // anchor link
        if (this.content instanceof AnchorLink)
        {
            AnchorLink anchorLink = (AnchorLink)this.content;
            Builder builder = anchorLink.getBuilder();

            if (expand)
            {
                builder.expand();
                return;
            }

            builder.collapse();
        }
    }


    /*
    Synchronizes the schedule
     */
    public void syncSchedule()
    {
        if (this.schedule == null)
        {
            return;
        }

        this.schedule.sync();
    }


    /*
    Synchronizes the schedule and drops the samples taken, so the task is computed anew (as updateTimes starts)
     */
    public void resetSchedule()
    {
        this.syncSchedule();
        this.clearSamples();
    }


    /*
    Writes the legacy form of this object to the output stream; errors are ignored
     */
    @Deprecated
    public void writeTask(DataOutputStream os, String filename, boolean force, List<Document2> documents,
                          Path docPath)
    {
        // temp variable
        String uuid = "";

        // sync with tasks
        this.syncSchedule();

        try
        {
            super.writeLegacy(os, filename, force, docPath);
            uuid = (this.content != null) ? this.content.getName() : "";

            os.writeUTF(uuid);

            // schedule flag
            boolean scheduleFlag_b = (this.schedule != null) ? true : false;

            os.writeBoolean(scheduleFlag_b);

            // write the schedule if required
            if (this.schedule != null)
            {
                this.schedule.write(os, filename, force, docPath);
            }

            // write duration
            os.writeLong(this.duration);

            // write matrix values
            os.writeFloat((float) this.localTransform.m00);
            os.writeFloat((float) this.localTransform.m01);
            os.writeFloat((float) this.localTransform.m02);
            os.writeFloat((float) this.localTransform.m03);
            os.writeFloat((float) this.localTransform.m10);
            os.writeFloat((float) this.localTransform.m11);
            os.writeFloat((float) this.localTransform.m12);
            os.writeFloat((float) this.localTransform.m13);
            os.writeFloat((float) this.localTransform.m20);
            os.writeFloat((float) this.localTransform.m21);
            os.writeFloat((float) this.localTransform.m22);
            os.writeFloat((float) this.localTransform.m23);
            os.writeFloat((float) this.localTransform.m30);
            os.writeFloat((float) this.localTransform.m31);
            os.writeFloat((float) this.localTransform.m32);
            os.writeFloat((float) this.localTransform.m33);

            // write items that belong to this layer
            // write the numbers
            int nItems = (this.items != null) ? this.items.size() : 0;
            os.writeInt(nItems);

            if ((this.items != null) && (this.items.size() > 0))
            {
                for (Layer3 layer : this.items)
                {
                    layer.writeLegacy(os, filename, force, docPath);
                }
            }

            this.extras.writeLegacy(os, filename, force, docPath);

            // resolve transform
            Matrix2 transform = resolveTransform(this.getStateMap(), this.content);
            boolean hasTransform = (transform != null) ? true : false;
            os.writeBoolean(hasTransform);

            if (hasTransform)
            {
                os.writeFloat((float) transform.m00);
                os.writeFloat((float) transform.m01);
                os.writeFloat((float) transform.m02);
                os.writeFloat((float) transform.m03);
                os.writeFloat((float) transform.m10);
                os.writeFloat((float) transform.m11);
                os.writeFloat((float) transform.m12);
                os.writeFloat((float) transform.m13);
                os.writeFloat((float) transform.m20);
                os.writeFloat((float) transform.m21);
                os.writeFloat((float) transform.m22);
                os.writeFloat((float) transform.m23);
            }
        }
        catch (Exception e)
        {
        }
    }


    /*
    Writes the relevant fragment of this object to the output stream; errors after the header are ignored
     */
    @Override
    public void writeTaskData(DataOutputStream os, String filename, boolean force, Path docPath)
    {
        // first, sync
        this.syncSchedule();

        super.writeTaskData(os, filename, force, docPath);

        String documentType = (filename != null) ? filename : STRINGS[46];
        documentType = documentType.trim().toLowerCase();

        try
        {
            int parentIndex = (this.schedule != null) ?
            this.schedule.getIndex() : -1;
            os.writeInt(parentIndex);

            // content kind
            if (STRINGS[51].equals(filename) || STRINGS[42].equals(filename))
            {
                if ((this.content instanceof CacheEntry))
                {
                    os.writeInt(0);
                }
                // anchor link
                else if ((this.content instanceof AnchorLink))
                {
                    os.writeInt(1);
                }
                else if (this.content instanceof RenderContext)
                {
                    os.writeInt(2);
                }
                else
                {
                    os.writeInt(-1);
                }
            }

            long value = (this.content != null) ? this.content.getId() : (long)0;
            os.writeLong(value);

            // write duration
            os.writeLong(this.duration);

            // write matrix values
            os.writeFloat((float) this.localTransform.m00);
            os.writeFloat((float) this.localTransform.m01);
            os.writeFloat((float) this.localTransform.m02);
            os.writeFloat((float) this.localTransform.m03);
            os.writeFloat((float) this.localTransform.m10);
            os.writeFloat((float) this.localTransform.m11);
            os.writeFloat((float) this.localTransform.m12);
            os.writeFloat((float) this.localTransform.m13);
            os.writeFloat((float) this.localTransform.m20);
            os.writeFloat((float) this.localTransform.m21);
            os.writeFloat((float) this.localTransform.m22);
            os.writeFloat((float) this.localTransform.m23);
            os.writeFloat((float) this.localTransform.m30);
            os.writeFloat((float) this.localTransform.m31);
            os.writeFloat((float) this.localTransform.m32);
            os.writeFloat((float) this.localTransform.m33);

            // write the location
            os.writeDouble(this.getLocationPoint().x);
            os.writeDouble(this.getLocationPoint().y);
            os.writeDouble(this.getLocationPoint().z);

            // specific formats require some additional information
            if (documentType.equals(STRINGS[25]) || documentType.equals(STRINGS[14])
            || documentType.equals(STRINGS[48]) || documentType.equals(STRINGS[29]))
            {
                // write items that belong to this layer
                // write the numbers
                int nItems = (this.items != null) ? this.items.size() : 0;
                os.writeInt(nItems);

                if ((this.items != null) && (this.items.size() > 0))
                {
                    for (Layer3 layer : this.items)
                    {
                        layer.writeTaskData(os, filename, force, docPath);
                    }
                }
            }

            if (documentType.equals(STRINGS[11]) || documentType.equals(STRINGS[48])
            ||
            documentType.equals(STRINGS[29]))
            {
                this.extras.write(os, filename, force, docPath);
            }
            else
            {
                // nothing more to do
                return;
            }

            // resolve transform
            if (documentType.equals(STRINGS[48]) || documentType.equals(STRINGS[29]))
            {
                Matrix2 transform = resolveTransform(this.getStateMap(), this.content);
                boolean hasTransform = (transform != null) ? true : false;
                os.writeBoolean(hasTransform);

                if (hasTransform)
                {
                    os.writeFloat((float) transform.m00);
                    os.writeFloat((float) transform.m01);
                    os.writeFloat((float) transform.m02);
                    os.writeFloat((float) transform.m03);
                    os.writeFloat((float) transform.m10);
                    os.writeFloat((float) transform.m11);
                    os.writeFloat((float) transform.m12);
                    os.writeFloat((float) transform.m13);
                    os.writeFloat((float) transform.m20);
                    os.writeFloat((float) transform.m21);
                    os.writeFloat((float) transform.m22);
                    os.writeFloat((float) transform.m23);
                }
            }
        }
        catch (Exception e)
        {
        }
    }


    @Override
    public void readTaskData(DataInputStream is, String filename)
    {
        super.readTaskData(is, filename);

        // no stream found
        if (is == null)
        {
            return;
        }

        try
        {
            int parentIndex = is.readInt();
            this.level = parentIndex;

            if (filename.equals(STRINGS[48]) || filename.equals(STRINGS[29]))
            {
                // store the end time
                this.endTime = is.readInt();
            }

            this.startTime = is.readLong();

            // read duration
            this.duration = is.readLong();

            // read matrix values
            this.localTransform.m00 = is.readFloat();
            this.localTransform.m01 = is.readFloat();
            this.localTransform.m02 = is.readFloat();
            this.localTransform.m03 = is.readFloat();
            this.localTransform.m10 = is.readFloat();
            this.localTransform.m11 = is.readFloat();
            this.localTransform.m12 = is.readFloat();
            this.localTransform.m13 = is.readFloat();
            this.localTransform.m20 = is.readFloat();
            this.localTransform.m21 = is.readFloat();
            this.localTransform.m22 = is.readFloat();
            this.localTransform.m23 = is.readFloat();
            this.localTransform.m30 = is.readFloat();
            this.localTransform.m31 = is.readFloat();
            this.localTransform.m32 = is.readFloat();
            this.localTransform.m33 = is.readFloat();

            // read the location
            double x = is.readDouble();
            double y = is.readDouble();
            double z = is.readDouble();

            // store it
            Element5 point = new Element5(ElementType.STRUCTURE, "", 0L, x, y, z, false, "", true);
            this.setLocation(point);

            // version specific processing
            if (filename.equals(STRINGS[54]))
            {
                // number of layers
                int nLayers;

                nLayers = is.readInt();

                // add all layers
                for (int k=0; k < nLayers; ++k)
                {
                    Layer3 layer = new Layer3();
                    layer.readTaskData(is, filename);

                    // add it
                    this.items.add( layer);
                }
            }
            else if (filename.equals(STRINGS[11]) || filename.equals(STRINGS[48])
            ||
            filename.equals(STRINGS[29]))
            {
                // read all the items
                int nItems = is.readInt();

                // add all layers
                for (int k=0; k < nItems; ++k)
                {
                    Layer3 layer = new Layer3();
                    layer.readTaskData(is, filename);

                    // add it
                    this.items.add( layer);
                }
            }

            if (filename.equals(STRINGS[11]) || filename.equals(STRINGS[48])
            ||
            filename.equals(STRINGS[29]))
            {
                this.extras.read(is, filename);
            }

            if (!filename.equals(STRINGS[48]) && !filename.equals(STRINGS[29]))
            {
                return;
            }

            // flag
            boolean hasTransform = false;
            hasTransform = is.readBoolean();

            // yes
            if (hasTransform)
            {
                this.customTransform.m00 = is.readFloat();
                this.customTransform.m01 = is.readFloat();
                this.customTransform.m02 = is.readFloat();
                this.customTransform.m03 = is.readFloat();
                this.customTransform.m10 = is.readFloat();
                this.customTransform.m11 = is.readFloat();
                this.customTransform.m12 = is.readFloat();
                this.customTransform.m13 = is.readFloat();
                this.customTransform.m20 = is.readFloat();
                this.customTransform.m21 = is.readFloat();
                this.customTransform.m22 = is.readFloat();
                this.customTransform.m23 = is.readFloat();
                this.customTransform.m30 = 0;
                this.customTransform.m31 = 0;
                this.customTransform.m32 = 0;
                this.customTransform.m33 = 1.0F;
            }
        }
        catch (Exception e)
        {
        }
    }


    @Override
    public String describe()
    {
        // temp variable
        String description = STRINGS[12] + this.name + STRINGS[33];
        // stats
        description += STRINGS[53];

        if ((this.getEndCalendar() != null) && (this.startDate != null))
        {
            String startDate = DateUtils.formatDateWith(this.startDate.getTime(), STRINGS[9]);
            String endDate = DateUtils.formatDateWith(this.getEndCalendar().getTime(), STRINGS[10]);

            description += STRINGS[43] + startDate + STRINGS[49] + endDate +
            STRINGS[34];
        }

        String timingText = this.getTimingText();

        description += STRINGS[26] + timingText
        + STRINGS[23];

        // list successors
        if ((this.successors != null) && (this.successors.size() > 0))
        {
            description += STRINGS[38];

            for (Entry d : this.getSuccessors())
            {
                // add it
                description += STRINGS[44] + d.name +
                STRINGS[23];
            }

        }

        // list predecessors
        if ((this.predecessors != null) && (this.predecessors.size() > 0))
        {
            description += STRINGS[15];

            for (Entry gen : this.getPredecessors())
            {
                // add it
                description += STRINGS[45] + gen.name +
                STRINGS[23];
            }
        }

        // print content description
        if (this.content != null)
        {
            // new line
            description += STRINGS[19];

            String contentName = this.content.getName();
            description += STRINGS[31] + contentName + STRINGS[23];
        }

        // print schedule description
        if (this.schedule != null)
        {
            // new line
            description += STRINGS[1];

            String scheduleName = this.schedule.getName();
            description += STRINGS[31] + scheduleName + STRINGS[23];
        }

        // duration
        // new line
        description += STRINGS[21];
        String durationText = DurationFormatter.formatDuration(
                this.duration);
        description += STRINGS[31] + durationText + STRINGS[23];

        // location
        // new line
        description += STRINGS[13];
        durationText = this.getLocationPoint().toString();
        description += STRINGS[31] + durationText + STRINGS[23];

        // add the issue messages
        if (this.hasIssues())
        {
            description += STRINGS[22];
            description += this.getMessages().format(STRINGS[28], true);
        }

        return description;
    }


    @Override
    public List<MenuEntry> getMenuEntries(ClickContext ctx)
    {
        // get menu provider
        MenuProvider provider = (AppContext4.getInstance() != null) ?
        AppContext4.getInstance().getMenuProvider() : null;

        if (provider == null)
        {
            return null;
        }

        // create an attribute resolver
        AttributeResolver resolver = new AttributeResolver(STRINGS[50], provider);

        if (resolver.resolve(provider, ctx) == null)
        {
            return null;
        }

        // return the menu entries
        return (List<MenuEntry>)resolver.getEntries(ctx);
    }


    @Override
    public int compareTo(RouteWriter otherTask)
    {
        // compare by start calendar
        if ((this.startDate != null) && (otherTask.getStartCalendar() != null))
        {
            return this.startDate.compareTo(otherTask.getStartCalendar());
        }

        return 0;
    }


    /*
    Takes the state map from the content, or null without content
    */
    public void refreshStateMap()
    {
        this.stateMap = (this.content != null) ? this.content.getStateMap() : null;
    }


    @Override
    public String getClassLabel()
    {
        return STRINGS[0];
    }


    @Deprecated
    private DoubleMatrix4 computeAbsoluteTransform(long startTime, boolean[] f)
    {
        DoubleMatrix4 transform;

        if ((startTime >= this.endDate.getTimeInMillis()) && (startTime <= this.container.getEndCalendar().getTimeInMillis()))
        {
            int s = this.schedule.getKeyframes().size();
            transform = this.schedule.getTransformAt(s - 1, 1.0F);
        }
        else
        {
            if ((this.dependency != null) && this.dependency.isAligned())
            {
                Matrix2 m = DurationFormatter.composeTransform(this.dependency.getAnchor(), this.dependency.getTarget(),
                new Scratch(0.0F, 0.0F, 1.0F), new Scratch(0.0F, 1.0F, 0.0F),
                this.dependency.getAlignment(), this.parent.getSchedule().getPivot(), this.dependency.isLocked());
                transform = new DoubleMatrix4(m);
            }
            else
            {
                long offset = this.getStartCalendar().getTimeInMillis();
                transform = this.schedule.computeTransform(offset, startTime, f);
            }
        }

        return transform;
    }


    /*
    Computes the transform of the parent at the given time
    */
    @Deprecated
    private DoubleMatrix4 computeParentTransform(long startTime, boolean[] f)
    {
        if (this.parent == null)
        {
            return null;
        }

        // total transform
        DoubleMatrix4 transform = new DoubleMatrix4();
        transform.setIdentity();

        // compute the double matrix
        DoubleMatrix4 parentTransform = this.parent.computeTransform(startTime, f);

        if (parentTransform != null)
        {
            transform.mul(new DoubleMatrix4(parentTransform));
        }

        return transform;
    }


    /*
    Uses the base transform without parent or dependency, the full transform otherwise
     */
    private DoubleMatrix4 computeTransform(long startTime, boolean[] f)
    {
        if ((this.parent == null) && (this.dependency == null))
        {
            return this.computeBaseTransform(startTime, f);
        }

        // do the full thing
        return this.computeFullTransform(startTime, f);
    }


    private DoubleMatrix4 computeBaseTransform(long startTime, boolean[] f)
    {
        DoubleMatrix4 transform;

        if ((startTime >= this.endDate.getTimeInMillis()) && (startTime <= this.container.getEndCalendar().getTimeInMillis()))
        {
            // use schedule start
            transform = this.schedule.getStartTransform();
        }
        else
        {
            long offset = this.getStartCalendar().getTimeInMillis();
            transform = this.schedule.computeTransform(offset, startTime, f);
        }

        // return identity if null
        return (transform != null) ? transform : Matrices.doubleIdentity();
    }


    /*
    Computes the full transform of this task from parent and dependency
     */
    @Deprecated
    private DoubleMatrix4 computeFullTransform(long startTime, boolean[] f)
    {
        Log.logger.error(STRINGS[24]);

        DoubleMatrix4 parentTransform = null;
        Matrix2 parentPlacement = null;

        if (this.parent != null)
        {
            parentTransform = this.computeParentTransform(startTime, f);
            parentPlacement = resolveTransform(this.parent.getStateMap(), this.parent.getContent());
        }

        DoubleMatrix4 transform;

        transform = computeAbsoluteTransform(startTime, f);

        Matrix2 dependencyParent = null;
        Matrix2 renderParent = null;

        if ((this.dependency != null) && this.dependency.isRelative())
        {
            dependencyParent = this.dependency.getPreTransform();
            renderParent = this.dependency.getPostTransform();
        }

        DoubleMatrix4 finalTransform = new DoubleMatrix4();
        finalTransform.setIdentity();

        if (parentTransform != null)
        {
            DoubleMatrix4 subTransform = new DoubleMatrix4(parentTransform);

            if (parentPlacement != null)
            {
                // get the inverse
                DoubleMatrix4 T = new DoubleMatrix4(parentPlacement);
                T.invert();

                if (T != null)
                {
                    subTransform.mul(T);
                }
            }

            if ((this.dependency != null) && this.dependency.isAligned())
            {
                new DoubleMatrix4().setIdentity();
                finalTransform.mul(new DoubleMatrix4(subTransform));
            }
            else
            {
                // there is no aligned dependency
                finalTransform.mul(new DoubleMatrix4(subTransform));
            }

            if (parentPlacement != null)
            {
                finalTransform.mul(new DoubleMatrix4(parentPlacement));
            }
        }

        if ((this.dependency != null) && this.dependency.isRelative())
        {
            if (dependencyParent != null)
            {
                finalTransform.mul(new DoubleMatrix4(dependencyParent));
            }
        }

        if ((this.dependency != null) && !this.dependency.isRelative())
        {
            // undo the parent placement
            if (parentPlacement != null)
            {
                DoubleMatrix4 currentTransform = new DoubleMatrix4(parentPlacement);
                currentTransform.invert();

                // apply inverse
                finalTransform.mul(currentTransform);
            }

            // undo the relative transform
            if (this.relativeTransform != null)
            {
                DoubleMatrix4 currentTransform = new DoubleMatrix4(this.relativeTransform);
                currentTransform.invert();

                // apply inverse
                finalTransform.mul(currentTransform);
            }
        }

        if ((this.dependency == null) || !this.dependency.isRelative())
        {
            DoubleMatrix4 final_adjusted = null;
            Matrix2 abs = resolveTransform(this.parentStateMap, this.content);
            if (abs != null)
            {
                final_adjusted = new DoubleMatrix4(abs);
                finalTransform.mul(final_adjusted);
            }
        }

        if (transform != null)
        {
            DoubleMatrix4 subTransform_c = new DoubleMatrix4();
            subTransform_c.setIdentity();
            DoubleMatrix4 T2;

            // handle dependency
            if ((this.dependency != null) && this.dependency.isAligned())
            {
                Matrix2 gee = DurationFormatter.composeTransform(this.dependency.getAnchor(), this.dependency.getTarget(),
                new Scratch(0.0F, 0.0F, 1.0F), new Scratch(0.0F, 1.0F, 0.0F),
                this.dependency.getAlignment(), this.parent.getSchedule().getPivot(), this.dependency.isLocked());

                if ((this.baseTransform != null) && !this.dependency.isLocked())
                {
                    subTransform_c.mul(this.baseTransform);
                }

                T2 = new DoubleMatrix4(gee);
                subTransform_c.mul(T2);
            }
            else
            {
                // no aligned dependency
                subTransform_c.mul(transform);
            }

            if (((this.dependency == null)
            ||
            (
            (this.dependency != null) && !this.dependency.isLocked())
            )
            && this.pivotTransform != null)
            {
                // cancel the effects of the pivot transform
                DoubleMatrix4 k = new DoubleMatrix4(this.pivotTransform);
                k.invert();
                subTransform_c.mul(k);
            }

            if ((this.dependency != null) && this.dependency.isRelative() && (renderParent != null))
            {
                subTransform_c.mul(new DoubleMatrix4(renderParent));
            }

            T2 = new DoubleMatrix4(subTransform_c);
            finalTransform.mul(T2);
        }

        return finalTransform;
    }


    private boolean interpolateSamples(long realTime)
    {
        if ((this.samples == null) || !this.sampled)
        {
            return false;
        }

        int nSamples = this.samples.size();
        Track item = (Track)this.getRoot();

        // start and end indices
        int startIndex;
        int endIndex;

        if ((item == null) || (item.getStartCalendar() == null))
        {
            return false;
        }

        // position in the sample list
        long startDelta = realTime - item.getStartCalendar().getTimeInMillis();
        double startRatio = ((double)startDelta) / ((double)RouteWriter.SAMPLE_INTERVAL);

        startIndex = (int)startRatio;
        double alpha = startRatio - (double)startIndex;
        endIndex = startIndex + 1;

        // clamp
        if (startIndex < 0)
        {
            startIndex = 0;
            endIndex = 0;
            alpha = 0.0;
        }

        if (startIndex >= nSamples)
        {
            startIndex = nSamples - 1;
            endIndex = nSamples - 1;
            alpha = 0.0;
        }

        if (endIndex >= nSamples)
        {
            endIndex = nSamples - 1;
        }

        Matrix2 startSample = this.samples.get(startIndex);
        Matrix2 endSample = this.samples.get(endIndex);

        // only the earlier sample is applied
        DoubleMatrix4 intermediate = new DoubleMatrix4(startSample);

        this.content.applyDependentTransform(intermediate, this.parentStateMap, true, true);

        return true;
    }


    /**
     * @param ts   - the current timestamp
     * @param stream - binary output stream
     * @param force  - use and record samples
     * @return boolean
     * @deprecated
     * Exports this entry
     */
    @Deprecated
    public boolean export(long ts, long elapsed,
                          DataOutputStream stream, boolean force) throws IOException
    {
        if ((this.schedule == null)
        ||
        (this.content == null)
        )
        {
            return false;
        }

        if (force && this.sampled)
        {
            return this.interpolateSamples(elapsed);
        }

        // visibility workflow
        this.updateActivation(elapsed);

        // obtain the transform
        Matrix2 T = this.getSampledTransform(elapsed);

        if ((stream != null) || force)
        {
            Log.logger.error(STRINGS[18]);
            Matrix2 m = (T != null) ? T :
            this.content.getTransform();

            if (stream != null)
            {
                Matrices.write(m, stream, STRINGS[11], "");
            }

            if (force)
            {
                this.addSample(m);
            }
        }

        return true;
    }


    public Matrix2 getSampledTransform(long elapsed)
    {
        // compute the absolute transform
        DoubleMatrix4 m4 = this.computeTransform(elapsed, this.flagBuffer);

        // different cases
        Matrix2 transform = null;

        if ((this.dependency != null) && this.dependency.isRelative())
        {
            transform = this.content.applyDependentTransform(m4, this.parentStateMap, true, true);
        }
        else
        {
            // Item2 -> push
            if (this.content instanceof Item2)
            {
                HandleBase.applyTransform((Item2)this.content, m4, false);
                return transform;
            }

            transform = this.content.applyTransform(
                            Matrices.combine(this.placement, m4),
                            this.stateMap, false, true, true);
        }

        return transform;
    }


    // the absolute transform at the task's start (as getSampledTransform computes it for a time)
    public Matrix2 getAbsoluteTransform()
    {
        DoubleMatrix4 m4 = this.computeTransform(this.getStartTime(), this.flagBuffer);
        return (m4 == null) ? null : new Matrix2(m4);
    }


    /*
    Returns false as soon as a condition reports true for the given time, true otherwise
    */
    private boolean isBlocked(long elapsed)
    {
        for (RecordEntry condition : this.conditions)
        {
            boolean isBlocked = condition.isBlocking(elapsed);

            if (isBlocked)
            {
                return !isBlocked;
            }
        }

        return true;
    }


    /*
    Activates or deactivates the content depending on the conditions at the given time
     */
    private void updateActivation(long elapsed)
    {
        // we must confirm the node type
        if (!(this.content instanceof ItemParent))
        {
            return;
        }

        boolean shouldActivate = isBlocked(elapsed);

        // apply activation on change
        if (this.wasActive == !shouldActivate)
        {
            ItemParent parent = (ItemParent)this.content;
            parent.setActive(shouldActivate, true);

            this.wasActive = shouldActivate;
        }
    }


    /**
     * @param timestamp - the current timestamp
     * @param elapsed - elapsed time
     * @return boolean
     * @deprecated
     * Assigns the dependency that is active at the given time
     */
    @Deprecated
    public boolean assignDependency(long timestamp, long elapsed)
    {
        // without items there is no dependency
        if (this.items.size() == 0)
        {
            if (this.parent != null)
            {
                // remove its reference
                this.parent.getChildren().remove(this);
                this.parent = null;
                this.setDependency(null);
            }

            return false;
        }

        // keep the current dependency while it is active
        if ((dependency != null) && dependency.isActiveAt(elapsed))
        {
            return true;
        }
        else if (dependency != null)
        {
            this.pivotTransform = this.computeAbsoluteTransform(elapsed, this.flagBuffer);
            this.parentStateMap =
            this.getContent().getStateMap();
        }

        // assign a new dependency
        for (Layer3 layer : this.items)
        {
            if (layer.isActiveAt(elapsed) )
            {
                if (this.name.equals(STRINGS[39]))
                {
                    System.out.println("");
                }

                // remove from the old parent
                if (this.parent != null)
                {
                    this.parent.getChildren().remove(this);
                }

                this.setDependency(layer);
                this.parent = this.dependency.owner;

                // attempt to resolve the transform
                Matrix2 parentPlacement =
                resolveTransform(this.parent.getStateMap(), this.parent.getContent());

                // invert snapshot
                Matrix2 snapshot = new Matrix2(parentPlacement);
                snapshot.invert();

                // compute relative transform
                this.relativeTransform = this.parent.computeTransform(elapsed, this.flagBuffer);
                this.relativeTransform.mul(new DoubleMatrix4(snapshot));

                this.baseTransform = this.computeAbsoluteTransform(elapsed, this.flagBuffer);

                // add this reference
                this.parent.getChildren().add(this);

                return true;
            }
        }

        if (this.parent != null)
        {
            this.relativeTransform = null;
            this.baseTransform = null;
            this.pivotTransform = this.computeAbsoluteTransform(elapsed, this.flagBuffer);
            this.parentStateMap = this.getContent().getStateMap();
        }

        // set to null
        this.parent = null;
        this.setDependency(null);

        return false;
    }



    /*
    Clears the recorded samples
    */
    public void clearSamples()
    {
        this.samples = null;
        this.sampled = false;
    }


    private void addSample(Matrix2 placement)
    {
        if (this.samples == null)
        {
            this.samples = new ArrayList<>();
        }

        // update samples
        this.samples.add(placement);
    }


    /*
    Enable interpolation on this timeline
     */
    public void enableSampling()
    {
        this.sampled = true;
    }


    /*
    Initializes this task and synchronizes its predecessors with the given list
     */
    public void initialize(long duration, String label, Route schedule,
                           Document2 c, @NotNull PropertyBag stateMap, DoubleMatrix4 placement,
                           List<RouteWriter> Documents)
    {
        this.setName(label);

        // set the content
        this.setContent(c);

        // set the schedule
        this.setSchedule(schedule);

        this.setDuration(duration);

        // set the state map
        this.stateMap = stateMap;

        // set the matrix
        this.placement = (placement != null) ?
        new Matrix2(placement)
        : Matrices.floatIdentity();

        if (CollectionUtils.isEmpty((Collection)Documents))
        {
            return;
        }

        // remove predecessors that are no longer in the list
        for (Entry generator : this.getPredecessors())
        {
            if (!Documents.contains( generator))
            {
                generator.removeSuccessor(this);

                this.removePredecessor(generator);
            }
        }

        // add the new ones
        for (RouteWriter writerEx : Documents)
        {
            if (!this.getPredecessors().contains(writerEx))
            {
                this.addPredecessor(writerEx);

                writerEx.addSuccessor(this);
            }
        }


        this.updateTimes();
    }


    /*
    Applies the identity or the placement transform to the content, depending on the format
     */
    public void applyFormat(@NotNull String format)
    {
        if (this.content == null)
        {
            return;
        }

        // get transform
        DoubleMatrix4 T = null;

        String key = format.toLowerCase();

        if (key.equals(STRINGS[37]))
        {
            T = Matrices.doubleIdentity();
        }
        else if (key.equals(STRINGS[3]))
        {
            T = this.getPlacementMatrix();
        }
        else
        {
            // nothing to do
            return;
        }

        applyTransform(this.content, T, this.stateMap);
    }


    /*
    @param content       - document to transform
    @param T             - transform to apply
    @param stateMap      - state map to apply
    Applies the specified transform to the given document
    */
    public static void applyTransform(Document2 content,
                                      DoubleMatrix4 T, PropertyBag stateMap)
    {
        if (content == null)
        {
            return;
        }

        if (content instanceof AnchorLink)
        {
            AnchorLink link = (AnchorLink)content;
            if ( link.isDirty())
            {
                link.refresh();
            }

            DoubleMatrix4 abTransform = Matrices.toDouble(link.getLinkTransform());

            // apply the requested transform first, then the link transform
            DoubleMatrix4 lTransform = Matrices.multiply(new DoubleMatrix4[]{T, abTransform});
            HandleBase.applyLinkTransform(link, lTransform, true);
            return;
        }

        // apply it
        content.applyTransform(T, stateMap, false, true, true);
    }
}
