// Stand-in for Unity's UnityPlayer: the engine is the host and is not rebuilt here. It prints what
// the game would receive. Left out of the jar, since Unity brings the real class.
package com.unity3d.player;

public class UnityPlayer
{
	public static void UnitySendMessage(String gameObject, String methodName, String message)
	{
		System.out.println(gameObject + "." + methodName + ": " + message);
	}
}
