package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for the Unity engine's player (Unity is not served here): its view is a plain view, and
 * a message to the game is only logged under the tag "Unity".
 */
public class UnityPlayer {

    private final View view;

    public UnityPlayer(Context context) {
        view = new View(context);
    }

    public View getView() {
        return view;
    }

    public static void UnitySendMessage(String object, String method, String message) {
        Log.i("Unity", object + "." + method + "(" + message + ")");
    }
}
