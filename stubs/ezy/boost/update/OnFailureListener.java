// Stand-in for the app-update library: a failed check or download.
package ezy.boost.update;

public interface OnFailureListener {

    void onFailure(UpdateError error);
}
