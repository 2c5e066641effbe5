// Stand-in for the Play services task failure listener (Play services are not on the device here).
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
