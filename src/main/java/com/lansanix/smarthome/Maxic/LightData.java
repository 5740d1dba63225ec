/*
 * Holds one light's state and addresses; grpAdress is an eight-slot group table in which 0xFF
 * marks a free slot, filled and cleared by the add and remove methods.
 */
package com.lansanix.smarthome.Maxic;

import java.util.Arrays;

public class LightData {
    public byte lightStatus;
    public byte bright;
    public boolean power;
    public byte colorTel;
    public int white;
    public String music;
    public int color = 0xFF0000FF;
    public BTDevItem devItem = null;
    public int comStartAdress;
    public byte[] grpAdress = new byte[8];

    public byte[] devAress;
    public byte[] devAressPer;
    public byte[] macAdress;
    public Boolean isGetStatus;

    public LightData() {
        Arrays.fill(grpAdress, (byte) 0xFF);
        devAress = new byte[2];
        devAressPer = new byte[2];
        macAdress = new byte[4];
        isGetStatus = false;
    }

    /**
     * Puts the address in the first free slot and returns false when all eight are taken;
     * duplicates aren't checked, so adding one address twice uses two slots.
     */
    public boolean addGrpAddressPro(byte addAdr) {
        boolean isOk = false;
        for (int i = 0; i < 8; i++) {
            if (grpAdress[i] == (byte) 0xFF) {
                grpAdress[i] = addAdr;
                isOk = true;
                break;
            }
        }
        return isOk;
    }

    /**
     * Clears every slot holding the address, not only the first; passing 0xFF returns true
     * whenever a free slot exists.
     */
    public boolean removeGrpAddressPro(byte addAdr) {
        boolean isOk = false;
        for (int i = 0; i < 8; i++) {
            if (grpAdress[i] == addAdr) {
                grpAdress[i] = (byte) 0xFF;
                isOk = true;
            }
        }
        return isOk;
    }
}
