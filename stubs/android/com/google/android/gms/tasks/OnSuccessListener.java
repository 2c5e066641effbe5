// Stand-in for the Play services task success listener (Play services are not on the device here).
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
