/*
 * Gives Java code string keys and native accessors for values held behind an AttributeSet. Each
 * public static final String holds its own field name with the prefix TOUGH_, and just after it
 * come static native set, init and get methods of the same name; Source and Well also have a
 * remove method. Values cross as String, int, double, Value or AttributeSet, and some trios take
 * an int index before the value. No method has a Java body, so each call goes straight from the
 * caller to the native function that JNI binds by name, and the class keeps no mutable state of
 * its own. Nothing in the Java code enforces an order of calls.
 */
package obvalio.legacy.core;

import obvalio.legacy.nmt.AttributeSet;
import obvalio.legacy.value.Value;

/**
 * Holds only constants and static native methods and has no static initializer, so the methods can
 * link only after a library exporting their JNI symbols has been loaded through the class loader
 * that defined this class, or after native code has bound them with RegisterNatives. Because every
 * method is static, each native function receives the JNIEnv pointer and a jclass for this class
 * rather than an instance, followed by the declared parameters in order. No method is
 * synchronized, so the JVM takes no monitor around a call, and two threads can be inside native
 * code for the same AttributeSet at once.
 */
public class ToughConstants {

    /**
     * Private and the only constructor, so no code outside the class can create an instance. No
     * subclass can be compiled elsewhere either, because a subclass constructor has to call a
     * superclass constructor it can reach. Reflection with setAccessible(true) can still call it,
     * but the instance would carry nothing, since every member is static.
     */
    private ToughConstants() {

    };

    /**
     * A public static final String initialised from a literal is a compile-time constant, so javac
     * copies its text into every class that reads it. Changing a value here without recompiling
     * those classes leaves them holding the old string. Because they are constants, these keys can
     * also serve as case labels in a switch on a String: case ToughConstants.TITLE matches the
     * text TOUGH_TITLE.
     */
    public static final String TITLE = "TOUGH_TITLE";

    /**
     * The JNI symbol for a native method is built from the package, the class and the method name;
     * here it is Java_obvalio_legacy_core_ToughConstants_setTITLE. Renaming a method, this class
     * or its package without renaming the native function leaves the method unlinked, and the
     * first call then throws UnsatisfiedLinkError. No native method here is overloaded, so the
     * short symbol form is enough. That form does not encode parameter types, so changing a
     * parameter from int to double keeps the same symbol: the Java side still links while the
     * native side reads the argument with the old type. Adding an overload with the same name
     * would let both overloads bind to one short-named function unless the native side exports the
     * longer, signature-qualified names.
     */
    public static native void setTITLE(AttributeSet attributeSet, String value);

    /**
     * Takes exactly the same parameters as setTITLE and binds to
     * Java_obvalio_legacy_core_ToughConstants_initTITLE, so only the native symbol tells the two
     * apart. Calling one where the other was meant compiles and runs with no sign on the Java
     * side, and the same holds for every set and init pair below.
     */
    public static native void initTITLE(AttributeSet attributeSet, String value);

    /**
     * The declared return type is String, so a native function returning NULL gives the caller
     * null, and nothing in the Java declaration rules that out. Code that calls a method on the
     * result without a check depends on the native side. A returned jstring becomes an ordinary
     * Java reference when the native method returns, so the caller may keep it as long as it
     * likes.
     */
    public static native String getTITLE(AttributeSet attributeSet);

    /**
     * String literals and compile-time constants are interned, so MATNAME == "TOUGH_MATNAME" is
     * true. A key built at run time, such as "TOUGH_" + s with s read from input as MATNAME, is a
     * new String. For that key equals gives true but == gives false unless intern() is called, so
     * keys from outside this class are compared with equals.
     */
    public static final String MATNAME = "TOUGH_MATNAME";

    /**
     * A String argument reaches the native function as a jstring, and a Java null arrives as a
     * NULL jstring, since the Java side makes no check before the call. JNI's GetStringUTFChars
     * presents the text as modified UTF-8, in which U+0000 is written as the two bytes C0 80
     * rather than a single zero byte.
     */
    public static native void setMATNAME(AttributeSet attributeSet, String value);

    public static native void initMATNAME(AttributeSet attributeSet, String value);

    public static native String getMATNAME(AttributeSet attributeSet);

    public static final String NAD = "TOUGH_NAD";

    /**
     * The value parameter is a 32-bit jint. A long has to be cast explicitly, and the cast keeps
     * only the low 32 bits: (int) 3_000_000_000L is -1294967296, and that number then crosses to
     * native code without any error.
     */
    public static native void setNAD(AttributeSet attributeSet, int value);

    /**
     * Narrower integer types widen to int without a cast. A char argument 'A' passes 65, and a
     * byte -1 passes -1, because byte and short are signed and widen with sign extension.
     */
    public static native void initNAD(AttributeSet attributeSet, int value);

    /**
     * The result is a Java int, so arithmetic on it in the caller wraps silently: getNAD(set) + 1
     * on a result of 2147483647 gives -2147483648. Widening first, as in getNAD(set) + 1L, keeps
     * the exact sum.
     */
    public static native int getNAD(AttributeSet attributeSet);

    public static final String DROK = "TOUGH_DROK";

    /**
     * The value crosses as a 64-bit jdouble. Narrower numeric types widen with no cast, and a
     * float widens to its exact binary value rather than its decimal text, so 0.1f arrives as
     * 0.10000000149011612, not 0.1. Passing 0.1 as a double literal avoids that.
     */
    public static native void setDROK(AttributeSet attributeSet, double value);

    /**
     * The Java side filters no value. NaN, positive or negative infinity and negative zero are all
     * legal double arguments and reach native code unchanged.
     */
    public static native void initDROK(AttributeSet attributeSet, double value);

    /**
     * A NaN result never compares equal to anything, itself included, so getDROK(set) ==
     * Double.NaN is always false and Double.isNaN is the test to use. In the other direction, -0.0
     * == 0.0 is true while Double.valueOf(-0.0).equals(0.0) is false, so boxed results compare
     * differently from primitive ones.
     */
    public static native double getDROK(AttributeSet attributeSet);

    /**
     * The escape to _1 applies only to JNI symbols. The key text keeps the plain underscore,
     * TOUGH_POR_DEFAULT, so the key and the native symbol names are spelled differently at that
     * point.
     */
    public static final String POR_DEFAULT = "TOUGH_POR_DEFAULT";

    /**
     * An underscore in a Java method name is written as "_1" in the JNI short name, so this method
     * binds to the native symbol Java_obvalio_legacy_core_ToughConstants_setPOR_1DEFAULT. The
     * init and get variants follow the same pattern, with initPOR_1DEFAULT and getPOR_1DEFAULT. A
     * native function named with a plain underscore would not be found, and the first call would
     * throw UnsatisfiedLinkError.
     */
    public static native void setPOR_DEFAULT(
            AttributeSet attributeSet, double value
    );

    public static native void initPOR_DEFAULT(
            AttributeSet attributeSet, double value
    );

    public static native double getPOR_DEFAULT(AttributeSet attributeSet);

    public static final String POR = "TOUGH_POR";

    /**
     * Binds to Java_obvalio_legacy_core_ToughConstants_setPOR. JNI matches the whole symbol, so
     * this name does not collide with setPOR_1DEFAULT even though one is a prefix of the other.
     */
    public static native void setPOR(AttributeSet attributeSet, double value);

    public static native void initPOR(AttributeSet attributeSet, double value);

    public static native double getPOR(AttributeSet attributeSet);

    /**
     * POR and POR_DEFAULT carry double, but PORX carries a Value. A double cannot be passed to
     * setPORX: autoboxing would yield a Double, and Double is not a Value, so such a call fails to
     * compile.
     */
    public static final String PORX = "TOUGH_PORX";

    /**
     * The Value argument reaches native code as a local reference, which JNI releases when the
     * native method returns. Native code can keep using the object after the call only through a
     * global reference it creates, and the Java side adds no null check before the call.
     */
    public static native void setPORX(AttributeSet attributeSet, Value value);

    public static native void initPORX(AttributeSet attributeSet, Value value);

    public static native Value getPORX(AttributeSet attributeSet);

    public static final String PERMX = "TOUGH_PERMX";

    /**
     * PERMX, PERMY and PERMZ differ only in their last letter, in the key and in every symbol, and
     * share one signature. Calling the trio for the wrong axis compiles and runs, so code that
     * picks an axis at run time has to map each of x, y and z to its own trio explicitly.
     */
    public static native void setPERMX(AttributeSet attributeSet, double value);

    public static native void initPERMX(AttributeSet attributeSet, double value);

    public static native double getPERMX(AttributeSet attributeSet);

    public static final String PERMY = "TOUGH_PERMY";

    public static native void setPERMY(AttributeSet attributeSet, double value);

    public static native void initPERMY(AttributeSet attributeSet, double value);

    public static native double getPERMY(AttributeSet attributeSet);

    public static final String PERMZ = "TOUGH_PERMZ";

    public static native void setPERMZ(AttributeSet attributeSet, double value);

    public static native void initPERMZ(AttributeSet attributeSet, double value);

    public static native double getPERMZ(AttributeSet attributeSet);

    /**
     * PMX carries a Value while PERMX to PERMZ carry double, the same split as PORX against POR.
     * The results of getPMX and getPERMX are therefore of different types and cannot be assigned
     * to the same variable without a conversion written by the caller.
     */
    public static final String PMX = "TOUGH_PMX";

    public static native void setPMX(AttributeSet attributeSet, Value value);

    public static native void initPMX(AttributeSet attributeSet, Value value);

    public static native Value getPMX(AttributeSet attributeSet);

    public static final String CWET = "TOUGH_CWET";

    public static native void setCWET(AttributeSet attributeSet, double value);

    public static native void initCWET(AttributeSet attributeSet, double value);

    public static native double getCWET(AttributeSet attributeSet);

    public static final String SPHT = "TOUGH_SPHT";

    public static native void setSPHT(AttributeSet attributeSet, double value);

    public static native void initSPHT(AttributeSet attributeSet, double value);

    public static native double getSPHT(AttributeSet attributeSet);

    public static final String COM = "TOUGH_COM";

    public static native void setCOM(AttributeSet attributeSet, double value);

    public static native void initCOM(AttributeSet attributeSet, double value);

    public static native double getCOM(AttributeSet attributeSet);

    public static final String EXPAN = "TOUGH_EXPAN";

    public static native void setEXPAN(AttributeSet attributeSet, double value);

    public static native void initEXPAN(AttributeSet attributeSet, double value);

    public static native double getEXPAN(AttributeSet attributeSet);

    public static final String CDRY = "TOUGH_CDRY";

    public static native void setCDRY(AttributeSet attributeSet, double value);

    public static native void initCDRY(AttributeSet attributeSet, double value);

    public static native double getCDRY(AttributeSet attributeSet);

    public static final String TORTX = "TOUGH_TORTX";

    public static native void setTORTX(AttributeSet attributeSet, double value);

    public static native void initTORTX(AttributeSet attributeSet, double value);

    public static native double getTORTX(AttributeSet attributeSet);

    public static final String GK = "TOUGH_GK";

    public static native void setGK(AttributeSet attributeSet, double value);

    public static native void initGK(AttributeSet attributeSet, double value);

    public static native double getGK(AttributeSet attributeSet);

    public static final String XKD3 = "TOUGH_XKD3";

    public static native void setXKD3(AttributeSet attributeSet, double value);

    public static native void initXKD3(AttributeSet attributeSet, double value);

    public static native double getXKD3(AttributeSet attributeSet);

    public static final String XKD4 = "TOUGH_XKD4";

    public static native void setXKD4(AttributeSet attributeSet, double value);
    
    public static native void initXKD4(AttributeSet attributeSet, double value);

    public static native double getXKD4(AttributeSet attributeSet);

    public static final String IRP = "TOUGH_IRP";

    /**
     * IRP takes an int while RP1 to RP7 take double. A double has to be cast to fit, and the cast
     * truncates toward zero: (int) 2.9 is 2, (int) -2.9 is -2, (int) Double.NaN is 0, and (int)
     * 1e10 clamps to 2147483647.
     */
    public static native void setIRP(AttributeSet attributeSet, int value);
    
    public static native void initIRP(AttributeSet attributeSet, int value);

    public static native int getIRP(AttributeSet attributeSet);

    /**
     * Digits need no escape in JNI short names, so this binds to
     * Java_obvalio_legacy_core_ToughConstants_setRP1. Only an underscore becomes _1, which is why
     * the POR_DEFAULT symbols carry 1DEFAULT while setRP1 keeps its plain digit.
     */
    public static final String RP1 = "TOUGH_RP1";

    public static native void setRP1(AttributeSet attributeSet, double value);
    
    public static native void initRP1(AttributeSet attributeSet, double value);

    public static native double getRP1(AttributeSet attributeSet);

    public static final String RP2 = "TOUGH_RP2";

    public static native void setRP2(AttributeSet attributeSet, double value);
    
    public static native void initRP2(AttributeSet attributeSet, double value);

    public static native double getRP2(AttributeSet attributeSet);

    public static final String RP3 = "TOUGH_RP3";

    public static native void setRP3(AttributeSet attributeSet, double value);

    public static native void initRP3(AttributeSet attributeSet, double value);

    public static native double getRP3(AttributeSet attributeSet);

    public static final String RP4 = "TOUGH_RP4";

    public static native void setRP4(AttributeSet attributeSet, double value);

    public static native void initRP4(AttributeSet attributeSet, double value);

    public static native double getRP4(AttributeSet attributeSet);

    public static final String RP5 = "TOUGH_RP5";

    public static native void setRP5(AttributeSet attributeSet, double value);

    public static native void initRP5(AttributeSet attributeSet, double value);

    public static native double getRP5(AttributeSet attributeSet);

    public static final String RP6 = "TOUGH_RP6";

    public static native void setRP6(AttributeSet attributeSet, double value);

    public static native void initRP6(AttributeSet attributeSet, double value);

    public static native double getRP6(AttributeSet attributeSet);

    public static final String RP7 = "TOUGH_RP7";

    public static native void setRP7(AttributeSet attributeSet, double value);

    public static native void initRP7(AttributeSet attributeSet, double value);

    public static native double getRP7(AttributeSet attributeSet);

    public static final String ICP = "TOUGH_ICP";

    public static native void setICP(AttributeSet attributeSet, int value);

    public static native void initICP(AttributeSet attributeSet, int value);

    public static native int getICP(AttributeSet attributeSet);

    /**
     * CP1 to CP7 are double and follow ICP, an int, in the same int-then-seven-doubles layout that
     * IRP and RP1 to RP7 use. A loop cannot reach them by number directly, since each is its own
     * static method.
     */
    public static final String CP1 = "TOUGH_CP1";

    public static native void setCP1(AttributeSet attributeSet, double value);

    public static native void initCP1(AttributeSet attributeSet, double value);

    public static native double getCP1(AttributeSet attributeSet);

    public static final String CP2 = "TOUGH_CP2";

    public static native void setCP2(AttributeSet attributeSet, double value);

    public static native void initCP2(AttributeSet attributeSet, double value);

    public static native double getCP2(AttributeSet attributeSet);

    public static final String CP3 = "TOUGH_CP3";

    public static native void setCP3(AttributeSet attributeSet, double value);

    public static native void initCP3(AttributeSet attributeSet, double value);

    public static native double getCP3(AttributeSet attributeSet);

    public static final String CP4 = "TOUGH_CP4";

    public static native void setCP4(AttributeSet attributeSet, double value);

    public static native void initCP4(AttributeSet attributeSet, double value);

    public static native double getCP4(AttributeSet attributeSet);

    public static final String CP5 = "TOUGH_CP5";

    public static native void setCP5(AttributeSet attributeSet, double value);

    public static native void initCP5(AttributeSet attributeSet, double value);

    public static native double getCP5(AttributeSet attributeSet);

    public static final String CP6 = "TOUGH_CP6";

    public static native void setCP6(AttributeSet attributeSet, double value);

    public static native void initCP6(AttributeSet attributeSet, double value);

    public static native double getCP6(AttributeSet attributeSet);

    public static final String CP7 = "TOUGH_CP7";

    public static native void setCP7(AttributeSet attributeSet, double value);

    public static native void initCP7(AttributeSet attributeSet, double value);

    public static native double getCP7(AttributeSet attributeSet);

    public static final String NKIN = "TOUGH_NKIN";

    public static native void setNKIN(AttributeSet attributeSet, int value);

    public static native void initNKIN(AttributeSet attributeSet, int value);

    public static native int getNKIN(AttributeSet attributeSet);

    public static final String NOITE = "TOUGH_NOITE";

    public static native void setNOITE(AttributeSet attributeSet, int value);

    public static native void initNOITE(AttributeSet attributeSet, int value);

    public static native int getNOITE(AttributeSet attributeSet);

    public static final String KDATA = "TOUGH_KDATA";

    public static native void setKDATA(AttributeSet attributeSet, int value);

    public static native void initKDATA(AttributeSet attributeSet, int value);

    public static native int getKDATA(AttributeSet attributeSet);

    public static final String MCYC = "TOUGH_MCYC";

    public static native void setMCYC(AttributeSet attributeSet, int value);

    public static native void initMCYC(AttributeSet attributeSet, int value);

    public static native int getMCYC(AttributeSet attributeSet);

    public static final String MSEC = "TOUGH_MSEC";

    public static native void setMSEC(AttributeSet attributeSet, int value);

    public static native void initMSEC(AttributeSet attributeSet, int value);

    public static native int getMSEC(AttributeSet attributeSet);

    public static final String MCYPR = "TOUGH_MCYPR";

    public static native void setMCYPR(AttributeSet attributeSet, int value);

    public static native void initMCYPR(AttributeSet attributeSet, int value);

    public static native int getMCYPR(AttributeSet attributeSet);

    /**
     * The two-digit suffix keeps lexicographic order equal to numeric order, so TOUGH_MOP09 sorts
     * before TOUGH_MOP10. Unpadded names lose that: the text TOUGH_RP10 would sort before
     * TOUGH_RP2, because the character 1 is less than 2.
     */
    public static final String MOP01 = "TOUGH_MOP01";

    /**
     * The MOP trios are separate static methods, so code that walks them by number has to use
     * reflection; for example, getMethod("setMOP" + String.format("%02d", i), AttributeSet.class,
     * int.class) with i = 7 finds setMOP07. Method.invoke wraps anything the native function
     * throws in an InvocationTargetException. A method whose symbol cannot be linked fails only
     * when it is invoked, not when it is looked up.
     */
    public static native void setMOP01(AttributeSet attributeSet, int value);

    public static native void initMOP01(AttributeSet attributeSet, int value);

    public static native int getMOP01(AttributeSet attributeSet);

    public static final String MOP02 = "TOUGH_MOP02";

    public static native void setMOP02(AttributeSet attributeSet, int value);

    public static native void initMOP02(AttributeSet attributeSet, int value);

    public static native int getMOP02(AttributeSet attributeSet);

    public static final String MOP03 = "TOUGH_MOP03";

    public static native void setMOP03(AttributeSet attributeSet, int value);

    public static native void initMOP03(AttributeSet attributeSet, int value);

    public static native int getMOP03(AttributeSet attributeSet);

    public static final String MOP04 = "TOUGH_MOP04";

    public static native void setMOP04(AttributeSet attributeSet, int value);

    public static native void initMOP04(AttributeSet attributeSet, int value);

    public static native int getMOP04(AttributeSet attributeSet);

    public static final String MOP05 = "TOUGH_MOP05";

    public static native void setMOP05(AttributeSet attributeSet, int value);

    public static native void initMOP05(AttributeSet attributeSet, int value);

    public static native int getMOP05(AttributeSet attributeSet);

    public static final String MOP06 = "TOUGH_MOP06";

    public static native void setMOP06(AttributeSet attributeSet, int value);

    public static native void initMOP06(AttributeSet attributeSet, int value);

    public static native int getMOP06(AttributeSet attributeSet);

    public static final String MOP07 = "TOUGH_MOP07";

    public static native void setMOP07(AttributeSet attributeSet, int value);

    public static native void initMOP07(AttributeSet attributeSet, int value);

    public static native int getMOP07(AttributeSet attributeSet);

    public static final String MOP08 = "TOUGH_MOP08";

    public static native void setMOP08(AttributeSet attributeSet, int value);

    public static native void initMOP08(AttributeSet attributeSet, int value);

    public static native int getMOP08(AttributeSet attributeSet);

    public static final String MOP09 = "TOUGH_MOP09";

    public static native void setMOP09(AttributeSet attributeSet, int value);

    public static native void initMOP09(AttributeSet attributeSet, int value);

    public static native int getMOP09(AttributeSet attributeSet);

    public static final String MOP10 = "TOUGH_MOP10";

    public static native void setMOP10(AttributeSet attributeSet, int value);

    public static native void initMOP10(AttributeSet attributeSet, int value);

    public static native int getMOP10(AttributeSet attributeSet);

    public static final String MOP11 = "TOUGH_MOP11";

    public static native void setMOP11(AttributeSet attributeSet, int value);

    public static native void initMOP11(AttributeSet attributeSet, int value);

    public static native int getMOP11(AttributeSet attributeSet);

    public static final String MOP12 = "TOUGH_MOP12";

    public static native void setMOP12(AttributeSet attributeSet, int value);

    public static native void initMOP12(AttributeSet attributeSet, int value);

    public static native int getMOP12(AttributeSet attributeSet);

    public static final String MOP13 = "TOUGH_MOP13";

    public static native void setMOP13(AttributeSet attributeSet, int value);

    public static native void initMOP13(AttributeSet attributeSet, int value);

    public static native int getMOP13(AttributeSet attributeSet);

    public static final String MOP14 = "TOUGH_MOP14";

    public static native void setMOP14(AttributeSet attributeSet, int value);

    public static native void initMOP14(AttributeSet attributeSet, int value);

    public static native int getMOP14(AttributeSet attributeSet);

    public static final String MOP15 = "TOUGH_MOP15";

    public static native void setMOP15(AttributeSet attributeSet, int value);

    public static native void initMOP15(AttributeSet attributeSet, int value);

    public static native int getMOP15(AttributeSet attributeSet);

    public static final String MOP16 = "TOUGH_MOP16";

    public static native void setMOP16(AttributeSet attributeSet, int value);

    public static native void initMOP16(AttributeSet attributeSet, int value);

    public static native int getMOP16(AttributeSet attributeSet);

    public static final String MOP17 = "TOUGH_MOP17";

    public static native void setMOP17(AttributeSet attributeSet, int value);

    public static native void initMOP17(AttributeSet attributeSet, int value);

    public static native int getMOP17(AttributeSet attributeSet);

    public static final String MOP18 = "TOUGH_MOP18";

    public static native void setMOP18(AttributeSet attributeSet, int value);

    public static native void initMOP18(AttributeSet attributeSet, int value);

    public static native int getMOP18(AttributeSet attributeSet);

    public static final String MOP19 = "TOUGH_MOP19";

    public static native void setMOP19(AttributeSet attributeSet, int value);

    public static native void initMOP19(AttributeSet attributeSet, int value);

    public static native int getMOP19(AttributeSet attributeSet);

    public static final String MOP20 = "TOUGH_MOP20";

    public static native void setMOP20(AttributeSet attributeSet, int value);

    public static native void initMOP20(AttributeSet attributeSet, int value);

    public static native int getMOP20(AttributeSet attributeSet);

    public static final String MOP21 = "TOUGH_MOP21";

    public static native void setMOP21(AttributeSet attributeSet, int value);

    public static native void initMOP21(AttributeSet attributeSet, int value);

    public static native int getMOP21(AttributeSet attributeSet);

    public static final String MOP22 = "TOUGH_MOP22";

    public static native void setMOP22(AttributeSet attributeSet, int value);

    public static native void initMOP22(AttributeSet attributeSet, int value);

    public static native int getMOP22(AttributeSet attributeSet);

    public static final String MOP23 = "TOUGH_MOP23";

    public static native void setMOP23(AttributeSet attributeSet, int value);

    public static native void initMOP23(AttributeSet attributeSet, int value);

    public static native int getMOP23(AttributeSet attributeSet);

    public static final String MOP24 = "TOUGH_MOP24";

    public static native void setMOP24(AttributeSet attributeSet, int value);

    public static native void initMOP24(AttributeSet attributeSet, int value);

    public static native int getMOP24(AttributeSet attributeSet);

    public static final String TEXP = "TOUGH_TEXP";

    public static native void setTEXP(AttributeSet attributeSet, double value);

    public static native void initTEXP(AttributeSet attributeSet, double value);

    public static native double getTEXP(AttributeSet attributeSet);

    public static final String BE = "TOUGH_BE";

    public static native void setBE(AttributeSet attributeSet, double value);

    public static native void initBE(AttributeSet attributeSet, double value);

    public static native double getBE(AttributeSet attributeSet);

    public static final String TSTART = "TOUGH_TSTART";

    /**
     * No method here declares throws, but native code can raise any Throwable, checked exceptions
     * included, through Throw or ThrowNew. The exception is thrown from the call once the native
     * function returns, so the compiler gives a Java caller no list of what may come out.
     */
    public static native void setTSTART(AttributeSet attributeSet, double value);

    public static native void initTSTART(AttributeSet attributeSet, double value);

    public static native double getTSTART(AttributeSet attributeSet);

    public static final String TIMAX = "TOUGH_TIMAX";

    /**
     * Linking happens per method. If the symbol for one method cannot be found,
     * UnsatisfiedLinkError comes only from calls to that method, and methods whose symbols were
     * found keep working.
     */
    public static native void setTIMAX(AttributeSet attributeSet, double value);

    public static native void initTIMAX(AttributeSet attributeSet, double value);

    public static native double getTIMAX(AttributeSet attributeSet);

    public static final String DELTEN = "TOUGH_DELTEN";

    public static native void setDELTEN(AttributeSet attributeSet, double value);

    public static native void initDELTEN(AttributeSet attributeSet, double value);

    public static native double getDELTEN(AttributeSet attributeSet);

    public static final String DELTMX = "TOUGH_DELTMX";

    public static native void setDELTMX(AttributeSet attributeSet, double value);

    public static native void initDELTMX(AttributeSet attributeSet, double value);

    public static native double getDELTMX(AttributeSet attributeSet);

    public static final String ELST = "TOUGH_ELST";

    public static native void setELST(AttributeSet attributeSet, int value);

    public static native void initELST(AttributeSet attributeSet, int value);

    public static native int getELST(AttributeSet attributeSet);

    public static final String GF = "TOUGH_GF";

    public static native void setGF(AttributeSet attributeSet, double value);

    public static native void initGF(AttributeSet attributeSet, double value);

    public static native double getGF(AttributeSet attributeSet);

    public static final String REDLT = "TOUGH_REDLT";

    public static native void setREDLT(AttributeSet attributeSet, double value);

    public static native void initREDLT(AttributeSet attributeSet, double value);

    public static native double getREDLT(AttributeSet attributeSet);

    public static final String SCALE = "TOUGH_SCALE";

    public static native void setSCALE(AttributeSet attributeSet, double value);

    public static native void initSCALE(AttributeSet attributeSet, double value);

    public static native double getSCALE(AttributeSet attributeSet);

    public static final String RE1 = "TOUGH_RE1";

    public static native void setRE1(AttributeSet attributeSet, double value);

    public static native void initRE1(AttributeSet attributeSet, double value);

    public static native double getRE1(AttributeSet attributeSet);

    public static final String RE2 = "TOUGH_RE2";

    public static native void setRE2(AttributeSet attributeSet, double value);

    public static native void initRE2(AttributeSet attributeSet, double value);

    public static native double getRE2(AttributeSet attributeSet);

    public static final String U = "TOUGH_U";

    public static native void setU(AttributeSet attributeSet, double value);

    public static native void initU(AttributeSet attributeSet, double value);

    public static native double getU(AttributeSet attributeSet);

    public static final String WUP = "TOUGH_WUP";

    public static native void setWUP(AttributeSet attributeSet, double value);

    public static native void initWUP(AttributeSet attributeSet, double value);

    public static native double getWUP(AttributeSet attributeSet);

    public static final String WNR = "TOUGH_WNR";

    public static native void setWNR(AttributeSet attributeSet, double value);

    public static native void initWNR(AttributeSet attributeSet, double value);

    public static native double getWNR(AttributeSet attributeSet);

    public static final String DFAC = "TOUGH_DFAC";

    public static native void setDFAC(AttributeSet attributeSet, double value);

    public static native void initDFAC(AttributeSet attributeSet, double value);

    public static native double getDFAC(AttributeSet attributeSet);

    public static final String MATSLV = "TOUGH_MATSLV";

    public static native void setMATSLV(AttributeSet attributeSet, int value);

    public static native void initMATSLV(AttributeSet attributeSet, int value);

    public static native int getMATSLV(AttributeSet attributeSet);

    public static final String ZPROCS = "TOUGH_ZPROCS";

    /**
     * Java strings are UTF-16, so a character outside the Basic Multilingual Plane, such as
     * U+1F600, counts as 2 in length(). It takes six bytes in modified UTF-8, because each
     * surrogate is encoded on its own, against four bytes in standard UTF-8. Byte counts seen
     * through JNI can therefore differ from the Java length.
     */
    public static native void setZPROCS(AttributeSet attributeSet, String value);

    public static native void initZPROCS(AttributeSet attributeSet, String value);

    public static native String getZPROCS(AttributeSet attributeSet);

    public static final String OPROCS = "TOUGH_OPROCS";

    public static native void setOPROCS(AttributeSet attributeSet, String value);

    public static native void initOPROCS(AttributeSet attributeSet, String value);

    public static native String getOPROCS(AttributeSet attributeSet);

    public static final String RITMAX = "TOUGH_RITMAX";

    public static native void setRITMAX(AttributeSet attributeSet, double value);

    public static native void initRITMAX(AttributeSet attributeSet, double value);

    public static native double getRITMAX(AttributeSet attributeSet);

    public static final String CLOSUR = "TOUGH_CLOSUR";

    public static native void setCLOSUR(AttributeSet attributeSet, double value);

    public static native void initCLOSUR(AttributeSet attributeSet, double value);

    public static native double getCLOSUR(AttributeSet attributeSet);

    public static final String NOVER = "TOUGH_NOVER";

    public static native void setNOVER(AttributeSet attributeSet, int value);

    public static native void initNOVER(AttributeSet attributeSet, int value);

    public static native int getNOVER(AttributeSet attributeSet);

    public static final String ITI = "TOUGH_ITI";

    public static native void setITI(AttributeSet attributeSet, int value);

    public static native void initITI(AttributeSet attributeSet, int value);

    public static native int getITI(AttributeSet attributeSet);

    public static final String ITE = "TOUGH_ITE";

    public static native void setITE(AttributeSet attributeSet, int value);

    public static native void initITE(AttributeSet attributeSet, int value);

    public static native int getITE(AttributeSet attributeSet);

    public static final String DELAF = "TOUGH_DELAF";

    public static native void setDELAF(AttributeSet attributeSet, double value);

    public static native void initDELAF(AttributeSet attributeSet, double value);

    public static native double getDELAF(AttributeSet attributeSet);

    public static final String TINTER = "TOUGH_TINTER";

    public static native void setTINTER(AttributeSet attributeSet, double value);

    public static native void initTINTER(AttributeSet attributeSet, double value);

    public static native double getTINTER(AttributeSet attributeSet);

    /**
     * Keys are case-sensitive: "TOUGH_MATDESCR".equals(MatDescr) is false, and only
     * equalsIgnoreCase matches. A key typed by hand has to keep the exact mixed case of the field
     * name after the prefix.
     */
    public static final String MatDescr = "TOUGH_MatDescr";

    public static native void setMatDescr(
            AttributeSet attributeSet, String value
    );

    public static native void initMatDescr(
            AttributeSet attributeSet, String value
    );

    public static native String getMatDescr(AttributeSet attributeSet);

    public static final String Name = "TOUGH_Name";

    /**
     * Generic names such as setName and getName can clash under static imports. When
     * ToughConstants.* is imported alongside another static getName taking one argument, an
     * unqualified getName(set) goes through overload resolution across both imports and fails to
     * compile if both fit. Writing ToughConstants.getName avoids that.
     */
    public static native void setName(AttributeSet attributeSet, String value);

    public static native void initName(AttributeSet attributeSet, String value);

    public static native String getName(AttributeSet attributeSet);

    public static final String Material = "TOUGH_Material";

    /**
     * Both parameters are AttributeSet, so swapping them, as in setMaterial(material, container),
     * compiles and runs with the roles reversed. Argument order is the only guard, and no Java
     * check catches the mistake.
     */
    public static native void setMaterial(
            AttributeSet attributeSet, AttributeSet value
    );

    public static native void initMaterial(
            AttributeSet attributeSet, AttributeSet value
    );

    /**
     * The result has the same type as the first parameter of every accessor, so it can be passed
     * straight on, as in getMATNAME(getMaterial(set)). If the native function returns NULL, that
     * chained call passes null into the outer method, with no Java check in between.
     */
    public static native AttributeSet getMaterial(AttributeSet attributeSet);

    public static final String AutoTstep = "TOUGH_AutoTstep";

    public static native void setAutoTstep(AttributeSet attributeSet, int value);

    public static native void initAutoTstep(AttributeSet attributeSet, int value);

    public static native int getAutoTstep(AttributeSet attributeSet);

    public static final String P0 = "TOUGH_P0";

    public static native void setP0(AttributeSet attributeSet, double value);

    public static native void initP0(AttributeSet attributeSet, double value);

    public static native double getP0(AttributeSet attributeSet);

    public static final String T0 = "TOUGH_T0";

    public static native void setT0(AttributeSet attributeSet, double value);

    public static native void initT0(AttributeSet attributeSet, double value);

    public static native double getT0(AttributeSet attributeSet);

    public static final String BDENS = "TOUGH_BDENS";

    public static native void setBDENS(AttributeSet attributeSet, double value);

    public static native void initBDENS(AttributeSet attributeSet, double value);

    public static native double getBDENS(AttributeSet attributeSet);

    public static final String V1 = "TOUGH_V1";

    public static native void setV1(AttributeSet attributeSet, double value);

    public static native void initV1(AttributeSet attributeSet, double value);

    public static native double getV1(AttributeSet attributeSet);

    public static final String V2 = "TOUGH_V2";

    public static native void setV2(AttributeSet attributeSet, double value);

    public static native void initV2(AttributeSet attributeSet, double value);

    public static native double getV2(AttributeSet attributeSet);

    public static final String V3 = "TOUGH_V3";

    public static native void setV3(AttributeSet attributeSet, double value);

    public static native void initV3(AttributeSet attributeSet, double value);

    public static native double getV3(AttributeSet attributeSet);

    public static final String PrintVersion = "TOUGH_PrintVersion";

    public static native void setPrintVersion(
            AttributeSet attributeSet, int value
    );

    public static native void initPrintVersion(
            AttributeSet attributeSet, int value
    );

    public static native int getPrintVersion(AttributeSet attributeSet);

    public static final String BedT = "TOUGH_BedT";

    public static native void setBedT(AttributeSet attributeSet, double value);

    public static native void initBedT(AttributeSet attributeSet, double value);

    public static native double getBedT(AttributeSet attributeSet);

    public static final String BedCP = "TOUGH_BedCP";

    public static native void setBedCP(AttributeSet attributeSet, double value);

    public static native void initBedCP(AttributeSet attributeSet, double value);

    public static native double getBedCP(AttributeSet attributeSet);

    public static final String BedK = "TOUGH_BedK";

    public static native void setBedK(AttributeSet attributeSet, double value);

    public static native void initBedK(AttributeSet attributeSet, double value);

    public static native double getBedK(AttributeSet attributeSet);

    public static final String BedDens = "TOUGH_BedDens";

    public static native void setBedDens(AttributeSet attributeSet, double value);

    public static native void initBedDens(AttributeSet attributeSet, double value);

    public static native double getBedDens(AttributeSet attributeSet);

    public static final String LTAB = "TOUGH_LTAB";

    public static native void setLTAB(AttributeSet attributeSet, int value);

    public static native void initLTAB(AttributeSet attributeSet, int value);

    public static native int getLTAB(AttributeSet attributeSet);

    public static final String TYPE = "TOUGH_TYPE";

    public static native void setTYPE(AttributeSet attributeSet, String value);

    public static native void initTYPE(AttributeSet attributeSet, String value);

    public static native String getTYPE(AttributeSet attributeSet);

    public static final String ITAB = "TOUGH_ITAB";

    public static native void setITAB(AttributeSet attributeSet, int value);

    public static native void initITAB(AttributeSet attributeSet, int value);

    public static native int getITAB(AttributeSet attributeSet);

    public static final String GX = "TOUGH_GX";

    public static native void setGX(AttributeSet attributeSet, double value);

    public static native void initGX(AttributeSet attributeSet, double value);

    public static native double getGX(AttributeSet attributeSet);

    public static final String EX = "TOUGH_EX";

    public static native void setEX(AttributeSet attributeSet, double value);

    public static native void initEX(AttributeSet attributeSet, double value);

    public static native double getEX(AttributeSet attributeSet);

    public static final String HG = "TOUGH_HG";

    public static native void setHG(AttributeSet attributeSet, double value);

    public static native void initHG(AttributeSet attributeSet, double value);

    public static native double getHG(AttributeSet attributeSet);

    /**
     * TOUGH_EOS is a prefix of TOUGH_EOSDescription, so code that matches keys with
     * startsWith(EOS) picks up both. Matching with equals keeps the two apart.
     */
    public static final String EOS = "TOUGH_EOS";

    public static native void setEOS(AttributeSet attributeSet, String value);

    public static native void initEOS(AttributeSet attributeSet, String value);

    public static native String getEOS(AttributeSet attributeSet);

    public static final String EOSDescription = "TOUGH_EOSDescription";

    public static native void setEOSDescription(
            AttributeSet attributeSet, String value
    );

    public static native void initEOSDescription(
            AttributeSet attributeSet, String value
    );

    public static native String getEOSDescription(AttributeSet attributeSet);

    public static final String ConDryEqWet = "TOUGH_ConDryEqWet";

    /**
     * The value is an int, and Java has no implicit conversion from boolean, so a boolean flag b
     * must be passed as b ? 1 : 0. Going the other way, the caller chooses which int results count
     * as true, since nothing here maps them.
     */
    public static native void setConDryEqWet(
            AttributeSet attributeSet, int value
    );

    public static native void initConDryEqWet(
            AttributeSet attributeSet, int value
    );

    public static native int getConDryEqWet(AttributeSet attributeSet);

    public static final String PrintCell = "TOUGH_PrintCell";

    public static native void setPrintCell(AttributeSet attributeSet, int value);

    public static native void initPrintCell(AttributeSet attributeSet, int value);

    public static native int getPrintCell(AttributeSet attributeSet);

    public static final String TIS = "TOUGH_TIS";

    /**
     * The index comes before the value. In setTIS(set, 1, 2) the literal 2 widens to 2.0 as the
     * value. Swapping them, as in setTIS(set, 2.0, 1), fails to compile, because a double cannot
     * narrow to the int index without a cast, so the order is partly enforced by the types.
     */
    public static native void setTIS(AttributeSet attributeSet, int index, double value);

    public static native void initTIS(AttributeSet attributeSet, int index, double value);

    /**
     * Java applies no bounds check to the index, so a negative or very large int reaches the
     * native function unchanged. Any range rule and its failure mode come from the native side.
     */
    public static native double getTIS(AttributeSet attributeSet, int index);

    public static final String DLT = "TOUGH_DLT";

    public static native void setDLT(AttributeSet attributeSet, int index, double value);

    public static native void initDLT(AttributeSet attributeSet, int index, double value);

    public static native double getDLT(AttributeSet attributeSet, int index);

    public static final String F1 = "TOUGH_F1";

    public static native void setF1(AttributeSet attributeSet, int index, double value);

    public static native void initF1(AttributeSet attributeSet, int index, double value);

    public static native double getF1(AttributeSet attributeSet, int index);

    public static final String F2 = "TOUGH_F2";

    public static native void setF2(AttributeSet attributeSet, int index, double value);

    public static native void initF2(AttributeSet attributeSet, int index, double value);

    public static native double getF2(AttributeSet attributeSet, int index);

    public static final String F3 = "TOUGH_F3";

    public static native void setF3(AttributeSet attributeSet, int index, double value);

    public static native void initF3(AttributeSet attributeSet, int index, double value);

    public static native double getF3(AttributeSet attributeSet, int index);

    public static final String CellName = "TOUGH_CellName";

    public static native void setCellName(AttributeSet attributeSet, String value);

    public static native void initCellName(AttributeSet attributeSet, String value);

    public static native String getCellName(AttributeSet attributeSet);

    public static final String MINC = "TOUGH_MINC";

    public static native void setMINC(AttributeSet attributeSet, int value);

    public static native void initMINC(AttributeSet attributeSet, int value);

    public static native int getMINC(AttributeSet attributeSet);

    public static final String MINCTYPE = "TOUGH_MINCTYPE";

    public static native void setMINCTYPE(AttributeSet attributeSet, String value);

    public static native void initMINCTYPE(AttributeSet attributeSet, String value);

    public static native String getMINCTYPE(AttributeSet attributeSet);

    public static final String DUAL = "TOUGH_DUAL";

    public static native void setDUAL(AttributeSet attributeSet, String value);

    public static native void initDUAL(AttributeSet attributeSet, String value);

    public static native String getDUAL(AttributeSet attributeSet);

    public static final String J = "TOUGH_J";

    public static native void setJ(AttributeSet attributeSet, int value);

    public static native void initJ(AttributeSet attributeSet, int value);

    public static native int getJ(AttributeSet attributeSet);

    public static final String WHERE = "TOUGH_WHERE";

    public static native void setWHERE(AttributeSet attributeSet, String value);

    public static native void initWHERE(AttributeSet attributeSet, String value);

    public static native String getWHERE(AttributeSet attributeSet);

    public static final String NVOL = "TOUGH_NVOL";

    public static native void setNVOL(AttributeSet attributeSet, int value);

    public static native void initNVOL(AttributeSet attributeSet, int value);

    public static native int getNVOL(AttributeSet attributeSet);

    public static final String PAR = "TOUGH_PAR";

    /**
     * The index has to be an int, so a long counter needs an explicit cast, and that cast keeps
     * only the low 32 bits: index 4294967296L becomes 0 and addresses the first slot without any
     * error.
     */
    public static native void setPAR(AttributeSet attributeSet, int index, double value);

    public static native void initPAR(AttributeSet attributeSet, int index, double value);

    public static native double getPAR(AttributeSet attributeSet, int index);

    public static final String VOL = "TOUGH_VOL";

    public static native void setVOL(AttributeSet attributeSet, int index, double value);

    public static native void initVOL(AttributeSet attributeSet, int index, double value);

    public static native double getVOL(AttributeSet attributeSet, int index);

    /**
     * Every FRAC-prefixed trio has the same value type as the trio named by the rest of its name,
     * for example double for FRACDROK and DROK, and int for FRACICP and ICP. A change to the type
     * of one of a pair leaves the pair out of step unless its counterpart changes too.
     */
    public static final String FRACDROK = "TOUGH_FRACDROK";

    public static native void setFRACDROK(AttributeSet attributeSet, double value);

    public static native void initFRACDROK(AttributeSet attributeSet, double value);

    public static native double getFRACDROK(AttributeSet attributeSet);

    public static final String FRACPOR = "TOUGH_FRACPOR";

    public static native void setFRACPOR(AttributeSet attributeSet, double value);

    public static native void initFRACPOR(AttributeSet attributeSet, double value);

    public static native double getFRACPOR(AttributeSet attributeSet);

    public static final String FRACPERMX = "TOUGH_FRACPERMX";

    public static native void setFRACPERMX(AttributeSet attributeSet, double value);

    public static native void initFRACPERMX(AttributeSet attributeSet, double value);

    public static native double getFRACPERMX(AttributeSet attributeSet);

    public static final String FRACPERMY = "TOUGH_FRACPERMY";

    public static native void setFRACPERMY(AttributeSet attributeSet, double value);

    public static native void initFRACPERMY(AttributeSet attributeSet, double value);

    public static native double getFRACPERMY(AttributeSet attributeSet);

    public static final String FRACPERMZ = "TOUGH_FRACPERMZ";

    public static native void setFRACPERMZ(AttributeSet attributeSet, double value);

    public static native void initFRACPERMZ(AttributeSet attributeSet, double value);

    public static native double getFRACPERMZ(AttributeSet attributeSet);

    public static final String FRACCWET = "TOUGH_FRACCWET";

    public static native void setFRACCWET(AttributeSet attributeSet, double value);

    public static native void initFRACCWET(AttributeSet attributeSet, double value);

    public static native double getFRACCWET(AttributeSet attributeSet);

    public static final String FRACSPHT = "TOUGH_FRACSPHT";

    public static native void setFRACSPHT(AttributeSet attributeSet, double value);

    public static native void initFRACSPHT(AttributeSet attributeSet, double value);

    public static native double getFRACSPHT(AttributeSet attributeSet);

    public static final String FRACRP1 = "TOUGH_FRACRP1";

    public static native void setFRACRP1(AttributeSet attributeSet, double value);

    public static native void initFRACRP1(AttributeSet attributeSet, double value);

    public static native double getFRACRP1(AttributeSet attributeSet);

    public static final String FRACRP2 = "TOUGH_FRACRP2";

    public static native void setFRACRP2(AttributeSet attributeSet, double value);

    public static native void initFRACRP2(AttributeSet attributeSet, double value);

    public static native double getFRACRP2(AttributeSet attributeSet);

    public static final String FRACRP3 = "TOUGH_FRACRP3";

    public static native void setFRACRP3(AttributeSet attributeSet, double value);

    public static native void initFRACRP3(AttributeSet attributeSet, double value);

    public static native double getFRACRP3(AttributeSet attributeSet);

    public static final String FRACRP4 = "TOUGH_FRACRP4";

    public static native void setFRACRP4(AttributeSet attributeSet, double value);

    public static native void initFRACRP4(AttributeSet attributeSet, double value);

    public static native double getFRACRP4(AttributeSet attributeSet);

    public static final String FRACRP5 = "TOUGH_FRACRP5";

    public static native void setFRACRP5(AttributeSet attributeSet, double value);

    public static native void initFRACRP5(AttributeSet attributeSet, double value);

    public static native double getFRACRP5(AttributeSet attributeSet);

    public static final String FRACRP6 = "TOUGH_FRACRP6";

    public static native void setFRACRP6(AttributeSet attributeSet, double value);

    public static native void initFRACRP6(AttributeSet attributeSet, double value);

    public static native double getFRACRP6(AttributeSet attributeSet);

    public static final String FRACRP7 = "TOUGH_FRACRP7";

    public static native void setFRACRP7(AttributeSet attributeSet, double value);

    public static native void initFRACRP7(AttributeSet attributeSet, double value);

    public static native double getFRACRP7(AttributeSet attributeSet);

    public static final String FRACICP = "TOUGH_FRACICP";

    public static native void setFRACICP(AttributeSet attributeSet, int value);

    public static native void initFRACICP(AttributeSet attributeSet, int value);

    public static native int getFRACICP(AttributeSet attributeSet);

    public static final String FRACCP1 = "TOUGH_FRACCP1";

    public static native void setFRACCP1(AttributeSet attributeSet, double value);

    public static native void initFRACCP1(AttributeSet attributeSet, double value);

    public static native double getFRACCP1(AttributeSet attributeSet);

    public static final String FRACCP2 = "TOUGH_FRACCP2";

    public static native void setFRACCP2(AttributeSet attributeSet, double value);

    public static native void initFRACCP2(AttributeSet attributeSet, double value);

    public static native double getFRACCP2(AttributeSet attributeSet);

    public static final String FRACCP3 = "TOUGH_FRACCP3";

    public static native void setFRACCP3(AttributeSet attributeSet, double value);

    public static native void initFRACCP3(AttributeSet attributeSet, double value);

    public static native double getFRACCP3(AttributeSet attributeSet);

    public static final String FRACCP4 = "TOUGH_FRACCP4";

    public static native void setFRACCP4(AttributeSet attributeSet, double value);

    public static native void initFRACCP4(AttributeSet attributeSet, double value);

    public static native double getFRACCP4(AttributeSet attributeSet);

    public static final String FRACCP5 = "TOUGH_FRACCP5";

    public static native void setFRACCP5(AttributeSet attributeSet, double value);

    public static native void initFRACCP5(AttributeSet attributeSet, double value);

    public static native double getFRACCP5(AttributeSet attributeSet);

    public static final String FRACCP6 = "TOUGH_FRACCP6";

    public static native void setFRACCP6(AttributeSet attributeSet, double value);

    public static native void initFRACCP6(AttributeSet attributeSet, double value);

    public static native double getFRACCP6(AttributeSet attributeSet);

    public static final String FRACCP7 = "TOUGH_FRACCP7";

    public static native void setFRACCP7(AttributeSet attributeSet, double value);

    public static native void initFRACCP7(AttributeSet attributeSet, double value);

    public static native double getFRACCP7(AttributeSet attributeSet);

    public static final String FRACIRP = "TOUGH_FRACIRP";

    public static native void setFRACIRP(AttributeSet attributeSet, int value);

    public static native void initFRACIRP(AttributeSet attributeSet, int value);

    public static native int getFRACIRP(AttributeSet attributeSet);

    public static final String FRACGK = "TOUGH_FRACGK";

    public static native void setFRACGK(AttributeSet attributeSet, double value);

    public static native void initFRACGK(AttributeSet attributeSet, double value);

    public static native double getFRACGK(AttributeSet attributeSet);

    public static final String FRACCOM = "TOUGH_FRACCOM";

    public static native void setFRACCOM(AttributeSet attributeSet, double value);

    public static native void initFRACCOM(AttributeSet attributeSet, double value);

    public static native double getFRACCOM(AttributeSet attributeSet);

    public static final String FRACEXPAN = "TOUGH_FRACEXPAN";

    public static native void setFRACEXPAN(AttributeSet attributeSet, double value);

    public static native void initFRACEXPAN(AttributeSet attributeSet, double value);

    public static native double getFRACEXPAN(AttributeSet attributeSet);

    public static final String FRACCDRY = "TOUGH_FRACCDRY";

    public static native void setFRACCDRY(AttributeSet attributeSet, double value);

    public static native void initFRACCDRY(AttributeSet attributeSet, double value);

    public static native double getFRACCDRY(AttributeSet attributeSet);

    public static final String FRACTORTX = "TOUGH_FRACTORTX";

    public static native void setFRACTORTX(AttributeSet attributeSet, double value);

    public static native void initFRACTORTX(AttributeSet attributeSet, double value);

    public static native double getFRACTORTX(AttributeSet attributeSet);

    public static final String FRACConDryEqWet = "TOUGH_FRACConDryEqWet";

    /**
     * Mixed case carries into the symbol unchanged, giving
     * Java_obvalio_legacy_core_ToughConstants_setFRACConDryEqWet. The FRAC form also keeps the int
     * value type of ConDryEqWet.
     */
    public static native void setFRACConDryEqWet(AttributeSet attributeSet, int value);

    public static native void initFRACConDryEqWet(AttributeSet attributeSet, int value);

    public static native int getFRACConDryEqWet(AttributeSet attributeSet);

    public static final String FixedThermo = "TOUGH_FixedThermo";

    public static native void setFixedThermo(AttributeSet attributeSet, int value);

    public static native void initFixedThermo(AttributeSet attributeSet, int value);

    public static native int getFixedThermo(AttributeSet attributeSet);

    public static final String Active = "TOUGH_Active";

    public static native void setActive(AttributeSet attributeSet, int value);

    public static native void initActive(AttributeSet attributeSet, int value);

    public static native int getActive(AttributeSet attributeSet);

    public static final String VolFactor = "TOUGH_VolFactor";

    public static native void setVolFactor(AttributeSet attributeSet, double value);

    public static native void initVolFactor(AttributeSet attributeSet, double value);

    public static native double getVolFactor(AttributeSet attributeSet);

    public static final String Source = "TOUGH_Source";

    /**
     * Source entries are AttributeSets addressed by an int index placed second, the same order as
     * the scalar indexed trios. The container and the element share the type AttributeSet, so only
     * the index position separates them in a call.
     */
    public static native void setSource(AttributeSet attributeSet, int index, AttributeSet value);

    public static native void initSource(AttributeSet attributeSet, int index, AttributeSet value);

    public static native AttributeSet getSource(AttributeSet attributeSet, int index);

    /**
     * A caller that removes several entries cannot tell from this declaration whether later
     * indices stay where they were. Removing from the highest index down gives the intended result
     * either way: with indices 1 and 3 to drop, removing 3 first leaves 1 where it was.
     */
    public static native void removeSource(AttributeSet attributeSet, int index);

    public static final String MinZFace = "TOUGH_MinZFace";

    /**
     * MinZFace and MaxZFace carry Value objects, unlike WellMinZOpen and WellMaxZOpen, which carry
     * double. A Value cannot be passed where a double is expected, so the two groups cannot be
     * mixed by mistake at compile time.
     */
    public static native void setMinZFace(AttributeSet attributeSet, Value value);

    public static native void initMinZFace(AttributeSet attributeSet, Value value);

    public static native Value getMinZFace(AttributeSet attributeSet);

    public static final String MaxZFace = "TOUGH_MaxZFace";

    public static native void setMaxZFace(AttributeSet attributeSet, Value value);

    public static native void initMaxZFace(AttributeSet attributeSet, Value value);

    public static native Value getMaxZFace(AttributeSet attributeSet);

    public static final String IE1 = "TOUGH_IE1";

    public static native void setIE1(AttributeSet attributeSet, int value);

    public static native void initIE1(AttributeSet attributeSet, int value);

    public static native int getIE1(AttributeSet attributeSet);

    public static final String NGBINP1 = "TOUGH_NGBINP1";

    public static native void setNGBINP1(AttributeSet attributeSet, int value);

    public static native void initNGBINP1(AttributeSet attributeSet, int value);

    public static native int getNGBINP1(AttributeSet attributeSet);

    public static final String NGBINP2 = "TOUGH_NGBINP2";

    public static native void setNGBINP2(AttributeSet attributeSet, int value);

    public static native void initNGBINP2(AttributeSet attributeSet, int value);

    public static native int getNGBINP2(AttributeSet attributeSet);

    public static final String NGBINP3 = "TOUGH_NGBINP3";

    public static native void setNGBINP3(AttributeSet attributeSet, int value);

    public static native void initNGBINP3(AttributeSet attributeSet, int value);

    public static native int getNGBINP3(AttributeSet attributeSet);

    public static final String NFBL = "TOUGH_NFBL";

    /**
     * NFBL, NFBR, NFBT and NFBB are four int trios that differ only in their last letter. Code
     * choosing among them at run time has to map each case to its own method, because a slip
     * between them compiles.
     */
    public static native void setNFBL(AttributeSet attributeSet, int value);

    public static native void initNFBL(AttributeSet attributeSet, int value);

    public static native int getNFBL(AttributeSet attributeSet);

    public static final String NFBR = "TOUGH_NFBR";

    public static native void setNFBR(AttributeSet attributeSet, int value);

    public static native void initNFBR(AttributeSet attributeSet, int value);

    public static native int getNFBR(AttributeSet attributeSet);

    public static final String NFBT = "TOUGH_NFBT";

    public static native void setNFBT(AttributeSet attributeSet, int value);

    public static native void initNFBT(AttributeSet attributeSet, int value);

    public static native int getNFBT(AttributeSet attributeSet);

    public static final String NFBB = "TOUGH_NFBB";

    public static native void setNFBB(AttributeSet attributeSet, int value);

    public static native void initNFBB(AttributeSet attributeSet, int value);

    public static native int getNFBB(AttributeSet attributeSet);

    public static final String ALPHAT = "TOUGH_ALPHAT";

    public static native void setALPHAT(AttributeSet attributeSet, double value);

    public static native void initALPHAT(AttributeSet attributeSet, double value);

    public static native double getALPHAT(AttributeSet attributeSet);

    public static final String ALPHAL = "TOUGH_ALPHAL";

    public static native void setALPHAL(AttributeSet attributeSet, double value);

    public static native void initALPHAL(AttributeSet attributeSet, double value);

    public static native double getALPHAL(AttributeSet attributeSet);

    public static final String XHALF3 = "TOUGH_XHALF3";

    public static native void setXHALF3(AttributeSet attributeSet, double value);

    public static native void initXHALF3(AttributeSet attributeSet, double value);

    public static native double getXHALF3(AttributeSet attributeSet);

    public static final String XMW3 = "TOUGH_XMW3";

    public static native void setXMW3(AttributeSet attributeSet, double value);

    public static native void initXMW3(AttributeSet attributeSet, double value);

    public static native double getXMW3(AttributeSet attributeSet);

    public static final String HCRN1 = "TOUGH_HCRN1";

    public static native void setHCRN1(AttributeSet attributeSet, double value);

    public static native void initHCRN1(AttributeSet attributeSet, double value);

    public static native double getHCRN1(AttributeSet attributeSet);

    public static final String XHALF4 = "TOUGH_XHALF4";

    public static native void setXHALF4(AttributeSet attributeSet, double value);

    public static native void initXHALF4(AttributeSet attributeSet, double value);

    public static native double getXHALF4(AttributeSet attributeSet);

    public static final String XMW4 = "TOUGH_XMW4";

    public static native void setXMW4(AttributeSet attributeSet, double value);

    public static native void initXMW4(AttributeSet attributeSet, double value);

    public static native double getXMW4(AttributeSet attributeSet);

    public static final String HCRN2 = "TOUGH_HCRN2";

    public static native void setHCRN2(AttributeSet attributeSet, double value);

    public static native void initHCRN2(AttributeSet attributeSet, double value);

    public static native double getHCRN2(AttributeSet attributeSet);

    public static final String FOC = "TOUGH_FOC";

    public static native void setFOC(AttributeSet attributeSet, double value);

    public static native void initFOC(AttributeSet attributeSet, double value);

    public static native double getFOC(AttributeSet attributeSet);

    public static final String FRACFOC = "TOUGH_FRACFOC";

    public static native void setFRACFOC(AttributeSet attributeSet, double value);

    public static native void initFRACFOC(AttributeSet attributeSet, double value);

    public static native double getFRACFOC(AttributeSet attributeSet);

    public static final String DIFF0 = "TOUGH_DIFF0";

    public static native void setDIFF0(AttributeSet attributeSet, double value);

    public static native void initDIFF0(AttributeSet attributeSet, double value);

    public static native double getDIFF0(AttributeSet attributeSet);

    public static final String FRACXKD3 = "TOUGH_FRACXKD3";

    public static native void setFRACXKD3(AttributeSet attributeSet, double value);

    public static native void initFRACXKD3(AttributeSet attributeSet, double value);

    public static native double getFRACXKD3(AttributeSet attributeSet);

    public static final String FRACXKD4 = "TOUGH_FRACXKD4";

    public static native void setFRACXKD4(AttributeSet attributeSet, double value);

    public static native void initFRACXKD4(AttributeSet attributeSet, double value);

    public static native double getFRACXKD4(AttributeSet attributeSet);

    public static final String NumWells = "TOUGH_NumWells";

    /**
     * Nothing in the Java code ties the int passed to setNumWells to the indices used with
     * setWell, getWell or removeWell. Keeping them consistent is left to the callers and the
     * native functions.
     */
    public static native void setNumWells(AttributeSet attributeSet, int value);

    public static native void initNumWells(AttributeSet attributeSet, int value);

    public static native int getNumWells(AttributeSet attributeSet);

    public static final String Well = "TOUGH_Well";

    /**
     * The index must be an int and the element an AttributeSet, and the call passes the reference
     * as given. A caller that keeps using the same object after the call shares it with whatever
     * the native side keeps.
     */
    public static native void setWell(AttributeSet attributeSet, int index, AttributeSet value);

    public static native void initWell(AttributeSet attributeSet, int index, AttributeSet value);

    public static native AttributeSet getWell(AttributeSet attributeSet, int index);

    /**
     * Returns void, so a caller that still needs the entry has to read it with getWell at the same
     * index before removing it.
     */
    public static native void removeWell(AttributeSet attributeSet, int index);

    public static final String WellName = "TOUGH_WellName";

    public static native void setWellName(AttributeSet attributeSet, String value);

    public static native void initWellName(AttributeSet attributeSet, String value);

    public static native String getWellName(AttributeSet attributeSet);

    public static final String WellNumCoords = "TOUGH_WellNumCoords";

    public static native void setWellNumCoords(AttributeSet attributeSet, int value);

    public static native void initWellNumCoords(AttributeSet attributeSet, int value);

    public static native int getWellNumCoords(AttributeSet attributeSet);

    public static final String WellX = "TOUGH_WellX";

    /**
     * WellX, WellY and WellZ are three separate indexed trios. Setting one point therefore takes
     * three calls with the same index, for example setWellX(w, 2, x), setWellY(w, 2, y) and
     * setWellZ(w, 2, z), and an index mismatch between them compiles without complaint.
     */
    public static native void setWellX(AttributeSet attributeSet, int index, double value);

    public static native void initWellX(AttributeSet attributeSet, int index, double value);

    public static native double getWellX(AttributeSet attributeSet, int index);

    public static final String WellY = "TOUGH_WellY";

    public static native void setWellY(AttributeSet attributeSet, int index, double value);

    public static native void initWellY(AttributeSet attributeSet, int index, double value);

    public static native double getWellY(AttributeSet attributeSet, int index);

    public static final String WellZ = "TOUGH_WellZ";

    public static native void setWellZ(AttributeSet attributeSet, int index, double value);

    public static native void initWellZ(AttributeSet attributeSet, int index, double value);

    public static native double getWellZ(AttributeSet attributeSet, int index);

    public static final String WellGFType = "TOUGH_WellGFType";

    /**
     * Several int trios named with Type sit beside a double trio, such as WellGFType beside WellGF
     * and WellPIType beside WellPI. The Java code enforces no link between a pair, so setting one
     * never changes the other on this side.
     */
    public static native void setWellGFType(AttributeSet attributeSet, int value);

    public static native void initWellGFType(AttributeSet attributeSet, int value);

    public static native int getWellGFType(AttributeSet attributeSet);

    public static final String WellGF = "TOUGH_WellGF";

    public static native void setWellGF(AttributeSet attributeSet, double value);

    public static native void initWellGF(AttributeSet attributeSet, double value);

    public static native double getWellGF(AttributeSet attributeSet);

    public static final String WellRad = "TOUGH_WellRad";

    public static native void setWellRad(AttributeSet attributeSet, double value);

    public static native void initWellRad(AttributeSet attributeSet, double value);

    public static native double getWellRad(AttributeSet attributeSet);

    public static final String WellSkin = "TOUGH_WellSkin";

    public static native void setWellSkin(AttributeSet attributeSet, double value);

    public static native void initWellSkin(AttributeSet attributeSet, double value);

    public static native double getWellSkin(AttributeSet attributeSet);

    public static final String WellPIType = "TOUGH_WellPIType";

    public static native void setWellPIType(AttributeSet attributeSet, int value);

    public static native void initWellPIType(AttributeSet attributeSet, int value);

    public static native int getWellPIType(AttributeSet attributeSet);

    public static final String WellPI = "TOUGH_WellPI";

    public static native void setWellPI(AttributeSet attributeSet, double value);

    public static native void initWellPI(AttributeSet attributeSet, double value);

    public static native double getWellPI(AttributeSet attributeSet);

    public static final String WellApportionType = "TOUGH_WellApportionType";

    public static native void setWellApportionType(AttributeSet attributeSet, int value);

    public static native void initWellApportionType(AttributeSet attributeSet, int value);

    public static native int getWellApportionType(AttributeSet attributeSet);

    public static final String WellGradientType = "TOUGH_WellGradientType";

    public static native void setWellGradientType(AttributeSet attributeSet, int value);

    public static native void initWellGradientType(AttributeSet attributeSet, int value);

    public static native int getWellGradientType(AttributeSet attributeSet);

    public static final String WellGradient = "TOUGH_WellGradient";

    public static native void setWellGradient(AttributeSet attributeSet, double value);

    public static native void initWellGradient(AttributeSet attributeSet, double value);

    public static native double getWellGradient(AttributeSet attributeSet);

    public static final String WellMinZOpen = "TOUGH_WellMinZOpen";

    /**
     * The Java side makes no check that the value given to setWellMinZOpen is below the one given
     * to setWellMaxZOpen. Each trio passes its single number on as given.
     */
    public static native void setWellMinZOpen(AttributeSet attributeSet, double value);

    public static native void initWellMinZOpen(AttributeSet attributeSet, double value);

    public static native double getWellMinZOpen(AttributeSet attributeSet);

    public static final String WellMaxZOpen = "TOUGH_WellMaxZOpen";

    public static native void setWellMaxZOpen(AttributeSet attributeSet, double value);

    public static native void initWellMaxZOpen(AttributeSet attributeSet, double value);

    public static native double getWellMaxZOpen(AttributeSet attributeSet);

    public static final String WellNumCells = "TOUGH_WellNumCells";

    public static native void setWellNumCells(AttributeSet attributeSet, int value);

    public static native void initWellNumCells(AttributeSet attributeSet, int value);

    public static native int getWellNumCells(AttributeSet attributeSet);

    public static final String WellCellID = "TOUGH_WellCellID";

    /**
     * The value is a double, and a long argument widens to double without a cast and may round:
     * 9007199254740993L arrives as 9007199254740992.0, since doubles hold every integer exactly
     * only up to 2^53. Any int, in contrast, converts exactly.
     */
    public static native void setWellCellID(AttributeSet attributeSet, int index, double value);

    public static native void initWellCellID(AttributeSet attributeSet, int index, double value);

    public static native double getWellCellID(AttributeSet attributeSet, int index);

    public static final String WellCellThick = "TOUGH_WellCellThick";

    public static native void setWellCellThick(AttributeSet attributeSet, int index, double value);

    public static native void initWellCellThick(AttributeSet attributeSet, int index, double value);

    public static native double getWellCellThick(AttributeSet attributeSet, int index);

    public static final String GravNX = "TOUGH_GravNX";

    /**
     * GravNX, GravNY and GravNZ are three separate double trios. The Java side neither checks nor
     * rescales the three values as a group, so each call passes one number exactly as given.
     */
    public static native void setGravNX(AttributeSet attributeSet, double value);

    public static native void initGravNX(AttributeSet attributeSet, double value);

    public static native double getGravNX(AttributeSet attributeSet);

    public static final String GravNY = "TOUGH_GravNY";

    public static native void setGravNY(AttributeSet attributeSet, double value);

    public static native void initGravNY(AttributeSet attributeSet, double value);

    public static native double getGravNY(AttributeSet attributeSet);

    public static final String GravNZ = "TOUGH_GravNZ";

    public static native void setGravNZ(AttributeSet attributeSet, double value);

    public static native void initGravNZ(AttributeSet attributeSet, double value);

    public static native double getGravNZ(AttributeSet attributeSet);

    public static final String RPCUSTOM = "TOUGH_RPCUSTOM";

    public static native void setRPCUSTOM(AttributeSet attributeSet, int value);

    public static native void initRPCUSTOM(AttributeSet attributeSet, int value);

    public static native int getRPCUSTOM(AttributeSet attributeSet);

    public static final String CPCUSTOM = "TOUGH_CPCUSTOM";

    public static native void setCPCUSTOM(AttributeSet attributeSet, int value);

    public static native void initCPCUSTOM(AttributeSet attributeSet, int value);

    public static native int getCPCUSTOM(AttributeSet attributeSet);

    public static final String FRACRPCUSTOM = "TOUGH_FRACRPCUSTOM";

    public static native void setFRACRPCUSTOM(AttributeSet attributeSet, int value);

    public static native void initFRACRPCUSTOM(AttributeSet attributeSet, int value);

    public static native int getFRACRPCUSTOM(AttributeSet attributeSet);

    public static final String FRACCPCUSTOM = "TOUGH_FRACCPCUSTOM";

    public static native void setFRACCPCUSTOM(AttributeSet attributeSet, int value);

    public static native void initFRACCPCUSTOM(AttributeSet attributeSet, int value);

    public static native int getFRACCPCUSTOM(AttributeSet attributeSet);

    public static final String GceGselev = "TOUGH_GceGselev";

    public static native void setGceGselev(AttributeSet attributeSet, double value);

    public static native void initGceGselev(AttributeSet attributeSet, double value);

    public static native double getGceGselev(AttributeSet attributeSet);

    public static final String GceWtelev = "TOUGH_GceWtelev";

    public static native void setGceWtelev(AttributeSet attributeSet, double value);

    public static native void initGceWtelev(AttributeSet attributeSet, double value);

    public static native double getGceWtelev(AttributeSet attributeSet);

    public static final String GceTemp = "TOUGH_GceTemp";

    public static native void setGceTemp(AttributeSet attributeSet, double value);

    public static native void initGceTemp(AttributeSet attributeSet, double value);

    public static native double getGceTemp(AttributeSet attributeSet);

    public static final String GcePatm = "TOUGH_GcePatm";

    public static native void setGcePatm(AttributeSet attributeSet, double value);

    public static native void initGcePatm(AttributeSet attributeSet, double value);

    public static native double getGcePatm(AttributeSet attributeSet);

    public static final String GceIunits = "TOUGH_GceIunits";

    /**
     * GceIunits takes an int while the Gce trios around it take double. A double such as 1.0 has
     * to be cast, as (int) 1.0, before it can be passed here.
     */
    public static native void setGceIunits(AttributeSet attributeSet, int value);

    public static native void initGceIunits(AttributeSet attributeSet, int value);

    public static native int getGceIunits(AttributeSet attributeSet);

    public static final String GceX1 = "TOUGH_GceX1";

    /**
     * Three points are held as nine separate double trios, GceX1 through GceZ3, with no indexed
     * form. A loop over points has to call each method by name or use reflection.
     */
    public static native void setGceX1(AttributeSet attributeSet, double value);

    public static native void initGceX1(AttributeSet attributeSet, double value);

    public static native double getGceX1(AttributeSet attributeSet);

    public static final String GceY1 = "TOUGH_GceY1";

    public static native void setGceY1(AttributeSet attributeSet, double value);

    public static native void initGceY1(AttributeSet attributeSet, double value);

    public static native double getGceY1(AttributeSet attributeSet);

    public static final String GceZ1 = "TOUGH_GceZ1";

    public static native void setGceZ1(AttributeSet attributeSet, double value);

    public static native void initGceZ1(AttributeSet attributeSet, double value);

    public static native double getGceZ1(AttributeSet attributeSet);

    public static final String GceX2 = "TOUGH_GceX2";

    public static native void setGceX2(AttributeSet attributeSet, double value);

    public static native void initGceX2(AttributeSet attributeSet, double value);

    public static native double getGceX2(AttributeSet attributeSet);

    public static final String GceY2 = "TOUGH_GceY2";

    public static native void setGceY2(AttributeSet attributeSet, double value);

    public static native void initGceY2(AttributeSet attributeSet, double value);

    public static native double getGceY2(AttributeSet attributeSet);

    public static final String GceZ2 = "TOUGH_GceZ2";

    public static native void setGceZ2(AttributeSet attributeSet, double value);

    public static native void initGceZ2(AttributeSet attributeSet, double value);

    public static native double getGceZ2(AttributeSet attributeSet);

    public static final String GceX3 = "TOUGH_GceX3";

    public static native void setGceX3(AttributeSet attributeSet, double value);

    public static native void initGceX3(AttributeSet attributeSet, double value);

    public static native double getGceX3(AttributeSet attributeSet);

    public static final String GceY3 = "TOUGH_GceY3";

    public static native void setGceY3(AttributeSet attributeSet, double value);

    public static native void initGceY3(AttributeSet attributeSet, double value);

    public static native double getGceY3(AttributeSet attributeSet);

    public static final String GceZ3 = "TOUGH_GceZ3";

    public static native void setGceZ3(AttributeSet attributeSet, double value);

    public static native void initGceZ3(AttributeSet attributeSet, double value);

    public static native double getGceZ3(AttributeSet attributeSet);

    public static final String GceNcyl = "TOUGH_GceNcyl";

    /**
     * GceXcyl through GceExpcorr are seven indexed double trios that share an int index. Nothing
     * in the Java code ties that index to the value passed to setGceNcyl.
     */
    public static native void setGceNcyl(AttributeSet attributeSet, int value);

    public static native void initGceNcyl(AttributeSet attributeSet, int value);

    public static native int getGceNcyl(AttributeSet attributeSet);

    public static final String GceXcyl = "TOUGH_GceXcyl";

    public static native void setGceXcyl(AttributeSet attributeSet, int index, double value);

    public static native void initGceXcyl(AttributeSet attributeSet, int index, double value);

    public static native double getGceXcyl(AttributeSet attributeSet, int index);

    public static final String GceYcyl = "TOUGH_GceYcyl";

    public static native void setGceYcyl(AttributeSet attributeSet, int index, double value);

    public static native void initGceYcyl(AttributeSet attributeSet, int index, double value);

    public static native double getGceYcyl(AttributeSet attributeSet, int index);

    public static final String GceZcyl = "TOUGH_GceZcyl";

    public static native void setGceZcyl(AttributeSet attributeSet, int index, double value);

    public static native void initGceZcyl(AttributeSet attributeSet, int index, double value);

    public static native double getGceZcyl(AttributeSet attributeSet, int index);

    public static final String GceRadius = "TOUGH_GceRadius";

    public static native void setGceRadius(AttributeSet attributeSet, int index, double value);

    public static native void initGceRadius(AttributeSet attributeSet, int index, double value);

    public static native double getGceRadius(AttributeSet attributeSet, int index);

    public static final String GceThick = "TOUGH_GceThick";

    public static native void setGceThick(AttributeSet attributeSet, int index, double value);

    public static native void initGceThick(AttributeSet attributeSet, int index, double value);

    public static native double getGceThick(AttributeSet attributeSet, int index);

    public static final String GceCmassf = "TOUGH_GceCmassf";

    public static native void setGceCmassf(AttributeSet attributeSet, int index, double value);

    public static native void initGceCmassf(AttributeSet attributeSet, int index, double value);

    public static native double getGceCmassf(AttributeSet attributeSet, int index);

    public static final String GceExpcorr = "TOUGH_GceExpcorr";

    public static native void setGceExpcorr(AttributeSet attributeSet, int index, double value);

    public static native void initGceExpcorr(AttributeSet attributeSet, int index, double value);

    public static native double getGceExpcorr(AttributeSet attributeSet, int index);

    /**
     * The second letter is upper case here, unlike the other Gce names. Both the key,
     * TOUGH_GCeWtConstant, and the JNI symbols keep it, so a lookup spelled TOUGH_GceWtConstant
     * does not match under equals.
     */
    public static final String GCeWtConstant = "TOUGH_GCeWtConstant";

    public static native void setGCeWtConstant(AttributeSet attributeSet, int value);

    public static native void initGCeWtConstant(AttributeSet attributeSet, int value);

    public static native int getGCeWtConstant(AttributeSet attributeSet);

    public static final String InhWInjMF = "TOUGH_InhWInjMF";

    public static native void setInhWInjMF(AttributeSet attributeSet, double value);

    public static native void initInhWInjMF(AttributeSet attributeSet, double value);

    public static native double getInhWInjMF(AttributeSet attributeSet);

    public static final String RGrain = "TOUGH_RGrain";

    public static native void setRGrain(AttributeSet attributeSet, double value);

    public static native void initRGrain(AttributeSet attributeSet, double value);

    public static native double getRGrain(AttributeSet attributeSet);

    public static final String Sicecr = "TOUGH_Sicecr";

    public static native void setSicecr(AttributeSet attributeSet, double value);

    public static native void initSicecr(AttributeSet attributeSet, double value);

    public static native double getSicecr(AttributeSet attributeSet);

    /**
     * The lower-case name carries into the key, "TOUGH_xpice", and into the JNI symbols, for
     * example Java_obvalio_legacy_core_ToughConstants_setxpice. FRACxpice likewise keeps its
     * lower-case tail. Changing the case on only one side breaks either the key match or the
     * native link.
     */
    public static final String xpice = "TOUGH_xpice";

    public static native void setxpice(AttributeSet attributeSet, double value);

    public static native void initxpice(AttributeSet attributeSet, double value);

    public static native double getxpice(AttributeSet attributeSet);

    public static final String FRACRGrain = "TOUGH_FRACRGrain";

    /**
     * The FRAC form keeps the mixed case of RGrain after the prefix, which gives the key
     * TOUGH_FRACRGrain and the symbol Java_obvalio_legacy_core_ToughConstants_setFRACRGrain.
     */
    public static native void setFRACRGrain(AttributeSet attributeSet, double value);

    public static native void initFRACRGrain(AttributeSet attributeSet, double value);

    public static native double getFRACRGrain(AttributeSet attributeSet);

    public static final String FRACSicecr = "TOUGH_FRACSicecr";

    public static native void setFRACSicecr(AttributeSet attributeSet, double value);

    public static native void initFRACSicecr(AttributeSet attributeSet, double value);

    public static native double getFRACSicecr(AttributeSet attributeSet);

    public static final String FRACxpice = "TOUGH_FRACxpice";

    public static native void setFRACxpice(AttributeSet attributeSet, double value);

    public static native void initFRACxpice(AttributeSet attributeSet, double value);

    public static native double getFRACxpice(AttributeSet attributeSet);

}
