/*
 * Turns an Intent into a typed PushCommand and passes commands to CommandTaskFactory to get their
 * task and response. parseCommand picks a command class from an integer id and then fills the
 * command from the intent's bundle. getReceiver and buildResponse delegate directly to the
 * factory.
 */
package unnamed;

import android.content.Intent;

/**
 * 用于解析push协议的命令解析引擎。
 */
public final class PushCommandParser implements CommandEngine {
    @Override
    public final CommandResponse buildResponse(PushCommand command) {
        return CommandTaskFactory.createResponse(command);
    }

    @Override
    public final PushCommand parseCommand(Intent intent) {
        int commandId = intent.getIntExtra("command", -1);
        // The id comes from the "command" extra, and from "method" only when "command" is absent
        // or negative; if both are missing the id is -1, which matches no case.
        if (commandId < 0)
            commandId = intent.getIntExtra("method", -1);
        PushCommand command = null;
        switch (commandId) {
            case 1:
            case 2:
                command = new StateCommand(commandId);
                break;
            case 3:
                command = new MessageCommand();
                break;
            case 4:
                command = new NotificationCommand();
                break;
            case 5:
                command = new ClickCommand();
                break;
            case 6:
                command = new TagCommand();
                break;
            case 7:
                command = new AliasCommand();
                break;
            case 8:
                command = new ConfigCommand();
                break;
            case 9:
                command = new ReportCommand();
                break;
            case 10:
            case 11:
                command = new AppStateCommand(commandId);
                break;
            case 12:
                command = new ResetCommand();
                break;
            // Ids outside 1 to 12 fall through to the nested switches, so only 20 and 2016 still
            // yield a command; any other id, such as 13 or -1, leaves command null.
            default:
                switch (commandId) {
                    case 20:
                        command = new CallbackCommand();
                        break;
                    default:
                        switch (commandId) {
                            case 2016:
                                command = new DispatchCommand();
                        }
                }
        }
        // An unknown id returns null without reading the bundle; a known command whose bundle
        // can't be wrapped is logged and returned holding only its constructor state.
        if (command != null) {
            BundleWrapper bundleWapper = BundleWrapper.fromIntent(intent);
            if (bundleWapper == null) {
                PushLog.error("PushCommand", "bundleWapper is null");
            } else {
                command.readBundle(bundleWapper);
            }
        }
        return command;
    }

    @Override
    public final CommandTask getReceiver(PushCommand command) {
        return CommandTaskFactory.createTask(command);
    }
}
