package device.probe;

import android.media.MediaDrm;
import java.util.UUID;

public final class DrmDeviceId {
    public static final UUID WIDEVINE = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

    /**
     * The device's Widevine DRM id as hex text, or the ProbeFailure when the device has no such
     * DRM system.
     */
    public AbstractResultBase deviceId() {
        try {
            MediaDrm drm = new MediaDrm(WIDEVINE);
            try {
                StringBuilder hex = new StringBuilder();
                for (byte b : drm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID)) {
                    hex.append(String.format("%02x", b));
                }
                return new OkResult(hex.toString());
            } finally {
                drm.release();
            }
        } catch (Exception e) {
            return new ErrorResult(new ProbeFailure(e, 0));
        }
    }
}
