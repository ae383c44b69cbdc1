/*
 * A Swing frame edits a styled text document that is linked to a diagram model. Character
 * attributes tie passages of text to diagram element ids, and paragraph attributes tie them to
 * snapshot names. The constructor builds the text pane and loads the saved document from the
 * model's repository. It then attaches listeners, fills the side lists and tree from that document
 * and builds the menus. Document edits, typed-text changes and model messages all arrive here and
 * update the pane, lists, tree and diagram views. saveText writes the document back as a
 * serialized file plus an RTF copy.
 */
package tordalor.texteditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.rtf.RTFEditorKit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

import plugins.TextEditor;

import seeme.canvas.MainView;
import seeme.commons.io.SeeMeURL;
import seeme.commons.io.serialization.ExtensionAwareObjectInputStream;
import seeme.commons.io.serialization.ExtensionAwareObjectOutputStream;
import seeme.commons.message.IMessage;
import seeme.commons.message.SeeMeMessageListener;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.message.CreateBasicElementMessage;
import seeme.controller.message.IElementCreationMessage;
import seeme.controller.message.RestoreSnapshotMessage;
import seeme.gui.GUIFactory;
import seeme.gui.SeeMeModel;
import seeme.io.repository.ISeeMeRepository;
import seeme.io.repository.LockingException;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

import tordalor.texteditor.elementModificationAfterCreation.ElementModificationAfterCreation;
import tordalor.texteditor.lenses.LensManager;
import tordalor.texteditor.lenses.LensTool_ShowDiagramm;
import tordalor.texteditor.lenses.LensTool_TextTypeInfo;
import tordalor.texteditor.seemeMessages.UnhideElementMessage;

/**
 * Receives typed-text add and delete callbacks from the document as a TextChangeListener, and
 * creation and snapshot messages from the diagram's message controller as a SeeMeMessageListener.
 */
public class TextEditorFrame
	extends JFrame
	implements TextChangeListener, SeeMeMessageListener {
  /**
   * A light blue-grey used as the text selection background; selected text itself is drawn black.
   */
  private final static Color COLOR_SELECTION = new Color(200,200,230);
	private static final long   serialVersionUID = 4939993954697673488L;
  private static final Logger LOGGER      = Logger.getLogger(TextEditorFrame.class);
  /**
   * Attribute key whose value, per character, is a Vector of Long element ids; markConnectedText
   * colours a character by the last id in that vector.
   */
  public static String CONNECTED_SEEME_ELEMENTS = "connected-seeme-elements";
  /**
   * Paragraph attribute key whose value is compared with snapshot names such as lastSnapshot.
   */
  public static String CONNECTED_SEEME_SNAPSHOT = "connected-seeme-snapshot";
  /**
   * WIDTH is also used for both sides of the text scroll pane's preferred size, so that pane asks
   * for a 1000 by 1000 square.
   */
  static final int        WIDTH        = 1000;
  static final int        HEIGHT       = 300;
  /**
   * Each entry becomes one item in the Font menu, bound to a StyledEditorKit size action named
   * "font-size-" plus the size.
   */
  int[] FONT_SIZES = {8 , 10 , 12 , 16 , 18 , 20 , 24 , 28 , 32 , 36 , 40 };
  String[] FONT_NAMES = {"Times New Roman","Arial","Courier New"};
  TextEditor itsPlugIn;
  public TextView pane;
  /**
   * Further TextViews registered through addView; selectElementInText repeats every selection on
   * each of them.
   */
  Vector views = new Vector(1);
  RTFEditorKit rtfEditorKit;
  JScrollPane textScrollPane;
  ElementTree elementTree;
  public JLabel statusInfo;
  JSplitPane mainSplitPane;
  JTabbedPane infoTabbedPane;
  LensManager lensManager;
  JToolBar mainToolBar;
  SeemeTextDocumentListener seemeTextDocumentListener;
  TextEditorDebugFrame debugFrame;
  JList typedTextList;
  public JList newSeemeElementsList;
  TypedTextListModel typedTextListModel;
  NewSeemeElementsListModel newSeemeElementsListModel;
  /**
   * Refers to the frame from inside anonymous listeners, where this would mean the listener
   * itself.
   */
  public TextEditorFrame thisTexteditor = this;
  JSplitPane infoSplitPane;
  public JCheckBoxMenuItem optionMarkTypedText;
  public JCheckBoxMenuItem optionMarkConnectionWithSeemeElement;
  public JCheckBoxMenuItem optionAutomaticElementCreation;
  /**
   * Name of the snapshot from the most recent RestoreSnapshotMessage; null until one arrives.
   */
  public String lastSnapshot;
	/**
	 * Paragraph whose snapshot restoreSnapshot applied last, so caret moves inside the same
	 * paragraph do not restore it again.
	 */
	public Element lastParagraph = null;
  /**
   * Diagram elements last handed to the model as its selection; stays null until a non-empty
   * vector reaches highlightSeemeElements.
   */
  Vector highlightedElements = null;
  /**
   * One-shot hook: onMessage runs it for the next element-creation message and then clears it
   * after any message.
   */
  ElementModificationAfterCreation elementModificationAfterCreation = null;
  /**
   * Caret offset passed from restoreSnapshot to onMessage, which uses it for the filtered tree
   * update and sets it back to null.
   */
  Integer restoreSnapshotCaretPosition;
  /**
   * Appended to the model's file name to name the text file, for example "plan" becomes
   * "plan.cmt", and also used in the window title.
   */
  private static final String TEXTEDITOR_FILEEXTENSION = ".cmt";
	protected UndoAction undoAction;
	protected RedoAction redoAction;
	/**
	 * Single undo history shared by the edit listener and both menu actions, which keeps their
	 * enabled states consistent.
	 */
	protected UndoManager undo = new UndoManager();
	/**
	 * Fixed at construction and used for the file name, repository id and template; getSeemeModel
	 * instead reads the document's model, which setSeemeModel can replace.
	 */
	private final SeeMeModel itsCmeModel;

  public TextEditorFrame(String aTitle, SeeMeModel cmeModel, TextEditor aPlugIn) {
    super(aTitle);
    itsPlugIn = aPlugIn;
	  itsCmeModel = cmeModel;
		setName(cmeModel.getName());
    setIconImage (new ImageIcon(TextEditorFrame.class.getResource("gifs/TexteditorIcon.gif")).getImage());

    // Closing is handled by the unlock listener, which only iconifies the window, so the title
    // bar's close button never disposes the frame.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    addWindowListener(unlock);
    lensManager = new LensManager(this);
    Container contentPane = getContentPane();


    Dimension minimumSize = new Dimension(400,50);

    mainToolBar = GUIFactory.createToolBar();
    JButton tool;
    mainToolBar.add(tool = new JButton(getIcon("typeLens")));
    tool.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        new LensTool_TextTypeInfo(lensManager,pane);
      }
    });
    mainToolBar.add(tool = new JButton(getIcon("diagramLens")));
    tool.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        new LensTool_ShowDiagramm(lensManager,getSeemeModel(),pane);
      }
    });
    contentPane.add(mainToolBar, BorderLayout.NORTH);
    statusInfo = new JLabel();
    contentPane.add(statusInfo,BorderLayout.SOUTH);

    // An empty document is set up first so the pane has content even when openText cannot load a
    // saved one.
    seemeTextDocument = new SeemeTextDocument();
    seemeTextDocument.setModel(cmeModel.getModel());
    // The pane must exist before openText runs, because a successful load hands the new document
    // to this pane.
    pane = new TextView(seemeTextDocument,this);
    rtfEditorKit = new RTFEditorKit();
    pane.setSelectionColor(COLOR_SELECTION);
    pane.setSelectedTextColor(Color.black);
    pane.addMouseListener(new ExamineAttributeMouseListener(this));

    textScrollPane = new JScrollPane(pane);
    textScrollPane.setMinimumSize(minimumSize);
    textScrollPane.setPreferredSize(new Dimension(WIDTH,WIDTH));

    // Loading replaces seemeTextDocument, so it has to run before the listeners below are
    // attached; otherwise they would sit on the discarded empty document.
    openText();

    // The listener is kept in a field because saveText later sets its fireModelChange flag.
    seemeTextDocument.getDocument().addDocumentListener(seemeTextDocumentListener = new SeemeTextDocumentListener(this));
    // Every undoable edit of the loaded document feeds the shared UndoManager.
    seemeTextDocument.getDocument().addUndoableEditListener(new MyUndoableEditListener());
    getSeemeTextDocument().addTextChangeListener(this);
    // From here on, element creation and snapshot messages from the diagram reach onMessage.
    getSeemeModel().getMessageController().addListener(this);

    minimumSize = new Dimension(50,50);
    elementTree = new ElementTree(this);
    typedTextList = new JList();
    typedTextList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
    typedTextList.setModel(typedTextListModel = new TypedTextListModel());
    JScrollPane textListScrollPane  = new JScrollPane(typedTextList);
    newSeemeElementsList = new JList();
    newSeemeElementsList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
    newSeemeElementsList.setModel(newSeemeElementsListModel = new NewSeemeElementsListModel());
    newSeemeElementsList.setCellRenderer(new SeemeElementsCellRenderer(this));
    JScrollPane newSeemeElementsListScrollPane = new JScrollPane(newSeemeElementsList);
    // Typed text pieces sit above, and newly created diagram elements below, a divider starting
    // 150 pixels from the top.
    infoSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,textListScrollPane,newSeemeElementsListScrollPane);
    infoSplitPane.setOneTouchExpandable(true);
    infoSplitPane.setDividerLocation(150);
    newSeemeElementsListScrollPane.setMinimumSize(minimumSize);

    JTabbedPane infoTabbedPane = new JTabbedPane();
    JPanel treePanel = elementTree.getPanel();
    infoTabbedPane.addTab("Baum",null,treePanel,"Diagrammelemente und typisierte Textstellen..");
    infoTabbedPane.setSelectedIndex(0);
    infoTabbedPane.setPreferredSize(new Dimension(300,100));
    infoTabbedPane.setMinimumSize(minimumSize);

    // Text on the left and the info tabs on the right; a resize weight of 1 gives all extra width
    // to the text.
    mainSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,textScrollPane,infoTabbedPane);
    contentPane.add(mainSplitPane,BorderLayout.CENTER);
    mainSplitPane.setOneTouchExpandable(true);
    mainSplitPane.setResizeWeight(1);
    // The divider position comes from the loaded document, where saveText stores it.
    mainSplitPane.setDividerLocation(seemeTextDocument.mainSplitPaneDividerLocation);
    mainSplitPane.resetToPreferredSizes();
    // Replays each typed text piece stored in the document through typedTextAdded so the list,
    // tree and highlighter match the loaded text.
    Enumeration typedTextPieces = getSeemeTextDocument().getTypedTextPieces();
    while (typedTextPieces.hasMoreElements()) {
      TypedTextPiece ttp = (TypedTextPiece)typedTextPieces.nextElement();
      typedTextAdded(ttp);
    }
    // The document stores new elements as Long ids; each is looked up in the current model to fill
    // the list.
    Enumeration newSeemeElements = getSeemeTextDocument().getNewSeemeElements();
    while (newSeemeElements.hasMoreElements()) {
      Long id = (Long)newSeemeElements.nextElement();
      seeme.model.structure.Element element = (seeme.model.structure.Element)(getSeemeModel().getIdentifiable(id));
      newSeemeElementsListModel.addSeemeElement(element);
    }
    updateElementTree(getSeemeModel());
    JMenuBar menuBar = new JMenuBar();
    setJMenuBar(menuBar);
    JMenu file = new JMenu("Datei");
    JMenuItem item;
    file.add(item = new JMenuItem("import Text"));
    item.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        FileDialog fd = new FileDialog (thisTexteditor, "Text importieren", FileDialog.LOAD);
        fd.setModal (true);
        fd.setVisible (true);
        // no file is returned when the dialog was cancelled
        String filename = fd.getFile() != null ? fd.getDirectory() + fd.getFile() : null;
        // A cancelled dialog leaves filename null, and nothing is read.
        if (filename!=null&&rtfEditorKit!=null) {
          try {
            FileInputStream fis = new FileInputStream(filename);
            try {
              // The RTF content is inserted at the caret into the existing document instead of
              // replacing it, so the import shows up as ordinary edits.
              rtfEditorKit.read(fis,getSeemeTextDocument().getDocument(),pane.getCaretPosition());
              fis.close();
            }
            catch (BadLocationException ble) {
              statusInfo.setText("Unable to read RTF file. BadLocationException occured.");
              LOGGER.error(ble, ble);
            }
          }
          catch (java.io.IOException ioe) {
            statusInfo.setText("Unable to read RTF file");
            LOGGER.error(ioe, ioe);
          }
        }
      }
    });
    menuBar.add(file);
    JMenu test = new JMenu("Test");
    test.add(item = new JMenuItem("insert Button"));
    item.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        SimpleAttributeSet attr = new SimpleAttributeSet();
        StyleConstants.setIcon(attr,new ImageIcon(TextEditorFrame.class.getResource("gifs/TexteditorIcon.gif")));
        // Puts the frame icon as an attribute on two characters starting at offset 1.
        seemeTextDocument.getDocument().setCharacterAttributes(1,2,attr,false);
      }
    });
    test.add(item = new JMenuItem("TextPieceHighlighter"));
    item.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Maps each Long element id to a Vector of TextPieces; every piece of every element is
        // handed to the highlighter.
        Hashtable seemeElementsToText = seemeTextDocument.getSeemeElementsToText();
        Enumeration keys = seemeElementsToText.keys();
        while (keys.hasMoreElements()) {
          Long key = (Long)keys.nextElement();
          java.util.Iterator textPieces = ((Vector)seemeElementsToText.get(key)).iterator();
          while (textPieces.hasNext()) {
            TextPiece t = (TextPiece)textPieces.next();
            textPieceHighlighter.addTextPiece(t);
          }
        }
        pane.repaint();
      }
    });
    menuBar.add(test);
    JMenu edit = new JMenu("Edit");
    undoAction = new UndoAction();
		edit.add(undoAction);
    redoAction = new RedoAction();
		edit.add(redoAction);
    menuBar.add(edit);
    JMenu option = new JMenu("Optionen");
    menuBar.add(option);
    option.add(optionMarkTypedText = new JCheckBoxMenuItem("Typisierten Text hervorheben",getSeemeTextDocument().optionMarkTypedText));
    optionMarkTypedText.addActionListener(new AbstractAction() {
      private static final long serialVersionUID = 8485522621620266054L;

      public void actionPerformed(ActionEvent e) {
        // The option lives on the document, so it is serialized with it by saveText and restored
        // on the next load.
        getSeemeTextDocument().optionMarkTypedText = optionMarkTypedText.getState();
        if (optionMarkTypedText.getState()) {
          Enumeration pieces = seemeTextDocument.getTypedTextPieces();
          while (pieces.hasMoreElements()) {
            ((TypedTextPiece)pieces.nextElement()).mark();
          }
        }
        else {
          // Turning the option off resets underline, bold and foreground colour from offset 0 over
          // getLength()-1 characters, whatever set them.
          SimpleAttributeSet attr = new SimpleAttributeSet();
          StyleConstants.setUnderline(attr,false);
          StyleConstants.setBold(attr,false);
          StyleConstants.setForeground(attr,Color.black);
          seemeTextDocument.getDocument().setCharacterAttributes(0,seemeTextDocument.getDocument().getLength()-1,attr,false);
        }
      }
    });
    option.add(optionMarkConnectionWithSeemeElement = new JCheckBoxMenuItem("Verbindung mit Seeme Elementen hervorheben",getSeemeTextDocument().optionMarkConnectionWithSeemeElement));
    optionMarkConnectionWithSeemeElement.addActionListener(new AbstractAction() {
      private static final long serialVersionUID = 1372294767815869888L;

      public void actionPerformed(ActionEvent e) {
        getSeemeTextDocument().optionMarkConnectionWithSeemeElement = optionMarkConnectionWithSeemeElement.getState();
        if (optionMarkConnectionWithSeemeElement.getState())
          markConnectedText();
        else
          removeMarkConnectedText();
      }
    });
    option.add(optionAutomaticElementCreation = new JCheckBoxMenuItem("Neue Elemente automatisch im Diagramm plazieren?",getSeemeTextDocument().optionAutomaticElementCreation));
    optionAutomaticElementCreation.addActionListener(new AbstractAction() {
      private static final long serialVersionUID = 625788565880689637L;

      public void actionPerformed(ActionEvent e) {
        getSeemeTextDocument().optionAutomaticElementCreation = optionAutomaticElementCreation.getState();
      }
    });
    // The listener receives the menu itself so it can fill the entries when the menu is opened.
    JMenu snapshotsMenu = new JMenu("Snapshots");
    snapshotsMenu.addMenuListener(new SnapshotsMenuListener(pane,snapshotsMenu));
    menuBar.add(snapshotsMenu);
    JMenu typeTextMenu = new TypedTextMenu(pane,"Text-Diagramm",null);
    menuBar.add(typeTextMenu);
    MouseListener mouseListener = new MouseAdapter() {
      // One popup instance is reused for every right click on the typed-text list.
      TypedTextPopup popupMenu = new TypedTextPopup(typedTextList,thisTexteditor);
      public void mouseClicked(MouseEvent e) {
        int index = typedTextList.locationToIndex(e.getPoint());
        if (index >= 0) {
          typedTextList.setSelectedIndex(index);
          // The modifiers must equal the button mask exactly, so a left click with Shift or Ctrl
          // held matches neither branch; a plain left click clears earlier highlights before
          // highlighting the clicked piece.
          if (e.getModifiers()==InputEvent.BUTTON1_MASK) {
            getSeemeTextDocument().removeHighlightFromTextpieces();
            typedTextListModel.getTypedTextPiece(index).highlight();
          }
          else if (e.getModifiers()==InputEvent.BUTTON3_MASK) {
            popupMenu.display(typedTextListModel.getTypedTextPiece(index),e);
          }
        }
      }
    };
    typedTextList.addMouseListener(mouseListener);
    JMenu font = new JMenu("Font");
    for (int i=0; i<FONT_SIZES.length; i++) {
      Integer size = new Integer(FONT_SIZES[i]);
      font.add(item = new JMenuItem(size.toString()));
      item.addActionListener(new StyledEditorKit.FontSizeAction("font-size-"+size,size.intValue()));
    }
    font.addSeparator();
    // Each family item is drawn in its own font at size 12 so the menu previews the typeface.
    for (int i=0; i<FONT_NAMES.length; i++) {
      String fontName = FONT_NAMES[i];
      font.add(item = new JMenuItem(fontName));
      item.setFont(new Font(fontName,Font.PLAIN,12));
      item.addActionListener(new StyledEditorKit.FontFamilyAction("font-family-"+fontName,fontName));
    }
    font.addSeparator();
    // Bold and italic labels come from resources and are drawn in the first configured family.
    font.add(item = new JMenuItem(SeeMeResourceGrabber.getText("font.bold")));
    item.setFont(new Font(FONT_NAMES[0],Font.BOLD,12));
    item.addActionListener(new StyledEditorKit.BoldAction());
    font.add(item = new JMenuItem(SeeMeResourceGrabber.getText("font.italic")));
    item.setFont(new Font(FONT_NAMES[0],Font.ITALIC,12));
    item.addActionListener(new StyledEditorKit.ItalicAction());
    menuBar.add(font);
    JMenu insert = new JMenu(SeeMeResourceGrabber.getText("insert"));
    insert.add(item = new JMenuItem(SeeMeResourceGrabber.getText("imageFile")));
    item.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        doInsertImageCommand();
      }
    });
    menuBar.add(insert);
    // Places the caret at the start of the loaded text before the tree takes focus and selects its
    // first row.
    pane.moveCaretPosition(0);
    pane.moveCaretPosition(0);
    elementTree.grabFocus();
    elementTree.setSelectionRow(0);
    // Restores the window bounds saved in the document, or falls back to 1000 by 300; any failure
    // is logged so the frame is still shown.
    try {
      if (seemeTextDocument.texteditorPos != null) {
        setBounds(seemeTextDocument.texteditorPos);
      }
      else
        setSize(WIDTH,HEIGHT);
      // Saved debug bounds apply only when a debug frame exists.
      if (seemeTextDocument.debugPos != null&&debugFrame!=null)
        debugFrame.setBounds(seemeTextDocument.debugPos);
    } catch (Throwable t) {
	    LOGGER.warn(t,t);
    }
    setVisible(true);
  }

  /**
   * Resolves the name under gifs next to this class, for example "typeLens" becomes
   * "gifs/typeLens.gif".
   */
  public static ImageIcon getIcon(String name) {
    return new ImageIcon(TextEditorFrame.class.getResource("gifs/" + name + ".gif"));
  }

	/**
	 * The element is stored in the action's value table under "SeeMeElement" and read back when
	 * the item is chosen, so each popup item carries the element it was built for.
	 */
	public void buildCanvasPopupMenu(seeme.model.structure.Element element, short tool, JComponent popupMenu) {
		JMenuItem item;
		popupMenu.add(item = new JMenuItem(SeeMeResourceGrabber.getText("showText")));
		AbstractAction action;
		item.addActionListener(action = new AbstractAction() {
			private static final long serialVersionUID = -4247255532035415091L;

			public void actionPerformed(ActionEvent e) {
				seeme.model.structure.Element element = (seeme.model.structure.Element) getValue("SeeMeElement");
				showTextForElement(element);
			}
		});
		action.putValue("SeeMeElement", element);

	}

	/**
	 * Enabled only while the UndoManager has something to undo; its label follows the manager's
	 * presentation name for the next undo.
	 */
	class UndoAction extends AbstractAction {
		private static final long serialVersionUID = -4993855958963030178L;

		public UndoAction() {
			super("Undo");
			setEnabled(false);
		}

		/**
		 * A failed undo is logged; the label and enabled state are refreshed either way.
		 */
		public void actionPerformed(ActionEvent e) {
			try {
				undo.undo();
			} catch (CannotUndoException ex) {
				LOGGER.warn(ex, ex);
			}
			updateUndoState();
			// An undo makes a redo possible, so the redo action is refreshed too.
			redoAction.updateRedoState();
		}

		protected void updateUndoState() {
			if (undo.canUndo()) {
				setEnabled(true);
				putValue(Action.NAME, undo.getUndoPresentationName());
			} else {
				setEnabled(false);
				putValue(Action.NAME, "Undo");
			}
		}
	}

	/**
	 * Mirror of UndoAction for the redo side of the shared UndoManager.
	 */
	class RedoAction extends AbstractAction {
		private static final long serialVersionUID = -8520622199937403162L;

		public RedoAction() {
			super("Redo");
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
			try {
				undo.redo();
			} catch (CannotRedoException ex) {
				LOGGER.warn(ex, ex);
			}
			updateRedoState();
			// A redo makes an undo possible again, so both actions are refreshed.
			undoAction.updateUndoState();
		}

		protected void updateRedoState() {
			if (undo.canRedo()) {
				setEnabled(true);
				putValue(Action.NAME, undo.getRedoPresentationName());
			} else {
				setEnabled(false);
				putValue(Action.NAME, "Redo");
			}
		}
	}

  /**
   * Builds a menu that types the selection as ACTIVITY, ENTITY or ROLE, or removes typing with
   * "NO_TYPE", with Alt+A, Alt+E, Alt+R and Alt+X as accelerators.
   */
  public JMenu createTypeTextMenu() {
    JMenu typeTextMenu = new JMenu(SeeMeResourceGrabber.getText("typing"));
    JMenuItem item;
    typeTextMenu.add(item = new JMenuItem(SeeMeResourceGrabber.getText("ACTIVITY")));
    item.addActionListener(new TypeTextAction("ACTIVITY",pane));
    item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A,KeyEvent.ALT_MASK));
    typeTextMenu.add(item = new JMenuItem(SeeMeResourceGrabber.getText("ENTITY")));
    item.addActionListener(new TypeTextAction("ENTITY",pane));
    item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E,KeyEvent.ALT_MASK));
    typeTextMenu.add(item = new JMenuItem(SeeMeResourceGrabber.getText("ROLE")));
    item.addActionListener(new TypeTextAction("ROLE",pane));
    typeTextMenu.addSeparator();
    // item still refers to the ROLE entry here, so Alt+R goes to ROLE even though the separator
    // was added first.
    item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R,KeyEvent.ALT_MASK));
    typeTextMenu.add(item = new JMenuItem(SeeMeResourceGrabber.getText("typing.delete")));
    item.addActionListener(new TypeTextAction("NO_TYPE",pane));
    item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X,KeyEvent.ALT_MASK));
    return typeTextMenu;
  }

  protected SeemeTextDocument seemeTextDocument;
  public boolean caretUpdateActionEnabled = true;
  TextPieceHighlighter textPieceHighlighter;
  
  /**
   * Iconifies the window instead of closing it, like the close button.
   */
  public void doCloseCommand() {
    setState(ICONIFIED);
  }
	/**
	 * Deserializes a saved text document from the stream and closes the stream afterwards.
	 */
	protected static SeemeTextDocument readText(InputStream in) throws IOException, ClassNotFoundException {
		return readObject(in, SeemeTextDocument.class);
	}

	/**
	 * Serializes any object through the extension-aware stream; the finally block closes the
	 * stream, and with it out, even when writing fails.
	 */
	public static void writeText(OutputStream out, Object object) throws IOException {
		ObjectOutputStream oos = new ExtensionAwareObjectOutputStream(out);
		try {
			oos.writeObject(object);
			oos.flush();
		} finally {
			oos.close();
		}
	}

  /**
   * Loads the serialized document stored beside the model, for example model file "plan" gives
   * "plan.cmt". On success the document is bound to the constructor's model, given to the pane,
   * and its element-to-text mapping is rebuilt; on any failure the empty document stays in place
   * and the status line reports it.
   */
  protected void openText() {
	  // Without a model file name there is no path to load from.
	  if (itsCmeModel.getAbsoluteFilename() != null) {
	    String anAbsolutePath = itsCmeModel.getAbsoluteFilename() + TEXTEDITOR_FILEEXTENSION;
      try {
	      // The repository is looked up by path here, whereas saving and unlocking look it up by
	      // the model's repository id.
	      ISeeMeRepository repository = getRepository(anAbsolutePath);
	      SeeMeURL seeMeUrl = SeeMeURL.newInstance(anAbsolutePath, repository.getId());
	      InputStream is = repository.createInputStream(seeMeUrl);
	      // Replaces the empty document the constructor created.
	      seemeTextDocument = readText(is);
	      seemeTextDocument.setModel(itsCmeModel.getModel());
	      pane.setSeemeTextDocument(seemeTextDocument);
	      // The element-to-text mapping is rebuilt against the current model after loading, not
	      // taken from the serialized document.
	      seemeTextDocument.rebuildSeemeElementsToText(getSeemeModel());
	      validate();
			  statusInfo.setText("Text geladen.");
		  } catch (IOException e) {
			  statusInfo.setText("Text konnte nicht geladen werden.");
			  LOGGER.warn(e);
		  } catch (ClassNotFoundException e) {
			  statusInfo.setText("Text konnte nicht geladen werden.");
			  LOGGER.warn(e);
		  }
		} else {
		  statusInfo.setText("Text konnte nicht geladen werden.");
		  LOGGER.error("Text konnte nicht geladen werden. path=" + itsCmeModel.getAbsoluteFilename());
	  }
  }

  private ISeeMeRepository getRepository(final String absolutePath) throws IOException {
 		return SeeMeContextFactory.getContext().getRepositoryManager().findRepository(absolutePath);
  }

	private ISeeMeRepository getRepositoryById(final String id) throws IOException {
		return SeeMeContextFactory.getContext().getRepositoryManager().getRepositoryById(id);
	}

	/**
	 * Sets the title rather than the component name, for example "plan" gives "plan.cmt -
	 * Texteditor"; the constructor calls this, so the title given to the constructor is replaced
	 * at once.
	 */
	public void setName(String aName) {
    super.setTitle(aName + TEXTEDITOR_FILEEXTENSION+" - Texteditor");
  }
  public void setSeemeModel(Model model) {
    seemeTextDocument.setModel(model);
    // The model is replaced, e.g. by undo: an open diagram lens shows the new one, and the tree
    // lists its elements.
    LensTool_ShowDiagramm lens = (LensTool_ShowDiagramm)(lensManager.findActiveLens(LensTool_ShowDiagramm.class));
    if (lens!=null)
      model.addView(lens.getView());
    updateElementTree(model);
  }

  /**
   * Reads the model from the document, so it follows any model set by setSeemeModel.
   */
  public Model getSeemeModel() {
    return seemeTextDocument.getModel();
  }

  // closing only iconifies the frame; once it is really closed the text resource gets unlocked
  private WindowAdapter unlock = new WindowAdapter() {
    // Together with DO_NOTHING_ON_CLOSE this keeps the frame alive and only minimizes it.
    public void windowClosing(WindowEvent evt) {
      setState(JFrame.ICONIFIED);
    }
    // Runs only once the frame has really been disposed; it unlocks the ".cmt" resource under the
    // same URL that saveText writes to. Repository or locking errors are only logged.
    public void windowClosed (WindowEvent e) {
	    if (itsCmeModel.getRepositoryId() != null) {
	      try {
		      ISeeMeRepository repository = getRepositoryById(itsCmeModel.getRepositoryId());
		      final String extendedAbsoluteFilename = itsCmeModel.getAbsoluteFilename() + TEXTEDITOR_FILEEXTENSION;
		      SeeMeURL seeMeUrl = SeeMeURL.newInstance(extendedAbsoluteFilename, repository.getId(), itsCmeModel.getSeeMeURL().getTemplateFile());
		      repository.unlockResource(seeMeUrl);
		    } catch (IOException ex) {
			    LOGGER.warn(ex);
	      } catch (LockingException ex) {
		      LOGGER.warn(ex);
		    }
	    }
    }
  };

  /**
   * Stores the divider position and window bounds in the document, then writes the document as the
   * ".cmt" file and finally an RTF copy under the model name plus ".rtf". A failed first write
   * returns before the RTF copy is attempted.
   */
  public void saveText() {
    try {
      getSeemeTextDocument().mainSplitPaneDividerLocation = mainSplitPane.getDividerLocation();
      getSeemeTextDocument().texteditorPos = getBounds();
      if (debugFrame!=null)
        getSeemeTextDocument().debugPos = debugFrame.getBounds();
    } catch (Throwable t) {
      LOGGER.warn(t,t);
    }
	    // Layout state is recorded before this check, but nothing is written without a model file
	    // name.
	    if (itsCmeModel.getAbsoluteFilename() == null) {
		    LOGGER.error("Speichern des Text ist nicht möglich: absolutePath=null !");
		    return;
	    }

      OutputStream os = null;
      try {
	      // The repository comes from the model's id; the URL carries the model's template file
	      // like the unlock code.
	      ISeeMeRepository repository = getRepositoryById(itsCmeModel.getRepositoryId());
	      final String extendedAbsoluteFilename = itsCmeModel.getAbsoluteFilename() + TEXTEDITOR_FILEEXTENSION;
		  SeeMeURL seeMeUrl = SeeMeURL.newInstance(extendedAbsoluteFilename, repository.getId(), itsCmeModel.getSeeMeURL().getTemplateFile());
		  os = repository.createOutputStream(seeMeUrl, "text/plain");
      writeText(os,seemeTextDocument);
      os.close();
      // The listener's flag is set only after the serialized write succeeded.
      seemeTextDocumentListener.fireModelChange = true;
      }
      catch (IOException e) {
        statusInfo.setText("Unable to save");
        LOGGER.warn(e,e);
	      return;
      } finally {
		    IOUtils.closeQuietly(os);
		    os = null;
	    }
      try {
	      ISeeMeRepository repository = getRepositoryById(itsCmeModel.getRepositoryId());
	      // The RTF copy uses ".rtf" in place of ".cmt", for example "plan.rtf", and covers the
	      // document from offset 0 over its full length.
	      final String extendedAbsoluteFilename = itsCmeModel.getAbsoluteFilename() + ".rtf";
	      SeeMeURL seeMeUrl = SeeMeURL.newInstance(extendedAbsoluteFilename, repository.getId(), itsCmeModel.getSeeMeURL().getTemplateFile());
	      os = repository.createOutputStream(seeMeUrl, "text/rtf");
		  rtfEditorKit.write(os, getSeemeTextDocument().getDocument(), 0, getSeemeTextDocument().getDocument().getLength());
      }
      catch (BadLocationException ble) {
        statusInfo.setText("Unable to write RTF file. BadLocationException occured.");
        LOGGER.warn(ble, ble);
	      return;
      }
      catch (java.io.IOException ioe) {
        statusInfo.setText("Unable to write RTF file");
        LOGGER.warn(ioe, ioe);
      } finally {
		  IOUtils.closeQuietly(os);
	    }
  }

	/**
	 * Feeds each undoable document edit into the shared UndoManager and refreshes both menu
	 * actions; UndoManager drops any redoable edits when a new one arrives, which is why redo is
	 * refreshed too.
	 */
	protected class MyUndoableEditListener implements UndoableEditListener {
		public void undoableEditHappened(UndoableEditEvent e) {
			undo.addEdit(e.getEdit());
			undoAction.updateUndoState();
			redoAction.updateRedoState();
		}
	}

  /**
   * Opens a colour chooser preset to cyan; cancelling returns null and leaves the text unchanged.
   */
  public void doColorCommand() {
    Color color = JColorChooser.showDialog(this,"Color Chooser",
      Color.cyan);
    if (color != null) {
      MutableAttributeSet attr = new SimpleAttributeSet();
      StyleConstants.setForeground(attr,color);
      pane.setCharacterAttributes(attr,false);
    }
  }

  /**
   * Only an approved file choice inserts anything; the chosen file's absolute path is loaded as an
   * ImageIcon at the caret.
   */
  public void doInsertImageCommand() {


    JFileChooser chooser = new JFileChooser();

    int status = chooser.showOpenDialog(this);

    if (status == JFileChooser.APPROVE_OPTION) {
      File file = chooser.getSelectedFile();
      Icon icon = new ImageIcon(file.getAbsolutePath());
      pane.insertIcon(icon);
    }
  }

  /**
   * A 10 by 10 icon painted as a solid square in the given colour.
   */
  static class ColoredBox implements Icon {
    Color color;
    public ColoredBox(Color c) {
      color = c;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
      g.setColor(color);
      g.fillRect(x,y,getIconWidth(),getIconHeight());
    }

    public int getIconWidth() {
      return 10;
    }

    public int getIconHeight() {
      return 10;
    }
  }

  public LensManager getLensManager() {
    return lensManager;
  }

  public SeemeTextDocument getSeemeTextDocument() {
    return seemeTextDocument;
  }

  /**
   * Links the selected text to the element, marking it when the connection-marking option is
   * checked. It then registers the piece with the highlighter and, when the document's
   * optionRemoveTypedText is set, removes typing over the same range.
   */
  public void connectTextSelectionWithSeemeElement(seeme.model.structure.Element e) {
    TextPiece t = pane.getTextPieceForSelection();
    t.connectWithSeemeElement(e,optionMarkConnectionWithSeemeElement.getState());
    addTextPiece(t);
    if (getSeemeTextDocument().optionRemoveTypedText)
      getSeemeTextDocument().removeTypedText(t.getStart(),t.getEnd());
  }
  /**
   * Highlights the diagram elements the document links to the given character offset.
   */
  public void highlightSeemeElements(int chrPos) {
    Model seemeModel = getSeemeModel();
    Vector seemeElements = getSeemeTextDocument().getSeemeElements(chrPos,seemeModel);
    highlightSeemeElements(seemeElements);
  }

  /**
   * Centres the diagram on the given elements, then selects those that are non-null, not deleted
   * and visible, provided a main view exists.
   */
  public void highlightSeemeElements(Vector seemeElements) {
    Model seemeModel = getSeemeModel();
    centerView(seemeElements.elements());
    java.util.Iterator elements = seemeElements.iterator();
    // With an empty vector the field keeps its earlier list, which is then selected again.
    if (elements.hasNext()) {
      highlightedElements = new Vector(10);
      while (elements.hasNext()) {
          seeme.model.structure.Element element = (seeme.model.structure.Element)elements.next();
          if (element!=null&&!element.isDeleted()&&element.isVisible())
            highlightedElements.add(element);
      }
    }
    if (highlightedElements!=null&&seemeModel.getView(MainView.class)!=null) {
      seemeModel.setSelectedElements(highlightedElements);
    }
  }
  /**
   * Recentres the view only when the bounding box is not fully inside the visible area. The
   * visible rectangle is first converted to document coordinates; for a box from (10,20) to
   * (50,60) the new centre is (30,40).
   */
  protected void centerView(MainView view,double minX,double minY,double maxX, double maxY) {
    Rectangle visibleRect = new Rectangle(0,0,0,0);
    if (view!=null) {
      view.computeVisibleRect(visibleRect);
      // The cast assumes the transformation returns a Rectangle2D.Double.
      Rectangle2D.Double visibleRect2D = (Rectangle2D.Double)(view.getTransformation().toDocument(visibleRect));
      if (!visibleRect2D.contains(minX,minY,(maxX-minX),(maxY-minY))) {
        view.setViewCenter(new Point2D.Double(minX+(maxX-minX)/2.0,minY+(maxY-minY)/2.0));
      }
    }
  }

  /**
   * Computes the bounding box of the usable, non-relation elements and centres both the main view
   * and an active diagram lens on it. For elements at (0,0) sized 10 by 10 and at (100,50) sized
   * 20 by 10, the box runs from (0,0) to (120,60) and the centre becomes (60,30).
   */
  protected void centerView(Enumeration elements) {
    if (elements.hasMoreElements()) {
      double minX = Double.MAX_VALUE;
      double maxX = Double.MIN_VALUE;
      double minY = Double.MAX_VALUE;
      double maxY = Double.MIN_VALUE;
      boolean dontMoveCenter = true;
      while (elements.hasMoreElements()) {
        seeme.model.structure.Element element = (seeme.model.structure.Element)elements.nextElement();
        // Relations are skipped, so only placed shapes define the box; if no element qualifies
        // nothing is moved or repainted.
        if (element!=null&&!element.isDeleted()&&element.isVisible()
          &&!ElementTypes.isRelation(element)) {
          minX = Math.min(minX,element.getX());
          minY = Math.min(minY,element.getY());
          maxX = Math.max(maxX,element.getX()+element.getWidth());
          maxY = Math.max(maxY,element.getY()+element.getHeight());
          dontMoveCenter = false;
        }
      }
      if (!dontMoveCenter) {
        centerView((MainView)getSeemeModel().getView(MainView.class),minX,minY,maxX,maxY);
        LensTool_ShowDiagramm lens = (LensTool_ShowDiagramm)(lensManager.findActiveLens(LensTool_ShowDiagramm.class));
        if (lens!=null)
          centerView(lens.getView(),minX,minY,maxX,maxY);
        getSeemeModel().repaint();
      }
    }
  }

  /**
   * Replaces every character below carriage return, such as tab and newline, with a space, for
   * example "a\nb" becomes "a b"; carriage return itself is kept, and null is returned as null.
   */
  public static String removeSpecialChars(String s) {
    if (s!=null) {
      char[] chars = s.toCharArray();
      for (int i = 0; i<chars.length; i++) {
        if (chars[i]<'\r')
          chars[i] = ' ';
      }
      return new String(chars);
    }
    return null;
  }

  /**
   * Walks the document one character at a time and gives each connected character the first
   * background colour of its element.
   */
  public void markConnectedText() {
    Model seemeModel = seemeTextDocument.getModel();
    if (seemeModel!=null) {
      for (int i = 0; i<seemeTextDocument.getDocument().getLength(); i++) {
        Element character = seemeTextDocument.getDocument().getCharacterElement(i);
        SimpleAttributeSet attr = new SimpleAttributeSet(character.getAttributes());
        // The attributes are copied into a new set, so the character's own attribute set is not
        // changed in place before being applied again.
        if (attr.isDefined(CONNECTED_SEEME_ELEMENTS)) {
          Vector ids = (Vector)(attr.getAttribute(CONNECTED_SEEME_ELEMENTS));
          if (ids!=null) {
            // When a character is linked to several elements, the last id in the vector decides
            // the colour.
            Long id = (Long)ids.get(ids.size()-1);
            seeme.model.structure.Element element = (seeme.model.structure.Element)(seemeModel.getIdentifiable(id));
            if (element.getBgColor1()!=null)
              StyleConstants.setBackground(attr,element.getBgColor1());
            // The copied attributes are written back for a single character, with replace set to
            // false so existing attributes are merged.
            seemeTextDocument.getDocument().setCharacterAttributes(i,1,attr,false);
          }
        }
      }
    }
  }

  /**
   * Sets a white background on every character, whether connected or not, one character at a time.
   */
  public void removeMarkConnectedText() {
    Model seemeModel = seemeTextDocument.getModel();
    if (seemeModel!=null) {
      for (int i = 0; i<seemeTextDocument.getDocument().getLength(); i++) {
        Element character = seemeTextDocument.getDocument().getCharacterElement(i);
        SimpleAttributeSet attr = new SimpleAttributeSet(character.getAttributes());
        StyleConstants.setBackground(attr,Color.white);

        seemeTextDocument.getDocument().setCharacterAttributes(i,1,attr,false);
      }
    }
  }

  /**
   * Removes the element both from the visible list and from the document's stored list, so a
   * reload does not bring it back.
   */
  public void removeSeemeElementFromNewElementsList(seeme.model.structure.Element e) {
    newSeemeElementsListModel.removeSeemeElement(e);
    getSeemeTextDocument().removeNewSeemeElement(e);
  }

  /**
   * Selects the element's row in the new-elements list and scrolls it into view.
   */
  public void selectElementInElementList(seeme.model.structure.Element element) {
    int index = newSeemeElementsListModel.getIndexOfSeemeElement(element);
    newSeemeElementsList.setSelectedIndex(index);
    newSeemeElementsList.ensureIndexIsVisible(index);
  }

  /**
   * Picks the paragraph tied to the last restored snapshot. The caret's paragraph is preferred
   * when its snapshot attribute equals lastSnapshot; otherwise the first paragraph carrying that
   * snapshot is taken. With no snapshot restored yet, the paragraph stays null.
   */
  public void selectElementInLists(seeme.model.structure.Element element) {
    Element paragraph = null;
    if (lastSnapshot!=null) {
      AttributeSet attr = pane.getParagraphAttributes();
      if ((attr!=null)&&(attr.getAttribute(CONNECTED_SEEME_SNAPSHOT)!=null)
        &&attr.getAttribute(CONNECTED_SEEME_SNAPSHOT).equals(lastSnapshot))
        paragraph = (seemeTextDocument.getDocument().getParagraphElement(pane.getCaretPosition()));
      if (paragraph==null) {
        Enumeration paragraphs = seemeTextDocument.getParagraphs(lastSnapshot);
        if (paragraphs.hasMoreElements())
           paragraph = (Element)paragraphs.nextElement();
       }
    }
    selectElementInLists(element,paragraph);
  }

  /**
   * Selects the element in the new-elements list and in the tree, under the given paragraph.
   */
  public void selectElementInLists(seeme.model.structure.Element element,Element paragraph) {
    selectElementInElementList(element);
    elementTree.selectElementInElementTree(element,paragraph);
  }

  /**
   * Scrolls only when the rectangle at the offset is not fully visible. The caret is moved to the
   * last position and then back to the offset so the pane scrolls to it.
   */
  public void scrollToTextOffset(int offset) {
    try {
      Rectangle r = pane.modelToView(offset);
      if (r!=null) {
        // The caret rectangle is widened by one pixel before the visibility test.
        r = new Rectangle((int)r.getX(),(int)r.getY(),(int)r.getWidth()+1,(int)r.getHeight());

        if (!textScrollPane.getViewport().getViewRect().contains(r)) {
          pane.moveCaretPosition(seemeTextDocument.getDocument().getLength()-1);
          pane.moveCaretPosition(offset);
        }
      }
    }
    catch (BadLocationException ble) {
      LOGGER.error(ble, ble);
    }
  }

  /**
   * Adding and removing pieces are skipped while no highlighter is set.
   */
  public void addTextPiece(TextPiece t) {
    if (textPieceHighlighter!=null)
      textPieceHighlighter.addTextPiece(t);
  }

  public void removeTextPiece(TextPiece t) {
    if (textPieceHighlighter!=null)
      textPieceHighlighter.removeTextPiece(t);
  }

  /**
   * Restores the snapshot named by the paragraph at the character offset, but only when the caret
   * has entered a different paragraph from the one last restored.
   */
  public void restoreSnapshot(int chrPos) {
    Model seemeModel = getSeemeModel();
    String snapshotName = seemeTextDocument.getSnapshotName(chrPos);
    Element paragraph = seemeTextDocument.getDocument().getCharacterElement(chrPos).getParentElement();
    // True when any tree filter is active, since those filters depend on which elements the
    // snapshot shows.
    boolean updateTree = seemeTextDocument.optionShowVisibleOnly
          ||seemeTextDocument.optionShowUnconnectedOnly
          ||seemeTextDocument.optionShowHiddenOnly;
    if (snapshotName!=null&&paragraph!=lastParagraph) {
      statusInfo.setText("Snapshot wird wiederhergestellt. Das dauert ...");
      repaint();
      // Hands the caret offset to onMessage, which updates the filtered tree once the
      // RestoreSnapshotMessage arrives.
      if (updateTree)
        restoreSnapshotCaretPosition = new Integer(chrPos);
      seemeModel.restoreSnapshot(snapshotName);
      seemeModel.repaint();
      if (updateTree)
        updateElementTree(getSeemeModel());
      // Recorded only after a restore, so moving within this paragraph later does not trigger
      // another one.
      lastParagraph = paragraph;
    }
    statusInfo.setText("Snapshot des Absatz: "+snapshotName);
  }
  /**
   * Shows the element's text and list entries. The caret-update flag stays cleared meanwhile and
   * is set again in finally, even if selection throws.
   */
  public void showTextForElement(seeme.model.structure.Element e) {
    caretUpdateActionEnabled = false;
    try {
      selectElementInText(e,true);
      selectElementInLists(e);
    } finally {
      caretUpdateActionEnabled = true;
    }
  }

  /**
   * Applies the selection to the main pane and then to each registered view.
   */
  public void selectElementInText(seeme.model.structure.Element e, boolean moveCaretPosition) {
    pane.selectElementInText(e,moveCaretPosition);
    for (int i=0;i<views.size();i++)
      ((TextView)views.get(i)).selectElementInText(e,moveCaretPosition);
  }

  /**
   * Callback for a newly typed text piece: adds it to the list, rebuilds the tree and registers it
   * with the highlighter.
   */
  public void typedTextAdded(TypedTextPiece t) {
    Model seemeModel = seemeTextDocument.getModel();
    typedTextListModel.addTypedTextPiece(t);
    updateElementTree(seemeModel);
    addTextPiece(t);
  }

  /**
   * Callback for a removed typed text piece; reverses each step of typedTextAdded.
   */
  public void typedTextDeleted(TypedTextPiece t) {
    Model seemeModel = seemeTextDocument.getModel();
    typedTextListModel.removeTypedTextPiece(t);
    updateElementTree(seemeModel);
    removeTextPiece(t);
  }
  /**
   * A created element refreshes the tree and enters the new-elements list and the document. A
   * restored snapshot records its name and, with tree filters active, refreshes the tree at the
   * stored caret. An unhidden element is highlighted.
   */
  public void onMessage(IMessage message) {
	  LOGGER.debug("message: " + message);
    if (message instanceof CreateBasicElementMessage) {
      seeme.model.structure.Element element = ((IElementCreationMessage)message).getCreatedElement();
      LOGGER.debug("Element angelegt: " + element);
      updateElementTree(element.getModel());
      newSeemeElementsListModel.addSeemeElement(element);
      getSeemeTextDocument().addNewSeemeElement(element);
    }
    else if (message instanceof RestoreSnapshotMessage) {
      lastSnapshot = ((RestoreSnapshotMessage)message).getSnapshotName();
      if (seemeTextDocument.optionShowVisibleOnly
        ||seemeTextDocument.optionShowUnconnectedOnly
          ||seemeTextDocument.optionShowHiddenOnly) {
        updateElementTree(getSeemeModel(),restoreSnapshotCaretPosition);
        restoreSnapshotCaretPosition = null;
      }
    }
    else if (message instanceof UnhideElementMessage) {
      Vector highlightElements = new Vector(1);
      seeme.model.structure.Element e = ((UnhideElementMessage)message).getCreatedElement();
      if (e!=null) {
        highlightElements.add(e);
        highlightSeemeElements(highlightElements);
      }
    }
    // Runs the pending hook for any element-creation message, then centres the diagram on the new
    // element.
    if (elementModificationAfterCreation!=null&&message instanceof IElementCreationMessage) {
      seeme.model.structure.Element element = ((IElementCreationMessage)message).getCreatedElement();
      elementModificationAfterCreation.elementCreated(this,element);
      Vector elements = new Vector(1);
      elements.add(element);
      centerView(elements.elements());
    }
    // Cleared after every message, so a hook set for one creation never applies to a later one.
    elementModificationAfterCreation = null;
  }
  public void beforeMessage(IMessage message) {}


  /**
   * Registers the hook that onMessage runs for the next element-creation message.
   */
  public void setElementModificationAfterCreation(ElementModificationAfterCreation emac) {
    elementModificationAfterCreation = emac;
  }

  /**
   * The caret offset, which may be null, is passed through to the tree's own update.
   */
  public void updateElementTree(final Model model, final Integer chrPos) {
    elementTree.updateElementTree(model, chrPos);
  }

	public void updateElementTree() {
		elementTree.updateElementTree(getSeemeModel());
	}
	
	public void updateElementTree(final Model model) {
    elementTree.updateElementTree(model);
  }

	public ElementTree getElementTree() {
		return elementTree;
	}

  /**
   * Registers a view once; adding the same view again does nothing.
   */
  public void addView(TextView t) {
    if (!views.contains(t))
      views.add(t);
  }

  /**
   * Returns true only when the view was registered and has now been removed.
   */
  public boolean removeView(TextView t) {
    if (views.contains(t)) {
      views.remove(t);
      return true;
    }
    return false;
  }

	/**
	 * Reads one object through the extension-aware stream and closes it, and with it in, even on
	 * failure.
	 */
	private static <T> T readObject(InputStream in, Class<T> target)
			throws IOException, ClassNotFoundException {
		T retval = null;
		ObjectInputStream ois = new ExtensionAwareObjectInputStream(in);
		try {
			// The cast to T is unchecked, so a stream holding another type fails with a
			// ClassCastException in the caller rather than here.
			retval = (T) ois.readObject();
		} finally {
			ois.close();
		}
		return retval;
	}
}
