package unnamed;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class HeaderPanel extends JPanel {
    private final boolean gradient;
    private String text;

    public HeaderPanel() {
        this(true);
    }

    public HeaderPanel(boolean gradient) {
        this.gradient = gradient;
        // With the gradient the panel is not opaque, so super.paintComponent leaves the background
        // to the gradient fill below.
        setOpaque(!gradient);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        // Repaints so the new text shows without waiting for another paint.
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Works on a copy, so the paint, hints and font set here do not reach other painting; the
        // copy is disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        if (gradient) {
            Color base = getBackground() != null ? getBackground() : UIManager.getColor("Panel.background");
            g2.setPaint(new GradientPaint(0, 0, Color.WHITE, 0, getHeight(), base == null ? Color.LIGHT_GRAY : base));
            g2.fillRect(0, 0, getWidth(), getHeight());
        }
        if (text != null && !text.isEmpty()) {
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2.setColor(getForeground());
            g2.setFont(getFont());
            // Centres the baseline, less 2: a height of 24 with ascent 12 gives y = (24 + 12) / 2
            // - 2 = 16.
            g2.drawString(text, 8, (getHeight() + g2.getFontMetrics().getAscent()) / 2 - 2);
        }
        g2.dispose();
    }
}
