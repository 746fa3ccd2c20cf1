package device.probe;

public final class KeyHolder {
    /**
     * Each KeyHolder builds its own key from KeyProvider.
     */
    public final hc.d_2 key = hc.e_2.b(KeyProvider.INSTANCE);
}
