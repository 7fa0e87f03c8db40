// Stand-in for the app-update library: the update a prompter asks about.
package ezy.boost.update;

public interface IUpdateAgent {

    UpdateInfo getInfo();

    /**
     * 开始下载
     */
    void update();
}
