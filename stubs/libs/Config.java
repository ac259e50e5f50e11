// Stand-in for the author's libs.Config helper library, which no registry serves: only the members
// that oblaNia calls.
package libs;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The values of each tag of a tag=value file. A file that cannot be read prints its error and
 * leaves the Config empty.
 */
public class Config {
	private Map<String, List<String>> map;

	public Config(String file){
		map = IO.readConfigFile(file);
	}

	public Set<String> getTags(){
		return map.keySet();
	}

	public List<String> get(String tag){
		return map.get(tag);
	}
}
