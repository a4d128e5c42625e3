package obvalio.eos;

import java.io.PrintWriter;
import java.lang.reflect.Field;

public class VOCFileEntry {
        
        private int d_id;
        private boolean d_default;
        private String d_vocName;
        
        private double d_tcrit      = 0.0;
        private double d_pcrit      = 0.0;
        private double d_zcrit      = 0.0;
        private double d_omega      = 0.0;
        private double d_dipolm     = 0.0;
        private double d_tboil      = 0.0;
        private double d_vpa        = 0.0;
        private double d_vpb        = 0.0;
        private double d_vpc        = 0.0;
        private double d_vpd        = 0.0;
        private double d_amo        = 0.0;
        private double d_cpa        = 0.0;
        private double d_cpb        = 0.0;
        private double d_cpc        = 0.0;
        private double d_cpd        = 0.0;
        private double d_rhoref     = 0.0;
        private double d_tdenrf     = 0.0;
        private double d_difv0      = 0.0;
        private double d_tdifrf     = 0.0;
        private double d_texpo      = 0.0;
        private double d_vloa       = 0.0;
        private double d_vlob       = 0.0;
        private double d_vloc       = 0.0;
        private double d_vlod       = 0.0;
        private double d_volcrt     = 0.0;
        private double d_sola       = 0.0;
        private double d_solb       = 0.0;
        private double d_solc       = 0.0;
        private double d_sold       = 0.0;
        private double d_ock        = 0.0;
        private double d_fox        = 0.0;
        private double d_alam       = 0.0;
                        
        public boolean sameData ( VOCFileEntry entry ) {
                
                if ( entry == null ) {
                        return false;
                }
                
                Field[] fields = VOCFileEntry.class.getDeclaredFields();
                
                for ( Field field : fields ) {
                        if ( field.getType() == double.class ) {
                                try {
                                        if (field.getDouble(this) == field.getDouble(entry) ) {
                                                continue;
                                        }
                                        return false;
                                } catch ( Exception e ) {
                                        throw new RuntimeException(e);
                                }
                        }
                \u007d 
                return true; 
        }       

        public VOCFileEntry copy() {
                VOCFileEntry entry = new VOCFileEntry();
                
                entry.setTCRIT              (d_tcrit);
                entry.setPCRIT              (d_pcrit);
                entry.setZCRIT              (d_zcrit);
                entry.setOMEGA              (d_omega);
                entry.setDIPOLM             (d_dipolm);
                entry.setTBOIL              (d_tboil);
                entry.setVPA                (d_vpa);
                entry.setVPB                (d_vpb);
                entry.setVPC                (d_vpc);
                entry.setVPD                (d_vpd);
                entry.setAMO                (d_amo);
                entry.setCPA                (d_cpa);
                entry.setCPB                (d_cpb);
                entry.setCPC                (d_cpc);
                entry.setCPD                (d_cpd);
                entry.setRHOREF             (d_rhoref);
                entry.setTDENRF             (d_tdenrf);
                entry.setDIFV0              (d_difv0);
                entry.setTDIFRF             (d_tdifrf);
                entry.setTEXPO              (d_texpo);
                entry.setVLOA               (d_vloa);
                entry.setVLOB               (d_vlob);
                entry.setVLOC               (d_vloc);
                entry.setVLOD               (d_vlod);
                entry.setVOLCRT             (d_volcrt);
                entry.setSOLA               (d_sola);
                entry.setSOLB               (d_solb);
                entry.setSOLC               (d_solc);
                entry.setSOLD               (d_sold);
                entry.setOCK                (d_ock);
                entry.setFOX                (d_fox);
                entry.setALAM               (d_alam);
                        
                return entry;
        }       
        
        public void writeEntry( PrintWriter writer, int id ) {            
                this.setID(id);
                String pref = "VOC:"+id+":";
                
                writer.println();

                writer.println(pref+"NAME   = "  + this.getName()     );
		writer.println(pref+"ID     = "  + this.getID()       );
		writer.println(pref+"DEFAULT= "  + this.isDefault()   );
		writer.println(pref+"TCRIT  = "  + this.getTCRIT()    );
		writer.println(pref+"PCRIT  = "  + this.getPCRIT()    );
		writer.println(pref+"ZCRIT  = "  + this.getZCRIT()    );
		writer.println(pref+"OMEGA  = "  + this.getOMEGA()    );
		writer.println(pref+"DIPOLM = "  + this.getDIPOLM()   );
		writer.println(pref+"TBOIL  = "  + this.getTBOIL()    );
		writer.println(pref+"VPA    = "  + this.getVPA()      );
		writer.println(pref+"VPB    = "  + this.getVPB()      );
		writer.println(pref+"VPC    = "  + this.getVPC()      );
		writer.println(pref+"VPD    = "  + this.getVPD()      );
		writer.println(pref+"AMO    = "  + this.getAMO()      );
		writer.println(pref+"CPA    = "  + this.getCPA()      );
		writer.println(pref+"CPB    = "  + this.getCPB()      );
		writer.println(pref+"CPC    = "  + this.getCPC()      );
		writer.println(pref+"CPD    = "  + this.getCPD()      );
		writer.println(pref+"RHOREF = "  + this.getRHOREF()   );
		writer.println(pref+"TDENRF = "  + this.getTDENRF()   );
		writer.println(pref+"DIFV0  = "  + this.getDIFV0()    );
		writer.println(pref+"TDIFRF = "  + this.getTDIFRF()   );
		writer.println(pref+"TEXPO  = "  + this.getTEXPO()    );
		writer.println(pref+"VLOA   = "  + this.getVLOA()     );
		writer.println(pref+"VLOB   = "  + this.getVLOB()     );
		writer.println(pref+"VLOC   = "  + this.getVLOC()     );
		writer.println(pref+"VLOD   = "  + this.getVLOD()     );
		writer.println(pref+"VOLCRT = "  + this.getVOLCRT()   );
		writer.println(pref+"SOLA   = "  + this.getSOLA()     );
		writer.println(pref+"SOLB   = "  + this.getSOLB()     );
		writer.println(pref+"SOLC   = "  + this.getSOLC()     );
		writer.println(pref+"SOLD   = "  + this.getSOLD()     );
		writer.println(pref+"OCK    = "  + this.getOCK()      );
		writer.println(pref+"FOX    = "  + this.getFOX()      );
		writer.println(pref+"ALAM   = "  + this.getALAM()     );                
        }

        public int      getID   () {return d_id;}
        public void setID       ( int id ) {d_id = id;}
        public boolean  isDefault () {return d_default;}
        public void setDefault ( boolean def ) {d_default = def;}
        public void setName     ( String name ) {d_vocName = name;}
        public String getName   () {return d_vocName;}
              

        public void         setTCRIT  ( double val ) {d_tcrit  = val;}
        public double     getTCRIT    () {return d_tcrit;}

        public void         setPCRIT  ( double val ) {d_pcrit  = val;}
        public double     getPCRIT    () {return d_pcrit;}

        public void         setZCRIT  ( double val ) {d_zcrit  = val;}
        public double     getZCRIT    () {return d_zcrit;}

        public void         setOMEGA  ( double val ) {d_omega  = val;}
        public double     getOMEGA    () {return d_omega;}

        public void         setDIPOLM ( double val ) {d_dipolm = val;}
        public double     getDIPOLM   () {return d_dipolm;}

        public void         setTBOIL  ( double val ) {d_tboil  = val;}
        public double     getTBOIL    () {return d_tboil;}

        public void         setVPA    ( double val ) {d_vpa    = val;}
        public double     getVPA      () {return d_vpa;}

        public void         setVPB    ( double val ) {d_vpb    = val;}
        public double     getVPB      () {return d_vpb;}

        public void         setVPC    ( double val ) {d_vpc    = val;}
        public double     getVPC      () {return d_vpc;}

        public void         setVPD    ( double val ) {d_vpd    = val;}
        public double     getVPD      () {return d_vpd;}

        public void         setAMO    ( double val ) {d_amo    = val;}
        public double     getAMO      () {return d_amo;}

        public void         setCPA    ( double val ) {d_cpa    = val;}
        public double     getCPA      () {return d_cpa;}

        public void         setCPB    ( double val ) {d_cpb    = val;}
        public double     getCPB      () {return d_cpb;}

        public void         setCPC    ( double val ) {d_cpc    = val;}
        public double     getCPC      () {return d_cpc;}

        public void         setCPD    ( double val ) {d_cpd    = val;}
        public double     getCPD      () {return d_cpd;}

        public void         setRHOREF ( double val ) {d_rhoref = val;}
        public double     getRHOREF   () {return d_rhoref;}

        public void         setTDENRF ( double val ) {d_tdenrf = val;}
        public double     getTDENRF   () {return d_tdenrf;}

        public void         setDIFV0  ( double val ) {d_difv0  = val;}
        public double     getDIFV0    () {return d_difv0;}

        public void         setTDIFRF ( double val ) {d_tdifrf = val;}
        public double     getTDIFRF   () {return d_tdifrf;}

        public void         setTEXPO  ( double val ) {d_texpo  = val;}
        public double     getTEXPO    () {return d_texpo;}

        public void         setVLOA   ( double val ) {d_vloa   = val;}
        public double     getVLOA     () {return d_vloa;}

        public void         setVLOB   ( double val ) {d_vlob   = val;}
        public double     getVLOB     () {return d_vlob;}

        public void         setVLOC   ( double val ) {d_vloc   = val;}
        public double     getVLOC     () {return d_vloc;}

        public void         setVLOD   ( double val ) {d_vlod   = val;}
        public double     getVLOD     () {return d_vlod;}

        public void         setVOLCRT ( double val ) {d_volcrt = val;}
        public double     getVOLCRT   () {return d_volcrt;}

        public void         setSOLA   ( double val ) {d_sola   = val;}
        public double     getSOLA     () {return d_sola;}

        public void         setSOLB   ( double val ) {d_solb   = val;}
        public double     getSOLB     () {return d_solb;}

        public void         setSOLC   ( double val ) {d_solc   = val;}
        public double     getSOLC     () {return d_solc;}

        public void         setSOLD   ( double val ) {d_sold   = val;}
        public double     getSOLD     () {return d_sold;}

        public void         setOCK    ( double val ) {d_ock    = val;}
        public double     getOCK      () {return d_ock;}

        public void         setFOX    ( double val ) {d_fox    = val;}
        public double     getFOX      () {return d_fox;}

        public void         setALAM   ( double val ) {d_alam   = val;}
        public double     getALAM     () {return d_alam;}
        
}
