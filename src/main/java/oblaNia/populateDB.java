/*
 * Loads the per-sample result files of a batch of analysis runs into seven MySQL tables. main
 * takes the batch file from args[0] or a default path, and getDirectories pulls each run's output
 * directory from it. All seven tables are dropped and recreated through one shared Statement
 * before any data is written. Each directory whose mature_sense.grouped file exists then counts as
 * one sample, and its files are inserted with the directory name as ID. The parameters/results and
 * mapping/genome pairs each share one schema, and every write method must supply values in the
 * column order its make method creates.
 */
package oblaNia;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import libs.Config;
import libs.Read;

import makeDB.Conn;

public class populateDB {

	
	
   public static void main(String[] args) {		  
	   
	   String server = "db-server.example";
	   String user = "dbuser";
	   String password = "PASSWORD_PLACEHOLDER";
	   String database = "oblania";
	   
	   String batchFile = "/shared/srna_shared/analyst/batch_relaunch2.txt";
	   
   if (args.length > 0) 
  	   batchFile = args[0];
	   
	   List<String> directories = getDirectories(batchFile);
	   
	   String miRNAtable = "matureExpr";
	   String parameters = "parameters";
	   String results = "results";
	   String mapping = "mapping";
	   String genome = "genome";
	   String fullreadlength = "fullreadlength";
	   String isotable = "isomirs";
	   
	   String miRNAfile = "mature_sense.grouped";
	   String parameterfile = "parameters.txt";
	   String resultsfile = "results.txt";
	   String mappingfile = "stat/mappingStat_sensePref.txt";
	   String genomefile = "stat/genomeDistribution.txt";
	   String fullreadlengthfile = "stat/readLengthFull.txt";
	   String isomirfile = "stat/isomiR_summary.txt";
	   
	   Statement stmt = Conn.getStatement(server, user, password, database);

	   // Creation must come before the loop, since each make call drops its table and would erase
	   // rows already written.
	   makeGroupedTable(stmt, miRNAtable);
	   makeParametersTable(stmt, parameters);
	   makeParametersTable(stmt, results);
	   makeMappingTypeTable(stmt, mapping);
	   makeMappingTypeTable(stmt, genome);
	   makeReadLengthTable(stmt, fullreadlength);
	   makeIsoMirTable(stmt, isotable);
	   
	   for ( String dir : directories ){
		   
		   String file = dir + File.separator + miRNAfile;
		   
		   if (new File(file).exists()){
			   
			   // Splitting on runs of slashes tolerates a directory given with a trailing slash:
			   // "/data/S1/" + "/mature_sense.grouped" splits to ["", data, S1,
			   // mature_sense.grouped], so the element before last is S1.
			   String[] f = file.split("\\/+");
			   // the sample id is the name of the directory holding the file
			   String id = f[f.length - 2];
			   
			   writeGroupFiles(stmt, miRNAtable, file, id);
			   // replace swaps every occurrence of the grouped file's name in the path, turning
			   // .../S1/mature_sense.grouped into .../S1/parameters.txt, or into
			   // .../S1/stat/mappingStat_sensePref.txt for the mapping table.
			   writeConfTypeFiles(stmt, parameters, file.replace(miRNAfile, parameterfile), id);
			   writeConfTypeFiles(stmt, results, file.replace(miRNAfile, resultsfile), id);
			   writeMappingTypeFiles(stmt, mapping, file.replace(miRNAfile, mappingfile), id);
			   writeMappingTypeFiles(stmt, genome, file.replace(miRNAfile, genomefile), id);
			   writeReadLengthFiles(stmt, fullreadlength, file.replace(miRNAfile, fullreadlengthfile), id);
			   writeIsoMiRFiles(stmt, isotable, file.replace(miRNAfile, isomirfile), id);
			   
		   }else {
			   System.out.println(file + " does not exist");
		   }
	   }
	   
	   try {
		   // The ID key is added once, after every row is in, so the index is built in one pass.
		   // It must be added on every run, because makeGroupedTable recreated the table without
		   // it.
		   stmt.addBatch("alter table `" + miRNAtable + "` add key ID (ID)");
			stmt.executeBatch();
		} catch (SQLException e) {						
			e.printStackTrace();
		}	   
   }
      
   /**
    * Each line is split on whitespace, and every token containing "output" yields the text between
    * its first and second '=': "in=a.fa output=/data/S1" gives /data/S1. A line may contribute
    * several directories or none, and a matching token with no '=' throws
    * ArrayIndexOutOfBoundsException.
    */
   public static List<String> getDirectories (String file){
	   List<String> back = new ArrayList<String>();
	   List<String> list = Read.readFileList(file, false);
	   
	   for( String str : list){
		   String[] f = str.split("\\s+");
		   
		   for ( String t : f) 
			   if ( t.contains("output") )
				   back.add(t.split("=")[1]);
	   }
	   
	   return back;
   }
   
   // escapes backslashes and single quotes for use inside a quoted SQL string
   private static String escape(String value) {
	   // Backslashes are doubled first so the backslash added before a quote is not itself
	   // doubled: it's becomes it\'s.
	   return value.replace("\\", "\\\\").replace("'", "\\'");
   }
   
   /**
    * The first readLine discards the header. Each tab-split line supplies ten values in
    * makeGroupedTable's column order. ID, name and f[6] (coordinateString) are quoted; f[1] to
    * f[5], f[7] and f[8] go in unquoted and so must already be numeric literals. split without a
    * limit drops trailing empty fields, so a line ending in blanks comes out short and throws
    * ArrayIndexOutOfBoundsException.
    */
   public static void writeGroupFiles(Statement stmt, String table, String file, String id) {						
		 try {
      	   BufferedReader reader = new BufferedReader(new FileReader(file));
      	   String line = reader.readLine();
      	   while ((line = reader.readLine()) != null) {
				String[] f = line.split("\\t");

			  	try {						
			  	      stmt.executeUpdate("insert into " + table + " values(" 
			  	       + "'" + escape(id) + "'," + "'" + escape(f[0]) + "',"+ f[1] 		
			  	    		   +","+ f[2] + ","+ f[3]+ ","+ f[4]+ ","+ f[5]+
			  	    		   ","+ "'" + escape(f[6]) + "',"+ f[7] + "," + f[8] + ");");			  	      
			  	} catch (SQLException e) {						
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

   /**
    * Reads the isomiR summary after its header and stores percentages instead of raw counts. NTA_A
    * to NTA_G divide f[6] to f[9] by f[10], and they stay 0 when f[10] is not positive. The
    * *_total columns, canonical and the lv/mv columns divide by the read count f[2]. Example:
    * f[2]=200, f[6]=10 and f[10]=40 give NTA_A 25 and NTA_A_total 5.
    */
   public static void writeIsoMiRFiles(Statement stmt, String table, String file, String id) {						
		 try {
       	   BufferedReader reader = new BufferedReader(new FileReader(file));
       	   String line = reader.readLine();
       	   
       	   while ((line = reader.readLine()) != null) {
				String[] f = line.split("\\t");

				double nta_a = 0, nta_u = 0, nta_c = 0, nta_g = 0;
			  	try {		
			  		// A NumberFormatException from a non-numeric field is not an SQLException, so
			  		// it escapes every catch in this method and stops main.
			  		if( Double.parseDouble(f[10]) > 0 ){
				  		nta_a = 100 * Double.parseDouble(f[6]) / Double.parseDouble(f[10]);	
				  		nta_u = 100 * Double.parseDouble(f[7]) / Double.parseDouble(f[10]);	
				  		nta_c = 100 * Double.parseDouble(f[8]) / Double.parseDouble(f[10]);	
				  		nta_g = 100 * Double.parseDouble(f[9]) / Double.parseDouble(f[10]);
			  		}
					// f[2] has no guard: a zero count makes these values Infinity or NaN, which
					// are concatenated into the statement as those words.
					double nta_a_t = 100 * Double.parseDouble(f[6]) / Double.parseDouble(f[2]);
			  		double nta_u_t = 100 * Double.parseDouble(f[7]) / Double.parseDouble(f[2]);						  	      
			  		double nta_c_t = 100 * Double.parseDouble(f[8]) / Double.parseDouble(f[2]);
			  		double nta_g_t = 100 * Double.parseDouble(f[9]) / Double.parseDouble(f[2]);
			  		double canonical = 100 * Double.parseDouble(f[5]) / Double.parseDouble(f[2]);
			  		
			  		
			  		double lv3pE = 100 * Double.parseDouble(f[11]) / Double.parseDouble(f[2]);	
			  		double lv3pT = 100 * Double.parseDouble(f[12]) / Double.parseDouble(f[2]);
			  		double lv5pE = 100 * Double.parseDouble(f[13]) / Double.parseDouble(f[2]);	
			  		double lv5pT = 100 * Double.parseDouble(f[14]) / Double.parseDouble(f[2]);	
			  		double mv = 100 * Double.parseDouble(f[15]) / Double.parseDouble(f[2]);	
			  		
			  	      stmt.executeUpdate("insert into " + table + " values(" 
				  	       + "'" + escape(id) + "'," + "'" + escape(f[0]) + "',"+ f[2] +","+ f[5]+					
				  	    		   ","+ nta_a + ","+ nta_u+ ","+ nta_c +","+ nta_g+
				  	       ","+ nta_a_t + ","+ nta_u_t+ ","+ nta_c_t+ ","+ nta_g_t+
				  	       ","+ canonical+
				  	       ","+ lv3pE+ ","+ lv3pT+ ","+ lv5pE +","+ lv5pT + ","+ mv + ");");			  	      
					} catch (SQLException e) {						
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

 
   /**
    * Serves both the mapping and genome files. After the header, each line gives a quoted name and
    * six numbers, f[1] to f[6], inserted unquoted into the eight columns of makeMappingTypeTable.
    */
   public static void writeMappingTypeFiles(Statement stmt, String table, String file, String id) {
		 try {
       	   BufferedReader reader = new BufferedReader(new FileReader(file));
       	   String line = reader.readLine();
       	   while ((line = reader.readLine()) != null) {
				String[] f = line.split("\\t");
			  	try {						
			  	      stmt.executeUpdate("insert into " + table + " values(" 
			  	    		   + "'" + escape(id) + "'," + "'" + escape(f[0]) + "',"+ f[1] 		
			  	    		   +","+ f[2] + ","+ f[3]+ ","+ f[4]+ ","+ f[5]+
			  	    		   ","+ f[6] + ");");			  	      
			  	} catch (SQLException e) {						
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
   
   /**
    * After the header, f[0] is the read length and f[1] to f[5] fill the five numeric columns of
    * makeReadLengthTable. All of them are inserted unquoted, so the length must be an integer
    * literal that fits smallint.
    */
   public static void writeReadLengthFiles(Statement stmt, String table, String file, String id) {						
		 try {
       	   BufferedReader reader = new BufferedReader(new FileReader(file));
       	   String line = reader.readLine();
       	   while ((line = reader.readLine()) != null) {
				String[] f = line.split("\\t");
			  	try {						
			  	      stmt.executeUpdate("insert into " + table + " values(" 
			  	    		   + "'" + escape(id) + "',"+ f[0] 		
			  	    		   +","+ f[1] + ","+ f[2]+ ","+ f[3]+ ","+ f[4]+
			  	    		   ","+ f[5] + ");");			  	      
			  	} catch (SQLException e) {						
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
   
   /**
    * Config parses the file, so no header is skipped here. Every value listed under a tag becomes
    * its own (ID, tag, value) row, so a tag with three values yields three rows.
    */
   public static void writeConfTypeFiles(Statement stmt, String table, String file, String id) {						
	   		 Config conf = new Config(file);			
			 for( String key : conf.getTags() ){				 
				 for ( String value : conf.get(key) ){
				  	try {
				  		
				  		// The length check runs on the unescaped value against the VARCHAR(255)
				  		// column: a 300-character value is cut to its first 254 characters. Tags
				  		// are not shortened.
				  		if ( value.length() < 255 )
		  	    			stmt.executeUpdate("insert into " + table + " values(" 
		  	    		   + "'" + escape(id) + "','" + escape(key) + "','"+ escape(value) + "'" + ");");	
				  		else
		  	    			stmt.executeUpdate("insert into " + table + " values(" 
			  	    			   + "'" + escape(id) + "','" + escape(key) + "','"+ escape(value.substring(0, 254)) + "'" + ");");
		  	    		   
				  	} catch (SQLException e) {						
						e.printStackTrace();
					}		
				 }
		 	}			
	}
   
   
   /**
    * Drops and recreates the table in one batch. executeBatch empties the shared statement's
    * batch, so the next make call runs only its own two commands.
    */
   public static void makeGroupedTable(Statement stmt, String table) {

		try {				
			stmt.addBatch("drop table if exists " + table + ";");

			stmt.addBatch("CREATE TABLE  " + table + " (" 			 				
					+ "ID VARCHAR(255) NOT NULL,"				
					+ "name VARCHAR(255)  NOT NULL,"
					+ "UR int NOT NULL,"
					+ "RC int default '0',"
					+ "RCadj double NOT NULL,"
					+ "RPMlib double NOT NULL,"
					+ "RPMtotal double NOT NULL,"
					+ "coordinateString VARCHAR(255)  NOT NULL , "
					+ "RPMadjLib double  NOT NULL default '0', "
					+ "RPMadjTotal double  NOT NULL default '0' "
					+ ") ENGINE=MyISAM DEFAULT CHARSET=latin1;");
			stmt.executeBatch();

		} catch (SQLException ex) {
			// Errors are printed and swallowed, so main continues. Inserts into a table that could
			// not be made then fail row by row, each with a printed trace.
			System.out.println("SQLException: " + ex.getMessage());
			System.out.println("SQLState: " + ex.getSQLState());
			System.out.println("VendorError: " + ex.getErrorCode());
		}
	}
   
   
   /**
    * Serves both the parameters and results tables, which hold one row per tag/value pair.
    */
   public static void makeParametersTable(Statement stmt, String table) {

		try {				
			stmt.addBatch("drop table if exists " + table + ";");

			stmt.addBatch("CREATE TABLE  " + table + " (" 			 				
					+ "ID VARCHAR(255) NOT NULL,"				
					+ "tag VARCHAR(255) NOT NULL,"
					+ "value VARCHAR(255) NOT NULL"					
					+ ") ENGINE=MyISAM DEFAULT CHARSET=latin1;");

			stmt.executeBatch();

		} catch (SQLException ex) {
			System.out.println("SQLException: " + ex.getMessage());
			System.out.println("SQLState: " + ex.getSQLState());
			System.out.println("VendorError: " + ex.getErrorCode());
		}
	}
   
   
   /**
    * Shared by the mapping and genome tables. Every count column is a double, so fractional values
    * from the files are kept.
    */
   public static void makeMappingTypeTable(Statement stmt, String table) {

		try {				
			stmt.addBatch("drop table if exists " + table + ";");

			stmt.addBatch("CREATE TABLE  " + table + " (" 			 				
					+ "ID VARCHAR(255) NOT NULL,"				
					+ "name VARCHAR(255)  NOT NULL,"
					+ "UR double NOT NULL,"
					+ "URperc double not null,"
					+ "RC double NOT NULL,"
					+ "RCperc double NOT NULL,"
					+ "RPMassigned double NOT NULL,"
					+ "RPManalysis double NOT NULL"					
					+ ") ENGINE=MyISAM DEFAULT CHARSET=latin1;");
			stmt.executeBatch();

		} catch (SQLException ex) {
			System.out.println("SQLException: " + ex.getMessage());
			System.out.println("SQLState: " + ex.getSQLState());
			System.out.println("VendorError: " + ex.getErrorCode());
		}
	}
   
   /**
    * Eighteen columns in the order writeIsoMiRFiles supplies them: RC and RC_canonical as ints,
    * and the rest as its computed percentages.
    */
   public static void makeIsoMirTable(Statement stmt, String table) {

		try {				
			stmt.addBatch("drop table if exists " + table + ";");

			stmt.addBatch("CREATE TABLE  " + table + " (" 			 				
					+ "ID VARCHAR(255) NOT NULL,"				
					+ "name VARCHAR(255)  NOT NULL,"
					+ "RC int NOT NULL,"
					+ "RC_canonical int NOT NULL,"
					+ "NTA_A double NOT NULL,"
					+ "NTA_U double not null,"
					+ "NTA_C double NOT NULL,"
					+ "NTA_G double NOT NULL,"
					+ "NTA_A_total double NOT NULL,"
					+ "NTA_U_total double not null,"
					+ "NTA_C_total double NOT NULL,"
					+ "NTA_G_total double NOT NULL,"
					+ "canonical double NOT NULL,"
					+ "lv3pE double NOT NULL,"
					+ "lv3pT double not null,"
					+ "lv5pE double NOT NULL,"
					+ "lv5pT double NOT NULL,"
					+ "mv double NOT NULL"				
					+ ") ENGINE=MyISAM DEFAULT CHARSET=latin1;");
			stmt.executeBatch();

		} catch (SQLException ex) {
			System.out.println("SQLException: " + ex.getMessage());
			System.out.println("SQLState: " + ex.getSQLState());
			System.out.println("VendorError: " + ex.getErrorCode());
		}
	}

   /**
    * Seven columns matching writeReadLengthFiles, holding one row per sample and read length.
    */
   public static void makeReadLengthTable(Statement stmt, String table) {

		try {				
			stmt.addBatch("drop table if exists " + table + ";");

			stmt.addBatch("CREATE TABLE  " + table + " (" 			 				
					+ "ID VARCHAR(255) NOT NULL,"				
					+ "length smallint not null,"
					+ "UR double NOT NULL,"
					+ "URperc double not null,"
					+ "RC double NOT NULL,"
					+ "RCperc double NOT NULL,"
					+ "RPM double NOT NULL"						
					+ ") ENGINE=MyISAM DEFAULT CHARSET=latin1;");
			stmt.executeBatch();

		} catch (SQLException ex) {
			System.out.println("SQLException: " + ex.getMessage());
			System.out.println("SQLState: " + ex.getSQLState());
			System.out.println("VendorError: " + ex.getErrorCode());
		}
	}
}
