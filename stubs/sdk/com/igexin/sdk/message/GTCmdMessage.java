// Stand-in for the push SDK (stubs/): called members only, enough for the app to run.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
