// Stand-in for the map's UI settings (a renderer's controls): the calls change nothing shown.
package com.google.android.gms.maps;

import android.os.RemoteException;

public class UiSettings {
    public final Delegate delegate = new Delegate();

    public static class Delegate {
        public void a() throws RemoteException {
        }

        public void b() throws RemoteException {
        }

        public void c() throws RemoteException {
        }
    }
}
