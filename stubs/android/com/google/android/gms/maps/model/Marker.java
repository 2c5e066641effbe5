// Stand-in for a Maps SDK marker (Play services are not on the device here): keeps position, title, snippet, icon,
// draggable, visibility and whether its info window is shown, as they are set; remove() takes it off its map.
package com.google.android.gms.maps.model;

public final class Marker {

    /** What the map does when a marker leaves it (set by GoogleMap). */
    public interface Owner {
        void onMarkerRemoved(Marker marker);

        void onMarkerChanged(Marker marker);
    }

    private final String id;
    private final Owner owner;
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private boolean draggable;
    private boolean visible;
    private boolean infoWindowShown;
    private boolean removed;

    public Marker(String id, MarkerOptions options, Owner owner) {
        if (options.getPosition() == null)
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        this.id = id;
        this.owner = owner;
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
        icon = options.getIcon();
        draggable = options.isDraggable();
        visible = true;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        changed();
    }

    public String getSnippet() {
        return snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible)
            infoWindowShown = false;
        changed();
    }

    /** Shows the info window when the marker has a title (as on a real map, a marker without one shows none). */
    public void showInfoWindow() {
        if (!removed && visible && title != null) {
            infoWindowShown = true;
            changed();
        }
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        if (removed)
            return;
        removed = true;
        infoWindowShown = false;
        if (owner != null)
            owner.onMarkerRemoved(this);
    }

    private void changed() {
        if (!removed && owner != null)
            owner.onMarkerChanged(this);
    }
}
