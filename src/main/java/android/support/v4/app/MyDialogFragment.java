package android.support.v4.app;

/**
 * The project's own base of its dialogs, placed in the support package to reach the package
 * fields of DialogFragment: show() commits allowing state loss, so a dialog shown just after
 * onSaveInstanceState does not throw.
 */
public class MyDialogFragment extends DialogFragment {

    @Override
    public void show(FragmentManager manager, String tag) {
        mDismissed = false;
        mShownByMe = true;
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
