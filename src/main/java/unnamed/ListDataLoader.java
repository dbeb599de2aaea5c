package unnamed;

import java.util.ArrayList;
import java.util.List;

import sk.dorravel.podmevonlite.base.DbHelper;

/**
 * Base of the list parsers: parsed items go to firstList, ids the server lists for deletion to
 * secondList.
 */
public abstract class ListDataLoader extends BaseApiClient {

    protected String tag = getClass().getSimpleName();

    protected List firstList = new ArrayList();

    protected List secondList = new ArrayList();

    public ListDataLoader() {
    }

    public ListDataLoader(DbHelper dbHelper) {
        super(dbHelper);
    }

    public List getFirstList() {
        return firstList;
    }

    public List getIdsToDelete() {
        return secondList;
    }
}
