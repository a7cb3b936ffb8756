/*
 * Adds a notification id and a security string to a receive command and carries both through
 * BundleWrapper. They are written and read after the parent's fields, under the same keys in both
 * directions.
 */
package unnamed;

/**
 * 携带安全内容和通知ID的command基类<br>
 */
public abstract class PushVerifyCommand extends BaseReceiveCommand {
    public long notifyId;
    public String securityContent;

    public PushVerifyCommand(int command) {
        super(command);
    }

    @Override
    public void saveToBundle(BundleWrapper bundleWapper) {
        super.saveToBundle(bundleWapper);
        bundleWapper.putString("OnVerifyCallBackCommand.EXTRA_SECURITY_CONTENT", this.securityContent);
        bundleWapper.putLong("notify_id", this.notifyId);
    }

    @Override
    public void loadFromBundle(BundleWrapper bundleWapper) {
        super.loadFromBundle(bundleWapper);
        this.securityContent = bundleWapper.getString("OnVerifyCallBackCommand.EXTRA_SECURITY_CONTENT");
        // A bundle without notify_id yields -1, not 0.
        this.notifyId = bundleWapper.getLong("notify_id", -1L);
    }

    public final long getNotifyId() {
        return notifyId;
    }

    public final String getSecurityContent() {
        return securityContent;
    }
}
