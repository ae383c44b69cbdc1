/*
 * Shows a translucent, movable and resizable panel on the frame's palette layer. It has a close
 * button at the top right and a hint and resize icon at the bottom right. Construction first
 * registers the lens with the lens manager, which adds it or closes an open lens of the same kind,
 * and then builds the children. The background is light gray at 40 percent opacity and the
 * children at 80 percent. A LensToolMouseListener handles dragging and uses isResizeAreaHit to
 * decide whether a left-button drag resizes.
 */
package tordalor.texteditor.lenses;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import tordalor.texteditor.TextEditorFrame;

public class LensTool extends JPanel {
    private static final long serialVersionUID = -2594919669177385977L;

    /**
     * These alphas feed the SRC_OVER composite. The setters do not repaint, so a new value shows
     * on the next paint.
     */
    float BACKGROUND_ALPHA = 0.4f;
    float CHILD_ALPHA = 0.8f;
    boolean repaintWindow = false;

    JPanel northPanel;
    JButton closeLensButton;


    public LensTool(LensManager lm) {
        lensManager = lm;
        lensManager.toggleLens(this);
        initComponent();
        // The panel is not opaque, so Swing paints what lies beneath first and the gray fill
        // blends over it.
        setOpaque(false);
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2D = (Graphics2D) g;
        g2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, BACKGROUND_ALPHA));

        // Only the clip area is filled, so a partial repaint redraws just the damaged part.
        g.setColor(Color.lightGray);
        ((Graphics2D) g).fill(g.getClipBounds());

        // The composite set above stays on g. Because the panel is not opaque, the superclass
        // paints no background of its own.
        super.paintComponent(g);
    }

    @Override
    protected void paintChildren(Graphics g) {
        Graphics2D g2D = (Graphics2D) g;
        g2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, CHILD_ALPHA));
        super.paintChildren(g);
    }

    protected void initComponent() {
        // Explicit bounds are needed because the frame's layered pane places children by their
        // bounds, not by a layout manager.
        setBounds(new Rectangle(50, 50, 400, 150));
        setBorder(BorderFactory.createLineBorder(Color.blue));
        setLayout(new BorderLayout());

        northPanel = new JPanel();
        FlowLayout npLayout = new FlowLayout(FlowLayout.RIGHT);
        npLayout.setVgap(0);
        npLayout.setHgap(0);
        northPanel.setLayout(npLayout);
        northPanel.setOpaque(false);
        add(northPanel, BorderLayout.NORTH);

        closeLensButton = new JButton(TextEditorFrame.getIcon("closeLens"));
        closeLensButton.setFocusPainted(false);
        closeLensButton.setBorderPainted(false);
        closeLensButton.setContentAreaFilled(false);
        closeLensButton.setIconTextGap(0);
        closeLensButton.setMargin(new Insets(0, 0, 0, 0));
        closeLensButton.addActionListener(new AbstractAction() {

            private static final long serialVersionUID = -2868189408708761199L;

            @Override
            public void actionPerformed(ActionEvent e) {
                closeLens();

            }
        });
        northPanel.add(closeLensButton);

        JPanel southPanel = new JPanel();
        FlowLayout spLayout = new FlowLayout(FlowLayout.RIGHT);
        spLayout.setVgap(0);
        spLayout.setHgap(0);
        southPanel.setLayout(spLayout);
        southPanel.setOpaque(false);
        add(southPanel, BorderLayout.SOUTH);

        JLabel hint = new JLabel("Verschieben: Rechte Maustaste");
        hint.setIconTextGap(0);
        southPanel.add(hint);

        JLabel resizeLens = new JLabel(TextEditorFrame.getIcon("resizeLens"));
        resizeLens.setIconTextGap(0);
        southPanel.add(resizeLens);

        // One listener takes both press/release and drag events, because a drag needs the point
        // recorded on press.
        mouseListener = new LensToolMouseListener(this);
        addMouseListener(mouseListener);
        addMouseMotionListener(mouseListener);
    }


    /**
     * Removes the lens from the manager's list and the layered pane. It is called by the close
     * button, by LensManager.toggleLens and by closeAllLenses.
     */
    public void closeLens() {
        lensManager.removeLens(this);
    }


    public void setChildAlpha(float alpha) {
        CHILD_ALPHA = alpha;
    }

    public void setBackgroundAlpha(float alpha) {
        BACKGROUND_ALPHA = alpha;
    }


    public LensManager lensManager = null;
    LensToolMouseListener mouseListener = null;


    // The resize handle is the 15x15 pixel square in the lower right corner.
    public boolean isResizeAreaHit(Point p) {
        Rectangle bounds = this.getBounds();

        double x2 = bounds.getWidth();
        double y2 = bounds.getHeight();
        // p is in lens coordinates. A 400 x 150 lens has its handle at x 385 to 399 and y 135 to
        // 149, and the 1 x 1 rectangle at p hits only inside that range.
        Rectangle r = new Rectangle((int) (x2 - 15), (int) (y2 - 15), 15, 15);
        return r.intersects(new Rectangle((int) p.getX(), (int) p.getY(), 1, 1));
    }
}
