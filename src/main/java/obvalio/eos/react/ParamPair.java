/*
 * Pairs a numeric coefficient with a name in public fields; the constructor takes the coefficient
 * first.
 */
package obvalio.eos.react;

public class ParamPair {
    public String d_name;
    public double d_coeff;

    public ParamPair() {
    }

    public ParamPair(double coeff, String name) {
        d_coeff = coeff;
        d_name = name;
    }

    public double getCoeff() { return d_coeff; }

    public String getName() { return d_name; }

}
