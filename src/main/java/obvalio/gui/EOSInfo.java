/*
 * Converts between integer EOS IDs and their names, builds the matching IEOS object for an ID, and
 * answers whether an ID supports MP and whether its MP option is licensed. The IDs are not in name
 * order: 0–11 run EOS1 through TMVOC with 6 as EOS7R and 7 as EOS7C, then 12 is ECO2N, 13 HYDRATE,
 * 14 ECO2M and 15 EOS8. Every switch here relies on that same numbering. isMPSupported and the
 * private option map are separate tables, so an ID can have a license option but still be reported
 * as unsupported.
 */
package obvalio.gui;

import obvalio.eos.ECO2M;
import obvalio.eos.ECO2N;
import obvalio.eos.EOS1;
import obvalio.eos.EOS2;
import obvalio.eos.EOS2Battistelli;
import obvalio.eos.EOS3;
import obvalio.eos.EOS4;
import obvalio.eos.EOS5;
import obvalio.eos.EOS7;
import obvalio.eos.EOS7C;
import obvalio.eos.EOS7R;
import obvalio.eos.EOS8;
import obvalio.eos.EOS9;
import obvalio.eos.EWASG;
import obvalio.eos.HYDRATE;
import obvalio.eos.IEOS;
import obvalio.eos.T2VOC;
import obvalio.eos.TMVOC;

/**
 * Static functions specific to the EOS objects and their names.
 */
public class EOSInfo {

/**
 * Given an EOS object's ID, return its name.
 */
public static String
nameForEOS(int eos)
{
  // An unknown ID returns null; the assert only stops it when assertions are enabled.
  String val = null;

  switch(eos) {
  case 0:
    val = "EOS1";
    break;
  case 1:
    val = "EOS2";
    break;
  case 2:
    val = "EOS3";
    break;
  case 3:
    val = "EOS4";
    break;
  case 4:
    val = "EOS5";
    break;
  case 5:
    val = "EOS7";
    break;
  case 6:
    val = "EOS7R";
    break;
  case 7:
    val = "EOS7C";
    break;
  case 8:
    val = "EOS9";
    break;
  case 9:
    val = "EWASG";
    break;
  case 15:
    val = "EOS8";
    break;
  case 10:
    val = "T2VOC";
    break;
  case 11:
    val = "TMVOC";
    break;
  case 12:
    val = "ECO2N";
    break;
  case 14:
    val = "ECO2M";
    break;
  case 13:
    val = "HYDRATE";
    break;
  default:
    assert false;
    break;
  }
  return val;
}
/**
 * Return the ID for the given EOS object.
 */
public static int
eosIDFor(String name)
{
  // An unmatched name, including another case such as "eos1", falls back to 0, the EOS1 ID. A null
  // name throws NullPointerException at the first equals.
  int val = 0;

  if(name.equals("EOS1")) {
    val = 0;
  } else if(name.equals("EOS2")) {
    val = 1;
  } else if(name.equals("EOS3")) {
    val = 2;
  } else if(name.equals("EOS4")) {
    val = 3;
  } else if(name.equals("EOS5")) {
    val = 4;
  } else if(name.equals("EOS7")) {
    val = 5;
  } else if(name.equals("EOS7C")) {
    val = 7;
  } else if(name.equals("EOS7R")) {
    val = 6;
  } else if(name.equals("EOS8")) {
    val = 15;
  } else if(name.equals("EOS9")) {
    val = 8;
  } else if(name.equals("EWASG")) {
    val = 9;
  } else if(name.equals("T2VOC")) {
    val = 10;
  } else if(name.equals("TMVOC")) {
    val = 11;
  } else if(name.equals("ECO2N")) {
    val = 12;
  } else if(name.equals("ECO2M")) {
    val = 14;
  } else if(name.equals("HYDRATE")) {
    val = 13;
  }
  return val;
}

public static IEOS
createEOS(int eosID, boolean useBattistelli)
{
  IEOS eos = null;
  switch(eosID) {
  case 0:
    eos = EOS1.createEOS1();
    break;
  case 1:
    // ID 1 is the only ID with two implementations; the flag selects the Battistelli variant.
    if(useBattistelli)
      eos = EOS2Battistelli.createEOS2();
    else
      eos = EOS2.createEOS2();
    break;
  case 2:
    eos = EOS3.createEOS3();
    break;
  case 3:
    eos = EOS4.createEOS4();
    break;
  case 4:
    eos = EOS5.createEOS5();
    break;
  case 5:
    eos = EOS7.createEOS7();
    break;
  case 6:
    eos = EOS7R.createEOS7R();
    break;
  case 7:
    eos = EOS7C.createEOS7C();
    break;
  case 8:
    eos = EOS9.createEOS9();
    break;
  case 9:
    eos = EWASG.createEWASG();
    break;
  case 10:
    eos = T2VOC.createT2VOC();
    break;
  case 11:
    eos = TMVOC.createTMVOC();
    break;
  case 12:
    eos = ECO2N.createECO2N();
    break;
  case 13:
    eos = HYDRATE.createHYDRATE();
    break;
  case 14:
    eos = ECO2M.createECO2M();
    break;
  case 15:
    eos = EOS8.createEOS8();
    break;
  // With assertions off, an out-of-range ID still yields an EOS1 object rather than null.
  default:
    assert false;
    eos = EOS1.createEOS1();
    break;
  }
  return eos;
}

public static boolean
isMPSupported(int eosId)
{
  boolean val = false;

  // Ten IDs return true; EOS7C (7), EOS9 (8), T2VOC (10), TMVOC (11), ECO2N's neighbours HYDRATE
  // (13) and ECO2M (14) return false.
  switch(eosId) {
  case 0:  // EOS1
  case 1:  // EOS2
  case 2:  // EOS3
  case 3:  // EOS4
  case 4:  // EOS5
  case 5:  // EOS7
  case 6:  // EOS7R
  case 15: // EOS8
  case 12: // ECO2N
  case 9:  // EWASG
    val = true;
    break;
  default:
    val = false;
    break;
  }
  return val;
}

public static boolean
isMPLicensed(ObvaLioLM lm, int eosID)
{
  int id = getMPOption(eosID);
  
  // IDs without an option return false without consulting the license manager.
  if (id == -1) return false;

  return lm.getOptionShouldBeShown(id);
}

/**
 * Map an EOS ID to its license option, or -1 if there is none.
 */
private static int 
getMPOption(int eosId)
{
  // The default of -1 covers T2VOC (10), ECO2M (14) and any unknown ID. Option numbers do not
  // follow the IDs, e.g. ID 12 maps to 17 and ID 8 maps to 16 even though isMPSupported(8) is
  // false.
  int val = -1;
  
  switch (eosId) {
    case 0:  val = 9; break;   // EOS1
    case 1:  val = 10; break;  // EOS2
    case 2:  val = 11; break;  // EOS3
    case 3:  val = 12; break;  // EOS4
    case 4:  val = 13; break;  // EOS5
    case 5:  val = 14; break;  // EOS7
    case 6:  val = 15; break;  // EOS7R
    case 12: val = 17; break;  // ECO2N
    case 7:  val = 14; break;  // EOS7C shares the EOS7 option
    case 8:  val = 16; break;  // EOS9
    case 9:  val = 18; break;  // EWASG
    case 15: val = 52; break;  // EOS8
    case 11: val = 19; break;  // TMVOC
    case 13: val = 20; break;  // HYDRATE
  }
  return val;
}

}
