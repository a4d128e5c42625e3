package obvalio.eos.react;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ThermoDBParserTest
{
    private static final String DB = "thermo test\n!end-of-header\n'Temperatures' 2\n"
            + "'h2o' 3.0 0.0 18.0\n'h+' 3.08 1.0 1.0\n'null' 0 0 0\n"
            + "'oh-' 3.5 -1.0 17.0 2 1.0 'h2o' -1.0 'h+'\n'oh-' 14.9 13.99\n'oh-' 1 2 3 4 5\n'null'\n"
            + "'null'\n'null'\n'null'\n";

    @Test
    void loadsSpeciesAndRefusesTextWithoutHeader()
    {
        ThermoDB db = ThermoDBParser.load(DB);
        assertNotNull(db);
        assertEquals(2, db.getEntries(ThermoDB.TYPE_PRIMARY).length);
        ThermoDBEntry oh = db.getEntries(ThermoDB.TYPE_SECONDARY)[0];
        assertEquals("oh-", oh.get(ThermoDBEntry.FIELD_NAME));
        assertEquals(2, ((ParamPair[]) oh.get(ThermoDBEntry.FIELD_PARAM_PAIR)).length);
        assertFalse(ThermoDBParser.validate(DB.replace("!end-of-header", "header")));
    }
}
