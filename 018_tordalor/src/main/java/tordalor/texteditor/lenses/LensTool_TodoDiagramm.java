package tordalor.texteditor.lenses;

import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

import tordalor.texteditor.ElementTree;
import tordalor.texteditor.ElementTreeOptionsPopup;
import tordalor.texteditor.ElementTreeTodoList;
import tordalor.texteditor.TextEditorFrame;

public class LensTool_TodoDiagramm extends LensTool implements MouseListener {

	private static final long serialVersionUID = -2437464327427570582L;

	ElementTreeTodoList elementTree;

	ElementTree mainElementTree;

	TextEditorFrame texteditor;

	/**
	 * Alpha given to setChildAlpha; it is read only in the constructor.
	 */
	float MY_ALPHA = 0.6f;

	public LensTool_TodoDiagramm(LensManager lensManager,
			TextEditorFrame textEditor) {
		super(lensManager);

		setChildAlpha(MY_ALPHA);

		texteditor = textEditor;
		elementTree = new ElementTreeTodoList(textEditor);

		mainElementTree = textEditor.getElementTree();
		// Registered as a view of the main tree here and removed again in closeLens; the two calls
		// must stay paired, so a lens that only closed the open one is not registered.
		if (lensManager.findActiveLens(LensTool_TodoDiagramm.class) == this) {
			mainElementTree.addView(elementTree);
		}

		// Only the tree paints its own background; its scroll pane and panel stay transparent over
		// the lens.
		elementTree.setOpaque(true);
		elementTree.getScrollPane().setOpaque(false);
		elementTree.getPanel().setOpaque(false);

		// With the root hidden and root handles shown, the top-level entries are listed directly,
		// each with its own expand handle.
		elementTree.setRootVisible(false);
		elementTree.setShowsRootHandles(true);

		elementTree.addMouseListener(mouseListener);
		elementTree.addMouseMotionListener(mouseListener);

		add(elementTree.getScrollPane());

		JLabel title = new JLabel("TODO-Liste");
		title.setIconTextGap(0);

		// The close button is removed and added again last, so the header reads title, sort
		// button, close button.
		northPanel.remove(closeLensButton);
		northPanel.add(title);

		final JPopupMenu optionPopup = new JPopupMenu();
		final JButton button = new JButton("<Sortierung?>");
		button.setFont(button.getFont().deriveFont(Font.BOLD));
		button.setFont(button.getFont().deriveFont(14 * 1f));

		button.setFocusPainted(false);
		button.setBorderPainted(false);
		button.setContentAreaFilled(false);
		button.setIconTextGap(0);
		button.setMargin(new Insets(0, 0, 0, 0));

		button.addActionListener(new AbstractAction() {
			private static final long serialVersionUID = 7913491941242824821L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// The popup is emptied and refilled with the editor's sort options on every click,
				// then shown at the button's position inside the lens.
				optionPopup.removeAll();
				ElementTreeOptionsPopup.fillSortTypedTextMenu(optionPopup,
						texteditor);
				optionPopup.show(LensTool_TodoDiagramm.this, button.getX(),
						button.getY());
				optionPopup.setVisible(true);
			}
		});
		northPanel.add(button);

		northPanel.add(closeLensButton);
		invalidate();
		validate();

		updateView();
	}

	@Override
	public void closeLens() {
		super.closeLens();
		elementTree.setModel(null);

		mainElementTree.removeView(elementTree);
	}

	public void updateView() {
		elementTree.updateTypedTextPieces();

		// expand model
		elementTree.expandPath(new TreePath(elementTree.getModel().getRoot()));
	}

	@Override
	protected void initComponent() {
		super.initComponent();

		// Default placement of the lens: 200 by 300 pixels at (50, 70).
		setBounds(new Rectangle(50, 70, 200, 300));

		addMouseListener(this);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if ((e.getModifiersEx() & MouseEvent.BUTTON1_DOWN_MASK) == MouseEvent.BUTTON1_DOWN_MASK) {

		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

}
