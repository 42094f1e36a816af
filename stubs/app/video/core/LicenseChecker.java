// Stand-in for the licence service, which can't be had here: it always refuses.
package app.video.core;

public class LicenseChecker {
    public boolean isLicensed() {
        return false;
    }
}
