/*
 * An empty class with no fields or behaviour of its own.
 */
package com.calverex.smart.ipc.station.bean;

public class SubDeviceCoverBean {
}
