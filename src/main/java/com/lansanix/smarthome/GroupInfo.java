/*
 * A group's two-byte mesh address and display name, both starting zeroed or empty.
 */
package com.lansanix.smarthome;

public class GroupInfo {

    public byte groupAddress[] = new byte[2];
    public String groupName = "";

    public GroupInfo(){

    }
}
