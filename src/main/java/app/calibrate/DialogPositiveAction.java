/*
 * Button callback for the positive side of the dialogs built by CalibratePageDialog.showDialog;
 * run passes the stored page and dialog id to handleOk when mode is 0 and to
 * handleOkWithPermission for any other mode, such as the 1 used for ids 8 and 9.
 */
package app.calibrate;

import app.compass.ConfirmCallback;

/** 弹窗确定操作实现类 */
public final class DialogPositiveAction implements ConfirmCallback 
{
    public final int mode;
    public final CalibratePageDialog owner;
    public final int dialogId;

    public DialogPositiveAction(CalibratePageDialog owner, int dialogId, int mode) 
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
                CalibratePageDialog.handleOk(owner, dialogId);
                break;
            default:
                CalibratePageDialog.handleOkWithPermission(owner, dialogId);
                break;
        }
    }
}
