// Stand-in for zBarLibary's cn.bertsir.zbar.Qr.Symbol (jitpack only, not served): the scan settings
// the scan screens copy from their QrConfig before scanning.
package cn.bertsir.zbar.Qr;

public class Symbol {
    /** 1 = QR codes only, 2 = bar codes only, 3 = both, 4 = the format in scanFormat. */
    public static int scanType = 3;
    public static int scanFormat;
    public static boolean is_only_scan_center = false;
}
