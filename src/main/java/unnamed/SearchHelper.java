/*
 * Runs a query against the SearchIndex from ServiceLocator, and returns an empty list when none is
 * registered.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class SearchHelper{

    public final SearchIndex searcher = ServiceLocator.get(SearchIndex.class);


    public List<SearchResult> search(String query,int num){
        if(searcher == null){
            return new ArrayList<SearchResult>();
        }
        return searcher.query(query,num);
    }

}
