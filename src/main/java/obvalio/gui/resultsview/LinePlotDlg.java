/*
 * Collects the settings for a line plot: how many sample points, whether values are interpolated
 * or taken per cell, and the path to sample along. The path is either a straight line between two
 * points edited in a LinePanel, which can be loaded from or saved to a comma-separated file, or
 * the geometry of a well picked from the document's well list. A source combo box switches a
 * CardLayout between the line editor and the well list, and shows the Load and Save buttons only
 * for the line. Once the dialog is confirmed, getLinePlotData builds the path from the chosen
 * source, spaces the requested number of points evenly along its length with getSamplePoints, and
 * hands them to LineData with the interpolation flag.
 */
package obvalio.gui.resultsview;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;
import javax.vecmath.Point3d;

import obvalio.core.Attributes;
import obvalio.gui.Intl;
import obvalio.gui.ObvaLio;
import obvalio.mesh.IMesh;
import obvalio.model.Well;
import obvalio.results.Data3D;
import obvalio.results.LineData;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.Util3D;
import thunderheadeng.gui.GridBagHelper;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiIntField;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.util.IntVR;

/**
 * Dialog for getting settings for drawing a line plot.
 */
public class LinePlotDlg extends guiDialog {

    /**
     * Holds the sample count, limited by IntVR.above(2, true) and starting at 100; getSamplePoints
     * divides by count minus one, so it needs at least two points.
     */
    private final guiIntField d_fldNumPts = new guiIntField();
    private final guiComboBox<String> d_dataCB;
    private final guiComboBox<String> d_geomCB;
    private final LinePanel d_linePnl;
    private final JList<Attributes> d_wellList;
    private final JFileChooser d_fc;

    /**
     * These strings are both the card names and the source combo items; validateData and
     * getLinePlotData compare the selected item to them with ==, so the combo must hold these same
     * instances.
     */
    private static final String LINE = "Line";
    private static final String WELL = "Well";

    /**
     * The selected label decides the flag passed to LineData: INTERP gives true and NONINTERP
     * gives false.
     */
    private static final String INTERP = "Interpolated";
    private static final String NONINTERP = "Cell";

    /**
     * The line starts as the diagonal of the given box, from its min corner to its max corner.
     */
    public LinePlotDlg(JFrame parent, AABox bounds) {
        super(parent, Intl.intl("Line Plot"), 9);
        d_fldNumPts.setValueRange(IntVR.above(2,true));
        d_fldNumPts.setValue(100);
        d_linePnl = new LinePanel();
        d_linePnl.setPt1(bounds.getMin());
        d_linePnl.setPt2(bounds.getMax());

        // The Vector copies the document's wells when the dialog is built, so wells added later do
        // not appear in the list.
        d_wellList = new JList<Attributes>(new Vector<Attributes>(ObvaLio.document().getWells()));
        d_wellList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Shows each entry by its well name rather than by the Attributes object's own text; the
        // null check skips the name lookup when no value is passed.
        d_wellList.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (value != null)
                    setText(new Well((Attributes)value).getName());
                return this;
            }
        });
        // A double left-click on a well closes the dialog through endModal(1), without pressing a
        // button.
        d_wellList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getButton() == MouseEvent.BUTTON1) {
                    if (e.getClickCount() == 2)
                        endModal(1);
                }
            }
        });
        JScrollPane wellScrollPane = new JScrollPane(d_wellList);

        d_fc = new JFileChooser();
        JButton loadButton = new JButton(Intl.intl("Load.."));
        // The file must hold exactly two lines, each with three comma-separated numbers: the first
        // sets point 1 and the second sets point 2. A malformed line or a third line throws and
        // shows the error, and points already set stay set. An empty file changes nothing, and a
        // one-line file sets only point 1. For example, "0,0,0" then "10,5,2" gives a line from
        // the origin to (10,5,2).
        loadButton.addActionListener(e -> {
            int returnVal = d_fc.showOpenDialog(LinePlotDlg.this);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                try {
                    File file = d_fc.getSelectedFile();

                    BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                    String line, parts[];
                    int count = 0;
                    while ((line = br.readLine()) != null) {
                        parts = line.split(",");
                        if (parts.length == 3) {
                            double x = Double.parseDouble(parts[0]);
                            double y = Double.parseDouble(parts[1]);
                            double z = Double.parseDouble(parts[2]);
                            count++;
                            if (count == 1) {
                                d_linePnl.setPt1(new Point3d(x,y,z));
                            } else if (count == 2) {
                                d_linePnl.setPt2(new Point3d(x,y,z));
                            } else {
                                // The reader is closed before each throw because the catch block
                                // below does not close it.
                                br.close();
                                throw new Exception();
                            }
                        } else {
                            br.close();
                            throw new Exception();
                        }
                    }
                    br.close();
                } catch (Exception exc) {
                    // Parse errors and I/O errors alike, including a missing file, end up here
                    // with the same message.
                    JOptionPane.showMessageDialog(LinePlotDlg.this,
                            Intl.intl("Please ensure the coordinates file exists and has correct format"),
                            Intl.intl("Load coordinates error"),
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
        });
        JButton saveButton = new JButton(Intl.intl("Save..."));
        // Writes the two endpoints as "x, y, z" lines; Double.parseDouble trims the space after
        // each comma, so the Load button can read this format back.
        saveButton.addActionListener(e -> {
            int returnVal = d_fc.showSaveDialog(LinePlotDlg.this);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                PrintStream ps;
                try {
                    File file = d_fc.getSelectedFile();
                    ps = new PrintStream(new FileOutputStream(file));
                } catch (Exception exc) {
                    JOptionPane.showMessageDialog(LinePlotDlg.this,
                            Intl.intl("Load coordinates error"));
                    return;
                }
                validateData(true, true);

                Point3d pt1 = d_linePnl.getPt1();
                Point3d pt2 = d_linePnl.getPt2();

                ps.println(pt1.x + ", " + pt1.y + ", " + pt1.z);
                ps.println(pt2.x + ", " + pt2.y + ", " + pt2.z);
                ps.close();
            }
        });

        // One card is the line editor and the other the scrolled well list; the source combo
        // chooses which is visible.
        CardLayout cardLayout = new CardLayout();
        guiPanel cardPanel = new guiPanel(cardLayout);
        cardPanel.add(d_linePnl, LINE);
        cardPanel.add(wellScrollPane, WELL);

        d_geomCB = new guiComboBox<String>(new String[]{LINE, WELL});
        // Only selection events act: the matching card is shown, and Load and Save are visible
        // only while the source is Line.
        d_geomCB.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                cardLayout.show(cardPanel, (String)e.getItem());
                if(((String)e.getItem()).equals(LINE)) {
                    loadButton.setVisible(true);
                    saveButton.setVisible(true);
                } else {
                    loadButton.setVisible(false);
                    saveButton.setVisible(false);
                }
            }
        });
        // Both combos take the number field's preferred size so the column lines up.
        d_geomCB.setPreferredSize(d_fldNumPts.getPreferredSize());

        d_dataCB = new guiComboBox<String>(new String[]{INTERP, NONINTERP});
        d_dataCB.setSelectedItem(INTERP);
        d_dataCB.setPreferredSize(d_fldNumPts.getPreferredSize());

        final GridBagHelper helper = new GridBagHelper(getDialogPane());
        helper.addRow(new Object[]{Intl.intl("Sample Points:"), d_fldNumPts, 0});
        helper.addRow(new Object[]{Intl.intl("Data:"), d_dataCB});
        helper.addRow(new Object[]{Intl.intl("Source:"), d_geomCB, loadButton, saveButton});
        helper.addFilledRow(new JSeparator());
        helper.indent();
        helper.addFilledRow(cardPanel);
        helper.finalizeRows();

        // Selecting the first well, when there is one, lets Well mode pass validation without a
        // click.
        if (d_wellList.getModel().getSize() > 0)
            d_wellList.setSelectedIndex(0);
        // Starts on the line card to match the combo's first item, LINE.
        cardLayout.show(cardPanel, LINE);
    }

    @Override
    public boolean validateData(boolean showMessage, boolean takeFocus) {
        if (!super.validateData(showMessage, takeFocus))
            return false;
        // Well mode needs a selected well with a usable path; Line mode adds no checks beyond the
        // base dialog's.
        if (d_geomCB.getSelectedItem() == WELL) {
            // must have a well selected that is valid
            if (d_wellList.getSelectedIndex() == -1) {
                if (showMessage) {
                    JOptionPane.showMessageDialog(this,
                            Intl.intl("A well must be selected from the list."),
                            Intl.intl("No Well Selected"),
                            JOptionPane.ERROR_MESSAGE);
                }
                if (takeFocus)
                    d_wellList.requestFocus();
                return false;
            }
            Well w = new Well(d_wellList.getSelectedValue());
            // getSamplePoints asserts that the path has at least two points, so a well with fewer
            // is rejected here.
            if (w.getNumGeomPoints() < 2) {
                if (showMessage) {
                    JOptionPane.showMessageDialog(this,
                            Intl.intl("Selected well must have at least 2 points defining the geometry."),
                            Intl.intl("Invalid Well"),
                            JOptionPane.ERROR_MESSAGE);
                }
                if (takeFocus)
                    d_wellList.requestFocus();
                return false;
            }
        }

        return true;
    }

    protected void setNumPoints(int value) {
        d_fldNumPts.setValue(value);
    }

    protected int getNumPoints() {
        return (Integer)d_fldNumPts.getValue();
    }

    /**
     * Get the line plot data based on user options.
     * @param mesh  the mesh
     * @param data  the 3D array of data values
     * @return LineData object storing computed plot data
     */
    public LineData getLinePlotData(IMesh mesh, Data3D data) {
        // Relies on validateData having passed; in Well mode a selection is needed, because the
        // selected value is wrapped in a Well.
        List<Point3d> path;
        if (d_geomCB.getSelectedItem() == LINE) {
            path = Arrays.asList(d_linePnl.getPt1(),
                          d_linePnl.getPt2());
        } else {
            // The well's continuous geometry vertices form a polyline path, which may have more
            // than two points.
            path = Arrays.asList(new Well(d_wellList.getSelectedValue()).getContinuousGeometry().verts);
        }
        List<Point3d> pts = getSamplePoints(path, getNumPoints());

        // The selected mesh, data and sample points go straight to LineData; only the
        // interpolation flag differs between the two branches.
        if (((String)d_dataCB.getSelectedItem()).equals(INTERP)) {
            return new LineData(mesh, data, pts, true);
        } else {
            return new LineData(mesh, data, pts, false);
        }
    }

    /**
     * Return equally spaced sample points along the path.
     * @param path   the path on which to sample
     * @param num    the number of points to sample
     * @return  a set of points on the path
     */
    protected List<Point3d> getSamplePoints(List<Point3d> path, int num) {
        // The assert runs only when assertions are enabled; otherwise a shorter path fails later
        // with an index error.
        assert(path.size() >= 2);

        //cumulative length at each point
        double cumLength[] = new double[path.size()];
        // cumLength[i] is the path length from the start to point i; the first step measures point
        // 0 to itself, so cumLength[0] is 0. For (0,0,0), (3,0,0), (3,4,0) this gives [0, 3, 7]
        // and a total of 7.
        double totalLength = 0;
        Point3d pi_1 = path.get(0);
        for (int i = 0; i < path.size(); i++) {
            Point3d pi = path.get(i);
            totalLength += pi_1.distance(pi);
            cumLength[i] = totalLength;
            pi_1 = pi;
        }

        //compute sample points
        List<Point3d> pts = new ArrayList<Point3d>();
        // Sample i lies at length i/(num-1) of the total, so the first sample is the path start
        // and the last is its end; with num 3 and a total of 7 the lengths are 0, 3.5 and 7.
        for (int i = 0; i < num; i++) {
            //compute location of ith sample
            double len = (double)i/(num-1)*totalLength;
            //find the segment containing this point
            int index = Arrays.binarySearch(cumLength, len);
            // On a miss, binarySearch returns -(insertion+1), and the segment starts one before
            // the insertion point, at -index-2; the max with 0 keeps that start in range. For 3.5
            // the result is -3, giving segment 1 to 2. An exact hit on the last vertex (length 7)
            // is moved back one so that iplus stays in range.
            if (index < 0) {
                //binarySearch returns -(iplus+1) if insertion point.
                index = Math.max(-index-2,0);
            } else if (index == cumLength.length-1) {
                index--;
            }
            int iplus = index+1;
            //interpolate between index, iplus
            Point3d startPt = path.get(index);
            double startLen = cumLength[index];
            // The fraction along the segment comes from length: (3.5-3)/(7-3) = 0.125 along
            // (3,0,0) to (3,4,0) gives (3,0.5,0), and length 7 on the last segment gives fraction
            // 1, the endpoint.
            pts.add(Util3D.linesegPoint(startPt, path.get(iplus), (len-startLen)/(cumLength[iplus]-startLen)));
        }

        return pts;
    }
}
