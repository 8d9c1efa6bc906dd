// Stand-in for androidx.activity ActivityResultCallback (the AAR is not served here).
package androidx.activity.result;

public interface ActivityResultCallback<O> {
    void onActivityResult(O result);
}
