// Stand-in for the clustering extension's clustering settings, handed to
// ClusteringMap.setClustering: enabled switches clustering on, iconProvider gives the cluster
// icons. Markers whose screen distance at the current zoom is below clusterSize pixels share one
// cluster marker.
package unnamed;

public class ClusteringSettings {

    /**
     * Makes the icon of a cluster of markersCount markers.
     */
    public interface IconProvider {
        IconBitmap getIcon(int markersCount);
    }

    double clusterSize = 100.0;
    boolean enabled;
    IconProvider iconProvider;

    public ClusteringSettings iconProvider(IconProvider iconProvider) {
        this.iconProvider = iconProvider;
        return this;
    }

    public ClusteringSettings enabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }
}
