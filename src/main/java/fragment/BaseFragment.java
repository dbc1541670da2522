/*
 * Builds each page's view through initView and runs initData once the host activity's creation has
 * finished. Subclasses supply both.
 */
package fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The page's view comes from initView(); initData() runs once that view exists.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater and container are not used, so initView builds and returns its own view.
        return initView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the view exists and the activity is created, so initData can reach both views
        // and the activity.
        initData();
    }

    public abstract View initView();

    public abstract void initData();
}
