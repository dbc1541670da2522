/*
 * Shows the same rows as ListAdapter_1, built from the list_item_2 layout instead; all data
 * handling stays in the superclass.
 */
package adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import dalrinix.honszeal.com.dalrinix.R;

/**
 * The video list's rows: ListAdapter_1's rows in the list_item_2 layout.
 */
public class ListAdapter_2 extends ListAdapter_1 {

    public ListAdapter_2(Context context, ArrayList<HashMap<String, String>> DataList) {
        super(context, DataList);
        // Assigned after super returns, so it replaces whatever layoutId the ListAdapter_1
        // constructor left behind.
        this.layoutId = R.layout.list_item_2;
    }
}
