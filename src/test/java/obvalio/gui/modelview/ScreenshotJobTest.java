package obvalio.gui.modelview;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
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
import obvalio.gui.resultsview.ResultsModel;

/** Job 43: a screenshot of the model view is written at the chosen quality (2x the view's size). */
class ScreenshotJobTest
{
    private static <T extends Component> T find(Container c, Class<T> type)
    {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k))
                return type.cast(k);
            T t = k instanceof Container ? find((Container) k, type) : null;
            if (t != null)
                return t;
        }
        return null;
    }

    @Test
    void screenshotIsWrittenAtTheChosenScale(@TempDir Path dir) throws Exception
    {
        ResultsModel m = new ResultsModel(dir);
        Component view = ((IModelView) m.app.getActiveView()).getCore().asComponent();
        SwingUtilities.invokeAndWait(() -> {
            JFrame frame = m.app.getMainFrame();
            frame.getContentPane().add(view);
            frame.setSize(400, 300);
            frame.setVisible(true);
        });
        File shot = dir.resolve("shot.png").toFile();
        ResultsModel.answering(() -> Actions.SCREENSHOT.actionPerformed(null), w -> {
            if (w instanceof ScreenshotDialog) {
                ScreenshotDialog dlg = (ScreenshotDialog) w;
                find(dlg, JTextField.class).setText(shot.getPath());
                find(dlg, JComboBox.class).setSelectedIndex(1);
                dlg.getButton(1).doClick();
            }
        });

        BufferedImage img = ImageIO.read(shot);
        assertEquals(2 * view.getWidth(), img.getWidth());
        assertEquals(2 * view.getHeight(), img.getHeight());
        SwingUtilities.invokeAndWait(() -> m.app.getMainFrame().dispose());
    }
}
