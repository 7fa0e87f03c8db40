// Stand-in for the app-update library: the prompt's buttons; the positive one starts the download.
package ezy.boost.update;

import android.content.DialogInterface;

public class DefaultPromptClickListener implements DialogInterface.OnClickListener {

    private final IUpdateAgent agent;
    private final boolean needDismiss;

    public DefaultPromptClickListener(IUpdateAgent agent, boolean needDismiss) {
        this.agent = agent;
        this.needDismiss = needDismiss;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            agent.update();
        }
        if (needDismiss) {
            dialog.dismiss();
        }
    }
}
