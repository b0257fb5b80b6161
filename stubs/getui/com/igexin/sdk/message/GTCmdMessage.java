// Stand-in for the Getui push SDK's GTCmdMessage: the result of a push command. Only its type is
// used (GTIntentService.onReceiveCommandResult); the stand-in sends none.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
