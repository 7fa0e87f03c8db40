// Stand-in for the app-update library: turns a checker's answer into an UpdateInfo.
package ezy.boost.update;

public interface IUpdateParser {

    UpdateInfo parse(String source) throws Exception;
}
