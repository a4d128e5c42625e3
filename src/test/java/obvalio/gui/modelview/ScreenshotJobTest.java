/*
 * Shows a rendering view of a one-layer model in the program's main frame at 400 x 300. It then
 * runs the screenshot action with the dialog set to a PNG path and the second quality choice. The
 * written image must be twice the view's width and height. The frame is disposed on the event
 * thread at the end.
 */
package obvalio.gui.modelview;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obvalio.gui.Actions;
import obvalio.gui.Modal;
import obvalio.gui.ObvaLio;
import obvalio.gui.TestApp;

/** A screenshot of the model view is written at the chosen quality (2x the view's size). */
class ScreenshotJobTest
{
    @Test
    void screenshotIsWrittenAtTheChosenScale(@TempDir Path dir) throws Exception
    {
        TestApp.model(1, "EOS3", dir, 1);
        Component view = TestApp.view().getCore().asComponent();
        JFrame frame = ObvaLio.getApp().getMainFrame();
        // The view goes into a visible frame so it is laid out and getWidth and getHeight report
        // its real size.
        SwingUtilities.invokeAndWait(() -> {
            frame.getContentPane().add(view);
            frame.setSize(400, 300);
            frame.setVisible(true);
        });
        File shot = dir.resolve("shot.png").toFile();
        Modal.run(Modal.act(Actions.SCREENSHOT), Modal.ok(ScreenshotDialog.class, d -> {
            Modal.find(d, JTextField.class, null).setText(shot.getPath());
            // Index 1 of the quality combo is the choice whose output the assertions expect at 2x.
            Modal.find(d, JComboBox.class, null).setSelectedIndex(1);
        }));

        BufferedImage img = ImageIO.read(shot);
        // Compared with the view's own size, not the frame's 400 x 300, which also covers borders
        // and menus.
        assertEquals(2 * view.getWidth(), img.getWidth());
        assertEquals(2 * view.getHeight(), img.getHeight());
        SwingUtilities.invokeAndWait(frame::dispose);
    }
}
