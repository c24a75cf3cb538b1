package unnamed;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;


public class GridPane extends JLayeredPane implements MouseListener, MouseMotionListener, MouseWheelListener,
        KeyListener, ComponentListener {
    private final int columnWidth = 100;
    private final int buttonHeight = 40;
    private final int labelHeight = 60;
    private final int topMargin = 40;
    int columnCount = 6;
    private Color background = new Color(238, 238, 238);

    private PropertyMap model = new PropertyMap();
    private JScrollPane scrollPane;
    private ArrayList<GridEntry> columns = new ArrayList<GridEntry>();
    private JPanel contentPanel;
    private String[] columnTitles;
    private static final String[] strings;

    static {
        String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = "".length();

        // Each piece is followed by a char holding the length of the next piece
        int pieceLength = '\u0004';
        int position = -1;
        int key = 91;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + pieceLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ decodeMask(index)));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();

            position += pieceLength;
            if (position < packedLength) {
                pieceLength = packed.charAt(position);
                continue;
            }
            if (secondPart)
                break;

            packed = "";
            packedLength = "".length();
            pieceLength = '\u0006';
            position = -1;
            key = 46;
            secondPart = true;
        }
        strings = decoded;
    }

    private static int decodeMask(int index) {
        switch (index % 7) {
            case 0:
                return 83;
            case 1:
                return 10;
            case 2:
                return 69;
            case 3:
                return 58;
            case 4:
                return 115;
            case 5:
                return 84;
            default:
                return 35;
        }
    }

    public boolean addColumn(String rowDataFirst, String rowDataSecond, String rowDataThird, String rowDataFourth,
                              String rowDataFifth, JButton button) {
        GridEntry column = new GridEntry(this);
        column.cells[0] = rowDataFirst;
        column.cells[1] = rowDataSecond;
        column.cells[2] = rowDataThird;
        column.cells[3] = rowDataFourth;
        column.cells[4] = rowDataFifth;
        column.button = button;
        columns.add(column);
        return true;
    }

    public GridPane(String[] stringArray) {

        columnTitles = stringArray;
        this.columnCount = stringArray.length;
        JFrame frame = new JFrame();
        frame.setBounds(0, 0, 1000, 1000);
        frame.setTitle(strings[0]);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        contentPanel = new JPanel();
        contentPanel.setLayout(new BorderLayout());
        scrollPane = new JScrollPane(this);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
        toolBar.add(createButton(strings[6], "",
                actionEvent -> createPlaceholder()));
        contentPanel.add(strings[7], scrollPane);
        contentPanel.add(strings[5], toolBar);
        frame.setContentPane(contentPanel);
        frame.setVisible(true);
        setPreferredSize(new Dimension(getWidth(), 4000));
        setBackground(background);
        addMouseMotionListener(this);
        addMouseListener(this);
        addKeyListener(this);
        addMouseWheelListener(this);
        addComponentListener(this);
        setFocusable(true);
        requestFocusInWindow();
    }


    private Object createPlaceholder()
    {
        return null;
    }



    @Override
    public void paint(Graphics graphics) {
        update(graphics);
        super.paint(graphics);
    }


    @Override
    public void update(Graphics graphics) {
        System.out.println(strings[2]);

        Object objectBuffer = null;
        Graphics computedGraphics;
        Image image;
        Rectangle graphicsBounds = graphics.getClipBounds();
        image = createImage(graphicsBounds.width, graphicsBounds.height);
        computedGraphics = image.getGraphics();
        computedGraphics.setColor(getBackground());
        computedGraphics.fillRect(0, 0, graphicsBounds.width, graphicsBounds.height);
        computedGraphics.setColor(getForeground());
        computedGraphics.translate(-graphicsBounds.x, -graphicsBounds.y);
        Graphics2D graphics2D = (Graphics2D) computedGraphics;
        graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        paintContent(true, null, graphics2D, model);
        graphics2D.setTransform(new AffineTransform());
        graphics.drawImage(image, graphicsBounds.x, graphicsBounds.y, this);
    }

    private boolean paintContent(boolean isPainting, geom.Point4 nowPoint, Graphics2D graphics2D, PropertyMap model) {
        boolean boolBuffer = false;
        model.clear();
        if (isPainting) {
            paintHeaders(graphics2D);
        }
        paintGrid(graphics2D);
        return boolBuffer;
    }

    private boolean paintGrid(Graphics2D graphics2D) {
        Color fillColor = new Color(0, 0, 200);
        Color drawingColor = new Color(0, 0, 200);
        Stroke strokeBuffer = null;
        BasicStroke drawingStroke = new BasicStroke(2.0f);
        boolean isMouseOverGraphics = DocumentFlags.getFlag();
        AlphaComposite composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f);
        Composite alphaComposite = null;
        AffineTransform affineTransform = new AffineTransform();
        affineTransform.setToIdentity();
        int yCoordinate = topMargin;

        // Without the flag the first row, where there is one, is drawn before the bound is checked
        int row = 0;
        if ((!isMouseOverGraphics && !columns.isEmpty()) || row < columns.size()) {
            do {

                yCoordinate += buttonHeight;

                Painter.drawLine(graphics2D,
                        new geom.Point3(0, yCoordinate), new geom.Point3(getWidth(), yCoordinate), drawingColor,
                        drawingStroke, alphaComposite);

                int xCoordinate = 0;
                int columnWidth = getWidth() / columnCount;

                int column = 0;
                if (!isMouseOverGraphics || column < columnCount) {
                    do {
                        xCoordinate += columnWidth;

                        if (column < columnCount - 1)
                        {
                            Painter.drawLine(graphics2D,
                                    new geom.Point3(xCoordinate, 0), new geom.Point3(xCoordinate, getHeight()), drawingColor,
                                    drawingStroke, alphaComposite);
                            Painter.drawRect(graphics2D, (new geom.Point3(xCoordinate - columnWidth, 0)),
                                    columnWidth,
                                    getHeight(),
                                    FillStyle.FILLED_AND_HEDGE,
                                    fillColor,
                                    drawingColor,
                                    strokeBuffer,
                                    drawingStroke,
                                    composite,
                                    alphaComposite);

                            Painter.drawText(graphics2D,
                                    columns.get(row).cells[column],
                                    new geom.Point3(xCoordinate - columnWidth, yCoordinate),
                                    new Font(strings[1], Font.PLAIN, 18),
                                    true,
                                    new Color(0, 0, 0),
                                    new Color(0, 0, 0),
                                    2.0f,
                                    0.5f,
                                    affineTransform
                            );
                            if (!isMouseOverGraphics) {
                                JButton button = columns.get(row).button;
                                button.setBounds(xCoordinate - columnWidth, yCoordinate - buttonHeight, columnWidth, buttonHeight);
                                if (button.getParent() != this) {
                                    add(button);
                                }
                            }
                        }
                        else
                        {
                            JButton button = columns.get(row).button;
                            button.setBounds(xCoordinate - columnWidth, yCoordinate - buttonHeight, columnWidth, buttonHeight);
                            if (button.getParent() != this) {
                                add(button);
                            }
                        }
                        column++;
                    } while (column < columnCount);
                }
                row++;
            } while (row < columns.size());
        }
        return true;
    }


    private boolean paintHeaders(Graphics2D graphics2D) {
        Color fillColor = new Color(0, 0, 200);
        Color drawingColor = new Color(0, 0, 200);
        Stroke strokeBuffer = null;
        boolean isMouseOverGraphics = DocumentFlags.getFlag();
        BasicStroke drawingStroke = new BasicStroke(2.0f);
        AlphaComposite composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f);
        Composite alphaComposite = null;

        Hashtable mapText = new Hashtable();

        String fontFamily = strings[3];

        mapText.put(TextAttribute.FAMILY, fontFamily);
        mapText.put(TextAttribute.FOREGROUND, new Color(0, 0, 0));
        mapText.put(TextAttribute.SIZE, 50);

        AffineTransform affineTransform = new AffineTransform();
        affineTransform.setToIdentity();

        Painter.drawLine(graphics2D,
                new geom.Point3(0, topMargin), new geom.Point3(getWidth(), topMargin), drawingColor,
                drawingStroke, alphaComposite);
        int xCoordinate = 0;
        int columnWidth = getWidth() / columnCount;

        // Without the flag the first header is drawn before the bound is checked
        int i = 0;
        if (!isMouseOverGraphics || i < columnCount) {
            do {
                xCoordinate += columnWidth;

                Painter.drawLine(graphics2D,
                        new geom.Point3(xCoordinate, 0), new geom.Point3(xCoordinate, getHeight()), drawingColor,
                        drawingStroke, alphaComposite);

                Painter.drawRect(graphics2D, (new geom.Point3(xCoordinate - columnWidth, 0)),
                        columnWidth,
                        getHeight(),
                        FillStyle.FILLED_AND_HEDGE,
                        fillColor,
                        drawingColor,
                        strokeBuffer,
                        drawingStroke,
                        composite,
                        alphaComposite);


                Painter.drawText(graphics2D,
                        columnTitles[i],
                        new geom.Point3(xCoordinate - columnWidth, topMargin),
                        new Font(strings[4], Font.PLAIN, 18),
                        true,
                        new Color(255, 0, 0),
                        new Color(0, 0, 255),
                        2.0f,
                        0.5f,
                        affineTransform
                );

                i++;
            } while (i < columnCount);
        }

        return true;
    }


    private static JButton createButton(String text, String toolTip, ActionListener listener) {
        JButton button = new JButton(text);
        button.setToolTipText(toolTip);
        button.addActionListener(listener);
        return button;
    }

    @Override
    public void componentHidden(final ComponentEvent e) {
    }

    @Override
    public void componentMoved(final ComponentEvent e) {
    }

    @Override
    public void componentResized(final ComponentEvent e) {
    }

    @Override
    public void componentShown(final ComponentEvent e) {
    }

    @Override
    public void keyPressed(final KeyEvent k) {
    }

    @Override
    public void keyReleased(final KeyEvent k) {
    }

    @Override
    public void keyTyped(final KeyEvent k) {
    }


    @Override
    public void mouseWheelMoved(final MouseWheelEvent m) {
    }

    @Override
    public void mouseDragged(final MouseEvent m) {
    }

    @Override
    public void mouseMoved(final MouseEvent m) {
    }


    @Override
    public void mouseClicked(final MouseEvent m) {
    }

    @Override
    public void mouseEntered(final MouseEvent m) {
    }

    @Override
    public void mouseExited(final MouseEvent m) {
    }

    @Override
    public void mousePressed(final MouseEvent m) {
    }

    @Override
    public void mouseReleased(final MouseEvent m) {
    }
}
