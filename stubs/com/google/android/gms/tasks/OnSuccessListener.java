package com.google.android.gms.tasks;

/** Stand-in for Play services' success listener of a Task, which cannot be had. */
public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
