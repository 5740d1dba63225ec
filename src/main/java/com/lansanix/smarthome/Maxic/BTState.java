/*
 * Single-method interface through which an implementer receives an integer state value.
 */
package com.lansanix.smarthome.Maxic;

public interface BTState {
    void BTState_update(int _state);
}
