// Stand-in for the clustering extension's SupportMapFragment: a support-v4 Fragment whose view is
// a plain View standing for the map, with one ClusteringMap per view. getExtendedMap and getMap
// give that map (null before the view exists).
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseMapFragment extends Fragment {
    private ClusteringMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(getActivity());
        map = new ClusteringMap(view);
        return view;
    }

    public ClusteringMap getExtendedMap() {
        return map;
    }

    public ClusteringMap getMap() {
        return map;
    }
}
