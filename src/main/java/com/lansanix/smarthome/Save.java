package com.lansanix.smarthome;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

final class Save {

    private static Context mContext = null;

    /*
        Writes the device name list into the "deviceNames" file
     */

    public static void Push_DeviceList(Context _context) {
        mContext = _context;
        GlobalData globalData = GlobalData.getInstance();
        File f = new File(mContext.getFilesDir(), "deviceNames");
        // The streams are closed whether the write succeeds or throws.
        try (OutputStream out = new FileOutputStream(f);
             ObjectOutputStream obOut = new ObjectOutputStream(out)) {
            obOut.writeObject(globalData.listDeviceName);
            obOut.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*
        Loads the saved device name list from the "deviceNames" file,
        or starts an empty list if there is none
     */


    public static void Pop_DeviceList(Context _context) {
        mContext = _context;
        GlobalData globalData = GlobalData.getInstance();

        File f = new File(mContext.getFilesDir(), "deviceNames");
        if(f.exists()) {
            // The streams are closed whether the read succeeds or throws.
            try (InputStream in = new FileInputStream(f);
                 ObjectInputStream obIn = new ObjectInputStream(in)) {
                globalData.listDeviceName = (List) obIn.readObject();
                if(globalData.listDeviceName == null)
                    globalData.listDeviceName = new ArrayList<>();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        else {
            globalData.listDeviceName = new ArrayList<>();
        }
    }

    /*
        Opens the shared preferences editor; nothing is stored yet
     */
    public static void Push_SavedList(Context _context) {
        mContext = _context;
        SharedPreferences preferences = mContext.getSharedPreferences(ConstantClass.SHARED_PREFRENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
    }

}
