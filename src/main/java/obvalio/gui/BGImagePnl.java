/*
 * Builds a grid-bag form for picking a background image file and placing it by origin and extent,
 * with optional Z, opacity and visibility rows chosen by a bit mask at construction. Callers fill
 * the form with loadValues, check it with validateData, then read it back with saveValues.
 * saveValues(Attributes) expects validateData to have run first with overwriteData set, so that
 * the loaded image is present. The panel shares one piece of state, the loaded image: loadValues
 * takes it from the attributes when it is cached, choosing a new file clears it, and validateData
 * reloads it from the path when it is missing.
 */
package obvalio.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.io.Serializable;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import obvalio.core.Attributes;

import thunderheadeng.geometry.AABox;
import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiFileChooser;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiTFWithButton;
import thunderheadeng.image.IImage;
import thunderheadeng.image.Image;
import thunderheadeng.image.ImageManager;

//===================================================================================
public class BGImagePnl extends guiPanel {
  /**
   * Bit flags for the constructor's options mask; each one adds one optional row and decides, in
   * saveValues, whether that row's value or a fixed default is written.
   */
  public static final int OPTION_Z       = 0x0001;
  public static final int OPTION_OPACITY = 0x0002;
  public static final int OPTION_VISIBLE = 0x0004;
  public static final int ALL_OPTIONS = OPTION_Z | OPTION_OPACITY | OPTION_VISIBLE;

  /**
   * Mask of OPTION_ bits given to the constructor; it never changes afterwards, so the set of
   * shown rows and saved values is fixed for the panel's life.
   */
  private final int                 d_options;
  private final JLabel              d_imgFilenameTitle;
  private final guiTFWithButton     d_imgFilename;
  private final JLabel              d_anchorTitle;
  private final JLabel              d_scaleTitle;
  private final guiDoubleField      d_anchorX;
  private final guiDoubleField      d_anchorY;
  private final guiDoubleField      d_scaleX;
  private final guiDoubleField      d_scaleY;
  private final JSlider             d_opacitySlider;
  private final guiCheckBox         d_visibleCB;
  private final guiDoubleField      d_zField;

  private Image                     d_image;    // set by loadValues() or validateData();
                                                // reset when a new file is chosen

  //-----------------------------------------------------------------------------------
  public BGImagePnl() { this(ALL_OPTIONS); }

  //-----------------------------------------------------------------------------------
  public BGImagePnl(int options) {
    super(new GridBagLayout());
    d_options = options;
    d_imgFilenameTitle = new JLabel("File:");
    d_imgFilename = new guiTFWithButton();
    guiFileChooser chooser = ObvaLio.getApp().getFilenameManager().getFileChooser(
        new String[] {"bmp", "BMP File",
                      "gif", "GIF File",
                      "jpg", "JPEG File",
                      "jpeg", "JPEG File",
                      "png", "PNG File"});
    // The browse command writes the chosen path into the text field and then drops the image
    // loaded for the old path, so the next validateData loads the new file instead of keeping
    // stale data.
    d_imgFilename.setButtonCommand(new guiTFWithButton.BrowseFileCmd(
                                          d_imgFilename.getTextField(), chooser) {
      @Override
      public void commitFilename() {
        super.commitFilename();
        BGImagePnl.this.d_image = null;
      }
    });
    // The path can change only through the browse button or loadValues, and both reset or reassign
    // d_image, which keeps the loaded image matched to the path shown.
    d_imgFilename.getTextField().setEditable(false);
    d_zField = new guiDoubleField(0);
    d_anchorTitle = new JLabel("Anchor Point:");
    d_scaleTitle = new JLabel("Scale:");
    d_scaleX = new guiDoubleField(0);
    d_scaleY = new guiDoubleField(0);
    d_anchorX = new guiDoubleField(0);
    d_anchorY = new guiDoubleField(0);
    // Horizontal slider over 0..100; its initial value is replaced by 50, the same default that
    // loadValues uses when no background is defined.
    d_opacitySlider = new JSlider(0, 0, 100, 100);
    d_opacitySlider.setValue(50);
    d_visibleCB = new guiCheckBox("Display background image");

    GridBagUtil.add(this, d_imgFilenameTitle, 0, 0, 1, 1, 0, 0, 6, 12, 0, 0, 0, GridBagConstraints.WEST);
    GridBagUtil.add(this, d_imgFilename, 2, 0, 9, 1, 0, 0, 6, 0, GridBagConstraints.HORIZONTAL, 0, 0, GridBagConstraints.WEST);
    GridBagUtil.add(this, new JLabel("Origin"), 0, 1, 1, 1, 0, 0, 6, 12, 0, 0, 0, GridBagConstraints.WEST);
    GridBagUtil.add(this, new JLabel("X:"), 1, 1, 1, 1, 0, 0, 6, 6, 0, 0, 0, GridBagConstraints.WEST);
    GridBagUtil.add(this, d_anchorX, 2, 1, 1, 1, 0, 0, 6, 6, 0, 0, 0, GridBagConstraints.WEST);
    GridBagUtil.add(this, new JLabel("Y:"), 3, 1, 1, 1, 0, 0, 6, 6, 0, 0, 0, GridBagConstraints.WEST);
    GridBagUtil.add(this, d_anchorY, 4, 1, 1, 1, 0, 0, 6, 0, 0, 0, 0, GridBagConstraints.WEST);
    GridBagUtil.add(this, new JLabel("Extent"), 0, 2, 1, 1, 0, 0, 6, 12, 0, 0, 0, GridBagConstraints.WEST);
    GridBagUtil.add(this, new JLabel("X:"), 1, 2, 1, 1, 0, 0, 6, 6, 0, 0, 0, GridBagConstraints.WEST);
    GridBagUtil.add(this, d_scaleX, 2, 2, 1, 1, 0, 0, 6, 6, 0, 0, 0, GridBagConstraints.WEST);
    GridBagUtil.add(this, new JLabel("Y:"), 3, 2, 1, 1, 0, 0, 6, 6, 0, 0, 0, GridBagConstraints.WEST);
    GridBagUtil.add(this, d_scaleY, 4, 2, 1, 1, 0, 0, 6, 0, 0, 0, 0, GridBagConstraints.WEST);

    // Rows 3 to 5 are added only for enabled options; disabled controls still exist and are still
    // filled by loadValues, but saveValues ignores their values.
    if (option(OPTION_Z)) {
      GridBagUtil.add(this, new JLabel("Z-Coord:"), 0, 3, 1, 1, 0, 0, 6, 12, 0, 0, 0, GridBagConstraints.WEST);
      GridBagUtil.add(this, d_zField, 2, 3, 9, 1, 0, 0, 6, 0, 0, 0, 0, GridBagConstraints.WEST);
    }
    if (option(OPTION_OPACITY)) {
      GridBagUtil.add(this, new JLabel("Transparency:"), 0, 4, 1, 1, 0, 0, 6, 12, 0, 0, 0, GridBagConstraints.WEST);
      GridBagUtil.add(this, d_opacitySlider, 1, 4, 9, 1, 0, 0, 6, 0, 0, 0, 0, GridBagConstraints.WEST);
    }
    if (option(OPTION_VISIBLE)) {
      GridBagUtil.add(this, d_visibleCB, 0, 5, 9, 1, 0, 0, 0, 12, 0, 0, 0, GridBagConstraints.WEST);
    }
  }

  //-----------------------------------------------------------------------------------
  public void loadValues(AABox bb, Attributes bgImgAttr) {
    final double x, y, z, sizeX, sizeY;
    final int opacity;
    final boolean visible;
    final String imgFilename;
    // Stored settings are used only when a file name is defined; otherwise the defaults come from
    // the bounding box, so bb must not be null on that path.
    if (bgImgAttr != null &&
        bgImgAttr.isDefined("BACKGROUND_IMAGE_FILE")) {
      imgFilename = bgImgAttr.getString("BACKGROUND_IMAGE_FILE");
      Image image = (Image)bgImgAttr.get("BACKGROUND_IMAGE_DATA");
      if (image == null || !image.isCached()) {
          // An uncached image is reloaded from imgFilename in validateData()
          d_image = null;
      } else {
          d_image = image;
      }
      visible = bgImgAttr.getBool("BACKGROUND_VISIBLE");
      opacity = bgImgAttr.getInt("BACKGROUND_TRANSPARANCY");
      x = bgImgAttr.getDouble("BACKGROUND_IMAGE_ORIGIN_X");
      y = bgImgAttr.getDouble("BACKGROUND_IMAGE_ORIGIN_Y");
      sizeX = bgImgAttr.getDouble("BACKGROUND_IMAGE_WIDTH");
      sizeY = bgImgAttr.getDouble("BACKGROUND_IMAGE_HEIGHT");
      z = bgImgAttr.getDouble("BACKGROUND_IMAGE_Z");
    } else {
      // An invalid box is replaced by a zero-size box at the origin, which gives anchor 0,0,
      // extent 0,0 and Z 0.
      if (!bb.isValid()) {
        bb = new AABox(0, 0, 0, 0, 0, 0);
      }
      imgFilename = "";
      d_image = null;
      visible = true;
      opacity = 50;
      // The default image covers the box's footprint, anchored at its minimum X and Y and sized by
      // its width and depth; for example, a box spanning X 10 to 110 gives anchor X 10.
      x = bb.getMinX();
      y = bb.getMinY();
      sizeX = bb.getWidth();
      sizeY = bb.getDepth();
      z = bb.getMaxZ();  // put image at top of domain by default
    }

    d_anchorX.setValue(x);
    d_anchorY.setValue(y);
    d_scaleX.setValue(sizeX);
    d_scaleY.setValue(sizeY);
    d_zField.setValue(z);
    d_opacitySlider.setValue(opacity);
    d_imgFilename.getTextField().setText(imgFilename);
    d_visibleCB.setSelected(visible);
  }

  //-----------------------------------------------------------------------------------
  public Attributes saveValues() {
    String filename = d_imgFilename.getTextField().getText();
    // When no file is chosen there is no background image, and this is signalled by returning null
    // rather than an empty attribute set.
    if (filename == null || filename.isEmpty()) return null;

    Attributes bgImgAttributes = new Attributes(null);
    saveValues(bgImgAttributes);
    return bgImgAttributes;
  }

  //-----------------------------------------------------------------------------------
  public void saveValues(Attributes dest) {
    dest.add("BACKGROUND_IMAGE_FILE",
             d_imgFilename.getTextField().getText());
    // The assert is checked only when assertions are enabled, so callers must run validateData
    // with overwriteData true before calling this.
    assert d_image != null;  // should have been validated during validateData()
    dest.add("BACKGROUND_IMAGE_DATA", d_image);
    dest.add("BACKGROUND_IMAGE_HEIGHT", (Serializable)d_scaleY.getValue());
    dest.add("BACKGROUND_IMAGE_WIDTH", (Serializable)d_scaleX.getValue());
    dest.add("BACKGROUND_IMAGE_ORIGIN_X", (Serializable)d_anchorX.getValue());
    dest.add("BACKGROUND_IMAGE_ORIGIN_Y", (Serializable)d_anchorY.getValue());
    // Options that are turned off write fixed values (Z 0.0, opacity 0, visible true), whatever
    // loadValues put into those controls.
    dest.add("BACKGROUND_IMAGE_Z",
             option(OPTION_Z) ? (Serializable)d_zField.getValue() : Double.valueOf(0.0));
    dest.add("BACKGROUND_TRANSPARANCY",
             option(OPTION_OPACITY) ? d_opacitySlider.getValue() : 0);
    dest.add("BACKGROUND_VISIBLE",
             option(OPTION_VISIBLE) ? d_visibleCB.isSelected() : true);
  }

  //-----------------------------------------------------------------------------------
  private boolean option(int o) { return (d_options & o) == o; }

  //-----------------------------------------------------------------------------------
  @Override
  public boolean validateData(boolean reportInvalidatedFields, boolean overwriteData) {
    // The superclass's field checks run first, and the image is checked only if they pass.
    if (!super.validateData(reportInvalidatedFields, overwriteData)) return false;

    // An image that is already loaded skips all file checks, so a file removed after loading still
    // passes validation.
    if (d_image == null) {
      // Load the image from the selected file
      String filename = d_imgFilename.getTextField().getText();
      IImage image;
      if (filename.isEmpty()) {
        if (reportInvalidatedFields) {
          guiDialog.showInvalidEntryMessage(SwingUtilities.getWindowAncestor(this),
                                     "An image file must be specified.");
        }
        return false;
      } else {
        File imgFile = new File(filename);
        // Existence is tested before readability so that the message names the actual cause.
        if (!imgFile.exists() || !imgFile.canRead()) {
          if (reportInvalidatedFields) {
            String msg = (!imgFile.exists() ? String.format("Image file cannot be found: %s", filename)
                                            : String.format("Image file cannot be read: %s", filename));
            guiDialog.showInvalidEntryMessage(SwingUtilities.getWindowAncestor(this), msg);
          }
          return false;
        }
        // Only results of the concrete Image type are accepted, because d_image is stored and
        // saved as an Image.
        image = ImageManager.getImage(filename);
        if (image == null || !(image instanceof Image)) {
          if (reportInvalidatedFields) {
            guiDialog.showInvalidEntryMessage(SwingUtilities.getWindowAncestor(this),
                                     "Could not load image from file.");
          }
          return false;
        }
      }
      // When overwriteData is false the loaded image is thrown away, so a later validation loads
      // the file again.
      if (overwriteData) d_image = (Image)image;
    }
    return true;
  }

}
