// Stand-in for the app-update library: asks the user about an available update.
package ezy.boost.update;

public interface IUpdatePrompter {

    void prompt(IUpdateAgent agent);
}
