package obvalio.grid;

import java.util.Hashtable;
import java.util.Vector;

/**
* This class contains cell to cell connection specific data.<br>
* <p>
* Each connection knows of its two cells connection id's and its area.
*/
public class ConnectionInfo {
	public ConnectionInfo() {
		d_firstID = new Hashtable();
		d_secondID = new Hashtable();
	}

	/** 
	 * Add a new connection to the list of possible connections,
	 * and create a table entry searchable by cell center id numbers.
	 * <p>
	 * @param cell1 number of cell one
	 * @param cell2 number of cell two
	 * @param area area of the connection
	 */
	public void addConnection(int cell1, int cell2, double area) {
		Connection conn = new Connection(d_connections.size()+1, cell1, cell2, area);
		addConnection(conn);
	}
	
	public void addConnection(Connection conn) {
		setConnection(d_connections.size()+1, conn);
	}

	/**
	 * Stores conn at 1-based position i. Storing it at position 5 in an empty list grows the
	 * vector to size 5, leaving slots 1 to 4 null.
	 */
	public void setConnection(int i, Connection conn) {
		i--;
		if (i >= d_connections.size())
			d_connections.setSize(i+1);
		d_connections.set(i, conn);
		// Keeps the connection's own index equal to its storage slot, whatever index it was
		// created with.
		conn.setConnectionIndex(i+1);

		int id1 = conn.getId1();
		int id2 = conn.getId2();

		// The lower cell id always keys d_firstID and the higher one keys d_secondID, so lookups
		// need not know the order.
		if (conn.getId2() < conn.getId1()) {
			id1 = conn.getId2();
			id2 = conn.getId1();
		}
		
		addConnToHashtable(d_firstID, id1, id2, conn);
		addConnToHashtable(d_secondID, id2, id1, conn);
	}
	
	/** 
	 * Add connection to hashtable.
	 * @param table hashtable
	 * @param id key value
	 * @param value id of the other cell
	 * @param conn connection to store
	 */
	private static void addConnToHashtable(Hashtable table, int id, int value, Connection conn) {
		// Each cell starts with MAX_CONNECTIONS_PER_CELL slots. Once all slots hold other
		// connections, the array is enlarged to take one more entry.
		Connection[] connections = (Connection[])table.get(id);
		if (connections == null) {
			connections = new Connection[MAX_CONNECTIONS_PER_CELL];
			connections[0] = conn;
			table.put(id, connections);
		} else {
			// Slot 0 is only filled when the array is created. Later entries take the first empty
			// slot, or replace one whose getId2 equals value.
			int i = 1;
			while (i < connections.length && connections[i] != null && connections[i].getId2() != value) {
				i++;
			}
			if (i == connections.length) {
				Connection[] grown = new Connection[connections.length * 2];
				System.arraycopy(connections, 0, grown, 0, connections.length);
				connections = grown;
				table.put(id, connections);
			}
			connections[i] = conn;
		}
	}
	
	public Connection getConnection(int index) {
		// Indexes are 1-based, so index 0 throws.
		return ((Connection)d_connections.get(index - 1));
	}
	
	/**
	 * Get the connection number between two cells
	 * @return connection index (negative if the cells are given in descending order) or 0 if does not exist
	 */
	public int getConnectionIndex(int cell1, int cell2) {
		int first = cell1;
		int second = cell2;
		int sign = 1;
		if (cell2 < cell1) {
			first = cell2;
			second = cell1;
			sign = -1;
		}
		Connection[] connections = (Connection[])d_firstID.get(first);
		if (connections != null) {
			for (int i = 0; i < connections.length; i++) {
				if (connections[i] == null)
					break;
				if (connections[i].getId1() == second || connections[i].getId2() == second)
					return connections[i].getConnectionIndex() * sign;
			}
		}
		System.out.println("Error: Connection from cell " + cell1 + " to cell " + cell2 + " does not exist.");
		return 0;
	}
	
	/**
	 * Get an array of all connections that lead to a given cell.
	 */
	public Connection[] getConnectionsToCell(int cell) {
		// A cell is the lower id for some connections and the higher id for others, so both tables
		// are merged.
		Connection[] connections1 = (Connection[])d_firstID.get(cell);
		Connection[] connections2 = (Connection[])d_secondID.get(cell);
		Vector connections = new Vector();
		for (int i = 0; connections1 != null && i < connections1.length; i++) {
			if (connections1[i] == null)
				break;
			connections.add(connections1[i]);
		}
		for (int i = 0; connections2 != null && i < connections2.length; i++) {
			if (connections2[i] == null)
				break;
			connections.add(connections2[i]);
		}
		return (Connection[])connections.toArray(new Connection[connections.size()]);
	}
	
	public int getConnectionCount() {
		return d_connections.size();
	}

	//hash table with the lower cell id as key and its connections as value
	private Hashtable d_firstID;

	//hash table with the higher cell id as key and its connections as value
	private Hashtable d_secondID;

	//vector of connections
	private Vector d_connections = new Vector();
	
	public final static int MAX_CONNECTIONS_PER_CELL = 6;
}
