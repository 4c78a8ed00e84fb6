/*
 * Stand-in for com.unity3d.player.UnityPlayer (Unity engine), UnitySendMessage only: the engine would
 * call the method of the named game object with the message. The stand-in prints each message and keeps
 * it in messages, in order, as {object, method, message}.
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

    public static void UnitySendMessage(String object, String method, String message) {
        System.out.println("UnitySendMessage " + object + "." + method + ": " + message);
        messages.add(new String[] {object, method, message});
    }
}
