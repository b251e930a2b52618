package com.calverex.smart.camera.devicecontrol.bean;

/**
 * An empty class with no fields or behaviour of its own.
 */
public class CameraSDInfoBean {
}
