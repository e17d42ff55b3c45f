package unnamed;

import com.dorrarex.components.ipm.ContentReference;

import java.util.Collection;
import java.util.SortedMap;

public interface ContentIndex {

	SortedMap getMap();
	void addReference(final ContentReference contentReference);
	void addAll(final Collection contentReferenceList);
	void setMap(SortedMap map);
	Collection getCollection();

}
