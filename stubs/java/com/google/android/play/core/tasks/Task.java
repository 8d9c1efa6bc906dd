// Stand-in for Play Core's Task (the AAR is not served here): the answer of an asynchronous request.
package com.google.android.play.core.tasks;

public abstract class Task<ResultT> {
    public abstract Task<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener);
}
