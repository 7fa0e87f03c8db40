// Stand-in for the app-update library: one available update.
package ezy.boost.update;

public class UpdateInfo {

    public boolean hasUpdate;
    public int versionCode;
    public String versionName;
    public String url;
    public String md5;
    public long size;
    public boolean isForce;
    public boolean isIgnorable;
    public boolean isSilent;
}
