/*
 * Builds a command line for a differential-expression run from a database table. main loads one
 * study's experiments through read, then joins the experiment names into a comma-separated sample
 * string. It also joins each variable's values into its own comma-separated list and links the
 * lists with "#". Whitespace becomes "_" and "/" becomes "-" in every name and value. The other
 * methods build filters, grow list-valued maps and collect distinct study IDs.
 */
package oblaNia;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import makeDB.Conn;

public class MakeStringsFromDB {

	public static void main(String[] args) {
		String server="db.example";
		String user="DB_USER";
		String password="DB_PASSWORD";
		String database="oblania";
		String table="annotations";

		String id="SRP098923";
		String outbase="/home/user/studies/"+id;

		String variable="description";
		String where=" where sra_study='"+id+"'";
		Statement stmt=Conn.getStatement(server, user, password, database);
		Map<String,String[]> map=read(stmt,table,variable,where);




		StringBuilder sbSample=new StringBuilder();
		// One builder per comma-separated variable name, so with "description" there is exactly
		// one.
		StringBuilder[] sbGroup=new StringBuilder [variable.split(",").length] ;
		int c=0;
		for (StringBuilder sb:sbGroup){
			sbGroup[c]=new StringBuilder();
			c++;
		}
		// Names and values are appended in the same pass over the keys, so position k in
		// sampleString matches position k in every group list.
		for (String key:map.keySet()){
			sbSample.append(key.replaceAll("\\s+","_").replaceAll("\\/","-")+",");
			int i=0;
			for(String s:map.get(key)){
				sbGroup[i].append(s.replaceAll("\\s+","_").replaceAll("\\/","-")+",");
				i++;
			}
		}
		StringBuilder finSB=new StringBuilder();
		// Each list ends in a comma that substring drops before the "#" join, e.g. "a,b," and
		// "c,d," give "a,b#c,d".
		finSB.append(sbGroup[0].toString().substring(0, sbGroup[0].length()-1));
		for (int i=1; i < sbGroup.length;i++){
			finSB.append("#"+sbGroup[i].toString().substring(0, sbGroup[i].length()-1));
		}

		System.out.println("java -jar /home/user/liqDB.jar output="+outbase+" mode=DE sampleString="+sbSample.toString().substring(0, sbSample.length()-1)+" "+"sampleGroups="+finSB.toString().replaceAll("\\s", "_")+" variables="+variable.replace(",","#"));

	}


	/**
	 * Maps each experiment to the values of the comma separated variable columns.
	 * Returns null on a database error.
	 */
	public static Map<String, String[]> read(Statement stmt,String table,String variable,String where){
		Map<String,String[]> back= new Hashtable<String,String[]>();
		try {
			System.out.println("select experiment,"+variable+" from "+table+" "+where+"  ;");
			ResultSet rs=stmt.executeQuery("select experiment,"+variable+" from "+table+" "+where+"  ;");
			while (rs.next()){
				// Columns are read by name in the order given in variable, so t[i] holds column
				// f[i].
				String[] f=variable.split(",");
				String[] t=new String [f.length];
				int i=0;
				for (String s:t){
					t[i]=rs.getString(f[i]);
					i++;
				}
				String exp=rs.getString("experiment");
				// A repeated experiment replaces its earlier entry, so each key keeps the last row
				// returned.
				back.put(exp,t);
			}

		} catch (SQLException e) {
			e.printStackTrace();
			return null;

		}
		return back;
	}




	/**
	 * Each whereVar entry must end in its own operator, because the quoted value is appended right
	 * after it: "sra_study=" with "X" gives "where sra_study='X' ". Conditions pair with variables
	 * by index.
	 */
	public static String getWhere(String whereVar,String whereCond, String sort){
		if (whereVar==null  || whereCond==null) return "";
		StringBuilder sb=new StringBuilder();
		sb.append("where ");

		String[] var=whereVar.split(",");
		String[] cond=whereCond.split(",");
		sb.append(var[0]+"'"+escape(cond[0])+"' ");
		for (int i =1; i < var.length;i++){
			sb.append(" and "+var[i]+"'"+escape(cond[i])+"' ");
		}
		if (sort!=null){
			sb.append(" order by "+sort+" ");
		}
		return sb.toString();
	}


	// escapes a value placed inside a single-quoted SQL literal
	private static String escape(String value){
		// Doubles backslashes and single quotes, so it's becomes it''s.
		return value.replace("\\", "\\\\").replace("'", "''");
	}


	/**
	 * Keeps duplicates and creates a one-item list the first time a key is seen.
	 */
	public static void add(Map<String,List<String>> map,String key,String value){
		if (map.containsKey(key)){
			map.get(key).add(value);
		}else{
			List<String> t=new ArrayList<String>();
			t.add(value);
			map.put(key, t);
		}
	}


	public static Set<String> getIDs(Statement stmt,String table){
		Set<String> studies= new HashSet<String>();
	    try {
	       // On an SQL error, the studies collected so far are returned, possibly none.
	       ResultSet rs=stmt.executeQuery("Select distinct(sra_study) from "+table+" ;");
			while (rs.next()){
				studies.add(rs.getString(1));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return studies;
	}
}
