package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity player's Activity, which cannot be had: a plain Activity the game
 * Activity extends (no Unity view).
 */
public class UnityPlayerActivity extends Activity {
}
