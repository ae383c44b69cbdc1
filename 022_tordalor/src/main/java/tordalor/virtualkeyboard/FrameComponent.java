/*
 * Provides an on-canvas virtual keyboard that edits a multi-line copy of an IInputTarget's text,
 * hands the joined result back on OK, and hands back the starting text on Cancel. The constructor
 * splits the target text into Line objects, places KeyComponents on the same CanvasLayer, and
 * schedules a 500 ms blink task on a timer shared by all instances. The inner listeners edit
 * shared state (lines, currentLineIndex, currentText, currentTextPosition) and raise flags such as
 * isTextChanged and isCursorPositionChanged. The next paint resolves these flags through
 * calculateVisibleText, which rejoins, rewraps and repositions lines. A Line whose
 * getNoLineBreak() is true ends with a hard break; false marks a soft-wrapped line that continues
 * on the next row, and each row adds 24 units to the frame, which grows upward.
 */
package tordalor.virtualkeyboard;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

import plugins.SmartButtonsPlugInProxy;
import plugins.VirtualKeyboard;

import seeme.canvas.IZoomListener;
import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.layer.CanvasLayer;
import seeme.canvas.layer.LayerComponent;
import seeme.canvas.tools.Transformation;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.system.SeeMeContextFactory;

/**
 * This is the Class from which the Keyboard is generated. Every button of the Keyboard is a
 * KeyComponent itself and the keyboard is it self a LayerComponent so it can be placed on
 * the canvas.
 */
public class FrameComponent extends LayerComponent implements IZoomListener {

	private static final Logger LOGGER = Logger.getLogger(FrameComponent.class);

	private static final long serialVersionUID = -952958668524276499L;

	/** Boolean that indicates if this layer is dragable. */
	private boolean allowDrag = true;

	/** Starting x coordinate for the dragging. */
	private float startDragX;

	/** Starting y coordinate for the dragging. */
	private float startDragY = 0f;

	/** Indicates if the drag operation has started. */
	private boolean isDragStarted = false;

	/** Image for the Keyboard background. */
	private Image keyboardBackgroundTopImage;
	/**
	 * Drawn once for every line beyond the first, between the top and bottom images, so the
	 * background grows with the text box.
	 */
	private Image keyboardBackgroundSpacerImage;
	private Image keyboardBackgroundBottomImage;

	/** Images for the additional keys */
	private Image keyboardRightImage;
	/**
	 * Drawn behind the symbol pad only while isKeyboardLeftVisible is set; keyboardRightImage does
	 * the same for the numeric pad.
	 */
	private Image keyboardLeftImage;

	/** Image for the Linebreak */
	private Image lineBreakImage;

	/** ArrayList containing all KeyComponents for the Keyboard. */
	private ArrayList<KeyComponent> keys = new ArrayList<KeyComponent>();

	/** ArrayList containing all KeyComponents for the right additional Keyboard. */
	private ArrayList<KeyComponent> rightKeys = new ArrayList<KeyComponent>();

	/** ArrayList containing all KeyComponents for the left additional Keyboard. */
	private ArrayList<KeyComponent> leftKeys = new ArrayList<KeyComponent>();

	/** Reference to the Layer on that the virtual keyboard is placed. */
	private CanvasLayer<LayerComponent> layer;

	/** Boolean indicating TextMode (true for upper case, false for lower case). */
	private boolean upperCase = true;

	/** Boolean indicating caps lock. */
	private boolean isCapsLock = false;

	/** Target that receives the entered text. */
	private IInputTarget inputTarget;

	/** Indicates if the right additional keyboard is visible or not. */
	private boolean isKeyboardRightVisible = false;

	/** Indicates if the left additional keyboard is visible or not. */
	private boolean isKeyboardLeftVisible = false;

	/**
	 * KeyComponent for the lockable key with the variable to make caps lock on and off.
	 */
	private LockableKeyComponent lockKey;

	/** All lines in the textBox. */
	private ArrayList<Line> lines = new ArrayList<Line>();

	/** Index of the current line. (= row). Starts with 0. */
	private int currentLineIndex = 0;

	/** Indicates that the lines have to be wrapped again. */
	private boolean start;

	/** String containing the text of the current line. */
	private String currentText = "";

	/**
	 * The original text on the linked textField. Can be restored after pressing the
	 * cancel button.
	 */
	private String startText;

	/** Width of the current line in the textBox. */
	private int lengthOfCurrentText;

	/** x position of the cursor in the actual Line currentText. */
	private int currentCursorPosition;

	/** Current Position of the cursor in the text as index. */
	private int currentTextPosition;

	/** Indicates the fist time a text changes, for line Break. */
	boolean wasTextChanged = false;

	/** Indicates if it this frame is permeable (= the Layer below can be reached). */
	boolean isPermeable = false;

	/** KeyComponent for a cancel button. */
	private KeyComponent cancelKey;

	/** KeyComponent for the delete line. */
	private KeyComponent deleteLineKey;

	/** Indicates if the text has been changed. */
	private boolean isTextChanged = false;

	/**
	 * Indicates if the cursor position (= position of the cursor in the text) has been
	 * changed.
	 */
	private boolean isCursorPositionChanged = false;

	/** x position of the mouse when a key has been pressed. */
	private double mousePositionX = 0.0;

	/** y position of the mouse when a key has been pressed. */
	private double mousePositionY = 0.0;

	/**
	 * Indicates if there are mouse events that are started in the Keyboard in order to
	 * find drags.
	 */
	private boolean isDragStartedInside = false;

	/**
	 * Indicates if the cursor arrow is visible. It should be visible and disappear ever
	 * 500 milliseconds.
	 */
	private boolean isCursorVisible = true;

	/**
	 * Timer for the blinking of the cursor. The cursor is not a permanent LayerComponent
	 * but is drawn during the paint method. (Switches every 500 millis. The Timer runs
	 * forever.)
	 */
	private static Timer cursorTimer = new Timer("VirtualKeyboardTimer");

	/** Save the original width of the keyboard (without zoom or scroll). */
	private double constWidth;

	/** Save the original height of the keyboard (without zoom or scroll). */
	private double constHeight;

	/** Value of the Zoom in the previous frame. */
	private double previousZoom = Transformation.IDENTITY.getZoom();

	/**
	 * Inserts its character at currentTextPosition, cased by the current mode. The edited text
	 * replaces the current Line.
	 */
	private class CharacterActionListener implements ActionListener {

		private String character;

		public CharacterActionListener(String character) {
			this.character = character;

		}

		@Override
		public void actionPerformed(ActionEvent e) {

			// Example: currentText "Hallo", position 2, lower case, character "X" gives
			// "HaxLlo"-style insertion, i.e. "Haxllo", and the position then becomes 3.
			currentText = currentText.substring(0, currentTextPosition)
					+ (upperCase ? character.toUpperCase() : character.toLowerCase())
					+ currentText.substring(currentTextPosition, currentText.length());
			// The line is replaced by a new Line object, so its hard-break flag must be copied
			// across or the paragraph end would be lost.
			boolean noLineBreak = lines.get(currentLineIndex).getNoLineBreak();
			Line newLine = new Line(currentText);
			newLine.setNoLineBreak(noLineBreak);
			lines.set(currentLineIndex, newLine);
			currentTextPosition++;
			// Makes the next paint merge the rest of the paragraph into this line and rewrap it
			// against the box width.
			isTextChanged = true;

			// One-shot shift: after a single capital typed without caps lock, the keys drop back
			// to lower case.
			if (upperCase && !isCapsLock) {
				changeCase();
			}
		}
	}

	/**
	 * Cycles three states on each press. Upper case without lock becomes caps lock; caps lock
	 * unlocks and switches to lower case; lower case switches to upper case.
	 */
	private class CaseActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			if (upperCase && !isCapsLock) {
				isCapsLock = true;
				lockKey.setLocked(true);
			} else if (upperCase && isCapsLock) {
				isCapsLock = false;
				lockKey.setLocked(false);
				changeCase();
			} else {
				changeCase();
			}
		}

	}

	/**
	 * Listeners that are informed when OK is pressed.
	 */
	public ArrayList<OKListener> okListeners = new ArrayList<OKListener>();

	/**
	 * method to add methods that will be called when OK is pressed
	 */
	public void addOKListener(OKListener listener) {
		// The list is public and accepts duplicates; a listener added twice is notified twice.
		okListeners.add(listener);
	}

	/**
	 * method to remove methods that will be called when OK is pressed
	 */
	public void removeOKListener(OKListener listener) {
		okListeners.remove(listener);
	}

	/** Informs every Listener added to this frame that OK was pressed. */
	private void fireOKListener(String text, IInputTarget i) {
		// Listeners are called in the order they were added, after the input target has already
		// received the text.
		for (OKListener listener : okListeners) {
			listener.okPressed(text, i);
		}
	}

	/**
	 * Joins all lines into one string. Soft-wrapped lines are concatenated directly, and a
	 * hard-break line gets "\n" unless it is the last line. Example: "ab"(hard), "cd"(soft),
	 * "ef"(hard) gives "ab\ncdef".
	 */
	private class OKActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			String output = "";
			for (int i = 0; i < lines.size(); i++) {
				output += lines.get(i).getText();
				if (i != lines.size() - 1 && lines.get(i).getNoLineBreak()) {
					output += "\n";
				}
			}

			inputTarget.finished(output);
			// inform listeners
			fireOKListener(output, inputTarget);

			// Tears the keyboard down after both the target and the listeners have seen the text.
			exit();
		}
	}

	private class CancelActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			// Restores the text captured in the constructor, so every edit made on the keyboard is
			// discarded.
			inputTarget.finished(startText);

			exit();
		}

	}

	/**
	 * Backspace: removes the character before the cursor, then may move the cursor onto the
	 * previous line.
	 */
	private class DeleteActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			// Nothing is deleted when the cursor is already at the start of the line.
			if (currentText.length() >= 1 && currentTextPosition > 0) {
				currentText = currentText.substring(0, currentTextPosition - 1)
						+ currentText.substring(currentTextPosition, currentText.length());
				boolean noBreak = lines.get(currentLineIndex).getNoLineBreak();
				lines.get(currentLineIndex).setText(currentText);

				lines.get(currentLineIndex).setNoLineBreak(noBreak);
				currentTextPosition--;
				isTextChanged = true;
			}
			// This check runs on the same press as the deletion. Removing the first character of a
			// non-first line therefore also moves the cursor to the end of the previous line,
			// without merging the two lines.
			if (currentTextPosition == 0 && currentLineIndex > 0) {
				// An emptied line is dropped, the frame shrinks by one row, and the line above
				// becomes the paragraph end.
				if (currentText.equals("")) {
					lines.remove(currentLineIndex);
					removeSpace();
					lines.get(currentLineIndex - 1).setNoLineBreak(true);
				}
				currentLineIndex--;
				currentText = lines.get(currentLineIndex).getText();
				currentTextPosition = lines.get(currentLineIndex).getText().length();
			}
		}
	}

	/**
	 * Clears the paragraph around the cursor. A paragraph is the run of soft-wrapped lines up to
	 * and including the next hard-break line.
	 */
	private class DeleteLineActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			int startLineIndex = currentLineIndex;
			int endLineIndex = 0;
			// Walks back while the previous line is soft-wrapped, so startLineIndex lands on the
			// first row of the paragraph.
			while (startLineIndex > 0 && !lines.get(startLineIndex - 1).getNoLineBreak()) {
				startLineIndex--;
			}
			endLineIndex = startLineIndex;
			// Walks forward to the first hard-break line, the last row of the paragraph.
			while (endLineIndex < lines.size() && !lines.get(endLineIndex).getNoLineBreak()) {
				endLineIndex++;
			}
			boolean here = false;
			// here is true when the paragraph spans several rows. Example: A(soft), B(soft),
			// C(hard), D(hard) with the cursor on B gives start 0 and end 2, so three rows go and
			// D remains.
			if (endLineIndex - startLineIndex > 0) {
				here = true;
				for (int i = 0; i < endLineIndex - startLineIndex + 1; i++) {
					removeSpace();
					lines.remove(startLineIndex);
				}
			}
			if (here) {
				currentTextPosition = 0;
				if (startLineIndex > 0) {
					currentLineIndex = startLineIndex - 1;
				}
				// Keeps at least one empty line, so lines is never left empty for the code that
				// indexes it.
				if (startLineIndex == 0 && lines.size() == 0) {
					currentLineIndex = 0;
					lines.add(new Line(""));
					addSpace();
				}
				if (startLineIndex == 0 && lines.size() > 0) {
					currentLineIndex = 0;
				}
				currentText = lines.get(currentLineIndex).getText();
			}
			// Single-row paragraph: only the current line is removed, and its break flag passes to
			// the line above that becomes current.
			if (!here && currentLineIndex >= 0 && lines.size() > 0) {
				boolean noBreak = lines.get(currentLineIndex).getNoLineBreak();
				lines.remove(currentLineIndex);
				removeSpace();
				if (currentLineIndex > 0) {
					currentLineIndex--;
					lines.get(currentLineIndex).setNoLineBreak(noBreak);
				} else if (lines.size() == 0) {
					lines.add(new Line(""));
					addSpace();
				}

				currentText = lines.get(currentLineIndex).getText();
				currentTextPosition = 0;
				here = false;
			}

		}
	}

	/**
	 * Inserts the numeric-pad character as it is, without case conversion or shift reset, and only
	 * while the pad is shown.
	 */
	private class RightKeyboardActionListener implements ActionListener {

		private String character;

		public RightKeyboardActionListener(String character) {
			this.character = character;
		}

		@Override
		public void actionPerformed(ActionEvent e) {

			if (isKeyboardRightVisible) {
				currentText = currentText.substring(0, currentTextPosition) + character
						+ currentText.substring(currentTextPosition, currentText.length());
				boolean noLineBreak = lines.get(currentLineIndex).getNoLineBreak();
				Line newLine = new Line(currentText);
				newLine.setNoLineBreak(noLineBreak);
				lines.set(currentLineIndex, newLine);
				currentTextPosition++;
				isTextChanged = true;
			}
		}
	}

	/**
	 * Splits the current line at the cursor. The left part stays and becomes a hard-break line,
	 * and the right part is inserted after it as the new current line. Example: "abcd" at position
	 * 2 gives "ab" then "cd".
	 */
	private class ReturnActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent arg0) {
			lines.get(currentLineIndex).setText(currentText.substring(0, currentTextPosition));

			boolean noBreak = lines.get(currentLineIndex).getNoLineBreak();
			lines.get(currentLineIndex).setNoLineBreak(true);
			currentLineIndex++;
			lines.add(currentLineIndex,
					new Line(currentText.substring(currentTextPosition, currentText.length())));
			// When the cursor was at position 0, the whole old text moves down, so the new line
			// takes the old line's break flag with it.
			if (currentTextPosition == 0) {
				lines.get(currentLineIndex).setNoLineBreak(noBreak);
			}
			// One more row, so the frame grows upward by one row.
			addSpace();
			currentTextPosition = 0;

			currentText = lines.get(currentLineIndex).getText();

		}
	}

	/**
	 * The column is kept when possible and clamped to the shorter line's length; nothing happens
	 * on the first line.
	 */
	private class ArrowUpActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			if (currentLineIndex > 0) {
				currentLineIndex--;
				currentText = lines.get(currentLineIndex).getText();
				if (currentText.length() < currentTextPosition) {
					currentTextPosition = currentText.length();
				}
			}
		}
	}

	/**
	 * Mirrors ArrowUp; nothing happens on the last line.
	 */
	private class ArrowDownActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			if (currentLineIndex < lines.size() - 1) {
				currentLineIndex++;
				currentText = lines.get(currentLineIndex).getText();

				if (currentText.length() < currentTextPosition) {
					currentTextPosition = currentText.length();
				}

			}

		}
	}

	/**
	 * Toggles the numeric pad. Showing it builds fresh keys and adds them to the layer; hiding it
	 * removes them, so each show rebuilds the pad.
	 */
	private class ShowRightKeyboardActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			isKeyboardRightVisible = !isKeyboardRightVisible;
			if (isKeyboardRightVisible) {
				String[][] numericCaptions = { { "7", "8", "9", "/" }, { "4", "5", "6", "*" },
						{ "1", "2", "3", "-" }, { "0", null, null, "+" }, { null, null, null, null },
						{ null, null, null, null } };
				// Null cells leave gaps. Each key's offset from the frame is (436 + j*33, 28 +
				// i*33); for example "6" at row 1, column 2 sits at offset (502, 61).
				for (int i = 0; i < numericCaptions.length; i++) {
					for (int j = 0; j < numericCaptions[i].length; j++) {
						if (numericCaptions[i][j] != null) {
							KeyComponent key = new KeyComponent(numericCaptions[i][j], (int) x + 425
									+ 11 + j * 33, (int) y + 28 + i * 33, 436 + j * 33, 28 + i * 33);
							key.setDimension(30, 30);
							key.addActionListener(new RightKeyboardActionListener(
									numericCaptions[i][j]));
							layer.addLayerComponent(key);
							rightKeys.add(key);
						}
					}
				}

				// The arrow keys sit below the grid, with up above down and left/right on either
				// side of down.
				KeyComponent key = new KeyComponent("up", (int) x + 425 + 11 + 16 + 33,
						(int) y + 165, 485, 165);
				key.setImages("arrow_up.png", "arrow_up_highlight.png");
				key.addActionListener(new ArrowUpActionListener());
				layer.addLayerComponent(key);
				rightKeys.add(key);

				key = new KeyComponent("down", (int) x + 425 + 11 + 16 + 33,
						(int) y + 198, 485, 198);
				key.setImages("arrow_down.png", "arrow_down_highlight.png");
				key.addActionListener(new ArrowDownActionListener());
				layer.addLayerComponent(key);
				rightKeys.add(key);

				key = new KeyComponent("<-", (int) x + 425 + 11 + 16,
						(int) y + 198, 452, 198);
				key.setImages("arrow_left.png", "arrow_left_highlight.png");
				key.addActionListener(new ArrowLeftActionListener());
				layer.addLayerComponent(key);
				rightKeys.add(key);

				key = new KeyComponent("->", (int) x + 425 + 11 + 16 + 66,
						(int) y + 198, 518, 198);
				key.setImages("arrow_right.png", "arrow_right_highlight.png");
				key.addActionListener(new ArrowRightActionListener());
				layer.addLayerComponent(key);
				rightKeys.add(key);

				// New keys get the same extra row offset and the current zoom as the existing
				// keys, so they line up at any zoom.
				for (KeyComponent k : rightKeys) {
					k.refresh(x, y, 24 * (lines.size() - 1));
					k.zoomChanged(SeeMeContextFactory.getContext().getMainView()
							.getTransformation());
				}
			} else {
				// Clearing the list after removal stops hit tests and refreshes from using the
				// hidden keys.
				for (KeyComponent key : rightKeys) {
					layer.removeLayerComponent(key);
				}
				rightKeys.clear();
			}
		}
	}

	/**
	 * Symbol-pad counterpart of RightKeyboardActionListener: inserts the character unchanged, and
	 * only while the pad is visible.
	 */
	private class LeftKeyboardActionListener implements ActionListener {

		private String character;

		public LeftKeyboardActionListener(String character) {
			this.character = character;
		}

		@Override
		public void actionPerformed(ActionEvent e) {

			if (isKeyboardLeftVisible) {
				currentText = currentText.substring(0, currentTextPosition) + character
						+ currentText.substring(currentTextPosition, currentText.length());
				boolean noLineBreak = lines.get(currentLineIndex).getNoLineBreak();
				Line newLine = new Line(currentText);
				newLine.setNoLineBreak(noLineBreak);
				lines.set(currentLineIndex, newLine);
				currentTextPosition++;
				isTextChanged = true;
			}
		}
	}

	/**
	 * Toggles the symbol pad to the left of the frame. Offsets are (-137 + j*33, 28 + i*33); for
	 * example "{" at row 1, column 0 sits at (-137, 61).
	 */
	private class ShowLeftKeyboardActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			isKeyboardLeftVisible = !isKeyboardLeftVisible;
			if (isKeyboardLeftVisible) {
				String[][] captions = { { "(", ")", "[", "]" }, { "{", "}", "&", "%" },
						{ "ß", ";", "\\", "\"" }, { "<", ">", "=", "|" }, { "@", "€", "?", "!" },
						{ null, null, null, null } };
				for (int i = 0; i < captions.length; i++) {
					for (int j = 0; j < captions[i].length; j++) {
						if (captions[i][j] != null) {
							KeyComponent key = new KeyComponent(captions[i][j], (int) x + -150 + 13
									+ j * 33, (int) y + 28 + i * 33, -137 + j * 33, 28 + i * 33);
							key.setDimension(30, 30);
							key
									.addActionListener(new LeftKeyboardActionListener(
											captions[i][j]));
							layer.addLayerComponent(key);
							leftKeys.add(key);
						}
					}
				}

				for (KeyComponent k : leftKeys) {
					k.refresh(x, y, 24 * (lines.size() - 1));
					k.zoomChanged(SeeMeContextFactory.getContext().getMainView()
							.getTransformation());
				}
			} else {
				for (KeyComponent key : leftKeys) {
					layer.removeLayerComponent(key);
				}
				leftKeys.clear();
			}
		}
	}

	/**
	 * Moves within the current line only; the cursor never wraps to the previous line.
	 */
	private class ArrowLeftActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			if (currentTextPosition > 0) {
				currentTextPosition--;
			}

		}
	}

	/**
	 * Moves within the current line only; the cursor stops at the end of the text.
	 */
	private class ArrowRightActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			if (currentTextPosition < currentText.length()) {
				currentTextPosition++;
			}
		}
	}

	/**
	 * Runs on the shared timer thread. It flips cursor visibility and repaints only the text-box
	 * rectangle instead of the whole view.
	 */
	private TimerTask cursorTask = new TimerTask() {
		@Override
		public void run() {
			isCursorVisible = !isCursorVisible;
			SeeMeContextFactory.getContext().getMainView()
					.repaint(calculateRepaintingRectangle());
		}
	};

	/**
	 * Class constructer for the virtual keyboard.
	 * 
	 * @param inputTarget
	 *            target the keyboard is linked to.
	 * @param x
	 *            the x position of the frameComponent
	 * @param y
	 *            the y position of the frameComponent
	 * @param layer
	 *            layer on that the frameComponent is placed
	 * @param isPermeable
	 *            true if the canvas below can be reached
	 */
	public FrameComponent(IInputTarget inputTarget, int x, int y,
			CanvasLayer<LayerComponent> layer, boolean isPermeable) {
		// The x and y written here are the inherited fields that key positions, paint and hit
		// tests all measure from.
		this.x = x;
		this.y = y;
		this.layer = layer;
		keyboardBackgroundTopImage = SeeMeResourceGrabber.getAnyIcon(VirtualKeyboard.class,
				"keyboard_background_top.png").getImage();
		keyboardBackgroundSpacerImage = SeeMeResourceGrabber.getAnyIcon(VirtualKeyboard.class,
				"keyboard_background_spacer.png").getImage();
		keyboardBackgroundBottomImage = SeeMeResourceGrabber.getAnyIcon(VirtualKeyboard.class,
				"keyboard_background_bottom.png").getImage();
		keyboardRightImage = SeeMeResourceGrabber.getAnyIcon(VirtualKeyboard.class,
				"keyboard_right.png").getImage();
		keyboardLeftImage = SeeMeResourceGrabber.getAnyIcon(VirtualKeyboard.class,
				"keyboard_left.png").getImage();
		lineBreakImage = SeeMeResourceGrabber.getAnyIcon(VirtualKeyboard.class, "LineBreak.png")
				.getImage();
		// Width comes from the bottom background image. Height starts at 250 and later grows by 24
		// for each extra line.
		width = keyboardBackgroundBottomImage.getWidth(null);
		height = 250;
		
		this.isPermeable = isPermeable;
		// The sizes are saved before line growth is added. zoomChanged adds 24 per extra line back
		// on top of them.
		constHeight = height;
		constWidth = width;

		// currentText is still empty at this point, so this yields 0; the branches below set the
		// real position.
		currentTextPosition = currentText.length();

		// Linking the layer component to the object
		this.inputTarget = inputTarget;

		startText = inputTarget.getText();

		// A text of exactly "\n" is treated as empty. Otherwise the text is split into lines and
		// the cursor goes to the end of the last one; for example "ab\ncd" gives two lines, index
		// 1, position 2.
		if (!inputTarget.getText().equals("\n")) {
			String[] inputTargetText = inputTarget.getText().split("\n");
			for (int i = 0; i < inputTargetText.length; i++) {
				lines.add(new Line(inputTargetText[i]));
			}
			// String.split drops trailing empty strings, so input such as "\n\n" yields no parts;
			// one empty line is added instead.
			if (lines.isEmpty()) {
				lines.add(new Line(""));
			}
			currentText = lines.get(lines.size() - 1).getText();
			currentLineIndex = lines.size() - 1;
			currentTextPosition = lines.get(lines.size() - 1).getText().length();
		} else {
			lines.add(new Line(""));
			currentLineIndex = 0;
			currentText = "";
			currentTextPosition = 0;
		}
		// Forces the first paint to wrap overlong lines and, with wasTextChanged false, to put the
		// cursor at the end of the last line.
		start = true;
		// Each line beyond the first adds one 24-unit row to the frame.
		height += (lines.size() - 1) * 24;
		layer.addLayerComponent(this);

		// Each key takes its caption, its absolute position and its offset from the frame. Keys
		// are 30 wide on a 33 step, so "Ü" (i = 10) sits at offset 340.
		String[] keyCaption = { "Q", "W", "E", "R", "T", "Z", "U", "I", "O", "P", "Ü" };
		for (int i = 0; i < keyCaption.length; i++) {
			KeyComponent key = new KeyComponent(keyCaption[i], x + 10 + i * 33, y + 85, 10 + i
					* 33, 85);
			key.setDimension(30, 30);
			key.addActionListener(new CharacterActionListener(keyCaption[i]));
			layer.addLayerComponent(key);
			keys.add(key);
		}
		String[] keyCaption2 = { "A", "S", "D", "F", "G", "H", "J", "K", "L", "Ö", "Ä" };
		for (int i = 0; i < keyCaption2.length; i++) {
			KeyComponent key = new KeyComponent(keyCaption2[i], x + 25 + i * 33, y + 118,
					25 + i * 33, 118);
			key.setDimension(30, 30);
			key.addActionListener(new CharacterActionListener(keyCaption2[i]));
			layer.addLayerComponent(key);
			keys.add(key);
		}
		// The lock key is in keys, so it is hit-tested, refreshed, zoomed and case-switched along
		// with the letters.
		lockKey = new LockableKeyComponent("->", x + 10, y + 151, 10, 151);
		lockKey.setImages("changeCase.png", "changeCase_highlight.png", "changeCase_highlight.png");
		lockKey.addActionListener(new CaseActionListener());
		layer.addLayerComponent(lockKey);
		keys.add(lockKey);
		String[] keyCaption3 = { "Y", "X", "C", "V", "B", "N", "M", ",", ".", ":" };
		for (int i = 0; i < keyCaption3.length; i++) {
			KeyComponent key = new KeyComponent(keyCaption3[i], x + 43 + i * 33, y + 151,
					43 + i * 33, 151);
			key.setDimension(30, 30);
			key.addActionListener(new CharacterActionListener(keyCaption3[i]));
			layer.addLayerComponent(key);
			keys.add(key);
		}

		// Backspace sits at the end of the first letter row, at offset (373, 85).
		KeyComponent key = new KeyComponent("<-", x + 43 + 330, y + 151 - 66, 373, 85);
		key.addActionListener(new DeleteActionListener());
		key.setImages("backspace.png", "backspace_highlight.png");
		layer.addLayerComponent(key);
		keys.add(key);

		key = new KeyComponent("return", x + 58 + 330, y + 151 - 33, 388, 118);
		key.addActionListener(new ReturnActionListener());
		key.setImages("return.png", "return_highlight.png");
		layer.addLayerComponent(key);
		keys.add(key);

		// The space bar has an empty caption and inserts " " through the same path as the letters,
		// including the shift reset.
		KeyComponent space = new KeyComponent("", x + 58 + 18, y + 184, 76, 184);
		space.setDimension(261, 30);
		space.addActionListener(new CharacterActionListener(" "));
		layer.addLayerComponent(space);
		keys.add(space);

		// Not in keys: its vertical offset is recomputed in every paint so the button follows the
		// end of the current paragraph.
		deleteLineKey = new KeyComponent("Delete Text", x + 308, y + 46, 308, 46);

		deleteLineKey.setImages("deleteLine.png", null);
		deleteLineKey.addActionListener(new DeleteLineActionListener());
		layer.addLayerComponent(deleteLineKey);

		// OK key: joins the lines and passes the result to the target and the OK listeners.
		KeyComponent exitKey = new KeyComponent("Übernehmen", x + 340, y + 40, 340, 40);
		exitKey.setDimension(79, 30);
		exitKey.setBackgroundColor(new Color(55, 140, 255));
		exitKey.setColor(Color.WHITE);
		exitKey.setChangeCase(false);
		exitKey.addClickedActionListener(new OKActionListener());
		layer.addLayerComponent(exitKey);
		keys.add(exitKey);

		// Not in keys: it is always refreshed with no extra row offset, so it stays at the top
		// edge while the frame grows upward.
		cancelKey = new KeyComponent("Cancel", x + 384, y + 3, 384, 3);
		cancelKey.setImages("cancel_button.png", "cancel_button.png");
		cancelKey.addClickedActionListener(new CancelActionListener());
		layer.addLayerComponent(cancelKey);

		key = new KeyComponent("123", x + 340 + 33, y + 210, 373, 210);
		key.setDimension(45, 30);
		key.addActionListener(new ShowRightKeyboardActionListener());
		layer.addLayerComponent(key);
		keys.add(key);

		key = new KeyComponent("?!%", x + 10, y + 210, 10, 210);
		key.setDimension(45, 30);
		key.addActionListener(new ShowLeftKeyboardActionListener());
		layer.addLayerComponent(key);
		keys.add(key);

		// Keys below the text box are offset by 24 for each extra line, while the two top-anchored
		// buttons get no extra offset.
		cancelKey.refresh((double) this.x, (double) this.y, 0);
		deleteLineKey.refresh(this.x, this.y, 0);
		for (KeyComponent k : keys) {
			k.refresh(this.x, this.y, 24 * (lines.size() - 1));
		}
		for (KeyComponent k : rightKeys) {
			k.refresh(this.x, this.y, 24 * (lines.size() - 1));
		}
		for (KeyComponent k : leftKeys) {
			k.refresh(this.x, this.y, 24 * (lines.size() - 1));
		}
		SeeMeContextFactory.getContext().getMainView().repaint();

		// Starts blinking at once and repeats every 500 ms until exit cancels the task.
		cursorTimer.scheduleAtFixedRate(cursorTask, 0, 500);

		// Registers for zoom changes; exit removes the registration again.
		SeeMeContextFactory.getContext().getMainView().addZoomListener(this);
	}

	/**
	 * Paints the virtual keyboard.
	 */
	public void paint(Graphics2D g, Transformation trans) {

		// Re-applies sizes whenever the zoom differs from the last value seen, even without a
		// zoomChanged notification.
		if (trans.getZoom() != previousZoom) {
			zoomChanged(trans);
		}

		// Must run before drawing, because it may add or remove lines and shift y, which every
		// position below depends on.
		calculateVisibleText(g, trans);
		drawConnectionArrow(g, trans);

		// The side pads are drawn first so the main background overlaps them, and they are lowered
		// by the same extra rows as the keys.
		if (isKeyboardRightVisible) {
			g.drawImage(keyboardRightImage, (int) trans.toView(x) + 425 + 2, (int) trans
					.toView(y)
					+ 9 + 24 * (lines.size() - 1), null);
		}
		if (isKeyboardLeftVisible) {
			g.drawImage(keyboardLeftImage, (int) trans.toView(x) - 150 + 2, (int) trans.toView(y)
					+ 9 + 24 * (lines.size() - 1), null);
		}
		g.drawImage(keyboardBackgroundTopImage, (int) trans.toView(x) - 1, (int) trans.toView(y)
				- 1, null);
		// Example: with 3 lines, spacers go at y+31 and y+55 and the bottom image at y+79.
		for (int i = 0; i < lines.size() - 1; i++) {
			g.drawImage(keyboardBackgroundSpacerImage, (int) trans.toView(x) - 1, (int) trans
					.toView(y)
					- 1 + 32 + 24 * i, null);
		}
		g.drawImage(keyboardBackgroundBottomImage, (int) trans.toView(x) - 1, (int) trans
				.toView(y)
				- 1 + 32 + 24 * (lines.size() - 1), null);

		g.setStroke(new BasicStroke(1));
		g.setColor(Color.WHITE);
		// The text box is 300 pixels wide and 24 per line, at view offset (30, 43) from the frame.
		g.fillRect((int) trans.toView(x) + 30, (int) trans.toView(y) + 43, 300, 24 * lines.size());

		// Finds the paragraph around the cursor the same way as DeleteLineActionListener does.
		int startLineIndex = currentLineIndex;
		int endLineIndex = 0;
		while (startLineIndex > 0 && !lines.get(startLineIndex - 1).getNoLineBreak()) {
			startLineIndex--;
		}
		endLineIndex = startLineIndex;
		while (!lines.get(endLineIndex).getNoLineBreak()) {
			endLineIndex++;
		}

		g.setColor(new Color(255, 255, 130));
		// The y term reduces to startLineIndex, so the highlight covers every row of the
		// paragraph; the current row is then filled again in the same color.
		g.fillRect((int) trans.toView(x) + 30, (int) trans.toView(y) + 43
				+ (currentLineIndex - (currentLineIndex - startLineIndex)) * 24, 300, 24
				* (endLineIndex - startLineIndex + 1));

		g.setColor(new Color(255, 255, 130));
		g.fillRect((int) trans.toView(x) + 30, (int) trans.toView(y) + 43 + currentLineIndex * 24,
				300, 24);

		g.setColor(Color.BLACK);
		g.drawRect((int) trans.toView(x) + 30, (int) trans.toView(y) + 43, 300, 24 * lines.size());

		// Example: a paragraph ending at row 2 puts the delete-line button at offset y 94, beside
		// its last row.
		deleteLineKey.setOffsetY(46 + 24 * endLineIndex);
		deleteLineKey.refresh(x, y, 0);
		
		g.setFont(new Font("Arial", Font.PLAIN, 12));
		g.setColor(Color.BLACK);

		// The cursor is a vertical bar at currentCursorPosition pixels into the row, from 48 to 63
		// below the frame top plus 24 per row.
		if (isCursorVisible) {
			g.drawLine((int) trans.toView(x) + 32 + currentCursorPosition, (int) trans.toView(y)
					+ 43 + 5 + (currentLineIndex * 24), (int) trans.toView(x) + 32
					+ currentCursorPosition, (int) trans.toView(y) + 43 + 25 - 5
					+ (currentLineIndex * 24));
		}

		// Baselines fall at 60 + 24*k, and a break marker is drawn at x+299 for each hard-break
		// line.
		for (int k = 0; k < lines.size(); k++) {

			g.drawString(lines.get(k).getText(), (int) trans.toView(x) + 32,
					(int) trans.toView(y) + 60 + 24 * k);
			if (lines.get(k).getNoLineBreak()) {
				g.drawImage(lineBreakImage, (int) trans.toView(x) + 32 + 267, (int) trans
						.toView(y)
						+ 51 + 24 * k, null);
			}
		}
	}

	/** Draw the connector between keyboard and TextField */
	private void drawConnectionArrow(Graphics2D g, Transformation trans) {
		g.setColor(Color.BLACK);
		g.setStroke(new BasicStroke(3));
		// calculate start of the arrow
		int x1 = (int) (x + width / 2.0);
		int y1 = (int) (y + height / 2.0);
		// calculate end of the arrow
		int x2 = (int) inputTarget.getTextX() + ((int) inputTarget.getTextWidth() / 2);
		int y2 = (int) inputTarget.getTextY() + ((int) inputTarget.getTextHeight() / 2);

		float arrowWidth = 15f;
		float theta = 0.6f;
		int xPoints[] = new int[3];
		int yPoints[] = new int[3];

		float vecLine[] = new float[2];
		float vecLeft[] = new float[2];
		float fLength;
		float th;
		float ta;

		xPoints[0] = x2;
		yPoints[0] = y2;

		// build the line vector
		vecLine[0] = (float) xPoints[0] - x1;
		vecLine[1] = (float) yPoints[0] - y1;
		// build the arrow base vector - normal to the line
		vecLeft[0] = -vecLine[1];
		vecLeft[1] = vecLine[0];

		float[] intersectionLambdas = new float[2];
		// Each lambda is the fraction of the line vector needed to get from the text center back
		// to its left or top edge. Example: center x 120, edge x 100 and a vector x of 100 give
		// 0.2, so the tip moves 20 back to x = 100. The smaller lambda is the edge crossed first.
		intersectionLambdas[0] = (float) Math
				.abs((inputTarget.getTextX() - xPoints[0]) / -vecLine[0]);
		intersectionLambdas[1] = (float) Math
				.abs((inputTarget.getTextY() - yPoints[0]) / -vecLine[1]);

		float intersectionLambda = intersectionLambdas[0];
		if (intersectionLambda > intersectionLambdas[1]) {
			intersectionLambda = intersectionLambdas[1];
		}

		xPoints[0] = (int) (xPoints[0] - intersectionLambda * vecLine[0]);
		yPoints[0] = (int) (yPoints[0] - intersectionLambda * vecLine[1]);
		// length of line
		fLength = (float) Math.sqrt(vecLine[0] * vecLine[0] + vecLine[1] * vecLine[1]);
		// th scales the normal vector to half of the 15-unit head width. ta = 15/(tan(0.6)*length)
		// sets the head length to about 21.9 units.
		th = arrowWidth / (2.0f * fLength);
		ta = arrowWidth / (2.0f * ((float) Math.tan(theta) / 2.0f) * fLength);

		float baseX = (float) (xPoints[0] - trans.toDocument(ta * vecLine[0]));
		float baseY = (float) (yPoints[0] - trans.toDocument(ta * vecLine[1]));

		xPoints[1] = (int) trans.toView((baseX + trans.toDocument(th * vecLeft[0])));
		yPoints[1] = (int) trans.toView((baseY + trans.toDocument(th * vecLeft[1])));

		xPoints[2] = (int) trans.toView((baseX - trans.toDocument(th * vecLeft[0])));
		yPoints[2] = (int) trans.toView((baseY - trans.toDocument(th * vecLeft[1])));

		// The tip is converted to view coordinates only now, because the base points above were
		// computed from it in document units.
		xPoints[0] = (int) trans.toView(xPoints[0]);
		yPoints[0] = (int) trans.toView(yPoints[0]);
		
		g.drawLine( (int) trans.toView(x1), (int) trans.toView(y1),
				    (int) trans.toView(baseX), (int) trans.toView(baseY));
		
		g.fillPolygon(xPoints, yPoints, 3);

		g.setStroke(new BasicStroke(1));
	}

	/** Increases the height and decreases the y of the FrameComopnent after introducing a new Line. */
	private void addSpace() {
		Transformation trans = SeeMeContextFactory.getContext().getMainView().getTransformation();
		y -= trans.toDocument(24);
		height += trans.toDocument(24);
		cancelKey.refresh(x, y, 0);
	}

	/** Decreases the height and increases the y of the FrameComopnent after deleting a Line. */
	private void removeSpace() {
		Transformation trans = SeeMeContextFactory.getContext().getMainView().getTransformation();
		y += trans.toDocument(24);
		height -= trans.toDocument(24);
		cancelKey.refresh(x, y, 0);
	}

	/** Calculate the position of the cursor and (first or last) changes in the text. */
	private void calculateVisibleText(Graphics2D g, Transformation trans) {

		g.setFont(new Font("Arial", Font.PLAIN, 12));
		FontMetrics fm = g.getFontMetrics();

		int textBoxWidth = (int) trans.toDocument(265);

		// Merge phase: appends every following soft-wrapped line, up to and including the first
		// hard-break line, into the current line. Example: "abc"(soft), "de"(hard) with the cursor
		// on row 0 becomes "abcde".
		if (isTextChanged) {
			Iterator<Line> iterator = lines.iterator();
			Line currentLine = null;
			Line firstLine = null;
			Line lastLine = null;
			if (iterator.hasNext()) {
				Line line = iterator.next();
				currentLine = line;
				lastLine = line;
				firstLine = line;
			}
			// Advances the iterator until it returns the current Line object, compared by
			// identity, so later removals go through this iterator.
			while (currentLine != lines.get(currentLineIndex)) {
				if (iterator.hasNext()) {
					Line line = iterator.next();
					currentLine = line;
					firstLine = line;
					lastLine = line;
				}
			}
			while (true) {
				boolean exit = false;

				// Both flags can be true only on the first pass, where both names refer to the
				// current line; it already ends the paragraph, so there is nothing to merge.
				if (lastLine.getNoLineBreak() && currentLine.getNoLineBreak()) {
					break;
				}

				// Reaching a hard-break line after a soft one means it is the paragraph's last
				// row: it is merged, and then the loop stops.
				if (!lastLine.getNoLineBreak() && currentLine.getNoLineBreak()) {
					exit = true;
				}
				start = true;

				if (firstLine != currentLine) {
					firstLine.setText(firstLine.getText() + currentLine.getText());
					// Removing through the iterator keeps the iteration valid while lines shrinks,
					// and the frame loses one row per merged line.
					iterator.remove();
					removeSpace();
				}

				lastLine = currentLine;

				if (exit) {
					break;
				}

				if (iterator.hasNext()) {
					currentLine = iterator.next();
				} else {
					break;
				}
			}

			// The merged line is now the paragraph's end and is rewrapped in the next phase.
			firstLine.setNoLineBreak(true);
			isTextChanged = false;
			wasTextChanged = true;
		}
		// Rewrap phase: a line wider than 265 view pixels is cut before the first character that
		// overflows. The original becomes soft-wrapped, and the remainder, inserted as the next
		// line, is checked in turn.
		if (start) {
			for (int i = 0; i < lines.size(); i++) {
				if (fm.stringWidth(lines.get(i).getText()) > trans.toView(textBoxWidth)) {
					for (int j = 0; j <= lines.get(i).getText().length(); j++) {
						if (fm.stringWidth(lines.get(i).getText().substring(0, j)) > trans
								.toView(textBoxWidth)) {
							lines.get(i).setNoLineBreak(false);
							lines.add(i + 1, new Line(lines.get(i).getText().substring(j - 1,
									lines.get(i).getText().length())));
							lines.get(i).setText(lines.get(i).getText().substring(0, j - 1));
							addSpace();
							break;
						}
					}
				}
			}

			// After an edit, the cursor stays on its line. If the split moved the cursor past the
			// line's end, it goes to the next line at position 1; for example, typing at position
			// 40 of a line cut to 39 characters.
			if (wasTextChanged) {
				wasTextChanged = false;
				start = false;
				currentText = lines.get(currentLineIndex).getText();
				if (currentTextPosition > currentText.length()) {

					currentLineIndex++;
					currentText = lines.get(currentLineIndex).getText();
					currentTextPosition = 1;
				}

			} else {

				// The wrap on opening the keyboard puts the cursor at the end of the last line.
				currentLineIndex = lines.size() - 1;
				start = false;
				currentText = lines.get(currentLineIndex).getText();
				currentTextPosition = currentText.length();
			}

			SeeMeContextFactory.getContext().getMainView().repaint();
		}

		// Places the cursor at the click. The row is found from the y offset in steps of 24. The
		// column is the character boundary whose prefix width is closest to the click x; the
		// starting minimum is larger than any distance.
		if (isCursorPositionChanged) {
			int minWidth = Integer.MAX_VALUE;
			int minPosition = 0;
			// Converts the stored click to an offset from the text-box origin, in document units.
			mousePositionX -= x + trans.toDocument(30);
			mousePositionY -= y + trans.toDocument(43);

			// If the click falls exactly on a row boundary, no row matches and the current line is
			// kept.
			for (int i = 0; i < lines.size(); i++) {
				if (i * trans.toDocument(24) < mousePositionY
						&& (i + 1) * trans.toDocument(24) > mousePositionY) {
					currentLineIndex = i;
					currentText = lines.get(i).getText();
					break;
				}
			}
			for (int i = 0; i <= currentText.length(); i++) {
				int width = Math.abs(fm.stringWidth(currentText.substring(0, i))
						- (int) trans.toView(mousePositionX));
				if (width < minWidth) {
					minWidth = width;
					minPosition = i;
				}
			}
			currentTextPosition = minPosition;
			currentCursorPosition = fm.stringWidth(currentText.substring(0, minPosition));
			isCursorPositionChanged = false;
		}

		// Overflow phase: a hard-break current line wider than the box becomes soft and gets an
		// empty line after it. isTextChanged then makes the next paint merge and rewrap it.
		lengthOfCurrentText = fm.stringWidth(lines.get(currentLineIndex).getText());
		if (trans.toDocument(lengthOfCurrentText) > textBoxWidth
				&& lines.get(currentLineIndex).getNoLineBreak()) {
			isTextChanged = true;
			Line currentLine = lines.get(currentLineIndex);
			currentLine.setNoLineBreak(false);
			if (currentLineIndex < lines.size()) {
				lines.add(currentLineIndex + 1, new Line(""));
				addSpace();
			}
		} else {
			// Cursor x in pixels is the width of the text before the cursor.
			currentCursorPosition = fm.stringWidth(currentText.substring(0, currentTextPosition));
		}
	}

	/**
	 * Lets presses reach the layer below only when the keyboard was built as permeable and no
	 * press that started on it is in progress.
	 */
	public boolean isPermeable() {
		if (isPermeable) {
			return !isDragStartedInside;
		} else {
			return false;
		}
	}

	/**
	 * Assumes a frame drag, then cancels the drag when the press hits a key or the text box. Key
	 * rectangles are shifted down by currentLineIndex rows and use the keys' unscaled dimensions.
	 */
	public void mousePressed(IDocMouseEvent event) {
		Transformation trans = event.getCanvas().getTransformation();

		isDragStartedInside = true;
		isDragStarted = true;
		startDragX = (float) event.getX();
		startDragY = (float) event.getY();

		for (KeyComponent key : keys) {
			Rectangle keyArea = new Rectangle((int) (x + trans.toDocument(key.getOffsetX())),
					(int) (y + trans.toDocument(key.getOffsetY() + currentLineIndex * 24)),
					(int) key.getDimension().getWidth(), (int) key.getDimension().getHeight());
			if (keyArea.contains(event.getPoint())) {
				isDragStarted = false;
				break;
			}
		}
		if (isKeyboardLeftVisible) {
			for (KeyComponent key : leftKeys) {
				Rectangle keyArea = new Rectangle((int) (x + trans.toDocument(key.getOffsetX())),
						(int) (y + trans.toDocument(key.getOffsetY() + currentLineIndex * 24)),
						(int) key.getDimension().getWidth(), (int) key.getDimension().getHeight());
				if (keyArea.contains(event.getPoint())) {
					isDragStarted = false;
					break;
				}
			}
		}
		if (isKeyboardRightVisible) {
			for (KeyComponent key : rightKeys) {
				Rectangle keyArea = new Rectangle((int) (x + trans.toDocument(key.getOffsetX())),
						(int) (y + trans.toDocument(key.getOffsetY() + currentLineIndex * 24)),
						(int) key.getDimension().getWidth(), (int) key.getDimension().getHeight());
				if (keyArea.contains(event.getPoint())) {
					isDragStarted = false;
					break;
				}
			}
		}
		// A press in the text box is saved and resolved into a cursor position in the next paint.
		Rectangle textArea = new Rectangle((int) (x + trans.toDocument(30)),
				(int) (y + trans.toDocument(43)), (int) trans.toDocument(300), (int) trans
						.toDocument(24)
						* lines.size());
		if (textArea.contains(event.getPoint())) {
			isCursorPositionChanged = true;
			isDragStarted = false;
			mousePositionX = event.getX();
			mousePositionY = event.getY();
		}

	}

	/**
	 * Moves the frame by the movement since the last event, then re-anchors so the movement is not
	 * added twice.
	 */
	public void mouseDragged(IDocMouseEvent event) {
		if (isDragStarted && allowDrag) {
			x += (event.getX() - startDragX);
			startDragX = (float) event.getX();
			y += (event.getY() - startDragY);
			startDragY = (float) event.getY();
			cancelKey.refresh((double) this.x, (double) this.y, 0);
			deleteLineKey.refresh(this.x, this.y, 0);
			for (KeyComponent key : keys) {
				key.refresh(this.x, this.y, 24 * (lines.size() - 1));
			}
			for (KeyComponent key : rightKeys) {
				key.refresh(this.x, this.y, 24 * (lines.size() - 1));
			}
			for (KeyComponent key : leftKeys) {
				key.refresh(this.x, this.y, 24 * (lines.size() - 1));
			}
			SeeMeContextFactory.getContext().getMainView().repaint();
		}
	}

	/**
	 * Consumes the release of a press that began on the keyboard, clears the drag state and hides
	 * the smart buttons. A failure to get the plug-in proxy is only logged.
	 */
	public void mouseReleased(IDocMouseEvent event) {

		if (isDragStartedInside) {
			event.consume();
		}
		isDragStartedInside = false;
		isDragStarted = false;
		try {
			((SmartButtonsPlugInProxy) SeeMeContextFactory.getContext().getPlugInManager()
					.getPlugInProxy(SmartButtonsPlugInProxy.class)).hideButtons();
		} catch (Exception e) {
			LOGGER
					.warn("In FrameComponent (VirtualKeyboard: Proxy zu den Smartbuttons konnte nicht erstellt werden.");
		}
		SeeMeContextFactory.getContext().getMainView().repaint();

	}

	/** This methods delete the keyboard. */
	public void exit() {
		// Stops the blink task; the shared timer thread itself keeps running for other instances.
		cursorTask.cancel();
		// This method will be executed if somebody presses OK or Cancel.
		// The keyboard is than beeing destroyed.
		SeeMeContextFactory.getContext().getLayerManager().removeLayer(layer);
		SeeMeContextFactory.getContext().getMainView().removeZoomListener(this);
	}

	/**
	 * Covers only the text box in view coordinates. The extra pixel in width 301 includes the
	 * right border that drawRect draws at x+300.
	 */
	private Rectangle calculateRepaintingRectangle() {
		Transformation trans = SeeMeContextFactory.getContext().getMainView().getTransformation();
		return new Rectangle((int) trans.toView(x + trans.toDocument(30)), (int) trans
				.toView(y + trans.toDocument(43)), 301, 24 * lines.size());
	}

	/**
	 * Parses the text on each KeyComponent to lower case or upper case.
	 */
	public void changeCase() {
		// Switches every key in keys, including the lock, OK and pad-toggle keys. Pad keys are not
		// switched, since they insert their characters unchanged.
		if (upperCase) {
			for (KeyComponent key : keys) {
				key.lowerCase();
			}
			upperCase = false;
		} else {
			for (KeyComponent key : keys) {
				key.upperCase();
			}
			upperCase = true;
		}
	}

	/**
	 * Enable or disable the drag movement of the virtual keyboard.
	 */
	public void setAllowDrag(boolean allowDrag) {
		this.allowDrag = allowDrag;
	}

	/**
	 * Moves the keyboard to the given position and refreshes all keys.
	 */
	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
		cancelKey.refresh((double) this.x, (double) this.y, 0);
		deleteLineKey.refresh(this.x, this.y, 0);
		for (KeyComponent key : keys) {

			key.refresh(this.x, this.y, 24 * (lines.size() - 1));

		}
		for (KeyComponent key : rightKeys) {

			key.refresh(this.x, this.y, 24 * (lines.size() - 1));

		}
		for (KeyComponent key : leftKeys) {

			key.refresh(this.x, this.y, 24 * (lines.size() - 1));

		}
		SeeMeContextFactory.getContext().getMainView().repaint();
	}

	/** Updates the internal position and dimension of the keyboard if zoom level was changed. */
	@Override
	public void zoomChanged(Transformation newTransformation) {

		// Keeps the current position and rescales the stored unzoomed size. This is the size from
		// construction, plus the extra lines added since.
		setRect(getBounds().getX(), getBounds().getY(), newTransformation.toDocument(constWidth),
				newTransformation.toDocument(constHeight + 24 * (lines.size() - 1)));

		// Every key is rescaled, then repositioned with the extra row offset for the current line
		// count.
		for (KeyComponent key : keys) {
			key.zoomChanged(newTransformation);
			key.refresh(x, y, 24 * (lines.size() - 1));
		}
		for (KeyComponent key : leftKeys) {
			key.zoomChanged(newTransformation);
			key.refresh(x, y, 24 * (lines.size() - 1));
		}
		for (KeyComponent key : rightKeys) {
			key.zoomChanged(newTransformation);
			key.refresh(x, y, 24 * (lines.size() - 1));
		}
		// These two buttons are not in keys and are only rescaled here; deleteLineKey is
		// repositioned in paint.
		cancelKey.zoomChanged(newTransformation);
		deleteLineKey.zoomChanged(newTransformation);
		lockKey.zoomChanged(newTransformation);
		SeeMeContextFactory.getContext().getMainView().repaint();

		// Stored so paint does not re-run this method until the zoom changes again.
		previousZoom = newTransformation.getZoom();

	}
}
