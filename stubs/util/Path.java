// Stand-in for the author's util.Path helper library, which no registry serves: only the member
// that oblaNia calls.
package util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Path {

	/**
	 * The files below folder, at any depth, whose names end with ending.
	 */
	public static List<File> getFilesRecursive(String folder, String ending){
		List<File> back = new ArrayList<File>();
		File[] files = new File(folder).listFiles();
		if (files == null){
			return back;
		}
		for (File file : files){
			if (file.isDirectory()){
				back.addAll(getFilesRecursive(file.getPath(), ending));
			} else if (file.getName().endsWith(ending)){
				back.add(file);
			}
		}
		return back;
	}
}
