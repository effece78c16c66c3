/*
 * Runs a background loop that scans for Bluetooth LE advertisements, buffers each result the scan
 * callback parses into a shared list, and on every second pass stops the scan and reports to the
 * listener. The callback fills the list on its own thread, and the loop thread drains it; both
 * sides lock the list. A report either hands over every buffered result or picks the address with
 * the highest average signal strength. The UUID and major filters are passed to the parser with
 * each result. getInstance must be called first, and then startBltLocThread and stopBltLocThread
 * control the loop.
 */
package com.garravio.bledetector;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One instance per process, built by the first getInstance call with that call's Context; later
 * Contexts are ignored. The constructor creates the loop thread but does not start it.
 */
@SuppressLint("NewApi")
public class BluetoothPushManager {

    /**
     * volatile so the loop sees when stopBltLocThread clears this field or a new start replaces
     * it.
     */
    private static volatile Thread mThread = null;
    /**
     * Static buffer shared by the scan callback and the loop thread; every access is synchronized
     * on the list itself.
     */
    private static ArrayList<IBeacon> mList = null;
    /**
     * Pass counter within the current window: it is 1 after the scan starts and is reset to 0 when
     * the second pass stops and reports.
     */
    private static int mCount = 0;
    private Context mContext;
    private BluetoothAdapter bluetoothAdapter;
    private static BluetoothPushManager mInstance = null;
    private volatile boolean isRunning = false;
    private String mMacAddr = "";
    private IBeaconDetectedListener mListener = null;
    private boolean flag = true; //true:最大，false:全部
    private BluetoothAdapter.LeScanCallback callback;

    private String[] uuidFilters = null;
    private int[] majorFilters = null;

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    private BluetoothPushManager(Context cxt) {
        mContext = cxt;
        bluetoothAdapter = ((BluetoothManager) mContext
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        mList = new ArrayList<IBeacon>();
        // The callback may run on a thread other than the loop, so the add is locked. The filter
        // fields are read on each result, so a change applies to the next advertisement.
        callback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi,
                                 byte[] scanData) {
                IBeacon b = IBeacon.fromScanData(scanData, rssi, device, uuidFilters, majorFilters);
                synchronized (mList) {
                    mList.add(b);
                }
            }
        };

        initThread();
    }

    public static BluetoothPushManager getInstance(Context cxt) {
        // Locking on the class keeps concurrent first calls from building two instances.
        synchronized (BluetoothPushManager.class) {
            if (mInstance == null) {
                mInstance = new BluetoothPushManager(cxt);
            }
            return mInstance;
        }
    }

    public void setBeaconDetectedListener(IBeaconDetectedListener mListener) {
        this.mListener = mListener;
    }

    public String getMacAddr() {
        return mMacAddr;
    }

    /**
     * Starts the existing thread if it has not been started, or builds a fresh one after
     * stopBltLocThread cleared the reference. isRunning is set before start so the first loop
     * check passes.
     */
    public void startBltLocThread() {
        if (mThread != null) {
            if (!mThread.isAlive()) {
                isRunning = true;
                mThread.start();
            }
        } else {

            initThread();
            isRunning = true;
            mThread.start();
        }

    }

    /**
     * The loop sees isRunning only between passes, so it exits after its current 3 s sleep; the
     * scan of an unfinished window is stopped here. Nulling the reference lets the next start build
     * a fresh thread, and the old loop then ends even if that one runs.
     */
    public void stopBltLocThread() {
        isRunning = false;
        mThread = null;
        bluetoothAdapter.stopLeScan(callback);
        // Resets the window so that the next start begins with a fresh two-pass cycle.
        mCount = 0;
    }

    private void initThread() {
        mThread = new Thread("Blt push thread") {
            public void run() {
                while (isRunning && mThread == this) {
                    scanBt();
                    try {
                        // The sleep sets the window length. Pass one starts the scan, and pass two
                        // stops it about 3 s later, so reports come about every 6 s.
                        sleep(3000);
                    } catch (InterruptedException e) {

                        // An interrupt is only printed; the loop goes on and rechecks its
                        // condition.
                        e.printStackTrace();
                    }

                }
                super.run();
            }

        };
    }

    @SuppressWarnings("deprecation")
    private void scanBt() {
        mCount++;
        Common.println("mCount: " + mCount);
        String s = "-->  startLeScan returns "
                + bluetoothAdapter.startLeScan(callback);
        Common.println("BtPush" + s);
        // Second pass of a window: stop scanning, reset the counter, and report what the callback
        // has buffered since the last report.
        if (mCount == 2) {
            bluetoothAdapter.stopLeScan(callback);
            mCount = 0;
            if (!flag) {
                // The copy is taken and the shared list is emptied under the lock, so callbacks
                // that arrive later fill the next window.
                ArrayList<IBeacon> beaconList = new ArrayList<IBeacon>();
                synchronized (mList) {
                    beaconList.addAll(mList);
                    mList.clear();
                }
                mListener.onDataListReceived(beaconList);
            } else {
                IBeacon b = getAverageMaxRssi();
                // b is null when nothing was buffered or when the threshold below dropped the
                // winner; no callback fires then.
                if (b != null) {
                    Common.println("BtPush IBeacon: " + b.getBluetoothAddress() + " == " + b.getRssi() + " == " + b.getProximityUuid());
                    if (b != null && mListener != null) {
                        mListener.onDataReceived(b);
                    }
                }
            }

        }
    }

    private IBeacon getAverageMaxRssi() {
        List<IBeacon> cpList = new ArrayList<IBeacon>();
        IBeacon b = null;
        HashMap<String, ArrayList<IBeacon>> macToRssiMap = new HashMap<String, ArrayList<IBeacon>>();
        synchronized (mList) {
            cpList.addAll(mList);
            mList.clear();
        }

        // Null entries in the snapshot are skipped before grouping.
        for (IBeacon iBeacon : cpList) {
            if (iBeacon != null) {
                addToMap(macToRssiMap, iBeacon);
            }
        }

        b = getMaxRssiMac(macToRssiMap);

        macToRssiMap.clear();
        cpList.clear();

        return b;
    }

    /**
     * Groups samples by Bluetooth address; each new address gets its own list.
     */
    private void addToMap(HashMap<String, ArrayList<IBeacon>> map, IBeacon beacon) {
        if (map.containsKey(beacon.getBluetoothAddress())) {
            map.get(beacon.getBluetoothAddress()).add(beacon);
        } else {
            ArrayList<IBeacon> l = new ArrayList<IBeacon>();
            l.add(beacon);
            map.put(beacon.getBluetoothAddress(), l);
        }
    }

    private IBeacon getMaxRssiMac(HashMap<String, ArrayList<IBeacon>> map) {
        IBeacon beacon = null;
        // Starts far below the RSSI readings seen in practice, so the first group's average
        // normally replaces it.
        int maxAve = -10000;
        Iterator<Map.Entry<String, ArrayList<IBeacon>>> iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, ArrayList<IBeacon>> entry = iter.next();
            ArrayList<IBeacon> val = entry.getValue();

            int sum = 0;
            IBeacon b = null;
            for (IBeacon i : val) {
                sum += i.getRssi();
                b = i;
            }

            // Integer division truncates toward zero. For example, samples -60 and -70 average
            // -65, and samples -50 and -81 average -131/2 = -65. Because the comparison is strict,
            // a tie keeps whichever group the HashMap iterates first.
            if (maxAve < (sum / val.size())) {
                maxAve = sum / val.size();
                beacon = b;
            }

            val.clear();
        }

        // The cutoff is checked against the returned beacon, which is the last sample of the
        // winning address, not against its average. For example, samples -60 then -80 average -70
        // and win, but -80 < -75 returns null.
        if (beacon != null && beacon.getRssi() < -75) {
            beacon = null;
        }

        return beacon;
    }

    public void setUUIDFilter(String[] uuids) {
        uuidFilters = uuids;
    }

    public String[] getUUIDFilter() {
        return uuidFilters;
    }

    public void setMajorFilter(int[] majors) {
        majorFilters = majors;
    }

    public int[] getMajorFilter() {
        return majorFilters;
    }
}
