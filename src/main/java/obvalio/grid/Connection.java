package obvalio.grid;

import java.io.Serializable;

/**
 * Pairs two cell numbers with a connection area. The pair's order is not normalized here;
 * ConnectionInfo sorts the ids when indexing.
 */
public class Connection
implements Serializable {
	/**
	 * A fixed serialVersionUID keeps previously serialized connections readable as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1l;

	public Connection(int index, int id1, int id2, double area) {
		setConnectionIndex(index);
		setId1(id1);
		setId2(id2);
		setArea(area);
	}

	/**
	* @param newVal number of the connection
	 */
	public void setConnectionIndex(int newVal) {
		// ConnectionInfo.setConnection overwrites this with the 1-based slot number the connection
		// is stored at.
		d_connectionIndex = newVal;
	}

	/**
	* @return the number of the connection
	 */
	public int getConnectionIndex() {
		return d_connectionIndex;
	}

	/**
	* @param newVal cell one's number
	 */
	public void setId1(int newVal) {
		d_id1 = newVal;
	}

	/**
	* @return the number of the cell one
	 */
	public int getId1() {
		return d_id1;
	}

	/**
	* @param newVal cell two's number
	 */
	public void setId2(int newVal) {
		d_id2 = newVal;
	}

	/**
	* @return the number of the cell two
	 */
	public int getId2() {
		return d_id2;
	}

	/**
	* @param newVal area of the connection
	 */
	public void setArea(double newVal) {
		d_area = newVal;
	}

	/**
	* @return the area of the connection
	 */
	public double getArea() {
		return d_area;
	}

	/** the number of the connection */
	private int d_connectionIndex;

	/** number of cell one */
	private int d_id1;

	/** number of cell two */
	private int d_id2;

	/** area of connection */
	private double d_area;
}
