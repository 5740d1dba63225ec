/*
 * Declares one no-argument callback method, UpdateUI, for implementers.
 */
package com.lansanix.smarthome;

interface HomeCallback {

    void UpdateUI();

}
