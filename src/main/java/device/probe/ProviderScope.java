package device.probe;

/**
 * What SafeCall hands each lookup it runs; the lookups need nothing from it yet.
 */
public final class ProviderScope {
}
