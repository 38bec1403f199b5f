package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity player, which cannot be had: instead of handing a message to the Unity
 * scene it prints it and keeps it as {object, method, argument}.
 */
public class UnityPlayer {
    public static final List<String[]> SENT = new ArrayList<>();

    public static synchronized void UnitySendMessage(String gameObject, String method, String arg) {
        SENT.add(new String[]{gameObject, method, arg});
        System.out.println("UnitySendMessage " + gameObject + "." + method + "(" + arg + ")");
    }
}
