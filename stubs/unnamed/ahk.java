// Stand-in for the clustering extension's clustering settings, handed to ClusteringMap.a(ahk):
// a(boolean) switches clustering on, a(IconProvider) gives the cluster icons. Markers whose
// screen distance at the current zoom is below clusterSize pixels share one cluster marker.
package unnamed;

public class ahk {

    /**
     * Makes the icon of a cluster of markersCount markers.
     */
    public interface IconProvider {
        IconBitmap getIcon(int markersCount);
    }

    double clusterSize = 100.0;
    boolean enabled;
    IconProvider iconProvider;

    public ahk a(IconProvider iconProvider) {
        this.iconProvider = iconProvider;
        return this;
    }

    public ahk a(boolean enabled) {
        this.enabled = enabled;
        return this;
    }
}
