/*
 * Parses a text file of well paths: one comment line, an origin line ("<top origin>" or "<bottom
 * origin>"), a well count, then one record of 3-D points per well. The constructor runs readFile
 * once, which calls readComment, readOrigin and readNumWells in that order and then reads each
 * Record; the first step that fails ends parsing, and the outcome becomes the isValid flag. Every
 * read step increments the shared d_errLine and sets d_errMsg before reading. After a failure,
 * those two fields give the line and the step that failed. Record is an inner class, so it updates
 * the same two fields.
 */
package obvalio.gui;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class DeviatedWellFile {
  /**
   * These match the values readOrigin stores in d_origin: 0 for "<top origin>" and 1 for "<bottom
   * origin>".
   */
  public static final int TOP = 0;
  public static final int BOTTOM = 1;

  private boolean d_valid = true;
  private String d_comment;
  private int d_origin;
  private int d_numWells = 0;
  //one Record per well
  private Record d_wells[];

  /**
   * Counts the lines consumed, incremented before each read, so after a failure it is the 1-based
   * number of the bad line; e.g. an unparsable well count on the third line leaves 3.
   */
  private int d_errLine = 0;
  //error message
  private String d_errMsg = null;

  public int getErrLine() { return d_errLine; }
  public String getErrMsg() { return d_errMsg; }

  public DeviatedWellFile(String fileName) {
    d_valid = readFile(new File(fileName));
  }

  private boolean readFile(File file) {
    boolean result = false;
    BufferedReader reader = null;

    // A missing file fails before any step runs, so d_errLine stays 0 and d_errMsg stays null.
    if(!file.exists()) return false;
    try {
      reader = new BufferedReader(new FileReader(file));
    } catch(IOException e) {
      e.printStackTrace();
      return false;
    }
    // do/while(false) lets any step break out with result still false; only reaching the end sets
    // true.
    do {
      if(!readComment(reader)) break;
      if(!readOrigin(reader)) break;
      if(!readNumWells(reader)) break;
      // A well count of zero gives an empty array and still a valid file.
      d_wells = new Record[getNumWells()];
      for(int i=0; i < d_numWells; i++) {
        try {
          // Any exception from a record (read error, bad number, wrong field count, or a null line
          // at end of file) aborts the whole read; the error fields then describe that record's
          // line.
          d_wells[i] = new Record(reader);
        } catch(Exception e) {
          e.printStackTrace();
          return false;
        }
      }
      result = true;
    } while(false);
    return result;
   }

   /**
    * The index is not checked; one outside 0..getNumWells()-1 throws
    * ArrayIndexOutOfBoundsException.
    */
   public void printWell(int index) {
     d_wells[index].printWell();
   }

   public String getWellName(int index) {
     return d_wells[index].getName();
   }

   public double[][] getWellPoints(int index) {
     return d_wells[index].getPoints();
   }

  /****Record class***/
  private class Record {
    private double d_points[][]; // [#point][x, y, z];
    private int d_numPoints;
    private String d_name;
    private int d_numSubRecords;

    public Record(BufferedReader reader) throws Exception {
      ++d_errLine;
      d_errMsg = "Unable to read record name.";
      d_name = reader.readLine();
      ++d_errLine;
      d_errMsg = "Unable to read subrecord count.";
      // parseInt gets the raw line, so these counts must have no surrounding spaces, unlike the
      // well count.
      d_numSubRecords = Integer.parseInt(reader.readLine(), 10);
      ++d_errLine;
      d_errMsg = "Unable to read number of points.";
      d_numPoints = Integer.parseInt(reader.readLine(),10);
      d_points = new double[d_numPoints][3];
      //read point data
      for(int i=0; i < d_points.length; i++) {
        ++d_errLine;
        d_errMsg = "Error reading point data for record " + d_name + ".";
        String line = reader.readLine().trim();
        // Trimming first avoids an empty leading token; e.g. "  1.0  2.5 -3" splits into "1.0",
        // "2.5", "-3".
        String s[] = line.split("[\\s]+");
        if(s.length != 3) throw new Exception(line);
        d_points[i][0] = Double.parseDouble(s[0]);
        d_points[i][1] = Double.parseDouble(s[1]);
        d_points[i][2] = Double.parseDouble(s[2]);
      }
      // The points are taken as the first sub-record; advanceReader consumes the rest so the
      // reader lands on the next record.
      advanceReader(reader);
    }
    public void printWell() {
      System.out.println("Well Name: " + d_name);
      System.out.println("Sub-record Count: " + d_numSubRecords);
      System.out.println("Points: " + d_numPoints);
      for(int i=0; i < d_points.length; i++) {
        for(int j=0; j < d_points[i].length; j++) {
          System.out.print(d_points[i][j] + "  ");
        }
        System.out.println();
      }
    }
    public String getName() { return d_name; }

    public double[][] getPoints() { return d_points; }
    private void setPoint(int index, double x, double y, double z) {
      d_points[index][0] = x;
      d_points[index][1] = y;
      d_points[index][2] = z;
    }
    private void advanceReader(BufferedReader reader) throws IOException {
      // Each skipped sub-record is a line count followed by that many lines; e.g. a sub-record
      // count of 3 with counts 2 and 4 consumes (1+2)+(1+4) = 8 lines, while a count of 0 or 1
      // skips nothing.
      for(int i=0; i < d_numSubRecords -1; i++) { //skip all but one subrecord
        int lines = 0;
        ++d_errLine;
        d_errMsg = "Error scanning to end of record (1).";
        lines = Integer.parseInt(reader.readLine(),10);
        for(int j=0; j < lines; j++) {
          ++d_errLine;
          d_errMsg = "Error scanning to end of record (2).";
          reader.readLine();
        }
      }
    }
  }

  private boolean readNumWells(BufferedReader reader) {
    boolean result = false;
    do {
      try {
        ++d_errLine;
        d_errMsg = "Unable to read number of wells.";
        // The line is trimmed, so padding is allowed; a missing line gives a NullPointerException
        // that is caught here.
        d_numWells = Integer.parseInt(reader.readLine().trim(), 10);
      } catch(Exception e) { e.printStackTrace(); break; }
      result = true;
    } while (false);
    return result;
  }

  private boolean readOrigin(BufferedReader reader) {
    boolean result = false;
    String line = "";
    do{
      try {
        ++d_errLine;
        d_errMsg = "Unable to read origin.";
        line = reader.readLine();
      } catch(IOException e) { e.printStackTrace(); break; }

      if(line == null) break;
      // The match ignores case but not surrounding whitespace, so " <top origin>" goes to the
      // unknown-entry branch.
      if(line.equalsIgnoreCase("<top origin>")) {
        d_origin = 0;
      } else if(line.equalsIgnoreCase("<bottom origin>")) {
        d_origin = 1;
      } else {
        d_errMsg = "Unknown origin entry: " + line;
        break;
      }
      result = true;
    }while(false);
    return result;
  }

  private boolean readComment(BufferedReader reader) {
    boolean result = false;
    do {
      try {
        ++d_errLine;
        d_errMsg = "Unable to read file comment.";
        // The line is kept as read; at end of file it is null and the step still succeeds.
        d_comment = reader.readLine();
      } catch(IOException e) {
        e.printStackTrace();
        break;
      }
      result = true;
    } while (false);
    return result;
  }

  public String getComment() { return d_comment; }
  public int getOrigin() { return d_origin; }
  public int getNumWells() { return d_numWells; }
  public boolean isValid() { return d_valid; }
}
