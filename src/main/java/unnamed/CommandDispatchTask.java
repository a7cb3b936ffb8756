/*
 * Checks the app behind an incoming push command and forwards the command to CommandDispatcher. A
 * missing app is reported with code 1005 and ends the task. A disabled app is reported with 1004
 * and dispatched as a FallbackCommand. Otherwise the command must pass CommandValidator, and any
 * nonzero result is reported and stops dispatch.
 */
package unnamed;

/**
 * 校验命令来源后将命令转发给对应的应用
 */
public final class CommandDispatchTask extends CommandTask {

    public CommandDispatchTask(PushCommand command) {
        super(command);
    }

    @Override
    public final void execute(PushCommand materialCommand) {
        // The cast requires every command given to this task to be a SourceCommand.
        SourceCommand command = (SourceCommand)materialCommand;

        // 获取当前推送命令的应用信息
        AppInfo userInfo = AppInfoStore.find(this.context);
        if (userInfo == null) {
            PushReport report = PushReport.getInstance();
            int code = 1005;
            report.report(command.getRequestId(), code);
            return;
        }
        String sourcePackageName = userInfo.getPackageName();
        PushCommand param = materialCommand;
        if (userInfo.isDisabled()) {
            PushReport report = PushReport.getInstance();
            int code = 1004;
            report.report(command.getRequestId(), code);
            // This path skips validation, and dispatch still uses the package name of the app that
            // was found.
            param = new FallbackCommand();
        } else {
            // 对接收的命令进行合法性验证
            int errorType = CommandValidator.validate(command);
            if (errorType != 0) {
                PushReport.getInstance().report(command.getRequestId(), errorType);
                return;
            }
        }
        CommandDispatcher.dispatch(this.context, sourcePackageName, param);
    }
}
