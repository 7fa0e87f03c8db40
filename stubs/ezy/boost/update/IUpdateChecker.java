// Stand-in for the app-update library: fetches the update description from a URL.
package ezy.boost.update;

public interface IUpdateChecker {

    /**
     * 检查url，把结果交给agent
     */
    void check(ICheckAgent agent, String url);
}
