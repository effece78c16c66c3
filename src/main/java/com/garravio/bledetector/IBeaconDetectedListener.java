/*
 * Receives scan reports: one strongest beacon, or each window's whole list.
 */
package com.garravio.bledetector;

import java.util.ArrayList;

public interface IBeaconDetectedListener {
    public void onDataReceived(IBeacon beacon);

    public void onDataListReceived(ArrayList<IBeacon> beaconList);
}
