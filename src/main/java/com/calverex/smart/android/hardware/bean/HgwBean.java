/*
 * A bean with a public field that callers read directly.
 */
package com.calverex.smart.android.hardware.bean;

/**
 * A gateway's hardware description; bit 0 of proAbility marks a Thread border router.
 */
public class HgwBean {
    public int proAbility;
}
