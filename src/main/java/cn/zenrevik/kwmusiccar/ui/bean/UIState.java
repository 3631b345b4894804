/*
 * Defines four constants, LOADING, SUCCESS, EMPTY and FAIL, with no fields or methods.
 */
package cn.zenrevik.kwmusiccar.ui.bean;

public enum  UIState {
    LOADING,
    SUCCESS,
    EMPTY,
    FAIL
}
