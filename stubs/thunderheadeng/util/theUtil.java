// Stand-in for thunderheadeng.util.theUtil (library absent): tolerance compares, collection and parsing helpers.
package thunderheadeng.util;

import java.awt.Color;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Pattern;

public final class theUtil
{
    private static final Pattern INT = Pattern.compile("[-+]?\\d+");
    private static final Pattern FLOAT = Pattern.compile("[-+]?(\\d+\\.\\d*|\\.\\d+)");
    private static final Pattern SCI = Pattern.compile("[-+]?(\\d+\\.?\\d*|\\.\\d+)[eEdD][-+]?\\d+");

    public static boolean eq(double a, double b, double tol) { return Math.abs(a - b) <= tol; }
    public static boolean eq0(double a, double tol) { return Math.abs(a) <= tol; }
    public static boolean ge(double a, double b, double tol) { return a >= b - tol; }
    public static boolean ge0(double a, double tol) { return a >= -tol; }
    public static boolean gt0(double a, double tol) { return a > tol; }
    public static boolean le(double a, double b, double tol) { return a <= b + tol; }
    public static boolean lt(double a, double b, double tol) { return a < b - tol; }

    /** Like Double.compare, but values within tol are equal. */
    public static int compare(double a, double b, double tol)
    {
        return eq(a, b, tol) ? 0 : Double.compare(a, b);
    }

    public static boolean equal(Object a, Object b) { return Objects.equals(a, b); }
    public static int hashCode(double d) { return Double.hashCode(d); }
    public static int hashCode(boolean b) { return Boolean.hashCode(b); }
    public static int hashCode(Object o) { return Objects.hashCode(o); }

    public static <T> int binarySearch(List<? extends T> list, T key, Comparator<? super T> cmp)
    {
        return Collections.binarySearch(list, key, cmp);
    }

    /** Whole number, e.g. "-12". */
    public static boolean isNumeric(String s) { return s != null && INT.matcher(s.trim()).matches(); }
    /** Decimal without exponent, e.g. "0.5". */
    public static boolean isFloat(String s) { return s != null && FLOAT.matcher(s.trim()).matches(); }
    /** Number with exponent, e.g. "1.0E+03". */
    public static boolean isScientific(String s) { return s != null && SCI.matcher(s.trim()).matches(); }

    /** The elements that are instances of cls, in order. */
    @SuppressWarnings("unchecked")
    public static <T> List<T> filter(Collection<?> objs, Class<T> cls)
    {
        List<T> out = new ArrayList<>();
        for (Object o : objs)
            if (cls.isInstance(o)) out.add((T) o);
        return out;
    }

    public static <T> List<T> filter(Collection<? extends T> objs, Predicate<? super T> test)
    {
        List<T> out = new ArrayList<>();
        for (T o : objs)
            if (test.test(o)) out.add(o);
        return out;
    }

    public static <T, R> List<R> map(Collection<? extends T> objs, Function<? super T, ? extends R> f)
    {
        List<R> out = new ArrayList<>(objs.size());
        for (T o : objs)
            out.add(f.apply(o));
        return out;
    }

    public static <T> List<T> sort(Comparator<? super T> cmp, Collection<? extends T> objs)
    {
        List<T> out = new ArrayList<>(objs);
        out.sort(cmp);
        return out;
    }

    public static <T> List<T> toCollection(Iterable<? extends T> it)
    {
        List<T> out = new ArrayList<>();
        for (T o : it)
            out.add(o);
        return out;
    }

    @SuppressWarnings("unchecked")
    public static <T> T[] toArray(Collection<? extends T> objs, Class<T> cls)
    {
        return objs.toArray((T[]) Array.newInstance(cls, objs.size()));
    }

    public static double[] toDoubleArray(Collection<? extends Number> objs)
    {
        double[] out = new double[objs.size()];
        int i = 0;
        for (Number n : objs)
            out[i++] = n.doubleValue();
        return out;
    }

    public static int[] toIntArray(Collection<? extends Number> objs)
    {
        int[] out = new int[objs.size()];
        int i = 0;
        for (Number n : objs)
            out[i++] = n.intValue();
        return out;
    }

    /** The boxed copy of an int array. */
    public static Integer[] toIntArray(int[] a)
    {
        Integer[] out = new Integer[a.length];
        for (int i = 0; i < a.length; i++)
            out[i] = a[i];
        return out;
    }

    /** A random colour with red, green and blue each in its [min, max] range. */
    public static Color newRandomColor(Random rnd, float rMin, float rMax, float gMin, float gMax,
        float bMin, float bMax)
    {
        return new Color(rMin + rnd.nextFloat() * (rMax - rMin), gMin + rnd.nextFloat() * (gMax - gMin),
            bMin + rnd.nextFloat() * (bMax - bMin));
    }
}
