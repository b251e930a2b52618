/*
 * Declares no methods, so implementers owe nothing beyond the type.
 */
package com.calverex.smart.camera.base.model;

public interface IPanelModel {
}
