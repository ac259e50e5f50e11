// Stand-in for the author's makeDB.Conn helper library, which no registry serves: a Statement on
// a MariaDB connection through MariaDB Connector/J.
package makeDB;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

public class Conn {

	/**
	 * The system properties db.server, db.user and db.password, when set, take the place of the
	 * given server, user and password. Returns null when no connection can be made.
	 */
	public static Statement getStatement(String server, String user, String password, String database){
		try {
			return DriverManager.getConnection("jdbc:mariadb://" + System.getProperty("db.server", server) + "/" + database,
					System.getProperty("db.user", user), System.getProperty("db.password", password)).createStatement();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}
}
