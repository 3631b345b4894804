/*
 * Distinguishes a pause the user asked for from a pause with any other cause.
 */
package cn.zenrevik.unkeep.base.bean;

public enum PauseLevel {
    PAUSE_USER,
    PAUSE_OTHER
}
