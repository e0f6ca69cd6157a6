/*
 * Button callback for the negative side of the dialogs built by CalibratePageDialog.showDialog;
 * run passes the stored page and dialog id to handleSkip when mode is 0 and to handleCancel for
 * any other mode.
 */
package app.calibrate;

import app.compass.ConfirmCallback;

/** 弹窗取消操作实现类 */
public final class DialogNegativeAction implements ConfirmCallback 
{
    public final int mode;
    public final CalibratePageDialog owner;
    public final int dialogId;

    public DialogNegativeAction(CalibratePageDialog owner, int dialogId, int mode) 
	{
        this.mode = mode;
        this.owner = owner;
        this.dialogId = dialogId;
    }

    @Override
    public final void run() 
	{
        switch (mode) 
		{
            case 0:
                CalibratePageDialog.handleSkip(owner, dialogId);
                break;
            default:
                CalibratePageDialog.handleCancel(owner, dialogId);
                break;
        }
    }
}
