package unnamed;

import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.Scratch;
import geometry.Tuple3;

import annotations.NotNull;
import annotations.Nullable;

import java.util.List;
import java.util.function.Function;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;

import org.apache.logging.log4j.Logger;

/**
 * A panel for editing manipulators.
 **/
@SuppressWarnings("serial")
public class ManipulatorPanel extends BaseToolPanel {
    private AbstractButton btnSelectTarget;
    private AbstractButton btnMask;
    private AbstractButton btnMaskColor;
    private AbstractButton btnFlip;

    protected @Nullable AsyncAction interaction;
    protected DoublePoint3 pivot;
    protected ManipulatorTarget target;
    protected PanelConfig listener;
    private static final String[] s;

    static {
        // Decode the string table
        String[] strings = new String[19];
        int stored = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\r';
        int position = -1;
        int key = 26;
        boolean last = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 114;
                        break;
                    case 1:
                        mask = 26;
                        break;
                    case 2:
                        mask = 15;
                        break;
                    case 3:
                        mask = 75;
                        break;
                    case 4:
                        mask = 93;
                        break;
                    case 5:
                        mask = 7;
                        break;
                    default:
                        mask = 91;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[stored++] = new String(chars).intern();
            if ((position += partLength) < encodedLength) {
                partLength = encoded.charAt(position);
                continue;
            }
            if (last) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            partLength = '\n';
            position = -1;
            key = 59;
            last = true;
        }
        s = strings;
    }

    // Constructors
    public ManipulatorPanel(@NotNull Messages title, boolean vertical, boolean isLeftCaptionBar, ComponentType align,
                            Access state, JPanel leftButtons) {

        super(title, state == Access.ENABLED, align, state, leftButtons);
    }

    /**
     * Set the listener.
     *
     * @param listener PanelConfig
     */
    public void setListener(PanelConfig listener) {
        this.listener = listener;
    }

    @Override
    public boolean isActive() {
        return interaction != null;
    }

    @Override
    protected void initLayout() {
        final Guard2[] guard = BorderSetter.getGuards();
        /** Build a layout. */
        String circWidth = s[8];
        int width = 100 / count;
        String constraints = String.format(circWidth, width);
        StringBuilder builder = new StringBuilder();
        int i = 0;
        if (guard == null) {
            builder.append(constraints);
            i++;
        }
        for (; i < count; i++) {
            builder.append(constraints);
        }
        String body = builder.toString();
        itemLabel = new ItemLabel(s[3], body, s[10]);
        setLayout(itemLabel.createLayout());
    }

    @Override
    protected void resetButtons() {
        /** Call the super class method. */
        super.resetButtons();
        /** Build the buttons. */
        Access select = Access.ENABLED;
        createButtons(panel, select, select, select, select);
    }

    @Override
    public void updateButtonStates() {
        /** Update the super class. */
        super.updateButtonStates();
        boolean select = (state == Access.ENABLED);
        if (btnSelectTarget != null) {
            btnSelectTarget.setEnabled(select);
        }
        if (btnMask != null) {
            btnMask.setEnabled(select);
        }
        if (btnMaskColor != null) {
            btnMaskColor.setEnabled(select);
        }
        if (btnFlip != null) {
            btnFlip.setEnabled(select);
        }
    }

    /**
     * Build and add the buttons.
     *
     * @param panel    JPanel
     * @param select   Access
     * @param colors   Access
     * @param bounds   Access
     * @param callback Access
     */
    private void createButtons(JPanel panel, Access select, Access colors, Access bounds, Access callback) {
        /** Check each parameter. */
        if (panel == null) {
            panel = this;
        }
        /** Build each button. */
        String resource = s[12];
        int size = 16;
        boolean others = true;
        AbstractButton button;
        List<String> scheme;
        Action action;
        /** Build the Select and Target button. */
        if (select != Access.HIDDEN) {
            scheme = ButtonFactory.toList(s[1], s[15], s[17]);
            ButtonClickListener action9 = new ButtonClickListener(this, "");
            ButtonFactory factory = new ButtonFactory(Messages.bundle, new Messages(s[18]), scheme, size, select, others, JButton.class);
            factory = factory.withName(resource).withAction(action9);
            button = (AbstractButton) factory.build();
            panel.add(button);
            btnSelectTarget = button;
        }
        /** Build the action button. */
        if (colors != Access.HIDDEN) {
            List<String> refs = ButtonFactory.toList(new String[] { s[0] });
            action = ButtonFactory.toAction(this::startSelection);
            ButtonFactory factory = new ButtonFactory(Messages.bundle, new Messages(s[2]), refs, size, colors, others, JButton.class);
            factory = factory.withName(resource).withAction(action);
            button = (AbstractButton) factory.build();
            panel.add(button);
            btnMask = button;
        }
        /** Build the bounds button. */
        if (bounds != Access.HIDDEN) {
            List<String> refs = ButtonFactory.toList(new String[] { s[4] });
            action = ButtonFactory.toAction(this::startRotation);
            ButtonFactory factory = new ButtonFactory(Messages.bundle, new Messages(s[13]), refs, size, bounds, others, JButton.class);
            factory = factory.withName(resource).withAction(action);
            button = (AbstractButton) factory.build();
            panel.add(button);
            btnMaskColor = button;
        }
        /** Build the flip button. */
        if (callback != Access.HIDDEN) {
            List<String> refs = ButtonFactory.toList(new String[] { s[6] });
            action = ButtonFactory.toAction(this::flipDirection);
            ButtonFactory factory = new ButtonFactory(Messages.bundle, new Messages(s[11]), refs, size, callback, others, JButton.class);
            factory = factory.withName(resource).withAction(action);
            button = (AbstractButton) factory.build();
            panel.add(button);
            btnFlip = button;
        }
    }

    /**
     * End the current interaction.
     *
     * @param point boolean passed on when cancelling the interaction.
     */
    protected void endInteraction(boolean point) {
        /** Get the app context. */
        final Guard2[] guard = BorderSetter.getGuards();
        AppContext3 context = AppContext3.getInstance();
        /** Continue given an active interaction. */
        if (interaction != null) {
            cancelInteraction(point);
            context.clear(true);
            if (guard != null) {
                return;
            }
        }
        /** Otherwise, clear the context if it holds something. */
        if (context.getCurrent() != null) {
            context.clear(true);
        }
    }

    /**
     * Start the Selection action.
     */
    @Override
    public void startSelection() {
        /** End any interactions and call the super class method. */
        endInteraction(false);
        super.startSelection();
        /** Set the interaction. */
        interaction = new PointAction();
        /** Get the position handler. */
        Function<Object, Result> handle = (position) -> {
            final Guard2[] guard = BorderSetter.getGuards();
            Result result;
            if (position instanceof DoubleVector3) {
                applyDirection((DoubleVector3) position);
                result = Result.SUCCESS;
                if (guard != null) {
                    completeInteraction();
                    return result;
                }
            }
            /** Log an error and return a failed result. */
            Logger logger = Log.logger;
            String message;
            if (position == null) {
                message = s[16];
            } else {
                message = position.getClass().getSimpleName();
            }
            message = s[5] + message;
            logger.error(message);
            result = Result.FAILED;
            completeInteraction();
            return result;
        };
        /** Activate the interaction. */
        AppContext3 context = AppContext3.getInstance();
        context.begin(interaction, pivot, handle);
    }

    /**
     * Set the enabled status of this panel.
     *
     * @param active boolean
     */
    @Override
    protected synchronized void setActive(boolean active) {
        /** Call the super class method and clear the pivot point. */
        super.setActive(active);
        pivot = null;
        /** Disable any active interaction. */
        AppContext3 context = AppContext3.getInstance();
        context.clear(active);
        interaction = null;
        /** Notify the listener. */
        if (listener != null) {
            listener.onDeactivated();
        }
    }

    /**
     * Flip the direction.
     */
    protected void flipDirection() {
        /** Flip the vector. */
        DoublePoint3 matrix = new DoublePoint3(this.matrix);
        matrix.negate();
        /** Notify the model and listeners. */
        ManipulationType logic = ManipulationType.DIR3;
        fire(logic, matrix, true);
    }

    /**
     * Apply the given direction.
     *
     * @param direction DoubleVector3
     */
    protected void applyDirection(DoubleVector3 direction) {
        /** Ignore a zero direction, otherwise snap and normalize a copy of it. */
        if (direction.lengthSquared() == 0.0) {
            return;
        }
        DoubleVector3 matrix = new DoubleVector3(direction);
        CoordinateFactory.snapToAxis(matrix);
        matrix.normalize();
        /** Notify the model and listeners. */
        ManipulationType logic = ManipulationType.DIR3;
        fire(logic, matrix, true);
    }

    /**
     * Handle a mouse press.
     *
     * @param item SceneItem3
     * @return boolean Is this event handled.
     */
    @Override
    protected synchronized boolean handleMousePress(@Nullable SceneItem3 item) {
        final Guard2[] guard = BorderSetter.getGuards();
        /** Return if the interaction is undefined. */
        if (interaction == null) {
            Log.logger.error(s[9]);
            if (guard != null)
                return (false);
        }
        /** Pass the pressed point to the interaction. */
        if (item != null && item.getSettings() != null) {
            DoublePoint3 object = item.getSettings().getPath();
            PickCandidate pick = new PickCandidate(object, EventType.MOUSE_CLICK);
            /** Select the point. */
            interaction.selectItem((PickEvent) pick);
            if (interaction.isFinished()) {
                completeInteraction();
                if (guard != null) {
                    return (true);
                }
            }
            /** Update the target and pivot point. */
            if (interaction.getSelectedIndex() == 1 && listener != null) {
                listener.onTargetChanged(target);
                listener.onPointChanged(object);
            }
            return (true);
        }
        return (false);
    }

    @Override
    protected boolean handleMouseDrag(@Nullable SceneItem3 item) {
        /** Return if the interaction is undefined. */
        if (interaction == null) {
            Log.logger.error(s[14]);
            return (false);
        }
        /** Perform the interaction. */
        if (interaction.getSelectedIndex() == 1) {
            if (item != null && item.getSettings() != null) {
                /** Get the objects. */
                DoublePoint3 point1 = ((PointAction) interaction).getPoint(0);
                DoublePoint3 point2 = item.getSettings().getPath();
                /** Notify the listener. */
                if (listener != null) {
                    listener.onDrag(point2);
                }
                /** Set the direction. */
                DoubleVector3 vector = VectorMath.directionBetween((Tuple3) point1, (Tuple3) point2);
                applyDirection(vector);
                return (true);
            }
            return (false);
        }
        return (false);
    }

    /**
     * Start the rotation action.
     */
    protected void startRotation() {
        /** End any interactions. */
        endInteraction(false);
        /** Create the interaction. */
        interaction = new RotationAction();
        /** Register the interaction. */
        Function<Object, Result> handle = (output) -> {
            final Guard2[] guard = BorderSetter.getGuards();
            Result result;
            if (output instanceof Scratch) {
                DoubleVector3 vector = new DoubleVector3((Scratch) output);
                applyDirection(vector);
                result = Result.SUCCESS;
                if (guard != null) {
                    completeInteraction();
                    return result;
                }
            }
            /** Log an error and return a failed result. */
            String name = output.getClass().getSimpleName();
            Log.logger.error(s[7] + name);
            result = Result.FAILED;
            completeInteraction();
            return result;
        };
        /** Activate the interaction. */
        AppContext3 context = AppContext3.getInstance();
        context.begin(interaction, null, handle);
    }

    public ManipulatorTarget getTarget() {
        return (target);
    }

    public void setTarget(ManipulatorTarget target) {
        this.target = target;
    }
}
