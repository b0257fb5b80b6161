// Stand-in for the Getui push SDK's GTNotificationMessage: a notification Getui showed. Only its
// type is used (GTIntentService callbacks); the stand-in shows none.
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
