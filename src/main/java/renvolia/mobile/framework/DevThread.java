/*
 * Holds the collaborators a background task needs — a notifier, a slide-menu notifier, the work to
 * run and an execution context — stored through setters and returned by getters.
 */
package renvolia.mobile.framework;

public abstract class DevThread implements IDevThread
{
    /**
     * Package-private, so same-package code can read or replace these directly; each stays null
     * until its setter runs.
     */
    INotify _Notify;
    INotifyForSlideMenu _NotifyForSlideMenu;
    IRunnable _Runnable;
    ExecutionContext _ExecContext;

    public void setNotify(INotify notify) {
        _Notify = notify;
    }
    public void setNotifyForSlideMenu(INotifyForSlideMenu notify) {
        _NotifyForSlideMenu = notify;
    }

    public void setRunnable(IRunnable run) {
        _Runnable = run;
    }

    public void setExecutionContext(ExecutionContext eCtx) {
        _ExecContext = eCtx;
    }

    public IRunnable getRunable() {
        return _Runnable;
    }

    public INotifyForSlideMenu getNotifyForSlideMenu() {
        return _NotifyForSlideMenu;
    }
    
    public INotify getNotify() {
        return _Notify;
    }
    public ExecutionContext getExecutionContext() {
        return _ExecContext;
    }
}
