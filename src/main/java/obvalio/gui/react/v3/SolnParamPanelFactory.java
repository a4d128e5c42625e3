/*
 * Maps the tab names from getOptions to the panels that edit the reaction model, and passes any
 * name it does not handle to the parent factory.
 */
package obvalio.gui.react.v3;

import obvalio.eos.IEOS;
import obvalio.eos.react.IT2React;
import obvalio.gui.SavePanel;
import obvalio.gui.react.v2.StandardPanel;
import obvalio.gui.react.v2.TimeStepPanel;
import obvalio.gui.react.v2.ValidationPanel;

public class SolnParamPanelFactory extends obvalio.gui.react.SolnParamPanelFactory
{
    public SolnParamPanelFactory(IEOS eos)
    {
        super(eos);
        System.out.println("Soln v3");
    }

    /**
     * Matches by reference (==). This works for the literals from getOptions because equal string
     * literals are one interned object; an equal string built at run time would fall through to
     * super.create.
     */
    @Override
    public SavePanel create(Object o)
    {
        IT2React react = this.getReact();

        // V3 Options
        if (o == " Standard ")
        {
            return new StandardPanel(react);
        }
        else if (o == " Advanced ")
        {
            return new AdvancedPanel(react);
        }
        else if (o == " Validation ")
        {
            return new ValidationPanel(react);
        }
        else if (o == " Times and Convergence ")
        {
            return new TimeStepPanel(react);
        }

        return super.create(o);
    }

    @Override
    public Object[] getOptions()
    {
            // The last three names are not matched in create, so the parent factory builds their
            // panels.
            return new Object[]{
                        " Standard ", " Advanced ", " Validation ",
                        " Times and Convergence ", " Weighting Factors ",
                        " Diffusion Coefficients ", " Cation Exchange "
                      };
    }
}
