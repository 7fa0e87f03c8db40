// Stand-in for the app-update library: receives a checker's answer.
package ezy.boost.update;

public interface ICheckAgent {

    void setInfo(String source);

    void setError(UpdateError error);
}
