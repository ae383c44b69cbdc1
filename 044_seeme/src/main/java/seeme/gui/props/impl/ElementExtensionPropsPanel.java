/*
 * Shows an element's extensions as a tree. Under a hidden root, a Persistent branch and a Volatile
 * branch each list extension keys, with their key-value entries as leaves. Only elements are
 * handled: changeObservedElement stores the element, rebuilds the tree, expands it fully and
 * returns true.
 */
package seeme.gui.props.impl;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import seeme.gui.props.AbstractPropsPanel;
import seeme.model.structure.Element;
import seeme.model.structure.extensible.ElementExtension;
import seeme.model.structure.extensible.Extensible;

public class ElementExtensionPropsPanel extends AbstractPropsPanel {
	private static final long serialVersionUID = -5320028122572268009L;

	private JTree tree;

	private DefaultTreeModel treeModel;

	private DefaultMutableTreeNode top;

	private Element observedElement;

	public ElementExtensionPropsPanel() {
		initComponents();

		itsTitle = "Extensions";
		itsIcon = new ImageIcon(GeneralElementPropsPanel.class.getResource("properties.gif"));
	}

	@Override
	public String getID() {
		return ElementExtensionPropsPanel.class.getName();
	}

	private void initComponents() {
		setLayout(new BorderLayout());

		top = new DefaultMutableTreeNode("Extensions");
		treeModel = new DefaultTreeModel(top);
		tree = new JTree(treeModel);
		tree.setRootVisible(false);

		// No element is set yet, so this only yields the empty hidden root.
		refreshTree();
		expandAll();

		JScrollPane treeView = new JScrollPane(tree);

		add(treeView, BorderLayout.CENTER);
	}

	/**
	 * Expanding a row inserts its children, which shifts later rows and raises the row count, so
	 * passes repeat until a pass adds none. Example: with 2 rows before a pass and 7 after,
	 * another pass runs; the loop stops when a pass leaves the count unchanged.
	 */
	private void expandAll() {
		int rowCount;
		do {
			rowCount = tree.getRowCount();
			for (int i = 0; i < rowCount; ++i) {
				tree.expandRow(i);
			}
		} while (rowCount != tree.getRowCount());
	}

	private void refreshTree() {
		// Nodes are changed directly, so the reload at the end is what makes the JTree show them.
		top.removeAllChildren();
		if (observedElement != null) {
			Extensible extensionComponent = observedElement.getExtensibleComponent();
			DefaultMutableTreeNode persistent = new DefaultMutableTreeNode("Persistent");
			top.add(persistent);
			for (String extKey : extensionComponent.getPersistentExtensions()) {
				DefaultMutableTreeNode extNode = new DefaultMutableTreeNode(extKey);
				ElementExtension extension = extensionComponent.getPersistentElementExtension(extKey);
				for (String key : extension.getKeys()) {
					String value = extension.getValue(key);
					// Each entry is shown as its quoted key and value, for example "color" =
					// "red".
					extNode.add(new DefaultMutableTreeNode("\"" + key + "\" = \"" + value + "\""));
				}
				persistent.add(extNode);
			}
			DefaultMutableTreeNode vol = new DefaultMutableTreeNode("Volatile");
			top.add(vol);
			for (String extKey : extensionComponent.getVolatileExtensions()) {
				DefaultMutableTreeNode extNode = new DefaultMutableTreeNode(extKey);
				ElementExtension extension = extensionComponent.getVolatileElementExtension(extKey);
				for (String key : extension.getKeys()) {
					String value = extension.getValue(key);
					extNode.add(new DefaultMutableTreeNode("\"" + key + "\" = \"" + value + "\""));
				}
				vol.add(extNode);
			}
		}
		treeModel.reload();
	}

	@Override
	protected boolean changeObservedElement(final Element element) {
		observedElement = element;
		refreshTree();
		expandAll();
		return true;
	}
}
