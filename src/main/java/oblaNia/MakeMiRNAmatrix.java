package oblaNia;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class MakeMiRNAmatrix {

	/**
	 * Maps each value of the column variable to the values of the column label (experiment when
	 * label is null) of its rows. Returns null on a database error.
	 */
	public static Map<String, List<String>> read(Statement stmt, String table, String variable, String label, String where){
		Map<String, List<String>> back = new Hashtable<String, List<String>>();
		if (label == null){
			label = "experiment";
		}
		try {
			ResultSet rs = stmt.executeQuery("select " + variable + "," + label + " from " + table + " " + where + "  ;");
			while (rs.next()){
				MakeStringsFromDB.add(back, rs.getString(variable), rs.getString(label));
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
		return back;
	}
}
