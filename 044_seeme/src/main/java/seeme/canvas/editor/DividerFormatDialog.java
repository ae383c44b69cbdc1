/*
 * Shows a modal-style form for editing the look of one divider in a model: its text, text colour
 * and size, text position, line colour, fill colour, thickness, transparency and stroke type.
 * Callers create it, call setSeeMeSettings, then init to build the controls from the settings
 * defaults, and then display for each divider to edit. Control listeners copy each edit into the
 * pending new* fields, which stay local until OK. okActionPerformed packs those fields into a
 * SetDividerFormatMessage for the model's message controller and then records an undo step.
 */
package seeme.canvas.editor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

import seeme.commons.message.IMessage;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.message.SetDividerFormatMessage;
import seeme.gui.DividerBlock;
import seeme.gui.SeeMeDialog;
import seeme.gui.SeeMeSettings;
import seeme.model.structure.Divider;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

/**
 * Layout is a vertical Box of 440-wide rows, each holding a 240-wide right-aligned label cell and
 * a 160-wide control cell, so labels and controls line up in two columns.
 */
public class DividerFormatDialog
        extends SeeMeDialog {

  private static final long serialVersionUID = -3812812514067150002L;

  private static final Logger LOGGER
      = Logger.getLogger(DividerFormatDialog.class);

  /**
   * Divider being edited, set by display and located again by index in the model's divider list
   * when OK is pressed.
   */
  private Divider divider;

  private JLabel jl_div;
  private JButton jb_lineColor;
  private JButton jb_textColor;
  private JButton jb_areaFillColor;
  private JSlider jsl_lineThick;
  private JSlider jsl_divTrans;
  private JComboBox jcb_divType;
  private JTextField jtf_divText;
  private JRadioButton jrb_top;
  private JRadioButton jrb_bot;
  private JRadioButton jrb_lef;
  private JRadioButton jrb_rig;

  private JLabel jl_liniendicke;
  private JLabel jl_transparenz;
  private JLabel jl_textSize;

  private JPanel jp_title;
  private JPanel jp_lineColor;
  private JPanel jp_textColor;
  private JPanel jp_textPosH;
  private JPanel jp_textPosV;
  private JPanel jp_textSize;
  private JPanel jp_fillColor;
  private JPanel jp_thick;
  private JPanel jp_trans;
  private JPanel jp_type;
  private JPanel jp_text;

  /**
   * Pending transparency as a percentage 0..100, the slider's scale, not the 0..255 scale stored
   * on the divider.
   */
  private int newTransparency;
  /**
   * Pending stroke index into jcb_divType: 0 solid, 1 dotted, 2 dashed.
   */
  private int newType;
  private int newThickness;
  private int newTextSize;

  private Color newLineColor;
  private Color newFillColor;
  private Color newTextColor;

  /**
   * Shared by both radio groups: true means left for a horizontal swimlane and top for a vertical
   * one; display shows only one group at a time, so only one meaning applies per divider.
   */
  private boolean newTextPos;

  /**
   * Items come from DividerBlock.TEXT_SIZES and are read back as Integer in updateTextSize, so
   * that array must hold Integer values.
   */
  private JComboBox jcb_textSize;

  /**
   * Model that owns divider; supplies the divider list and the message controller used on OK.
   */
  private Model model;

  /**
   * Source of the initial control values in initComponents; must be set before init, or the first
   * read throws NullPointerException.
   */
  private SeeMeSettings seeMeSettings;

  public DividerFormatDialog(final JFrame parent) {
    super(parent, true, ICON_INFO, 7);

    this.setTitle(SeeMeResourceGrabber.getText("dividerPrefs"));
    this.setResizable(true);

    LOGGER.debug("created.");
  }

  /**
   * Builds all controls; call once, after setSeeMeSettings and before display.
   */
  public void init() {
    this.initComponents();
  }

  /**
   * Creates each row's label and control, seeds the controls from seeMeSettings defaults, wires
   * listeners to the update methods and stacks the rows in the order they appear on screen.
   */
  private void initComponents() {


    Box box = Box.createVerticalBox();

    jp_title = new JPanel(new FlowLayout(FlowLayout.LEFT));
    jp_title.setPreferredSize(new Dimension(440, 30));
    jp_lineColor = new JPanel(new FlowLayout(FlowLayout.LEFT));
    jp_lineColor.setPreferredSize(new Dimension(440, 30));
    jp_textColor = new JPanel(new FlowLayout(FlowLayout.LEFT));
    jp_textColor.setPreferredSize(new Dimension(440, 30));
    jp_textPosV = new JPanel(new FlowLayout(FlowLayout.LEFT));
    jp_textPosV.setPreferredSize(new Dimension(440, 30));
    jp_textPosH = new JPanel(new FlowLayout(FlowLayout.LEFT));
    jp_textPosH.setPreferredSize(new Dimension(440, 30));
    jp_textSize = new JPanel(new FlowLayout(FlowLayout.LEFT));
    jp_textSize.setPreferredSize(new Dimension(440, 40));
    jp_fillColor = new JPanel(new FlowLayout(FlowLayout.LEFT));
    jp_fillColor.setPreferredSize(new Dimension(440, 30));
    jp_thick = new JPanel(new FlowLayout(FlowLayout.LEFT));
    jp_thick.setPreferredSize(new Dimension(440, 30));
    jp_trans = new JPanel(new FlowLayout(FlowLayout.LEFT));
    jp_trans.setPreferredSize(new Dimension(440, 30));
    jp_type = new JPanel(new FlowLayout(FlowLayout.LEFT));
    jp_type.setPreferredSize(new Dimension(440, 30));
    jp_text = new JPanel(new FlowLayout(FlowLayout.LEFT));
    jp_text.setPreferredSize(new Dimension(440, 30));

    JPanel jp_notice = new JPanel(new FlowLayout(FlowLayout.CENTER));
    jp_notice.setPreferredSize(new Dimension(440, 30));



    jl_div = new JLabel(SeeMeResourceGrabber.getText("divider"));
    JLabel jl_linienfarbe =
            new JLabel(SeeMeResourceGrabber.getText("divLineColor"));
    jl_liniendicke = new JLabel(SeeMeResourceGrabber
            .getText("divLineThick") + "  = "
            + seeMeSettings.getDividerThickness());
    // Settings transparency is on a 0..255 scale and is shown as a percentage by dividing by 2.55,
    // e.g. 204 / 2.55 = 80, shown as "80 %".
    jl_transparenz = new JLabel(SeeMeResourceGrabber
            .getText("divTrans") + "  = "
            + (int) Math.round(seeMeSettings.getDividerTransparency() / 2.55)
            + " %");
    JLabel jl_strichart =
            new JLabel(SeeMeResourceGrabber.getText("divStroke"));
    JLabel jl_fuellfarbe =
            new JLabel(SeeMeResourceGrabber.getText("divFillColor"));
    JLabel jl_textfarbe =
            new JLabel(SeeMeResourceGrabber.getText("divTextColor"));
    JLabel jl_text = new JLabel(SeeMeResourceGrabber.getText("divText"));
    JLabel jl_posH =
            new JLabel(SeeMeResourceGrabber.getText("divTextPosHoriz"));
    JLabel jl_posV = new JLabel(SeeMeResourceGrabber.getText("divTextPosVert"));
    jl_textSize = new JLabel(SeeMeResourceGrabber.getText("divTextSize"));

    JLabel jl_notice =
            new JLabel(SeeMeResourceGrabber.getText("divContextNotice"));
    jl_notice.setPreferredSize(new Dimension(400, 28));
    Font noticeFont = new Font("Arial", Font.BOLD, 12);
    jl_notice.setFont(noticeFont);

    JPanel jp_lf = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    jp_lf.setPreferredSize(new Dimension(240, 28));
    JPanel jp_ff = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    jp_ff.setPreferredSize(new Dimension(240, 28));
    JPanel jp_tf = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    jp_tf.setPreferredSize(new Dimension(240, 28));
    JPanel jp_ld = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    jp_ld.setPreferredSize(new Dimension(240, 28));
    JPanel jp_tr = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    jp_tr.setPreferredSize(new Dimension(240, 28));
    JPanel jp_ty = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    jp_ty.setPreferredSize(new Dimension(240, 28));
    JPanel jp_te = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    jp_te.setPreferredSize(new Dimension(240, 28));
    JPanel jp_tpH = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    jp_tpH.setPreferredSize(new Dimension(240, 28));
    JPanel jp_tpV = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    jp_tpV.setPreferredSize(new Dimension(240, 28));
    JPanel jp_ts = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    jp_ts.setPreferredSize(new Dimension(240, 38));


    jp_lf.add(jl_linienfarbe);
    jp_tf.add(jl_textfarbe);
    jp_ff.add(jl_fuellfarbe);
    jp_ld.add(jl_liniendicke);
    jp_tr.add(jl_transparenz);
    jp_ty.add(jl_strichart);
    jp_te.add(jl_text);
    jp_tpH.add(jl_posH);
    jp_tpV.add(jl_posV);
    jp_ts.add(jl_textSize);


    JPanel jp_jl = new JPanel(new FlowLayout(FlowLayout.LEFT));
    jp_jl.setPreferredSize(new Dimension(160, 28));
    JPanel jp_jb_color = new JPanel();
    jp_jb_color.setPreferredSize(new Dimension(160, 28));
    JPanel jp_jb_fillColor = new JPanel();
    jp_jb_fillColor.setPreferredSize(new Dimension(160, 28));
    JPanel jp_jb_textColor = new JPanel();
    jp_jb_textColor.setPreferredSize(new Dimension(160, 28));
    JPanel jp_jsl_thick = new JPanel();
    jp_jsl_thick.setPreferredSize(new Dimension(160, 28));
    JPanel jp_jsl_trans = new JPanel();
    jp_jsl_trans.setPreferredSize(new Dimension(160, 28));
    JPanel jp_jcb_type = new JPanel();
    jp_jcb_type.setPreferredSize(new Dimension(160, 28));
    JPanel jp_jtf_text = new JPanel();
    jp_jtf_text.setPreferredSize(new Dimension(160, 28));
    JPanel jp_jrb_posH = new JPanel();
    jp_jrb_posH.setPreferredSize(new Dimension(160, 28));
    JPanel jp_jrb_posV = new JPanel();
    jp_jrb_posV.setPreferredSize(new Dimension(160, 28));
    JPanel jp_jsp_textSize = new JPanel();
    jp_jsp_textSize.setPreferredSize(new Dimension(160, 38));


    Font titleFont = new Font("Arial", Font.BOLD, 14);
    jl_div.setFont(titleFont);



    jb_lineColor = new JButton();
    jb_lineColor.setPreferredSize(new Dimension(120, 20));
    jb_lineColor.setBackground(seeMeSettings.getDividerAreaColor());
    jb_lineColor.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(final ActionEvent ae) {
        chooseLineColor();
      }
    });

    jb_textColor = new JButton();
    jb_textColor.setPreferredSize(new Dimension(120, 20));
    jb_textColor.setBackground(seeMeSettings.getDividerTextColor());
    jb_textColor.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent ae) {
        chooseTextColor();
      }
    });

    jb_areaFillColor = new JButton();
    jb_areaFillColor.setPreferredSize(new Dimension(120, 20));
    jb_areaFillColor.setBackground(seeMeSettings.getDividerAreaFillColor());
    jb_areaFillColor.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent ae) {
        chooseAreaFillColor();
      }
    });

    // Thickness slider runs from 1 to 100; each move rewrites newThickness and the label beside
    // it.
    jsl_lineThick = new JSlider(1, 100, seeMeSettings.getDividerThickness());
    jsl_lineThick.setPreferredSize(new Dimension(120, 20));
    jsl_lineThick.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(final ChangeEvent e) {
        updateLineThickness();

      }
    });

    // Same 0..255 to percent conversion as the label, so slider and label start from the same
    // value.
    jsl_divTrans = new JSlider(0, 100,
            (int) Math.round(seeMeSettings.getDividerTransparency() / 2.55));
    jsl_divTrans.setPreferredSize(new Dimension(120, 20));
    jsl_divTrans.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(final ChangeEvent e) {
        updateLineTrans();

      }
    });


    // Entry order fixes the index meaning used by setSelectedIndex and getSelectedIndex: solid,
    // dotted, dashed.
    jcb_divType = new JComboBox(new String[] {
    		SeeMeResourceGrabber.getText("divSolid"),
    		SeeMeResourceGrabber.getText("divDotted"),
    		SeeMeResourceGrabber.getText("divDashed") });
    jcb_divType.setPreferredSize(new Dimension(120, 20));
    // The settings value is used directly as an index, so it must be 0, 1 or 2.
    jcb_divType.setSelectedIndex(seeMeSettings.getDividerAreaType());
    jcb_divType.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(final ActionEvent e) {
        updateDivType();

      }
    });

    jtf_divText = new JTextField("", 12);
    jcb_divType.setPreferredSize(new Dimension(120, 20));

    jrb_lef = new JRadioButton(SeeMeResourceGrabber.getText("divTextPosLeft"));
    jrb_lef.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent e) {
        changeTextPosLeftRight();
      }
    });

    jrb_rig =
            new JRadioButton(SeeMeResourceGrabber.getText("divTextPosRight"));
    jrb_rig.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent e) {
        changeTextPosLeftRight();
      }
    });


    jrb_top = new JRadioButton(SeeMeResourceGrabber.getText("divTextPosTop"));
    jrb_top.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent e) {
        changeTextPosTopBottom();
      }
    });

    jrb_bot =
            new JRadioButton(SeeMeResourceGrabber.getText("divTextPosBottom"));
    jrb_bot.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent e) {
        changeTextPosTopBottom();
      }
    });
    jcb_textSize = new JComboBox(DividerBlock.TEXT_SIZES);
    jcb_textSize.setPreferredSize(new Dimension(120, 30));
    jcb_textSize.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(final ActionEvent e) {
        updateTextSize();
      }
    });


    // Each group allows only one selected button, so selecting one side clears the other and the
    // listener reads a single boolean.
    ButtonGroup bg_lr = new ButtonGroup();
    bg_lr.add(jrb_lef);
    bg_lr.add(jrb_rig);
    ButtonGroup bg_tb = new ButtonGroup();
    bg_tb.add(jrb_top);
    bg_tb.add(jrb_bot);


    jp_jl.add(jl_div);
    jp_jb_color.add(jb_lineColor);
    jp_jb_fillColor.add(jb_areaFillColor);
    jp_jb_textColor.add(jb_textColor);
    jp_jsl_thick.add(jsl_lineThick);
    jp_jsl_trans.add(jsl_divTrans);
    jp_jcb_type.add(jcb_divType);
    jp_jtf_text.add(jtf_divText);
    jp_jrb_posH.add(jrb_lef);
    jp_jrb_posH.add(jrb_rig);
    jp_jrb_posV.add(jrb_top);
    jp_jrb_posV.add(jrb_bot);
    jp_jsp_textSize.add(jcb_textSize);

    jp_title.add(jp_jl);
    jp_text.add(jp_te);
    jp_text.add(jp_jtf_text);
    jp_lineColor.add(jp_lf);
    jp_lineColor.add(jp_jb_color);
    jp_textColor.add(jp_tf);
    jp_textColor.add(jp_jb_textColor);
    jp_fillColor.add(jp_ff);
    jp_fillColor.add(jp_jb_fillColor);
    jp_thick.add(jp_ld);
    jp_thick.add(jp_jsl_thick);
    jp_trans.add(jp_tr);
    jp_trans.add(jp_jsl_trans);
    jp_type.add(jp_ty);
    jp_type.add(jp_jcb_type);
    jp_textPosH.add(jp_tpH);
    jp_textPosH.add(jp_jrb_posH);
    jp_textPosV.add(jp_tpV);
    jp_textPosV.add(jp_jrb_posV);
    jp_textSize.add(jp_ts);
    jp_textSize.add(jp_jsp_textSize);

    jp_notice.add(jl_notice);

    box.add(jp_title);
    box.add(jp_text);
    box.add(jp_textColor);
    box.add(jp_textSize);
    box.add(jp_textPosH);
    box.add(jp_textPosV);
    box.add(jp_lineColor);
    box.add(jp_fillColor);
    box.add(jp_thick);
    box.add(jp_trans);
    box.add(jp_type);
    box.add(jp_notice);

    // Hands the finished box to SeeMeDialog, which places it in the dialog.
    super.setPanel(box);
  }

  /**
   * JColorChooser.showDialog returns null when the user cancels, so the previous colour and button
   * background are kept in that case; the current pending colour is the chooser's starting colour.
   */
  private void chooseLineColor() {
    Color newColor = JColorChooser
            .showDialog(this, SeeMeResourceGrabber
                    .getText("divChooseNewColor"), newLineColor);
    if (newColor != null) {
      newLineColor = newColor;
      jb_lineColor.setBackground(newColor);
    }
  }

  private void chooseTextColor() {
    Color newColor = JColorChooser
            .showDialog(this, SeeMeResourceGrabber
                    .getText("divChooseNewColor"), newTextColor);
    if (newColor != null) {
      newTextColor = newColor;
      jb_textColor.setBackground(newColor);
    }
  }

  private void chooseAreaFillColor() {
    Color newColor = JColorChooser
            .showDialog(this, SeeMeResourceGrabber
                    .getText("divChooseNewColor"), newFillColor);
    if (newColor != null) {
      newFillColor = newColor;
      jb_areaFillColor.setBackground(newColor);
    }
  }

  /**
   * Called on every slider change, including those caused by setValue in display, so the label
   * always shows the slider value.
   */
  private void updateLineThickness() {
    newThickness = jsl_lineThick.getValue();

    jl_liniendicke.setText(SeeMeResourceGrabber
            .getText("divLineThick") + "  = " + newThickness);
  }

  /**
   * Stores the percentage as shown; conversion back to 0..255 happens only in okActionPerformed.
   */
  private void updateLineTrans() {
    newTransparency = jsl_divTrans.getValue();

    jl_transparenz.setText(SeeMeResourceGrabber
            .getText("divTrans") + "  = " + newTransparency + " %");
  }

  private void updateDivType() {
    newType = jcb_divType.getSelectedIndex();
  }

  /**
   * Reads the left button only; since the group is exclusive, false means right is selected.
   */
  private void changeTextPosLeftRight() {
    newTextPos = jrb_lef.isSelected();
  }

  /**
   * Reads the top button only; false means bottom is selected.
   */
  private void changeTextPosTopBottom() {
    newTextPos = jrb_top.isSelected();
  }

  /**
   * Stores the chosen size and redraws the size label in that point size as a preview; the cast
   * fails if the selected item is not an Integer.
   */
  public void updateTextSize() {
    newTextSize = (Integer) jcb_textSize.getSelectedItem();
    Font newFont = new Font("Arial", Font.PLAIN, newTextSize);
    jl_textSize.setFont(newFont);
    jl_textSize.validate();
  }

  /**
   * Fills the controls from div, shows only the rows that apply to its kind and makes the dialog
   * visible. Each new* field is assigned before its control is set, so the field is right even
   * when the control already holds that value and fires no event. When div is null no control is
   * touched and the previous values remain.
   */
  public void display(final Model model, final Divider div) {
    this.model = model;
    this.divider = div;


    if (divider != null) {
      // A plain divider, neither rect nor swimlane, has no fill and no text position, so those
      // rows are hidden.
      if (!divider.isRect() && !divider.isSwimlane()) {
        jl_div.setText(SeeMeResourceGrabber.getText("divider"));
        jp_fillColor.setVisible(false);
        jp_textPosH.setVisible(false);
        jp_textPosV.setVisible(false);
      } else if (divider.isSwimlane()) {
        jl_div.setText(SeeMeResourceGrabber.getText("dividerSwim"));
        jp_fillColor.setVisible(false);

        // Swimlanes show one position row picked by orientation: left/right for horizontal,
        // top/bottom for vertical, both driven by the same isTextPosLeftTop flag.
        newTextPos = divider.isTextPosLeftTop();
        if (divider.isHorizSwimlane()) {
          jp_textPosH.setVisible(true);

          jp_textPosV.setVisible(false);
          jrb_lef.setSelected(newTextPos);
          jrb_rig.setSelected(!newTextPos);
        } else {
          jp_textPosH.setVisible(false);
          jp_textPosV.setVisible(true);
          jrb_top.setSelected(newTextPos);
          jrb_bot.setSelected(!newTextPos);
        }

      } else {
        jl_div.setText(SeeMeResourceGrabber.getText("dividerArea"));
        jp_fillColor.setVisible(true);
        jp_textPosH.setVisible(false);
        jp_textPosV.setVisible(false);
      }


      jp_text.setVisible(true);
      jtf_divText.setText(divider.getText());
      // Focus and select-all let the user overtype the divider text at once when the dialog opens.
      jtf_divText.requestFocus();
      jtf_divText.selectAll();

      jp_textColor.setVisible(true);
      newTextColor = divider.getTextColor();
      jb_textColor.setBackground(newTextColor);

      jp_title.setVisible(true);
      jp_lineColor.setVisible(true);
      newLineColor = divider.getLineColor();
      jb_lineColor.setBackground(newLineColor);
      jp_thick.setVisible(true);
      newThickness = divider.getLineThickness();
      jsl_lineThick.setValue(newThickness);
      jp_trans.setVisible(true);
      // Stored transparency 0..255 becomes a percentage, e.g. 204 / 2.55 = 80; okActionPerformed
      // reverses it, 80 * 2.55 = 204.
      newTransparency = (int) Math
              .round(divider.getLineTransparency() / 2.55);
      jsl_divTrans.setValue(newTransparency);
      jp_textSize.setVisible(true);
      newTextSize = divider.getTextSize();
      // The int autoboxes to Integer and selects the equal TEXT_SIZES item; the combo's action
      // event then calls updateTextSize, which also updates the preview font.
      jcb_textSize.setSelectedItem(newTextSize);
      jp_type.setVisible(true);
      newType = divider.getLineType();
      jcb_divType.setSelectedIndex(newType);
      // Fill colour is loaded for every kind of divider, even when its row is hidden, so the
      // message on OK always carries a colour.
      newFillColor = divider.getFillColor();
      jb_areaFillColor.setBackground(newFillColor);
    }
    // Rows may have been shown or hidden above, so layout is recomputed and the dialog resized to
    // fit before it becomes visible.
    validate();
    pack();
    setVisible(true);
  }

  /**
   * Applies the edit through the model's message pipeline rather than changing the divider
   * directly. The divider is found by its index in the model's divider list; the percentage
   * transparency is scaled back to 0..255, e.g. 50 * 2.55 = 127.5, rounded to 128. The undo step
   * is created after the message is processed, so it is taken with the new format in the model;
   * only then is SeeMeDialog's own OK handling run.
   */
  @Override
  protected void okActionPerformed(final ActionEvent e) {
    int divPosition = model.getDividerList().indexOf(divider);
    IMessage message = new SetDividerFormatMessage(divPosition, newLineColor,
      newFillColor, newThickness, (int) Math.round(newTransparency * 2.55),
      newType, jtf_divText.getText(), newTextColor, newTextPos, newTextSize);
    model.getMessageController().process(message);
    SeeMeContextFactory.getContext().getUndoRedoManager()
            .createUndoStep(model);
    super.okActionPerformed(e);
  }

  /**
   * Must be called before init; initComponents reads every default from this object.
   */
  public void setSeeMeSettings(final SeeMeSettings seeMeSettings) {
    this.seeMeSettings = seeMeSettings;
  }

}
