// Stand-in for Minecraft's Prediction: whether an action is predicted on the client or done only on the server.
package net.minecraft.util;

public enum Prediction { SERVER_ONLY, CLIENT_PREDICTED }
