// Stand-in for the app-update library: download progress, reported on the main thread.
package ezy.boost.update;

public interface OnDownloadListener {

    void onStart();

    void onProgress(int percent);

    void onFinish();
}
