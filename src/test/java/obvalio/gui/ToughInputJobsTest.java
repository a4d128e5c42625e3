/*
 * Writes simulator input for small meshed models and checks the written text. It covers element
 * and connection counts, and the initial-condition lines for two equations of state. section finds
 * a block by its header keyword and returns the rows up to the next blank line, so each assertion
 * counts or reads the rows of one block. The first test writes through the menu action with a file
 * chooser answer. The others call writeToughFile directly after changing the EOS settings on the
 * default attributes.
 */
package obvalio.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obvalio.core.Attributes;
import obvalio.eos.HYDRATE;
import obvalio.eos.TMVOC;
import obvalio.value.ValueConst;

/** The TOUGH2 and TOUGH2-MP input files written for a meshed model. */
class ToughInputJobsTest
{
    /** Lines of the section that starts with header, up to the blank line that ends it. */
    static List<String> section(List<String> lines, String header)
    {
        // Scans from the top for the first line starting with header. A missing header, or a block
        // with no blank line after it, runs past the list and throws IndexOutOfBoundsException.
        int from = 0;
        while (!lines.get(from).startsWith(header)) from++;
        int to = from + 1;
        while (!lines.get(to).trim().isEmpty()) to++;
        // The header line itself is left out. For example, a header at index 4 and a blank at 9
        // give rows 5 to 8.
        return lines.subList(from + 1, to);
    }

    @Test
    void writtenFileHasOneElementPerCellAndOneConnectionPerInnerFace(@TempDir Path dir) throws Exception
    {
        ToughDoc doc = TestApp.model(1, "EOS3", dir, 2);
        File dat = dir.resolve("model.dat").toFile();
        // Modal.choose answers the file chooser the action opens with dat.
        Modal m = Modal.run(Modal.act(((ActionsTough) doc.getActions()).WRITE_TOUGH2_FILE), Modal.choose(dat));
        assertTrue(m.problems.isEmpty(), m.problems.toString());

        List<String> lines = Files.readAllLines(dat.toPath());
        assertTrue(lines.get(0).startsWith("TOUGH2 Analysis"), lines.get(0));
        assertEquals("ENDCY", lines.get(lines.size() - 1).trim());
        // 10 x 10 x 2 cells give 200 element rows.
        assertEquals(200, section(lines, "ELEME").size());
        // 10 x 10 x 2 cells: 9*10*2 + 10*9*2 + 10*10*1 shared faces
        assertEquals(460, section(lines, "CONNE").size());
        // No cell is inactive here, so every mesh cell is written as an element.
        assertEquals(doc.getNumberOfActiveElements(), section(lines, "ELEME").size());

        File infile = dir.resolve("INFILE").toFile();
        // The file is written again with the flag set, this time as INFILE, and its connection
        // block keeps the same 460 rows.
        assertTrue(doc.writeToughFile(infile.getPath(), true));
        assertEquals(460, section(Files.readAllLines(infile.toPath()), "CONNE").size());
    }

    @Test
    void hydrateAqueousIceHydrateCellsGetIceSaturationInIncon(@TempDir Path dir) throws Exception
    {
        ToughDoc doc = TestApp.model(6, "HYDRATE", dir, 1);
        HYDRATE eos = (HYDRATE) doc.getEOS();
        Attributes def = doc.getDefaultAttributes();
        eos.setVarFormat(def, HYDRATE.FORMAT_AIH);
        eos.setLogicalVar(def, HYDRATE.VAR_SICE, new ValueConst(0.3));
        File dat = dir.resolve("model.dat").toFile();
        assertTrue(doc.writeToughFile(dat.getPath(), false));
        List<String> incon = section(Files.readAllLines(dat.toPath()), "INCON");
        // The cell's first INCON line ends with the format tag. The next line holds its values in
        // 20-character fields, so characters 40 to 60 are the third value.
        assertTrue(incon.get(0).endsWith("AIH"), incon.get(0));
        // P, liquid saturation and ice saturation; temperature follows from the three-phase state
        assertEquals(0.3, Double.parseDouble(incon.get(1).substring(40, 60)), 1e-12);
    }

    @Test
    void tmvocInconHoldsEveryActiveGasOfACell(@TempDir Path dir) throws Exception
    {
        ToughDoc doc = TestApp.model(1, "TMVOC", dir, 1);
        TMVOC tmvoc = (TMVOC) doc.getEOS();
        tmvoc.setNCGActive(doc.getDefaultAttributes(), TMVOC.NCG_ACETYLENE, true);
        File dat = dir.resolve("model.dat").toFile();
        assertTrue(doc.writeToughFile(dat.getPath(), false));

        // pressure, air, acetylene and temperature: one line of values after the cell's line
        List<String> incon = section(Files.readAllLines(dat.toPath()), "INCON");
        // Each active cell gives two rows, its header and one value line, so 100 cells give 200
        // rows.
        assertEquals(2 * doc.getNumberOfActiveElements(), incon.size());
        // trim drops the leading blanks so the split on whitespace runs counts only the values,
        // here four.
        assertEquals(4, incon.get(1).trim().split("\\s+").length, incon.get(1));
    }
}
