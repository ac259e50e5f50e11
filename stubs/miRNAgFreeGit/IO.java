// Stand-in for the author's miRNAgFreeGit.IO helper library, which no registry serves: only the
// members that oblaNia calls; warning is the one of libs.IO.
package miRNAgFreeGit;

import libs.Write;

public class IO extends libs.IO {

	/**
	 * Writes the message as a line of the log file.
	 */
	public static void log(String file, int level, String message, boolean append){
		Write.writeString(file, message, append);
	}
}
