// Stand-in for the Unity player activity of the game that loads this SDK: a plain Activity that
// is the app's launcher, so the SDK has a host screen to run in.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
