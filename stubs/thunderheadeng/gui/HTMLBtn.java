// Stand-in for thunderheadeng.gui.HTMLBtn (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

import java.awt.Dimension;

import javax.swing.JButton;

/** Button whose text is an HTML fragment, wrapped or kept on one line. */
public class HTMLBtn extends JButton {

    private boolean d_wrap = true;
    private String d_body = "";

    public HTMLBtn(String html) {
        setText(html);
    }

    @Override
    public void setText(String html) {
        d_body = html == null ? "" : html;
        super.setText("<html>" + (d_wrap ? d_body : "<nobr>" + d_body + "</nobr>") + "</html>");
    }

    public void setWrapEnabled(boolean wrap) {
        d_wrap = wrap;
        setText(d_body);
    }

    public void setPreferredWidth(int width) {
        setPreferredSize(new Dimension(width, super.getPreferredSize().height));
    }
}
