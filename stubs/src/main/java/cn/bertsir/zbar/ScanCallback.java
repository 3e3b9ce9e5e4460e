// Stand-in for zBarLibary's cn.bertsir.zbar.ScanCallback (jitpack only, not served).
package cn.bertsir.zbar;

/** Receives each code the camera preview decodes. */
public interface ScanCallback {
    void onScanResult(String result);
}
