/*
 * Loads tab-separated annotation tables into one MySQL table through a JDBC Statement. main
 * gathers the text files the Path helper finds under a fixed directory and drops and recreates the
 * table once. It then passes each file to write, which inserts one row per data line. The columns
 * created in makeAnnotTable must stay in the order write supplies its values.
 */
package oblaNia;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import makeDB.Conn;

import util.Path;

public class populateAnnotations {

	public static void main(String[] args) {		  
		String server = "db-server.example";
		String user = "dbuser";
		String password = "PASSWORD_PLACEHOLDER";
		String database = "oblania";
		String annot = "/media/sf_vm/liqdb/tables";
		String table = "annotations";

		List<File> files = Path.getFilesRecursive(annot, "txt");
		Statement stmt = Conn.getStatement(server, user, password, database);
		makeAnnotTable(stmt, table);

		for ( File file: files ){
			System.out.println("go for " + file.getAbsolutePath());
			write(stmt, table, file);
		}
	}	

	public static void write(Statement stmt, String table, File file) {
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			// skip the header line
			reader.readLine();
			String line = null;

			while ((line = reader.readLine()) != null) {
				// Limit -1 keeps trailing empty fields: "a\tb\t\t" gives four fields rather than
				// two, so a row whose last columns are blank still reaches f[17].
				String[] f = line.split("\t", -1);			
				for (int i = 0; i < f.length; i++)
					f[i] = escape(f[i]);

				try {
					// Values go in by position as 18 quoted strings matching the 18 columns of
					// makeAnnotTable. Fields past the 18th are ignored, and a line with fewer than
					// 18 fields throws an ArrayIndexOutOfBoundsException that none of these
					// catches handle.
					stmt.executeUpdate("insert into " + table + " values(" + "'" + f[0] + "'," + "'" + f[1]
							+ "'," + "'" + f[2] + "'," + "'"  + f[3] + "'," + "'"  + f[4] + "'," + "'"  + f[5]
									+ "'," + "'"  + f[6] + "'," + "'"  + f[7] + "'," + "'"  + f[8] + "'," + "'"  + f[9]
											+ "'," + "'"  + f[10] + "'," + "'"  + f[11] + "'," + "'"  + f[12] + "'," + "'"  + f[13]
													+ "'," + "'"  + f[14] + "'," + "'"  + f[15] + "'," + "'"  + f[16] + "'," + "'"  + f[17]
															+ "'" + ");");			  	      
				} catch (SQLException e) {						
					// A failed insert is only printed, so the remaining lines of the file still
					// load.
					e.printStackTrace();
				}					
			}	
			reader.close();                    
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// escapes backslashes and single quotes for use inside a quoted SQL string
	private static String escape(String value) {
		// Backslashes are doubled before quotes are prefixed, so O'Brien becomes O\'Brien; in the
		// reverse order the added backslash would itself be doubled and the quote would close the
		// string.
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}


	public static void makeAnnotTable(Statement stmt, String table) {

		try {				
			// Dropping first lets the CREATE succeed when the table already exists, so each run
			// starts from an empty table.
			stmt.addBatch("drop table if exists " + table + ";");

			stmt.addBatch("CREATE TABLE  " + table + " (" 			 				
					+ "sra_study VARCHAR(255) NOT NULL,"				
					+ "species VARCHAR(255) NOT NULL,"
					+ "bioproject VARCHAR(255) NOT NULL,"
					+ "experiment VARCHAR(255) NOT NULL,"
					+ "bioSample VARCHAR(255) NOT NULL,"
					+ "sra_sample VARCHAR(255) NOT NULL,"
					+ "instrument VARCHAR(255) NOT NULL,"
					+ "releasedate VARCHAR(255) NOT NULL,"
					+ "sex VARCHAR(255) NOT NULL,"
					+ "fluid VARCHAR(255) NOT NULL,"
					+ "extraction VARCHAR(255) NOT NULL,"
					+ "library VARCHAR(255) NOT NULL,"
					+ "healthy VARCHAR(255) NOT NULL,"
					+ "cancer VARCHAR(255) NOT NULL,"
					+ "exosome VARCHAR(255) NOT NULL,"
					+ "description VARCHAR(255) NOT NULL,"
					+ "date VARCHAR(255) NOT NULL,"
					+ "runs text NOT NULL"
					+ ") ENGINE=MyISAM DEFAULT CHARSET=latin1;");			
			stmt.executeBatch();

		} catch (SQLException ex) {
			// Errors are printed and swallowed, so main still goes on to load files.
			System.out.println("SQLException: " + ex.getMessage());
			System.out.println("SQLState: " + ex.getSQLState());
			System.out.println("VendorError: " + ex.getErrorCode());
		}
	}
}
