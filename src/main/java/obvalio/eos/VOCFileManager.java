package obvalio.eos;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Comparator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

import obvalio.gui.PetraPrefs;
import obvalio.gui.ObvaLio;

/**
 * Represents a data file containing the VOC parameters Reads the VOC parameters from the
 * data file if it exists and includes 25 default entries Can write the data file out to
 * disk.
 */
public class VOCFileManager
{
	/**
	 * Slots 0-24 always hold the defaults and the loaded file entries follow them. Entries added
	 * later stay in d_newEntries until the file is written.
	 */
	private VOCFileEntry[] d_entries = null;

	private Vector d_newEntries = null;

	/**
	 * Allows writeFile only one create-and-retry after the output stream cannot be opened, for the
	 * life of this manager.
	 */
	private boolean d_tried = false;

	/**
	 * The data file that could not be parsed, if any. It is never overwritten by writeFile.
	 */
	private File d_unreadFile = null;

	/**
	 * MIN_VALUE marks that the highest ID has not been computed yet.
	 */
	private int d_maxID = Integer.MIN_VALUE;

	/**
	 * Parser states are bit flags combined with |=, so VOC|ID|PROP (1|4|8 = 13) means index and
	 * property name have both been read.
	 */
	private static final int BEGIN = 0;

	private static final int VOC = 1;

	private static final int COUNT = 2;

	private static final int ID = 4;

	private static final int PROP = 8;

	/**
	 * Constructs a VOC file manager with the default file name
	 */
	public VOCFileManager()
	{
		this(PetraPrefs.getString(PetraPrefs.DEF_VOC_FILENAME));
	}

	/**
	 * Constructs a VOC file manager based on the given file name
	 * @param fileName The data file holding the VOC parameters
	 */
	private VOCFileManager(String fileName)
	{
		File vocFile = getVocFile(fileName);

		if (vocFile.canRead())
		{
			// Try reading the VOC data file
			loadVocEntries(vocFile);
		}
		else
		{
			// Fall back to the file at its old location
			File oldVocFile = getOldVocFile(fileName);
			// Without a readable file the manager starts with exactly the defaults.
			if (oldVocFile == null || !oldVocFile.canRead())
			{
				// Could not find the VOC data file so use only the default entries
				d_entries = DefaultVOCs.getDefaultVOCEntries();
				d_newEntries = new Vector();
			}
			else
			{
				loadVocEntries(oldVocFile);
			}
		}
	}

	/**
	 * Loads the VOCs from the given file
	 * @param file A data file holding the VOCs
	 */
	private void loadVocEntries(File file)
	{
		try
		{
			// Read in all the VOC data file entries
			d_entries = getAllVOCEntries(file);

			// Grow the file entries
			VOCFileEntry[] fileEntries = d_entries;
			// Keeps the layout rule: defaults first, then the sorted file entries. The defaults
			// array must hold at least 25 entries.
			d_entries = new VOCFileEntry[fileEntries.length + 25];

			// Copy the default entries into the first elements
			System.arraycopy(DefaultVOCs.getDefaultVOCEntries(), 0, d_entries, 0, 25);

			// Copy the file entries into the rest of the elements
			if (fileEntries.length > 0)
				System.arraycopy(fileEntries, 0, d_entries, 25, fileEntries.length);
		}
		catch (Exception e)
		{
			// Any exception while parsing, such as a bad number or an index past COUNT, lands
			// here. It discards every file entry, not just the bad one.
			JOptionPane.showMessageDialog(null, "There was an error reading the VOC data file.", "VOC File Error",
					JOptionPane.INFORMATION_MESSAGE);
			d_entries = DefaultVOCs.getDefaultVOCEntries();
			d_unreadFile = file;
		}

		d_newEntries = new Vector();
	}

	/**
	 * Reads in all of the VOC entries from the VOC data file
	 * @return The VOC entries from the data file
	 */
	private VOCFileEntry[] getAllVOCEntries(File file)
	{
		BufferedReader reader = null;
		try
		{
			reader = new BufferedReader(new FileReader(file));
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}

		String s;
		VOCFileEntry[] entrys = null;
		int vocIndex = 0;
		String paramName = null;

		try
		{
			while (reader.ready())
			{
				s = reader.readLine();
				if (s == null)
					continue;
				// Splitting on ':' and '=' turns "VOC:30:NAME = X" into VOC, 30, NAME and X. The
				// flags build up to VOC|ID|PROP, and the last token is passed on as the value.
				StringTokenizer tokenizer = new StringTokenizer(s, ":=");
				// The parse state starts over on every line
				int state = BEGIN;
				while (tokenizer.hasMoreTokens())
				{
					s = tokenizer.nextToken();
					s = s.trim();
					if (s.equalsIgnoreCase("VOC"))
						state |= VOC;
					else if (state == VOC && s.equals("COUNT"))
						state |= COUNT;
					else if (state == VOC && isNumber(s))
					{
						vocIndex = Integer.valueOf(s).intValue();
						state |= ID;
					}
					else if (state == (VOC | ID))
					{
						paramName = s;
						state |= PROP;
					}
					else
						entrys = setParam(state, vocIndex, paramName, s, entrys);
				}// inner while
			}// while
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		// Clean up state
		if (reader != null)
		{
			try
			{
				reader.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		if (entrys == null)
			return new VOCFileEntry[0];

		// Finally return the alphabetized array of entries
		return alphabetize(entrys);
	}

	/**
	 * Returns a boolean indicating whether the given string is composed of digits only
	 * @param s The string of characters
	 * @return boolean indicating whether the given string is composed of digits only
	 */
	private boolean isNumber(String s)
	{
		char[] chars = s.toCharArray();

		for (int i = 0; i < chars.length; i++)
			if (!Character.isDigit(chars[i]))
				return false;

		return true;
	}

	/**
	 * Sets the given parameter for a VOC entry
	 * @param state The current int state
	 * @param vocIndex The int index of the current VOC, not 1-based
	 * @param paramName The String name of the paramter to set
	 * @param s The String value of the property
	 * @param entrys Any != null current group of entries
	 * @return ret Any != null new group of entries
	 */
	private VOCFileEntry[] setParam(int state, int vocIndex, String paramName, String s, VOCFileEntry[] entrys)
	{
		VOCFileEntry[] ret = entrys;

		// Only the first COUNT line sizes the array. Property lines read before it are dropped
		// because ret is still null. "VOC:COUNT = 3" gives three blank entries.
		if (state == (VOC | COUNT) && entrys == null)
		{
			int size = Integer.valueOf(s).intValue();
			ret = new VOCFileEntry[size];
			for (int i = 0; i < size; i++)
			{
				ret[i] = new VOCFileEntry();
			}
		}
		else if (ret != null)
		{
			if (state == (VOC | ID | PROP) && vocIndex > -1 && paramName != null && s != null)
			{
				// File indices continue after the 25 defaults, so index 25 fills slot 0 and index
				// 30 fills slot 5. An index at or past the COUNT size throws, and loadVocEntries
				// then keeps only the defaults.
				if (paramName.equalsIgnoreCase("ID"))
					ret[vocIndex - 25].setID(Integer.valueOf(s).intValue());
				else if (paramName.equalsIgnoreCase("DEFAULT"))
					ret[vocIndex - 25].setDefault(s.equalsIgnoreCase("TRUE"));
				else if (paramName.equalsIgnoreCase("NAME"))
					ret[vocIndex - 25].setName(s);
				else if (paramName.equalsIgnoreCase("TCRIT"))
					ret[vocIndex - 25].setTCRIT(Double.valueOf(s).doubleValue());
				else if (paramName.equalsIgnoreCase("PCRIT"))
					ret[vocIndex - 25].setPCRIT(Double.valueOf(s).doubleValue());
				else if (paramName.equalsIgnoreCase("ZCRIT"))
					ret[vocIndex - 25].setZCRIT(Double.valueOf(s).doubleValue());
				else if (paramName.equalsIgnoreCase("OMEGA"))
					ret[vocIndex - 25].setOMEGA(Double.valueOf(s).doubleValue());
				else if (paramName.equalsIgnoreCase("DIPOLM"))
					ret[vocIndex - 25].setDIPOLM(Double.valueOf(s).doubleValue());
				else if (paramName.equalsIgnoreCase("TBOIL"))
					ret[vocIndex - 25].setTBOIL(Double.valueOf(s).doubleValue());
				else if (paramName.equalsIgnoreCase("VPA"))
					ret[vocIndex - 25].setVPA(Double.valueOf(s).doubleValue());
				else if (paramName.equalsIgnoreCase("VPB"))
					ret[vocIndex - 25].setVPB(Double.valueOf(s).doubleValue());
				else if (paramName.equalsIgnoreCase("VPC"))
					ret[vocIndex - 25].setVPC(Double.valueOf(s).doubleValue());
				else if (paramName.equalsIgnoreCase("VPD"))
					ret[vocIndex - 25].setVPD(Double.valueOf(s).doubleValue());
				else if (paramName.equalsIgnoreCase("AMO"))
					ret[vocIndex - 25].setAMO(Double.valueOf(s).doubleValue());
				else if (paramName.equalsIgnoreCase("CPA"))
					ret[vocIndex - 25].setCPA(Double.valueOf(s).doubleValue());
				else if (paramName.equalsIgnoreCase("CPB"))
					ret[vocIndex - 25].setCPB(Double.valueOf(s).doubleValue());
				else if (paramName.equalsIgnoreCase("CPC"))
					ret[vocIndex - 25].setCPC(Double.valueOf(s).doubleValue());
				else if (paramName.equalsIgnoreCase("CPD"))
					ret[vocIndex - 25].setCPD(Double.valueOf(s).doubleValue());
				else if (paramName.equalsIgnoreCase("RHOREF"))
					ret[vocIndex - 25].setRHOREF(Double.valueOf(s).doubleValue());
				else if (paramName.equalsIgnoreCase("TDENRF"))
					ret[vocIndex - 25].setTDENRF(Double.valueOf(s).doubleValue());
				else if (paramName.equalsIgnoreCase("DIFV0"))
					ret[vocIndex - 25].setDIFV0(Double.valueOf(s).doubleValue());
				else if (paramName.equalsIgnoreCase("TDIFRF"))
					ret[vocIndex - 25].setTDIFRF(Double.valueOf(s).doubleValue());
				else if (paramName.equalsIgnoreCase("TEXPO"))
					ret[vocIndex - 25].setTEXPO(Double.valueOf(s).doubleValue());
				else if (paramName.equalsIgnoreCase("VLOA"))
					ret[vocIndex - 25].setVLOA(Double.valueOf(s).doubleValue());
				else if (paramName.equalsIgnoreCase("VLOB"))
					ret[vocIndex - 25].setVLOB(Double.valueOf(s).doubleValue());
				else if (paramName.equalsIgnoreCase("VLOC"))
					ret[vocIndex - 25].setVLOC(Double.valueOf(s).doubleValue());
				else if (paramName.equalsIgnoreCase("VLOD"))
					ret[vocIndex - 25].setVLOD(Double.valueOf(s).doubleValue());
				else if (paramName.equalsIgnoreCase("VOLCRT"))
					ret[vocIndex - 25].setVOLCRT(Double.valueOf(s).doubleValue());
				else if (paramName.equalsIgnoreCase("SOLA"))
					ret[vocIndex - 25].setSOLA(Double.valueOf(s).doubleValue());
				else if (paramName.equalsIgnoreCase("SOLB"))
					ret[vocIndex - 25].setSOLB(Double.valueOf(s).doubleValue());
				else if (paramName.equalsIgnoreCase("SOLC"))
					ret[vocIndex - 25].setSOLC(Double.valueOf(s).doubleValue());
				else if (paramName.equalsIgnoreCase("SOLD"))

					ret[vocIndex - 25].setSOLD(Double.valueOf(s).doubleValue());
				else if (paramName.equalsIgnoreCase("OCK"))
					ret[vocIndex - 25].setOCK(Double.valueOf(s).doubleValue());
				else if (paramName.equalsIgnoreCase("FOX"))
					ret[vocIndex - 25].setFOX(Double.valueOf(s).doubleValue());
				else if (paramName.equalsIgnoreCase("ALAM"))
					ret[vocIndex - 25].setALAM(Double.valueOf(s).doubleValue());
			}// if properties state
		} // else if entry array != null

		return ret;
	}

	/**
	 * Alphabetizes the VOC entries by name
	 * @param entrys The VOC entries
	 * @return entrys An alphabetized array of VOC entries
	 */
	private VOCFileEntry[] alphabetize(VOCFileEntry[] entrys)
	{
		Arrays.sort(entrys, new VOCEntryNameComparator());

		return entrys;
	}

	/**
	 * Adds a new VOC entry to the manager Initializes the new VOC entry properties
	 * @return id The id of the new entry
	 */
	public int addEntry()
	{
		return addEntry(new VOCFileEntry());
	}

	/**
	 * Adds a new VOC file entry to the manager
	 * @param entry The entry to add
	 * @return id The id of the new entry
	 */
	public int addEntry(VOCFileEntry entry)
	{
		d_newEntries.add(entry);
		entry.setID(nextID());

		return entry.getID();
	}

	/**
	 * Deletes the given entry from the manager if it is a user entry
	 * @param entry The entry to delete
	 * @return boolean Indicates whether the deletion was successful or not
	 */
	public boolean deleteEntry(VOCFileEntry entry)
	{
		// Defaults cannot be deleted. Loaded entries are matched by ID, new entries by equals.
		if (entry.isDefault())
			return false;
		for (int i = 0; i < d_entries.length; i++)
		{
			if (d_entries[i].getID() == entry.getID())
			{
				// Copies the entries before and after slot i into an array one shorter.
				VOCFileEntry[] entrys = new VOCFileEntry[d_entries.length - 1];
				System.arraycopy(d_entries, 0, entrys, 0, i);
				if (i + 1 < d_entries.length + 1)
					System.arraycopy(d_entries, i + 1, entrys, i, d_entries.length - i - 1);
				d_entries = entrys;

				return true;
			}
		}
		if (d_newEntries.contains(entry))
		{
			d_newEntries.remove(entry);

			return true;
		}

		return false;
	}

	/**
	 * Returns the number of VOCs in the file and those added since
	 * @return int The number of VOCs
	 */
	public int getNumVOCs()
	{
		return d_entries.length + d_newEntries.size();
	}

	/**
	 * Get the VOC entry with the given name
	 * @param name The name of the VOC to get
	 * @return v The VOC entry
	 */
	public VOCFileEntry getVOCEntry(String name)
	{
		// Lookup trims the name and ignores case. Loaded and default entries win over a new entry
		// with the same name.
		name = name.trim();
		for (int i = 0; i < d_entries.length; i++)
		{
			if (d_entries[i].getName().equalsIgnoreCase(name))
				return d_entries[i];
		}
		for (int i = 0; i < d_newEntries.size(); i++)
		{
			if (((VOCFileEntry) d_newEntries.get(i)).getName().equalsIgnoreCase(name))
				return (VOCFileEntry) d_newEntries.get(i);
		}

		return null;
	}

	/**
	 * Get the VOC entry with the given ID
	 * @param id The ID of the VOC to get
	 * @return v The VOC entry
	 */
	public VOCFileEntry getVOCEntry(int id)
	{
		// Fast path for when the ID equals the array position. Otherwise both lists are scanned in
		// order.
		if (id >= 0 && id < d_entries.length && d_entries[id].getID() == id)
			return d_entries[id];
		for (int i = 0; i < d_entries.length; i++)
			if (d_entries[i].getID() == id)
				return d_entries[i];
		for (int i = 0; i < d_newEntries.size(); i++)
		{
			if (((VOCFileEntry) d_newEntries.get(i)).getID() == id)
				return (VOCFileEntry) d_newEntries.get(i);
		}

		return null;
	}

	/**
	 * Get the next ID to use when creating a new VOC entry. This value is always one more
	 * than the current highest value of all existing VOCs.
	 * @return The next available largest VOC ID
	 */
	public int nextID()
	{
		// The scan runs once, lazily. Later IDs just increment: with a highest loaded ID of 40 the
		// calls return 41, then 42. Deleting an entry never lowers the counter.
		if (d_maxID == Integer.MIN_VALUE)
			d_maxID = findMaxID();

		return ++d_maxID;
	}

	/**
	 * Find the highest ID of all VOCs
	 * @return maxid The highest ID of all VOCs
	 */
	private int findMaxID()
	{
		// Starting at 0 makes the first new ID at least 1 even if no entry has a positive ID.
		int maxid = 0;
		for (int i = 0; i < d_entries.length; i++)
		{
			maxid = Math.max(d_entries[i].getID(), maxid);
		}

		return maxid;
	}

	/**
	 * Writes the file out to disk
	 */
	public void writeFile()
	{
		writeFile(PetraPrefs.getString(PetraPrefs.DEF_VOC_FILENAME));
	}

	/**
	 * Writes the file out to disk
	 * @param fileName The name of the file to write out
	 */
	private void writeFile(String fileName)
	{
		// Create a VOC data file if one does not exist
		File vocFile = getVocFile(fileName);
		if (vocFile.equals(d_unreadFile))
		{
			// Keep the existing entries of a data file that could not be read
			JOptionPane.showMessageDialog(null, "The VOC data file could not be read, so it was not overwritten.",
					"VOC File Error", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		if (!vocFile.exists())
		{
			try
			{
				vocFile.getParentFile().mkdirs();
				vocFile.createNewFile();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		if (!vocFile.exists())
		{
			// Unable to create a VOC file
			JOptionPane.showMessageDialog(null, "Unable to write VOC data file.", "Cannot Create VOC File",
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		if (!vocFile.canWrite())
		{
			// Unable to write to the VOC data file
			JOptionPane.showMessageDialog(null, "Unable to write VOC data file.", "VOC File is Read-Only",
					JOptionPane.INFORMATION_MESSAGE);

			return;
		}

		FileOutputStream stream = null;
		try
		{
			stream = new FileOutputStream(vocFile);
		}
		catch (FileNotFoundException e)
		{
			if (!d_tried)
			{
				d_tried = true;
				try
				{
					vocFile.createNewFile();
				}
				catch (IOException e1)
				{
					e1.printStackTrace();
					e.printStackTrace();

					return;
				}
				writeFile(fileName);
			}
			else
				e.printStackTrace();

			return;
		}

		// Trim capacity to just its size
		d_newEntries.trimToSize();

		// Write the VOC entries to the file
		PrintWriter writer = new PrintWriter(stream);
		// The 25 defaults are never written, so the count leaves them out. With 30 loaded entries
		// plus 2 new ones this writes COUNT = 7.
		writer.println("VOC:COUNT = " + (d_entries.length + d_newEntries.size() - 25));
		// Starting at 25 relies on the defaults occupying the first 25 slots.
		for (int i = 25; i < d_entries.length; i++)
		{
			// The index written is the array position, not the ID. Loaded entries were sorted by
			// name, so the file is renumbered in that order, and the reader maps index i back to
			// slot i - 25.
			d_entries[i].writeEntry(writer, i);
		}
		for (int i = 0; i < d_newEntries.size(); i++)
		{
			((VOCFileEntry) d_newEntries.get(i)).writeEntry(writer, d_entries.length + i);
		}
		writer.close();
	}

	/**
	 * Gets the VOC file.
	 * 
	 * @param fileName The name of the VOC file.
	 * @return The VOC file.
	 */
	private File getVocFile(String fileName)
	{
		// Build the path of the VOC data file in the "Application Data" folder
		String slash = File.separator;
		String appData = System.getenv().getOrDefault("ALLUSERSPROFILE", System.getProperty("user.home"));
		String appName = ObvaLio.getApp().getAppName();
		String vocFilePath = appData + slash + "Application Data" + slash + appName;

		System.out.println("Using VOC data folder: " + vocFilePath);

		return new File(vocFilePath, fileName);
	}

	/**
	 * Gets the VOC file from its old location.
	 * 
	 * @param fileName The name of the VOC file.
	 * @return The VOC file.
	 */
	private File getOldVocFile(String fileName)
	{
		// The data file is looked up as a system resource
		URL fileURL = ClassLoader.getSystemResource(fileName);
		if (fileURL == null)
			return null;

		try
		{
			// The URL path is percent-encoded, so it is decoded before use as a file path, e.g.
			// %20 becomes a space.
			return new File(URLDecoder.decode(fileURL.getFile(), "UTF-8"));
		}
		catch (Throwable throwable)
		{
			throwable.printStackTrace();
			return null;
		}
	}

	/**
	 * A VOC name comparator inner class for use by java.util.Arrays method
	 */
	private class VOCEntryNameComparator implements Comparator
	{
		public int compare(Object o1, Object o2)
		{
			if ((o1 instanceof VOCFileEntry) && (o2 instanceof VOCFileEntry))
			{
				VOCFileEntry entry1 = (VOCFileEntry) o1;
				VOCFileEntry entry2 = (VOCFileEntry) o2;

				// Sorting is case-sensitive, while name lookup ignores case.
				return entry1.getName().compareTo(entry2.getName());
			}

			// Objects that are not VOCFileEntry compare as equal.
			return 0;
		}

		/**
		 * Comparators are equal only if they are the same instance
		 */
		public boolean equals(Object obj)
		{
			return this == obj;
		}
	}
}
