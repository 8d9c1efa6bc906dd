// Stand-in for androidx.activity ActivityResultLauncher (the AAR is not served here): starts a registered contract.
package androidx.activity.result;

public abstract class ActivityResultLauncher<I> {
    public abstract void launch(I input);
}
