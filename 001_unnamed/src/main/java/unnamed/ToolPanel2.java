package unnamed;

import geometry2.FloatVector3;
import geometry2.Geometry2;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

import java.beans.PropertyChangeEvent;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;

import org.apache.logging.log4j.Logger;
import org.jogamp.vecmath.Tuple3d;

public class ToolPanel2
extends BaseTool {
    @ParamMemberTargetAlt
    protected TaskBase tool;
    protected geometry2.DoublePoint3 anchor;
    protected Target2 target;
    private AbstractButton okButton;
    private AbstractButton clearButton;
    private AbstractButton pointButton;
    private AbstractButton reverseButton;
    protected LineMarkerTool snapHelper;
    private static final String[] strings;

    static {
        // Decodes the string table used by this panel.
        String[] decoded = new String[19];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '\u001f';
        int pos = -1;
        int mask = 92;
        boolean secondPart = false;
        while (true) {
            char[] chars = data.substring(++pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 20;
                        break;
                    case 1:
                        key = 73;
                        break;
                    case 2:
                        key = 86;
                        break;
                    case 3:
                        key = 41;
                        break;
                    case 4:
                        key = 96;
                        break;
                    case 5:
                        key = 36;
                        break;
                    default:
                        key = 80;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (mask ^ key));
                ++index;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += segmentLength) < dataLength) {
                segmentLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            segmentLength = '\u0004';
            pos = -1;
            mask = 68;
            secondPart = true;
        }
        strings = decoded;
    }

    public void setEditor(LineMarkerTool lineMarkerTool) {
        this.snapHelper = lineMarkerTool;
    }

    @Override
    public boolean hasTool() {
        return this.tool != null;
    }


    public ToolPanel2(@ParamMemberTarget Messages messages, boolean bl, boolean bl2, ItemKind2 itemKind2, EditMode editMode, JPanel jPanel) {
        super(messages, editMode == EditMode.ENABLED, itemKind2, editMode, jPanel);
    }

    @Override
    protected void buildLayout() {
        String string = String.format(strings[14], 100 / this.columnCount);
        String string2 = ComponentUtil.getFlag();
        StringBuilder stringBuilder = new StringBuilder();
        int i = 0;
        boolean check = string2 != null;
        while (true) {
            if (check) {
                if (i >= this.columnCount) {
                    break;
                }
                check = false;
                continue;
            }
            stringBuilder.append(string);
            ++i;
            check = true;
        }
        this.layoutBuilder = new LayoutBuilder(strings[6], stringBuilder.toString(), strings[2]);
        this.setLayout(this.layoutBuilder.build());
    }

    @Override
    protected void enableButtons() {
        super.enableButtons();
        this.createButtons(this.buttonPanel, EditMode.ENABLED, EditMode.ENABLED, EditMode.ENABLED, EditMode.ENABLED);
    }

    @Override
    public void updateButtonStates() {
        super.updateButtonStates();
        boolean bl = this.mode == EditMode.ENABLED;
        if (this.okButton != null) {
            this.okButton.setEnabled(bl);
        }
        if (this.clearButton != null) {
            this.clearButton.setEnabled(bl);
        }
        if (this.pointButton != null) {
            this.pointButton.setEnabled(bl);
        }
        if (this.reverseButton != null) {
            this.reverseButton.setEnabled(bl);
        }
    }

    private void createButtons(JPanel jPanel, EditMode editMode, EditMode editMode2, EditMode editMode3, EditMode editMode4) {
        JPanel jPanel2 = jPanel != null ? jPanel : this;
        String string = strings[16];
        int n = 16;
        if (editMode != EditMode.HIDDEN) {
            List<String> list = ButtonFactory.listOf(strings[9], strings[7], strings[3]);
            ToolFinishAction actionHandler = new ToolFinishAction(this, "");
            this.okButton = (AbstractButton) (new ButtonFactory(Messages.DEFAULT, new Messages(strings[0]), list, n, editMode, true, JButton.class).withName(string).withAction(actionHandler)).build();
            jPanel2.add(this.okButton);
        }
        if (editMode2 != EditMode.HIDDEN) {
            List<String> list = ButtonFactory.listOf(strings[18]);
            Action action = ButtonFactory.action(this::startTool);
            this.clearButton = (AbstractButton) (new ButtonFactory(Messages.DEFAULT, new Messages(strings[11]), list, n, editMode2, true, JButton.class).withName(string).withAction(action)).build();
            jPanel2.add(this.clearButton);
        }
        if (editMode3 != EditMode.HIDDEN) {
            List<String> list = ButtonFactory.listOf(strings[10]);
            Action action = ButtonFactory.action(this::activatePicker);
            this.pointButton = (AbstractButton) (new ButtonFactory(Messages.DEFAULT, new Messages(strings[1]), list, n, editMode3, true, JButton.class).withName(string).withAction(action)).build();
            jPanel2.add(this.pointButton);
        }
        if (editMode4 != EditMode.HIDDEN) {
            List<String> list = ButtonFactory.listOf(strings[13]);
            Action action = ButtonFactory.action(this::flipDirection);
            this.reverseButton = (AbstractButton) (new ButtonFactory(Messages.DEFAULT, new Messages(strings[15]), list, n, editMode4, true, JButton.class).withName(string).withAction(action)).build();
            jPanel2.add(this.reverseButton);
        }
    }

    protected void finishTool(boolean bl) {
        String string = ComponentUtil.getFlag();
        AppContext5 appContext5 = AppContext5.getInstance();
        if (this.tool != null) {
            this.stopTool(bl);
            appContext5.reset(true);
            if (string != null) return;
        }
        if (appContext5.getActiveTool() != null) {
            appContext5.reset(true);
        }
    }

    @Override
    public void startTool() {
        this.finishTool(false);
        super.startTool();
        this.tool = new SelectTool();
        Function function = this::handleVectorResult;
        AppContext5.getInstance().activate(this.tool, this.anchor, function);
    }

    @Override
    protected synchronized void resetState(boolean bl) {
        super.resetState(bl);
        this.anchor = null;
        AppContext5.getInstance().reset(bl);
        this.tool = null;
        if (this.snapHelper != null) {
            this.snapHelper.refresh();
        }
    }

    protected void flipDirection() {
        geometry2.DoublePoint3 doublePoint3 = new geometry2.DoublePoint3(this.direction);
        doublePoint3.negate();
        this.setDirection(DirectionType.DIR3, doublePoint3, true);
    }

    protected void addDirection(geometry2.DoubleVector3 doubleVector3) {
        if (doubleVector3.lengthSquared() == 0.0) return;
        geometry2.DoubleVector3 doubleVector33 = new geometry2.DoubleVector3(doubleVector3);
        Coords.convert(doubleVector33);
        doubleVector33.normalize();
        this.setDirection(DirectionType.DIR3, doubleVector33, true);
    }

    @Override
    protected synchronized boolean handleClick(@ParamMemberTargetAlt SceneNode sceneNode) {
        String string = ComponentUtil.getFlag();
        if (this.tool == null) {
            Log.logger.error(strings[5]);
            if (string != null) return false;
        }
        if (sceneNode == null) return false;
        if (sceneNode.getGeometry() == null) return false;
        geometry2.DoublePoint3 doublePoint3 = sceneNode.getGeometry().getPosition();
        ClickEvent clickEvent = new ClickEvent(doublePoint3, EventType.MOUSE_CLICK);
        this.tool.handle((ToolEvent) clickEvent);
        if (this.tool.isComplete()) {
            this.onToolComplete();
            if (string != null) return true;
        }
        if (this.tool.getPointCount() == 1) {
            if (this.snapHelper == null) return true;
            this.snapHelper.applyColor(this.target);
            this.snapHelper.setStart(doublePoint3);
        }
        return true;
    }

    @Override
    protected boolean handleMove(@ParamMemberTargetAlt SceneNode sceneNode) {
        if (this.tool == null) {
            Log.logger.error(strings[4]);
            return false;
        }
        if (this.tool.getPointCount() != 1) return false;
        if (sceneNode == null) return false;
        if (sceneNode.getGeometry() == null) return false;
        SelectTool selectTool = (SelectTool)this.tool;
        geometry2.DoublePoint3 doublePoint3 = selectTool.getPoint(0);
        geometry2.DoublePoint3 doublePoint32 = sceneNode.getGeometry().getPosition();
        if (this.snapHelper != null) {
            this.snapHelper.setEnd(doublePoint32);
        }
        geometry2.DoubleVector3 doubleVector3 = new geometry2.DoubleVector3(VectorMath.between((Geometry2) doublePoint3, (Geometry2) doublePoint32));
        this.addDirection(doubleVector3);
        return true;
    }

    protected void activatePicker() {
        this.finishTool(false);
        this.tool = new PickTool();
        Function function = this::handlePointResult;
        AppContext5.getInstance().activate(this.tool, null, function);
    }

    // the direction the panel starts with, shown in its fields (no listener told)
    public void setVector(Tuple3d vector) {
        if (vector != null)
            setDirection(null, vector, false);
    }

    // the value's text shown in the fields: one part of it per field (GUESS: parts separated by blanks or commas; one
    // field takes the whole text)
    public void setValueText(String text) {
        String[] parts = columnCount > 1 ? text.trim().split("[,;\\s]+") : new String[] { text };
        for (int i = 0; i < columnCount; i++)
            fields[i].setText(i < parts.length ? parts[i] : "");
    }

    // the handler told of each new direction the panel is set to (setDirection fires "direction")
    public void setEventHandler(Consumer<PropertyChangeEvent> handler) {
        addPropertyChangeListener("direction", handler::accept);
    }

    public Target2 getTarget() {
        return this.target;
    }

    public void setTarget(Target2 target) {
        this.target = target;
    }

    private ResultCode handleVectorResult(Object object) {
        String string = ComponentUtil.getFlag();
        ResultCode resultCode;
        if (object instanceof geometry2.DoubleVector3) {
            this.addDirection((geometry2.DoubleVector3) object);
            resultCode = ResultCode.SUCCESS;
            if (string != null) {
                this.onToolComplete();
                return resultCode;
            }
        }
        Logger logger = Log.logger;
        String typeName = object == null ? strings[17] : object.getClass().getSimpleName();
        logger.error(strings[8] + typeName);
        resultCode = ResultCode.FAILED;
        this.onToolComplete();
        return resultCode;
    }

    private ResultCode handlePointResult(Object object) {
        String string = ComponentUtil.getFlag();
        ResultCode resultCode;
        if (object instanceof FloatVector3) {
            this.addDirection(new geometry2.DoubleVector3((FloatVector3) object));
            resultCode = ResultCode.SUCCESS;
            if (string != null) {
                this.onToolComplete();
                return resultCode;
            }
        }
        Logger logger = Log.logger;
        String typeName = object == null ? strings[17] : object.getClass().getSimpleName();
        logger.error(strings[12] + typeName);
        resultCode = ResultCode.FAILED;
        this.onToolComplete();
        return resultCode;
    }
}
